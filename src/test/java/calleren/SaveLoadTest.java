/*
 * Checks that play data survives an app restart. The test launches with an event intent, plays 66
 * games, ends the process the way Android would, launches again with the same intent, and checks
 * that the server saw a resume (2002) and not a second new session. It also checks that the
 * session code, coins, game count, direction and the decrypted SDK save's event values are
 * unchanged. The static helpers start, play, stop and sdkSave are shared with the other tests in
 * this package. Within one JVM, stop must run before a second start, because it resets statics
 * that a new process would begin with.
 */
package calleren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import host.AppHost;

import lordetro.base.UK_SystemModuleBase;
import lordetro.playData;
import lordetro.uk_JniBridge;

import net.evrilix.unikinsdk.util.UKUtilCrypt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J18: 遊技データを保存し、アプリを終えて起動し直すと続きから遊べる */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void restartResumesWherePlayStopped() throws Exception {
		host.placeResource();
		// The same intent object is passed to both starts, so both launches carry the same run
		// mode and event id.
		Intent event = host.launcherIntent(true).putExtra("runmode", "event").putExtra("event_id", "30701");
		start(host, event);
		play(host, 66); // 64ゲーム目にBIG(演出1)
		int coins = uk_JniBridge.nscnGetCoinNum();
		int session = SnsCalleRen.mInstance.GetPlaySessionCode();

		stop(host);
		start(host, event);
		assertEquals(1, host.server.requestCount(2002)); // 新しいセッション(6001)ではなく再開
		assertEquals(1, host.server.requestCount(6001));
		assertEquals(session, SnsCalleRen.mInstance.GetPlaySessionCode());
		assertEquals(coins, uk_JniBridge.nscnGetCoinNum());
		assertEquals(66, uk_JniBridge.nscnGetCntGame());
		assertArrayEquals(new int[] {1}, SnsCalleRen.mInstance.getUsrDirection());
		// sdkSave decrypts the third comma-separated field of the save. In the event section,
		// works[0] holds the game count (66) and calcs[0] holds the direction that was seen.
		JSONObject ev = sdkSave(SnsCalleRen.mInstance.ukplatform.getSaveData()).getJSONObject("event");
		assertEquals(66, ev.getJSONArray("works").getJSONObject(0).getInt("val"));
		assertEquals(1, ev.getJSONArray("calcs").getJSONObject(0).getInt("val"));
		play(host, 1);
		assertEquals(67, uk_JniBridge.nscnGetCntGame());
	}

	/** 起動からゲーム画面まで(イベントの続きなら「ご注意」の再開通知を確認する) */
	static void start(AppHost host, Intent intent) {
		host.launch(intent);
		// host.answer runs first on every poll. While it reports an answered resume notice, the
		// condition stays false and polling goes on. The wait ends only when no such notice is
		// left and the game view is live and added, so a resumed start and a fresh start both
		// pass.
		assertTrue(host.dump(), host.waitUntil(() -> !host.answer("プレイ中データがあるため再開します", AlertDialog.BUTTON_POSITIVE)
				&& host.moob() != null && host.moob().bLive && SnsCalleRen.mInstance.GetAddViewFinishFlg(), 60000));
	}

	/** ゲーム画面のタップで n ゲーム */
	static void play(AppHost host, int n) {
		for (int i = 0; i < n; i++) {
			// Each tap is followed by a frame and a settle, so the game has finished before the
			// next tap is sent; 66 taps are expected to give 66 games.
			host.tapGame(360, 700);
			host.frame();
			host.settle();
		}
	}

	/**
	 * Android がアプリを終える(Moob.onDestroy の System.exit まで)。このJVMに残る static のうち、
	 * 新しいプロセスなら初期値のもの(遊技データ、リソース確認済みの印)を戻す。
	 */
	static void stop(AppHost host) {
		for (ActivityController<?> c : host.stack) {
			try {
				// The exit from Moob.onDestroy comes back here as a SecurityException. Its
				// recorded status must be 0, and catching it lets the loop go on to the remaining
				// activities.
				c.pause().stop().destroy();
			} catch (SecurityException exit) {
				assertEquals(Integer.valueOf(0), AppHost.EXIT.status);
			}
		}
		// Clearing the stack and the two statics mimics a fresh process. Without this, the next
		// start would find the old playData instance and a resource check already marked done.
		host.stack.clear();
		playData.mInstance = null;
		UK_SystemModuleBase.download_flg = UK_SystemModuleBase.DL_FLAG_INIT;
	}

	/** SDKのセーブ("I0,I2,<AES>")の中身 */
	static JSONObject sdkSave(String save) throws Exception {
		// The split limit of 3 keeps any commas inside the third field: "I0,I2,XYZ" yields XYZ,
		// which is then decrypted and parsed as JSON.
		return new JSONObject(UKUtilCrypt.decryptAES(save.split(",", 3)[2]));
	}
}
