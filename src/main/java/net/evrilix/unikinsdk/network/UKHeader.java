/*
 * Builds and reads the "header" block of an exchange. setData captures the app id and version, the
 * listener's interface id and the interface version from storage. request writes them with the
 * current session code and s_code, and response reads the server's if_result and s_code. setGlobal
 * then stores that s_code in UKGlobal, where the next request reads it.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.storage.UKStorageSys;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ヘッダー情報
 *
 */
class UKHeader extends UKNetworkData
{
	public static final String TAG = "header";					// タグ名
	public static final String APP_ID = "app_id";				// アプリID
	public static final String APP_VER = "app_ver";				// アプリバージョン
	public static final String IF_ID = "if_id";					// インターフェースID
	public static final String IF_VER = "if_ver";				// インターフェースバージョン
	public static final String SESSION_CODE = "session_code";	// セッションコード
	public static final String UNISITEUSR = "unisiteusr";		// ユニサイトユーザー名
	public static final String IF_RESULT = "if_result";
	public static final String S_CODE = "s_code";
	public static final String JSON_VER = "json_ver";

	String app_id;
	String app_ver;
	String if_id;
	String if_ver;
	/**
	 * session_code and json_ver are ints; the other header values are strings, and setData
	 * converts the numeric ids to strings.
	 */
	int    session_code;
	String s_code;
	String if_result;
	String unisiteusr;
	int    json_ver;

	public UKHeader(UKGlobal global)
	{
		initialize(global, true, true);
	}

	public UKHeader(UKGlobal global, boolean request, boolean response)
	{
		initialize(global, request, response);
	}

	private void initialize(UKGlobal global, boolean request, boolean response)
	{
		super.initialize(global, TAG, request, response);
		app_id   = "";
		app_ver  = "";
		if_id    = "";
		if_ver   = "";
		session_code = 0;
		s_code	 = "";
		if_result = "";

		// unisiteusr and json_ver are read at construction, so they hold values even if request
		// runs before setData.
		unisiteusr = _ukPlatform.getUniSiteUsr();
		json_ver   = _global.getJsonVer();

	}

	/**
	 * 送信データリストに追加
	 */
	@Override
	public void setData(UKNetworkListener listener)
	{
		synchronized(this)
		{
			app_id   = Integer.toString(UKStorageInfo.appID);
			app_ver  = UKStorageInfo.appVer;
			// Reads _if_id from the listener passed in, so the listener must set its id before
			// calling setData.
			if_id    = Integer.toString(listener._if_id);
			if_ver   = UKStorageSys.ifVer;
			session_code = _global.getPlaySessionCode();
			s_code	 = _global.getScode();
			if_result = "";
			unisiteusr = _ukPlatform.getUniSiteUsr();
			json_ver   = _global.getJsonVer();
		}

	}

	/**
	 * 送信データ作成
	 * @return JSONデータ
	 */
	@Override
	public String request()
	{
		StringBuffer buffer = new StringBuffer();

		// Re-read when the request is built, so the header carries the current session code and
		// s_code, including an s_code stored by an earlier setGlobal.
		session_code = _global.getPlaySessionCode();
		s_code       = _global.getScode();

		try
		{
			// JSONの作成
			JSONObject jsonHeader = new JSONObject();

			buffer.append("\"");
			buffer.append(TAG);
			buffer.append("\"");
			buffer.append(":");

			jsonHeader.put(APP_ID, app_id);
			jsonHeader.put(APP_VER, app_ver);
			jsonHeader.put(IF_ID, if_id);
			jsonHeader.put(IF_VER, if_ver);
			jsonHeader.put(SESSION_CODE, session_code);
			jsonHeader.put(S_CODE, s_code);

			// if_result is never sent; it is only read from responses.
			jsonHeader.put(UNISITEUSR, unisiteusr);
			jsonHeader.put(JSON_VER, json_ver);

			buffer.append(jsonHeader.toString());
		}
		catch (JSONException e)
		{
			UKUtilLog.e(this.getClass().getSimpleName(), "リクエストパラメーターが不正です");
			e.printStackTrace();
		}

		return buffer.toString();
	}

	/**
	 * 返信情報
	 * @param jsonObject
	 */
	@Override
	public boolean response(JSONObject jsonObject)throws JSONException
	{
		JSONObject headerJson;

		if (isResponse() == true)
		{
			headerJson = jsonObject.getJSONObject(this.getTag());
			if(headerJson == null)	return false;

			// if_result
			if_result = headerJson.getString(IF_RESULT);

			// s_code
			s_code = headerJson.getString(S_CODE);
		}

		return true;
	}

	/**
	 * SDK反映処理
	 */
	@Override
	public boolean setGlobal()
	{
		// S_CODEの保持
		_global.setScode(s_code);

		return true;
	}

}
