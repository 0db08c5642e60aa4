package calleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.aldenex.apps.activity.Moob;

import host.AppHost;
import host.Overlay;

import java.io.File;
import java.nio.ByteBuffer;

import lordetro.DfUK;
import lordetro.uk_JniBridge;
import lordetro.uk_SystemController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: play reaches the game limit and the engine calls MaxGameCount: the result dialog shows; on
 * the end screen Back closes the app (J3); at the next start the dialog shows again, and its end
 * settles and deletes the play data.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLimitTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * The engine stand-in's blob (stubs/mos/mos_engine.c: "MOSB", version, field count, big-endian
	 * fields, FNV-1a 32 of all before it) with its game counts (fields 1 and 2) set to games.
	 */
	private static byte[] afterGames(byte[] blob, int games) {
		ByteBuffer b = ByteBuffer.wrap(blob.clone());
		b.putInt(16, games).putInt(20, games);
		int h = 0x811C9DC5;
		for (int i = 0; i < blob.length - 4; i++) {
			h = (h ^ (b.get(i) & 0xFF)) * 16777619;
		}
		return b.putInt(blob.length - 4, h).array();
	}

	@Test
	public void playReachesTheLimitBackClosesAndTheDialogsEndDeletesPlayData() throws Exception {
		host.placeResource();
		Intent launch = host.launcherIntent(true);
		SaveLoadTest.start(host, launch);
		SaveLoadTest.play(host, 1);
		// the save the app writes after game 9,999: the engine hands over its blob, the app saves it
		uk_SystemController.setAppData(afterGames(uk_SystemController.getAppData(), DfUK.DEFAULT_GAME_MAX - 1));
		uk_SystemController.LordetroDataSave();
		SaveLoadTest.stop(host);

		SaveLoadTest.start(host, launch);
		assertEquals(DfUK.DEFAULT_GAME_MAX - 1, uk_JniBridge.nscnGetCntGame());
		SaveLoadTest.play(host, 1);
		assertTrue(host.waitUntil(() -> host.texts().contains("規定ゲーム数に到達しました"), 5000));
		assertEquals(DfUK.DEFAULT_GAME_MAX, uk_JniBridge.nscnGetCntGame());

		// not now: the item window (to extend the limit) opens and is closed; on the end screen
		// Back closes the app, the engine ends on the next frame
		AppHost.tap(Overlay.get(AppHost.dialog(), "NegativeButton"));
		assertTrue(host.waitUntil(() -> SnsCalleRen.mInstance.getItemView() != null
				&& (Boolean) Overlay.get(SnsCalleRen.mInstance.getItemView(), "isOpenWindow"), 15000));
		AppHost.tap(Overlay.get(SnsCalleRen.mInstance.getItemView(), "Cancel"));
		host.run(1500);
		Moob moob = host.moob();
		moob.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(moob.bLive);
		assertTrue(moob.mRequestKill);
		host.frame();
		assertFalse(moob.mRequestKill);
		SaveLoadTest.stop(host);

		SaveLoadTest.start(host, launch);
		assertTrue(host.waitUntil(() -> host.texts().contains("規定ゲーム数に到達しました"), 5000));
		File data = new File(host.app.getFilesDir(), DataFileMng.GAME_FILE_NAME_A);
		assertTrue(data.exists());
		AppHost.tap(Overlay.get(AppHost.dialog(), "PositiveButton"));
		assertTrue(host.waitUntil(() -> host.texts().contains("今回の設定は"), 15000));
		assertEquals(0, uk_JniBridge.nscnGetCntGame());
		assertFalse(data.exists());
	}
}
