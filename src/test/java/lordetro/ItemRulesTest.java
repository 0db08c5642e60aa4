package lordetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import calleren.SnsCalleRen;

import host.AppHost;
import host.Overlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The item rules, applied as the reserved items are (SnsCalleRen.GetUseItemData ->
 * UK_ItemControle.UK_setItemUse): each kind's effect on the engine, the limit's cap and the
 * usability checks, the rate-up count-down by games and the clock-rollback check.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemRulesTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	private static int engine(int i) {
		return uk_JniBridge.nscnGetDebugParameter()[i];
	}

	private void play(int games) {
		for (int i = 0; i < games; i++) {
			host.tapGame(360, 700);
			host.run(300);
		}
	}

	@Test
	public void eachKindReachesTheEngineWithinItsRules() throws Exception {
		host.placeResource();
		host.startToGame();
		SnsCalleRen sns = SnsCalleRen.mInstance;

		UK_ItemControle.UK_setItemUse(1002, 0, 0, 0, 0, 0, 0);
		assertEquals(2, uk_JniBridge.nscnGetAutoMode());
		uk_JniBridge.nscnAuto();
		UK_ItemControle.UK_setItemUse(1300, 0, 0, 0, 0, 0, 0);
		assertEquals(1, engine(11));
		UK_ItemControle.UK_setItemUse(1201, 0, 0, 0, 0, 0, 0);
		assertEquals(5, uk_JniBridge.nscnGetSetNum());
		UK_ItemControle.UK_setItemUse(1212, 0, 0, 0, 0, 0, 0);
		assertEquals(6, uk_JniBridge.nscnGetSetNum());

		// limit: extensions up to the cap of 20000; an extension that would pass it is refused
		UK_ItemControle.UK_setItemUse(1357003, 0, 0, 0, 0, 300, 0);
		assertEquals(10300, UK_Controller.getInstance().UK_getLimitGame());
		assertTrue(sns.IsItemUsed(1103, 15, 0, -1));
		for (int i = 0; i < 5; i++) {
			UK_ItemControle.UK_setItemUse(1103, 0, 0, 0, 0, 0, 0);
		}
		assertEquals(DfUK.LIMIT_GAME_MAX, UK_Controller.getInstance().UK_getLimitGame());
		assertFalse(sns.IsItemUsed(1100, 15, 0, -1));
		assertFalse(sns.IsItemUsed(1357003, 15, 300, -1));

		// rate-up by games: counted at each reel stop, ends on the third
		UK_ItemControle.UK_setItemUse(1357001, 0, 1, 3, 200, 0, 0);
		play(2);
		assertTrue(UK_ItemHighProbability.UK_isRateUp());
		play(1);
		assertFalse(UK_ItemHighProbability.UK_isRateUp());

		// rate-up by time: a clock set back (start in the future) clears it
		UK_ItemControle.UK_setItemUse(1357002, 0, 1, 30, 200, 0, 0);
		play(1);
		assertTrue(UK_ItemHighProbability.UK_isRateUp());
		Overlay.elapse(-10 * 60_000);
		host.run(300);
		assertFalse(UK_ItemHighProbability.UK_isRateUp());
		assertEquals(1, playData.getInstance().int_m_value[4]);

		// forced item: the engine's next game is forced; flag items wait until it is played
		UK_ItemControle.UK_setItemUse(3070006, 0, 0, 0, 0, 0, 0);
		assertEquals(28, engine(9));
		assertFalse(sns.IsItemUsed(3070001, 10, 0, -1));
		play(1);
		assertEquals(0, engine(9));
		assertTrue(sns.IsItemUsed(3070001, 10, 0, -1) || uk_JniBridge.IsBonus());
	}
}
