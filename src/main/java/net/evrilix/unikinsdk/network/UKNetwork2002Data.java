/*
 * Reads only the server time for interface 2002. It adds nothing to the request; on a reply it
 * stores server_dt, which setGlobal then writes into the global state. setData clears the stored
 * value before a new exchange.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 2002面専用
 *
 */
class UKNetwork2002Data extends UKNetworkData
{
	public static final String		TAG					= "2002_data";

	//----------------------------------------------------------------
	// S->Hのキー
	public static final String		SERVER_DT			= "server_dt";

	//----------------------------------------------------------------
	// データ
	private String					_server_dt;

	//================================================================
	/**
	 *
	 * コンストラクタ(通信開始時)
	 *
	 * @param global
	 */
	public UKNetwork2002Data(UKGlobal global) {
		// Request is off and response is on, so the listener calls neither setData nor request on
		// this part. It only parses and applies the reply.
		initialize(global, false, true);
	}

	//================================================================
	/**
	 *
	 * コンストラクタ(クライアント時)
	 *
	 * @param global
	 */
	public UKNetwork2002Data(UKPlatform pf, UKGlobal global, boolean send, boolean recv) {
		initialize(global, send, recv);
	}

	//================================================================
	/**
	 *
	 * 初期化
	 *
	 * @param global
	 */
	private void initialize(UKGlobal global, boolean send, boolean recv) {
		super.initialize(global, TAG, send, recv);
	}

	//================================================================
	/**
	 *
	 * 通信用データ設定
	 *
	 */
	@Override
	public void setData(UKNetworkListener listener) {
		// 受信データをクリア
		_server_dt	= "";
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
		// Always returns an empty string, since this interface sends no fields of its own.
		StringBuffer reqData = new StringBuffer();
		UKUtilLog.d("通信 リクエスト(2002)");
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
		UKUtilLog.d("通信 レスポンス(2002):"+isResponse());
		if(isResponse()==true) {
			// A missing server_dt throws JSONException, which the listener reports with the parse
			// error dialog.
			_server_dt	= jobj.getString(SERVER_DT);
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

		// When the response flag is off, this passes the value left by setData, or null if setData
		// never ran.
		_global.setServerTime(_server_dt);

		return true;
	}
}
