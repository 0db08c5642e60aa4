/*
 * Drives a time-based rate-up item from pick to end. The item is picked and confirmed in the item
 * overlay, and the first game starts its clock. Overlay.elapse then moves that clock forward, so
 * the rate-up state and its telop can be checked after one minute and again once the thirty
 * minutes are past.
 */
package lordetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import calleren.SnsCalleRen;

import host.AppHost;
import host.Overlay;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.ItemView;

/** J16: a 30-minute rate-up: its telop pulses, it still runs after a minute, ends after 30. */
@RunWith(RobolectricTestRunner.class)
public class RateUpTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Reads the using-telop layout's visibility fresh from the SnsCalleRen instance on each call.
	 */
	private static int telop() {
		return SnsCalleRen.mInstance.usingTelop.getLayout().getVisibility();
	}

	@Test
	public void thirtyMinuteRateUpRunsAndEndsByTheClock() throws Exception {
		host.placeResource();
		host.startToGame();
		ItemView view = Overlay.openItems(host);
		Overlay.pick(host, view, "Flg", 1357002);
		Overlay.ok(host, view);
		assertEquals(0, host.server.itemCount(10011));
		assertTrue(UK_ItemHighProbability.UK_isRateUp());
		assertEquals(200, uk_SystemController.getProbability()); // the engine's bonus rate, in percent

		// the first game starts its time; the telop pulses
		host.tapGame(360, 700);
		host.run(300);
		ImageView[] telop = Overlay.get(SnsCalleRen.mInstance.usingTelop, "itemUsingTelop");
		// Collects the distinct alpha values seen over twenty 50 ms steps, about one second; more
		// than three distinct values shows the alpha keeps changing rather than sitting at one
		// level.
		Set<Integer> alphas = new HashSet<>();
		for (int i = 0; i < 20; i++) {
			host.run(50);
			alphas.add(telop[0].getImageAlpha());
		}
		assertEquals(View.VISIBLE, telop());
		assertTrue(alphas.size() > 3);

		Overlay.elapse(60_000);
		host.run(300);
		assertTrue(UK_ItemHighProbability.UK_isRateUp());
		assertEquals(View.VISIBLE, telop());

		// Thirty further minutes go past the item's span, so the rate-up must be off and the telop
		// hidden.
		Overlay.elapse(30 * 60_000);
		host.run(300);
		assertFalse(UK_ItemHighProbability.UK_isRateUp());
		assertEquals(View.INVISIBLE, telop());
	}
}
