/*
 * Carries the data of interface 1000. It sends the init-start flag from the global state and the
 * stored resource version, reads a news title, a news message and the server time from the reply,
 * and writes these into the global state. The owning listener calls setData, then request, then
 * response with the parsed JSON, then setGlobal, and values pass between those calls through the
 * instance fields.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.controller.UKControllerNewsInfo;
import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

//============================================================================
/**
 * 1000面専用
 *
 */
class UKNetwork1000Data extends UKNetworkData
{
	public static final String		TAG					= "1000_data";

	//----------------------------------------------------------------
	// H->Sのキー
	public static final String		CHK_INITSTART		= "chk_initstart";
	public static final String		RESOURCE_VER		= "resource_ver";

	//----------------------------------------------------------------
	// S->Hのキー
	public static final String		NEWS_TITLE			= "news_title";
	public static final String		NEWS_MSG			= "news_msg";
	public static final String		SERVER_DT			= "server_dt";

	//----------------------------------------------------------------
	// データ
	private UKControllerNewsInfo	_news;
	private int						_req_chk_initstart;
	private String					_resource_ver;
	private String					_server_dt;

	//================================================================
	/**
	 *
	 * コンストラクタ(通信開始時)
	 *
	 * @param global
	 */
	public UKNetwork1000Data(UKGlobal global) {
		// Both flags are on, so the listener includes this part's fragment in the request and
		// parses and applies its reply.
		initialize(global, true, true);
	}

	//================================================================
	/**
	 *
	 * コンストラクタ(クライアント時)
	 *
	 * @param pf
	 * @param global
	 */
	public UKNetwork1000Data(UKPlatform pf, UKGlobal global, boolean request, boolean response) {
		initialize(global, request, response);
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
	}

	//================================================================
	/**
	 *
	 * 通信用データ設定
	 *
	 * @param listener
	 */
	@Override
	public void setData(UKNetworkListener listener) {
		// H->S
		_req_chk_initstart	= _global.getInitStart();
		// The values are captured here rather than in request, so they reflect the state when the
		// listener runs setData.
		_resource_ver		= UKStorageInfo.resVer;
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
		// The int flag goes through addResData's int overload, so a flag of 1 is sent as the
		// quoted string "1".
		addResData(reqData, CHK_INITSTART, _req_chk_initstart);
		addResData(reqData, RESOURCE_VER, _resource_ver);
		UKUtilLog.d("通信 リクエスト(1000)");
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
		UKUtilLog.d("通信 レスポンス(1000):"+isResponse());
		if(isResponse()==true) {
			// getString throws JSONException when a key is missing; the listener turns that into
			// the parse error dialog and makes no setGlobal calls.
			String news_title		= jobj.getString(NEWS_TITLE);
			String news_msg		= jobj.getString(NEWS_MSG);
			_news = new UKControllerNewsInfo(news_title,news_msg);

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
		// If response ran with the response flag off, _news and _server_dt are still null and are
		// passed on as null.
		_global.setNewsInfo(_news);
		_global.setServerTime(_server_dt);

		_ukPlatform.chkSaveEvent();
		// 初回フラグOFF
		_global.setInitStart(0);
		return true;
	}
}
