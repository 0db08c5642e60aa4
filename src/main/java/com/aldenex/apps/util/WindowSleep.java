/*
 * Static helpers that set an activity's window style and content view, and that turn the
 * keep-screen-on flag on or off.
 */
package com.aldenex.apps.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/*****
 * スリープ状態を制御するためのクラス
 */
public class WindowSleep {
	/**
	 * フルスクリーンモードにする
	 */
	public static void setFullScreen(Activity active, int res_id) {
		Window wind = active.getWindow();
		wind.addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been set.
		active.requestWindowFeature(Window.FEATURE_NO_TITLE);
		active.setContentView(res_id);
		return;
	}

	/**
	 * タイトルバーにアイコンを付けた画面構成にする
	 */
	public static void setTitleBar(Activity active, int res_id, int title_res) {
		// A positive resource id is shown as the title bar's left icon, applied after the content
		// is set. Zero or a negative id hides the title bar instead.
		if (title_res > 0) {
			active.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			active.setContentView(res_id);	
			active.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, title_res);
		}
		else {
			active.requestWindowFeature(Window.FEATURE_NO_TITLE );
			active.setContentView(res_id);	
		}
	}

	/**
	 * スリープ状態を無効にする
	 */
	public static void invalid(Activity active) {
		Window wind = active.getWindow();
		wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * スリープ状態を有効にする
	 */
	public static void valid(Activity active) {
		Window wind = active.getWindow();
		wind.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
