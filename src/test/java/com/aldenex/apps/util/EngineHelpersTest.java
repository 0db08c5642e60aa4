/*
 * Drives the MosAndroidSystem helpers in the same way the engine calls them, after Moob has loaded
 * the engine and init has bound the helpers to a Robolectric activity. Each check then reads the
 * device side through Robolectric shadows, and EngineProbe reads back the answer that reached the
 * engine. The main looper is idled after each helper call so that any work the helpers post runs
 * before the asserts.
 */
package com.aldenex.apps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import com.aldenex.apps.activity.Moob;
import com.aldenex.apps.nativemodule.EngineProbe;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J26: エンジンが呼ぶ補助機能(Moob が MosAndroidSystem.init した後にエンジンが呼ぶのと同じ呼び方) */
@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest {

	/**
	 * A new host per test instance: its constructor arms the exit trap and starts the server, so
	 * tearDown must call stop.
	 */
	private final AppHost host = new AppHost();
	private Activity activity;

	@Before
	public void setUp() {
		// Must come before init and before any helper that reports back to the engine, since
		// EngineProbe and the dialog result go through native calls.
		Moob.getInstance();	// エンジン(libmos)の読み込み
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MosAndroidSystem.init(activity);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void helpersReachTheDeviceAndTheDialogAnswerReturnsToTheEngine() {
		MosAndroidSystem.showToast("トースト", 1);
		MosAndroidSystem.VibStart(500);
		MosAndroidSystem.CallMsgDialog("確認", "本文", "いいえ", "はい", "あとで");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("トースト", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Neutral holds the third button text passed above (あとで), and the engine receives 3 for
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, EngineProbe.messageResult());

		MosAndroidSystem.launchBrowser("http://example.test/");
		assertEquals("http://example.test/", shadowOf(activity).getNextStartedActivity().getDataString());
		MosAndroidSystem.toGooglePlay("com.universal777.portal");
		assertEquals("market://details?id=com.universal777.portal", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(MosAndroidSystem.isInstallAppli(AppHost.STORE));
		assertFalse(MosAndroidSystem.isInstallAppli("no.such.app"));
		assertFalse(MosAndroidSystem.isDeveloperDebugMode(activity));
		// prepareDevice set ADB to 0, which is why the earlier check was false; turning on the
		// Global setting alone is enough to make it true.
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
		assertTrue(MosAndroidSystem.isDeveloperDebugMode(activity));

		FinishDialog.Create(activity, "終了", "アプリを終了します", "OK");
		shadowOf(Looper.getMainLooper()).idle();
		// The positive click finishes the activity and ends the app through System.exit. The armed
		// ExitTrap turns that into a SecurityException, which is swallowed here so that the
		// recorded status can be checked.
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException exit) {
		}
		assertTrue(activity.isFinishing());
		assertEquals(Integer.valueOf(0), AppHost.EXIT.status);
	}

	@Test
	public void backKeyOnThePurchaseQuestionAnswersNo() {
		// Cancelling, as the back key does, answers 2 when both the third and fourth arguments are
		// given, and 1 when only the fourth is given, as the two asserts below show.
		MosAndroidSystem.CallMsgDialog(null, "アドオンが必要です", "やめる", "アドオン購入", null);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, EngineProbe.messageResult());
		MosAndroidSystem.CallMsgDialog(null, "続けますか", null, "はい", null);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, EngineProbe.messageResult());
	}
}
