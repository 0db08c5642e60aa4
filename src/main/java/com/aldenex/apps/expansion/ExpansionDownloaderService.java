/*
 * Extends the expansion-file DownloaderService to supply the licensing public key, salt and alarm
 * receiver class that the base service requests. One static state selects the release or debug
 * key, and the instance overrides and their static twins both read it, so setPublicKeyState must
 * run before either fetches the key.
 */
package com.aldenex.apps.expansion;

import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExpansionDownloaderService extends DownloaderService {
	private static final String LOG_TAG = ExpansionDownloaderService.class.getSimpleName();

	// 署名確認用公開鍵状態
	public static final int PUBLIC_KEY_STATE_RELEASE = 0; //リリース用
	public static final int PUBLIC_KEY_STATE_DEBUG = 1;   //デバッグ用

	// 署名確認用公開鍵(リリース用)
	private static final String PUBLIC_KEY_RELEASE =
			"YOUR_RELEASE_LICENSE_PUBLIC_KEY";

	// 署名確認用公開鍵(デバッグ用)
	private static  final String PUBLIC_KEY_DEBUG =
			"YOUR_DEBUG_LICENSE_PUBLIC_KEY";

	// ソルト値
	private static  final byte[] SALT = new byte[] {
			0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0,
			0, 0
	};

	// 各連携情報
	private static int PUBLIC_KEY_STATE = PUBLIC_KEY_STATE_RELEASE;

	// 連携情報ｾｯﾀｰ
	public static void setPublicKeyState(int publicKeyState) {
		// Any value other than the two PUBLIC_KEY_STATE constants is accepted here, and it only
		// shows up later as a logged error with an empty key.
		PUBLIC_KEY_STATE = publicKeyState;
	}


	@Override
	public String getPublicKey() {
		switch(PUBLIC_KEY_STATE) {
			case PUBLIC_KEY_STATE_RELEASE:
				return PUBLIC_KEY_RELEASE;
			case PUBLIC_KEY_STATE_DEBUG:
				return PUBLIC_KEY_DEBUG;
		}
		Log.e(LOG_TAG, "パブリックキーが不定です");
		return "";
	}

	public static String getStaticPublicKey() {
		switch(PUBLIC_KEY_STATE) {
			case PUBLIC_KEY_STATE_RELEASE:
				return PUBLIC_KEY_RELEASE;
			case PUBLIC_KEY_STATE_DEBUG:
				return PUBLIC_KEY_DEBUG;
		}
		Log.e(LOG_TAG, "パブリックキーが不定です");
		return "";
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	public static byte[] getStaticSALT(){
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return ExpansionAlarmReceiver.class.getName();
	}
}
