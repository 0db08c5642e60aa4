/*
 * Reads the play session code and the setting number for interface 6002 and writes them into the
 * global state. It sends nothing, so request returns an empty fragment and setData does nothing.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * ６００２面専用
 *
 */
class UKNetworkFreeSessionData extends UKNetworkData
{
	public static final String		TAG							= "";
	//---------------------------------------------------------------
	// S->Hのキー
	public static final String		PLAY_SESSION_CODE			= "play_session_code";
	public static final String		SETTING_N					= "setting_n";

	//---------------------------------------------------------------
	// データ
	int play_session_code;
	int setting_n;

	//================================================================
	/**
	 *
	 * コンストラクタ
	 *
	 * @param global
	 */
	public UKNetworkFreeSessionData(UKGlobal global) {
		// Request is off and response is on, so the listener skips setData and request and only
		// calls response and setGlobal.
		initialize(global, false, true);
	}

	//================================================================
	/**
	 * 初期化
	 *
	 * @param global
	 */
	private void initialize(UKGlobal global, boolean request, boolean response) {
		super.initialize(global, TAG, request, response);
		// setting_n is not set here and keeps Java's default of 0 until response reads it.
		play_session_code = 0;
	}

	//================================================================
	/**
	 * リクエストデータ取得
	 *
	 */
	@Override
	public String request() {
		StringBuffer reqData = new StringBuffer();
		return reqData.toString();
	}

	//================================================================
	/**
	 * レスポンスデータ取得
	 *
	 * @param jobj
	 */
	@Override
	public boolean response(JSONObject jobj) throws JSONException {
		if(isResponse()==true) {
			// Both keys are required. A missing or non-numeric value throws JSONException and
			// stops the listener before any setGlobal call.
			play_session_code	= jobj.getInt(PLAY_SESSION_CODE);
			setting_n			= jobj.getInt(SETTING_N);
		}

		return true;
	}

	@Override
	public void setData(UKNetworkListener listener)
	{
	}

	//================================================================
	/**
	 * レスポンスデータを各種クラスに設定
	 *
	 */
	@Override
	public boolean setGlobal() {
		_global.setSetting(setting_n);
		_global.setPlaySessionCode(play_session_code);

		return true;
	}
}
