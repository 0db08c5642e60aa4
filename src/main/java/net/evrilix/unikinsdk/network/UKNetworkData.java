/*
 * Abstract base for one part of a network exchange. initialize records the global state, the
 * platform taken from it, a JSON tag and two flags. The owning UKNetworkListener checks isRequest
 * before calling setData and request, and the shown parts check isResponse inside their own
 * response. Subclasses supply setData to capture values, request to return their fragment,
 * response to parse the reply into fields, and setGlobal to copy those fields into the global
 * state. The helpers build quoted key-value fragments and read optional integers from JSON.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UKNetworkListener内で動かすリクエスト/レスポンスデータのクラス
 *
 */
public abstract class UKNetworkData {

	protected static final int RESP_ERR		= 1;
	protected static final int CONN_ERR		= 2;
	protected static final int PARSE_ERR	= 3;

	protected UKPlatform _ukPlatform = null;
	protected UKGlobal _global = null;
	private String _tag;
	private boolean _request;
	private boolean _response;

	//================================================================
	/**
	 * 初期化
	 *
	 * @param global
	 * @param tag
	 * @param request
	 * @param response
	 */
	public void initialize(UKGlobal global, String tag, boolean request, boolean response)
	{
		// 通信クラス
		_ukPlatform = global.getPlatForm();
		// Subclasses call this from their constructors, so _global and _ukPlatform are set before
		// the listener uses the part.
		_global = global;

		_tag = tag;
		_request = request;
		_response = response;
	}

	//================================================================
	/**
	 * リクエストフラグ
	 *
	 * @return
	 */
	public boolean isRequest() { return _request; }

	//================================================================
	/**
	 * レスポンス受け取りフラグ
	 *
	 * @return
	 */
	public boolean isResponse() { return _response; }

	//================================================================
	/**
	 * json用のタグ名
	 *
	 * @return
	 */
	public String getTag() { return _tag; }

	//================================================================
	/**
	 * 通信用のデータを追加する。
	 *
	 * @param sb
	 * @param key
	 * @param num
	 */
	public void addResData(StringBuffer sb, String key, int num) {
		// Converts with Integer.toString, so numbers are sent as quoted strings: key "event_id"
		// with 42 becomes "event_id":"42".
		addResData(sb, key, Integer.toString(num));
	}

	//================================================================
	/**
	 * 通信用のデータを追加する。
	 *
	 * @param sb
	 * @param key
	 * @param data
	 */
	public void addResData(StringBuffer sb, String key, String data) {
		// 先頭に追加しない
		if(sb.toString().equals("")==false){
			// A comma goes before every pair except the first. Adding "a"=1 then "b"=2 to an empty
			// buffer gives "a":"1","b":"2" with no braces; UKNetworkListener.request adds those.
			sb.append(",");
		}
		// データを加える
		sb.append("\"");
		sb.append(key);
		sb.append("\"");
		sb.append(":");
		sb.append("\"");
		sb.append(data);
		sb.append("\"");
	}

	//================================================================
	/**
	 * 有効チェック
	 *
	 * @param jobj 受信データ
	 * @param key キーワード
	 * @return
	 */
	public boolean isJsonEnabled(JSONObject jobj, String key) {
		if(jobj.has(key)==true){
			return true;
		}
		return false;
	}

	//================================================================
	/**
	 * int->String 変換
	 *
	 * @param data
	 */
	public String getString(int data) {
		return Integer.toString(data);
	}

	//================================================================
	/**
	 * Str->Int 変換
	 *
	 * @param jobj
	 * @param key
	 */
	public int getStrToIntForJson(JSONObject jobj, String key) throws JSONException {
		// A missing key or an empty string both yield 0, and "12" yields 12. A non-numeric string
		// makes Integer.parseInt throw NumberFormatException, which is not a JSONException.
		if(isJsonEnabled(jobj, key)==true){
			String data = jobj.getString(key);
			if(data.equals("")==false){
				return Integer.parseInt(data);
			}
		}
		return 0;
	}

	//================================================================
	/**
	 * 通信用データ設定
	 *
	 * @param listener
	 */
	public abstract void setData(UKNetworkListener listener);

	//================================================================
	/**
	 * リクエストデータ取得
	 *
	 * @return
	 */
	public abstract String request();

	//================================================================
	/**
	 * レスポンスデータ取得
	 *
	 * @param jobj
	 */
	public abstract boolean response(JSONObject jobj) throws JSONException;

	//================================================================
	/**
	 * レスポンスデータを各種クラスに設定
	 *
	 */
	public abstract boolean setGlobal();

}
