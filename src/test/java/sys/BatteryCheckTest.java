/*
 * Sends sticky ACTION_BATTERY_CHANGED broadcasts at 11% and then 10%, and calls the engine's
 * BatteryCheck after each. At 11% no low-battery dialog shows; at 10% a dialog shows that cannot
 * be cancelled. The test then steps the main looper one task at a time until the process ends. It
 * asserts that at least 10000 ms of looper time passed since the dialog appeared.
 */
package sys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import host.AppHost;

import lordetro.uk_SystemController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20: 電池残量11%は通り、10%でエンジンのチェックがダイアログを出し、10秒後にアプリを終える */
@RunWith(RobolectricTestRunner.class)
public class BatteryCheckTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void atTenPercentTheDialogShowsAndTheAppEndsTenSecondsLater() throws Exception {
		host.placeResource();
		battery(host, 11);
		host.startToGame();
		uk_SystemController.BatteryCheck();
		host.settle();
		assertFalse(host.texts().contains("バッテリー残量低下"));

		battery(host, 10);
		uk_SystemController.BatteryCheck();
		host.settle();
		assertTrue(host.texts().contains("バッテリーの残量が10%以下のため、アプリを終了します。"));
		// Not cancelable, so Back or an outside touch cannot dismiss it before the app ends.
		assertFalse(shadowOf(AppHost.dialog()).isCancelable());
		// 終了したプロセスでは何も走らないので、終了まで1タスクずつ進める
		long shown = SystemClock.uptimeMillis();
		assertTrue(host.runUntilProcessEnds(10000));
		assertTrue(SystemClock.uptimeMillis() - shown >= 10000);
	}

	/** 端末が送る電池の状態(スティッキー) */
	public static void battery(AppHost host, int level) {
		// Sticky, so a receiver registered later still gets the last level; with a scale of 100
		// the level reads directly as a percent.
		host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
		// Idling the main looper lets receivers handle the broadcast before the engine's check
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
