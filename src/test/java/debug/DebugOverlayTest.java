/*
 * Launches the app with debug=1 and a server machine setting of 7. It checks that the low-battery
 * message stays away with the battery at 5, and that the evaluation, control and direction lines
 * appear after a tap and AddDirection. It checks that the DEBUG button hides and then shows them
 * again, and that settling the expenses shows the play data and the setting-value anomaly for 7.
 */
package debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import calleren.SnsCalleRen;

import host.AppHost;

import lordetro.uk_SystemController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sys.BatteryCheckTest;

/** J23: デバッグモード(ホールアプリの debug=1)で評価項目・制御コード・演出・プレイデータの表示、DEBUGボタンで表示切替、電池チェックなし、精算時の設定値異常 */
@RunWith(RobolectricTestRunner.class)
public class DebugOverlayTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void debugModeShowsTheEngineNumbersAndTogglesThem() throws Exception {
		host.placeResource();
		BatteryCheckTest.battery(host, 5);
		host.server.setMachineSetting(7);
		Intent start = host.launcherIntent(true).putExtra("debug", "1");
		host.launch(start);
		// The overlay views only exist once SnsCalleRen reports its views added; dump is the
		// failure message.
		assertTrue(host.dump(), host.waitUntil(() -> SnsCalleRen.mInstance != null && SnsCalleRen.mInstance.GetAddViewFinishFlg(), 120000));
		uk_SystemController.BatteryCheck();
		host.settle();
		assertFalse(host.texts().contains("バッテリー残量低下"));

		host.tapGame(360, 700);
		// The 12 passed here is what the [演出] ID:12 line must show.
		uk_SystemController.AddDirection(12);
		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("[評価] No.")
				&& host.texts().contains("[制御] No.") && host.texts().contains("[演出] ID:12"), 10000));
		// each text on one line, not wrapped to the DEBUG button's width
		View decor = host.top().getWindow().getDecorView();
		assertEquals(1, textView(decor, "[評価] No.").getLineCount());
		Button toggle = (Button) textView(decor, "DEBUG");
		// Each click flips visibility, and texts() skips views that are not VISIBLE, so two clicks
		// return to the start.
		toggle.performClick();
		assertFalse(host.texts().contains("[評価]"));
		toggle.performClick();
		assertTrue(host.texts().contains("[評価]"));

		SnsCalleRen.mInstance.StartExpenses();
		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("[プレイ] BB回数 : ")
				&& host.texts().contains("設定値異常検出：「7」"), 20000));
	}

	/**
	 * Depth-first, in child order, returning the first TextView whose text starts with prefix; a
	 * Button is a TextView, so this also finds DEBUG. It returns null on no match, and the
	 * caller's use then throws.
	 */
	private static TextView textView(View v, String prefix) {
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView b = textView(((ViewGroup) v).getChildAt(i), prefix);
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
