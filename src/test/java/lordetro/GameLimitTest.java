package lordetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import calleren.DataFileMng;

import host.AppHost;
import host.Overlay;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: at the game limit the engine calls MaxGameCount: the result dialog shows; settling from
 * it ends the session and deletes the play data. (10,000 games take the host far too long to play,
 * so the test plays the engine's call at the limit.)
 */
@RunWith(RobolectricTestRunner.class)
public class GameLimitTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void limitShowsResultDialogAndItsEndDeletesPlayData() throws Exception {
		host.placeResource();
		host.startToGame();
		host.tapGame(360, 700);
		host.run(500);
		File data = new File(host.app.getFilesDir(), DataFileMng.GAME_FILE_NAME_A);
		assertTrue(data.exists());

		uk_SystemController.MaxGameCount();
		assertTrue(host.waitUntil(() -> host.texts().contains("規定ゲーム数に到達しました"), 5000));
		AppHost.tap(Overlay.get(AppHost.dialog(), "PositiveButton"));
		assertTrue(host.waitUntil(() -> host.texts().contains("今回の設定は"), 15000));
		assertEquals(0, uk_JniBridge.nscnGetCntGame());
		assertFalse(data.exists());
	}
}
