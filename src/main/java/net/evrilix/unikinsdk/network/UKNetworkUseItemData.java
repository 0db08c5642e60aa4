/*
 * A network data item that sends an empty request and reads only a server time from the response.
 * On setGlobal it advances the network manager's sequence code and stores that time in global
 * state.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

import org.json.JSONException;
import org.json.JSONObject;

class UKNetworkUseItemData extends UKNetworkData {

	// ダミー用
	public static final String TAG = "";
	public static final String SERVER_DT = "server_dt";

	String server_dt; // サーバ時間

	/**
	 * コンストラクタ
	 */
	public UKNetworkUseItemData(UKGlobal global) {
		// Built with request false and response true, so response() reads server_dt.
		this.initialize(global, false, true);
	}

	private void initialize(UKGlobal global, boolean request,
			boolean response) {

		super.initialize(global, TAG, request, response);

	}

	@Override
	public void setData(UKNetworkListener listener) {
		// paramsの初期化
		server_dt = "";
	}

	@Override
	public String request() {
		StringBuffer params = new StringBuffer();

		return params.toString();
	}

	@Override
	public boolean response(JSONObject jobj) throws JSONException {
		if (this.isResponse()) {

			// getString throws JSONException when the key is missing, and the exception propagates
			// to the caller.
			this.server_dt = jobj.getString(SERVER_DT);
		}
		return true;
	}

	@Override
	public boolean setGlobal() {
		// シーケンス番号更新
		this._global.getNetworlManager().addSeq_code();
		// サーバー時間更新
		this._global.setServerTime(this.server_dt);
		return true;
	}

}
