/*
 * Drives one launch through Moob's key, touch and pause handling. The steps are Back during engine
 * preparation, the volume keys, Back in the game, a two-finger drag, going to the background and
 * back, a screen lock, and an engine check dialog. Each step reads the engine's game counter
 * before and after, so an ignored input shows a difference of 0 and an accepted tap shows 1. The
 * helpers press and touch send events straight to the activity or its GL view, and playOneGame
 * measures the counter change.
 */
package com.aldenex.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.aldenex.apps.nativemodule.NativeMainModule;

import host.AppHost;

import lordetro.uk_JniBridge;
import lordetro.uk_SystemController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3/J4: 音量キー、Back、ロード中のタッチ、一時停止と再開(画面ロック、ゲームを止めるダイアログ) */
@RunWith(RobolectricTestRunner.class)
public class KeysAndPauseTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Sends a down event and then an up event, then settles so the key's effect can be seen before
	 * the next assertion.
	 */
	private void press(Moob moob, int keyCode) {
		moob.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		moob.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		host.settle();
	}

	/**
	 * Returns how many games one tap at (360, 700) played within 300 ms of running. Callers expect
	 * 1 when play is allowed and 0 when it is blocked.
	 */
	private int playOneGame() {
		int games = uk_JniBridge.nscnGetCntGame();
		host.tapGame(360, 700);
		host.run(300);
		return uk_JniBridge.nscnGetCntGame() - games;
	}

	/** ゲーム画面のタッチ: 指ごとの座標 x0, y0, x1, y1, ... (指の id は 0, 1, ...) */
	private void touch(int action, int... xy) {
		// Integer division drops an odd trailing value: five values give two pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// The down time and the event time are the same instant. After the coordinates come meta
		// state 0, button state 0, x and y precision 1, then device, edge flags, source and flags,
		// all 0.
		AppHost.glView(host.moob()).dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void keysTouchesAndPauses() throws Exception {
		host.placeResource();
		host.launch(host.launcherIntent(true));

		// エンジンの準備中(画面種別 3)の Back は何もしない
		assertTrue(host.waitUntil(() -> host.moob() != null && host.moob().bLive
				&& NativeMainModule.nativeGetCurrentScreenKind() == 3, 60000));
		press(host.moob(), KeyEvent.KEYCODE_BACK);
		assertFalse(host.moob().isFinishing());
		Moob moob = host.toGame();

		// 音量キーは音楽の音量
		AudioManager audio = (AudioManager) moob.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		press(moob, KeyEvent.KEYCODE_VOLUME_DOWN);
		// One press of volume down must lower the music stream by exactly one step, and volume up
		// must bring it back to the starting value.
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(moob, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// ゲーム画面の Back はエンジンへ渡り、アプリは閉じない
		press(moob, KeyEvent.KEYCODE_BACK);
		assertFalse(moob.isFinishing());
		assertEquals(1, playOneGame());

		// 二本指で引いて元の位置へ戻して離す: どちらの指の移動もエンジンに届き、タップ(1ゲーム)にならない
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT; // 2本目の指(index 1)の DOWN/UP
		int before = uk_JniBridge.nscnGetCntGame();
		touch(MotionEvent.ACTION_DOWN, 360, 700);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, 360, 700, 200, 700);
		touch(MotionEvent.ACTION_MOVE, 360, 1000, 200, 1000);
		touch(MotionEvent.ACTION_MOVE, 360, 700, 200, 700);
		touch(MotionEvent.ACTION_POINTER_UP | second, 360, 700, 200, 700);
		touch(MotionEvent.ACTION_UP, 360, 700);
		host.run(300);
		assertEquals(before, uk_JniBridge.nscnGetCntGame());

		// ホームボタンで裏へ: タッチは届かない。戻るとサーフェスが作り直されて遊べる
		int games = uk_JniBridge.nscnGetCntGame();
		host.background();
		// bLive becomes false as soon as the activity goes to the background. The tap sent while
		// in the background must not change the game count after the return.
		assertFalse(moob.bLive);
		host.tapGame(360, 700);
		host.foreground();
		host.run(300);
		assertTrue(moob.bLive);
		assertEquals(games, uk_JniBridge.nscnGetCntGame());
		assertEquals(1, playOneGame());

		// 画面ロック中に戻ったときは、ロック解除まで再開しない
		KeyguardManager keyguard = (KeyguardManager) moob.getSystemService(Context.KEYGUARD_SERVICE);
		// With the keyguard in restricted input mode, coming to the foreground alone leaves bLive
		// false. The USER_PRESENT broadcast, sent after clearing that mode, is what resumes play.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		host.background();
		host.foreground();
		assertFalse(moob.bLive);
		shadowOf(keyguard).setinRestrictedInputMode(false);
		moob.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		host.run(300);
		assertTrue(moob.bLive);

		// ゲームを止めるダイアログ(エンジンの確認ダイアログ)の間は遊べず、閉じると遊べる
		uk_SystemController.OpenCheckDialog("確認です");
		host.run(300);
		assertEquals(0, playOneGame());
		host.dialog().dismiss();
		host.run(300);
		assertEquals(1, playOneGame());
	}
}
