/*
 * Plays two games, stops the app, then rewrites both save slots so that system.ps_code is one more
 * than the engine's session code. The two plain header fields are kept and the edited JSON is
 * encrypted again. On relaunch the app must show a data error, and the engine's session code then
 * reads the altered value. Pressing the dialog's positive button must leave only ukclear.dat.
 */
package calleren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import host.AppHost;

import net.evrilix.unikinsdk.util.UKUtilCrypt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 別のプレイセッションのセーブ: エンジンが保存したコードと違えばデータエラー、確認で全データを消す */
@RunWith(RobolectricTestRunner.class)
public class SessionCodeTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void saveOfAnotherPlaySessionIsRefusedAndDeleted() throws Exception {
		host.placeResource();
		SaveLoadTest.start(host, host.launcherIntent(true));
		SaveLoadTest.play(host, 2);
		int session = SnsCalleRen.mInstance.GetPlaySessionCode();
		SaveLoadTest.stop(host);
		for (String f : new String[] {"uksaveA.dat", "uksaveB.dat"}) {
			String save = DataFileMng.LoadString(host.app, f);
			JSONObject data = SaveLoadTest.sdkSave(save);
			// For example, a session code of 5 is stored as 6, so the save no longer matches what
			// the engine saved.
			data.getJSONObject("system").put("ps_code", session + 1);
			// The substring runs up to and including the last comma, which keeps the "I0,I2,"
			// prefix; only the encrypted part after it is replaced.
			DataFileMng.SaveString(host.app, save.substring(0, save.lastIndexOf(',') + 1) + UKUtilCrypt.encryptAES(data.toString()), f);
		}

		host.launch(host.launcherIntent(true));
		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("不正なセーブデータが読み込まれました"), 60000));
		assertTrue(host.texts().contains("データエラー"));
		assertEquals(session + 1, SnsCalleRen.mInstance.GetPlaySessionCode());
		// Every AlertDialog that is still showing gets its positive button pressed; dialogs that
		// were already closed are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog) {
				((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 「アプリ終了」
			}
		}
		host.settle();
		assertArrayEquals(new String[] {"ukclear.dat"}, host.app.getFilesDir().list());
	}
}
