/*
 * Sends the current play event ID as event_id for interface 6000 and reads nothing back. setData
 * copies the ID from the global state and request writes it as a quoted pair. response and
 * setGlobal both return true without changing any state.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

//============================================================================
/**
 * 6000面専用
 *
 */
class UKNetworkEventInfoData extends UKNetworkData
{

	public static final String		TAG					= "";

	//----------------------------------------------------------------
	// H->Sのキー
	public static final String		EVENT_ID			= "event_id";

	// H->SのIDデータ
	int event_id;

	//================================================================
	/**
	 *
	 * コンストラクタ(通信開始時)
	 *
	 * @param global
	 */
	public UKNetworkEventInfoData(UKGlobal global) {
		// Request is on and response is off, so the listener includes this part's fragment and the
		// logging branch in response is never entered.
		initialize(global, true, false);
	}

	//================================================================
	/**
	 *
	 * 初期化
	 *
	 * @param global
	 */
	private void initialize(UKGlobal global, boolean request, boolean response) {
		super.initialize(global, TAG, request, response);
		
		// The value stays 0 until setData runs, so a request built before then would send "0".
		event_id = 0;
	}

	//================================================================
	/**
	 * 通信用データ設定
	 *
	 * @param listener
	 */
	@Override
	public void setData(UKNetworkListener listener) {
		// 現在のイベント識別番号を変数に入れる
		event_id					= _global.getPlayEventID();
	}

	//================================================================
	/**
	 *
	 * リクエストデータ取得
	 *
	 * @return
	 */
	@Override
	public String request() {
		StringBuffer reqData = new StringBuffer();

		// event_id
		addResData(reqData, EVENT_ID, event_id);

		return reqData.toString();
	}

	//================================================================
	/**
	 *
	 * レスポンスデータ取得
	 *
	 * @param jobj
	 */
	@Override
	public boolean response(JSONObject jobj) throws JSONException {

		// このデータの解析利用は現在は使用しないように設定
		if(isResponse()==true) {
			// This is logged only when the part is built with the response flag on, which the only
			// constructor never does.
			UKUtilLog.e(getClass().getSimpleName(), "★★★使用されないはず");
		}

		return true;
	}

	//================================================================
	/**
	 *
	 * レスポンスデータを各種クラスに設定
	 *
	 */
	@Override
	public boolean setGlobal() {
		return true;
	}
}
