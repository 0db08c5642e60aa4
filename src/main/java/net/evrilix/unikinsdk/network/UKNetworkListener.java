/*
 * Drives one request/response exchange built from an ordered list of UKNetworkData parts. The
 * shown subclasses' constructors add the parts and call setData. request joins the fragments of
 * the request-enabled parts into a JSON object with an if_key_no field and stores it as the post
 * data. setResponseData parses the reply into the static _jobj and isIfResultOk checks its header.
 * response runs every part's parser and then every part's setGlobal, and error picks a dialog from
 * the result and notifies the platform's listener interface.
 */
package net.evrilix.unikinsdk.network;

import java.util.ArrayList;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.storage.UKStorageIni;
import net.evrilix.unikinsdk.util.UKUtilCrypt;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ネットワーク通信用のクラス。
 *
 */
public abstract class UKNetworkListener {

	/**
	 * Static, so every listener instance sees the same parsed reply; each constructor and each
	 * failed parse set it back to null.
	 */
	protected static JSONObject				_jobj	= null;

	protected UKNetworkManager				_netManager = null;
	protected UKPlatform					_ukPlatform = null;
	protected UKGlobal						_global = null;

	protected int							_if_id;			// インターフェースid
	protected String						_url;			// 接続先URL
	protected String						_postData;		// 送信データ
	/**
	 * setData, request, response and setGlobal all visit the parts from index 0 upward, so the
	 * header added at index 0 is handled first.
	 */
	private ArrayList<UKNetworkData>	_networkList;

	protected String						_type;


	//================================================================
	/**
	 * コンストラクタ
	 *
	 */
	public UKNetworkListener(UKGlobal global) {

		// 通信クラス
		_global = global;
		_ukPlatform = global.getPlatForm();
		_netManager = _global.getNetworlManager();

		_if_id			= 0;
		_url			= global.getSysUrl();
		_postData		= "";
		_jobj		= null;

		_networkList	= new ArrayList<UKNetworkData>();

		_type			= "POST";
	}

	//================================================================
	/**
	 * if_id取得
	 *
	 *
	 * @return
	 */
	public int getIfId() { return _if_id; }

	//================================================================
	/**
	 * UKNetworkDataリストに追加
	 *
	 * @param net
	 */
	public void addNetwork(UKNetworkData net) {
		_networkList.add(net);
	}

	//================================================================
	/**
	 * UKNetworkDataリストに追加
	 *
	 * @param idx
	 * @param net
	 */
	public void addNetwork(int idx, UKNetworkData net) {
		// ArrayList.add inserts at idx and shifts later parts. An idx above the current size
		// throws IndexOutOfBoundsException, which is why the subclasses add their parts at 0, 1, 2
		// and so on, in order.
		_networkList.add(idx, net);
	}

	//================================================================
	/**
	 * UKNetworkData取得
	 *
	 * @param idx
	 * @return
	 */
	public UKNetworkData getNetworkData(int idx) {
		return _networkList.get(idx);
	}

	//================================================================
	/**
	 * json用のタグ名
	 *
	 * @return
	 */
	public String getJsonTag(int idx) {
		UKNetworkData net = _networkList.get(idx);
		// ArrayList.get throws on an out-of-range index, so this check only covers a null stored
		// in the list.
		if(net == null) return null;
		return net.getTag();
	}

	//================================================================
	/**
	 * if_result情報が000かチェック
	 *
	 * @param result
	 * @return
	 */
	public ResultDetail isIfResultOk(ResultDetail result) {

		try {
			// With no parsed reply, the passed-in result is returned unchanged.
			if(_jobj != null){
				JSONObject hjobj = _jobj.getJSONObject("header");
				String if_result	= hjobj.getString("if_result");

				// The header's if_result string must equal UKNetworkManager.STATUS_CODE_SUCCESS. A
				// missing header or if_result throws and becomes PARSE_ERR.
				if(if_result.equals(UKNetworkManager.STATUS_CODE_SUCCESS)==true){
					result = ResultDetail.RESP_OK;
				}
				else{
					result = ResultDetail.RESP_ERR;
				}
			}
		}
		catch (JSONException e) {
			result = ResultDetail.PARSE_ERR;
			UKUtilLog.e(getClass().getSimpleName(), "解析エラー:"+_if_id);
			e.printStackTrace();
		}
		return result;
	}

	//================================================================
	/**
	 * URL取得
	 *
	 * @return
	 */
	public String getUrl() { return _url; }

	//================================================================
	/**
	 * タイプ設定
	 *
	 * @param type
	 */
	public void setType(String type) {
		_type = type;
	}

	//================================================================
	/**
	 * タイプ取得
	 *
	 * @return
	 */
	public String getType() { return _type; }

	//================================================================
	/**
	 * 送信データ取得
	 *
	 * @return
	 */
	public String getPostData() { return _postData; }

	//================================================================
	/**
	 * 受信データ取得
	 *
	 * @return
	 */
	public JSONObject getResponseData() { return _jobj; }

	//================================================================
	/**
	 * 受信データ設定
	 *
	 * @param data
	 */
	public boolean setResponseData(byte[] data) {
		String responseStr = new String(data);
		UKUtilLog.d("通信完了("+responseStr+")");

		boolean isError = false;
		try {
			_jobj = new JSONObject(responseStr);
		} catch (JSONException e) {
			e.printStackTrace();
			_jobj = null;
			// The reply is dropped, so response, isIfResultOk and error treat it as absent.
			isError = true;
		}

		if(isError==true){
			return false;
		}
		else {
			return true;
		}
	}

	//================================================================
	/**
	 * データ設定
	 *
	 */
	public void setData()
	{
		for(int i=0; i<_networkList.size(); i++) {
			if( _networkList.get(i).isRequest() == true){
				_networkList.get(i).setData(this);
			}
		}
	}

	//================================================================
	/**
	 * リクエスト
	 *
	 */
	public void request()
	{
		StringBuffer allData = new StringBuffer();
		StringBuffer networkData = new StringBuffer();

		if(UKStorageIni.getServer()==UKStorageIni.ServerStab){
			// テストサーバー
			allData.append("{");
		}
		else{
			// 通常
			allData.append("{");
		}

		for(int i=0; i<_networkList.size(); i++)
		{
			if( _networkList.get(i).isRequest() == true )
			{
				// Only request-enabled parts contribute, and their fragments are joined with
				// commas in list order.
				String reqData = _networkList.get(i).request();

				// 先頭に追加しない
				if(networkData.toString().equals("")==false){
					networkData.append(",");
				}
				// データを加える
				networkData.append(reqData);
			}
		}

		// Example: fragments "a":"1" and "b":"2" produce {"a":"1","b":"2" followed by the
		// if_key_no pair from UKUtilCrypt.getSecureNo and the closing brace.
		allData.append(networkData.toString());

		allData.append(",");
		allData.append("\"");
		allData.append("if_key_no");
		allData.append("\"");
		allData.append(":");
		allData.append("\"");
		allData.append(UKUtilCrypt.getSecureNo());
		allData.append("\"");

		// 通信用
		allData.append("}");

		_postData = allData.toString();
	}

	//================================================================
	/**
	 * レスポンスデータを各種クラスに設定
	 *
	 */
	public synchronized boolean response()
	{
		// 解析成功
		if(_jobj != null)
		{
			// 各種設定
			for(int i=0; i<_networkList.size(); i++)
			{
				try {
					// 更新が必要かチェック
					if( !_networkList.get(i).response(_jobj) ){
						// If a part returns false or throws JSONException, the parse error dialog
						// is shown and the exchange ends with false.
						_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_PARSE);
						return false;
					}
				}
				catch(JSONException e){
					e.printStackTrace();
					_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_PARSE);
					return false;
				}
			}

			// 各種更新
			for(int i=0; i<_networkList.size(); i++)
			{
				// setGlobal runs only after every part has parsed, so a parse failure in any part
				// means no setGlobal call is made. A false result here can still leave earlier
				// parts applied.
				if( !_networkList.get(i).setGlobal() ){
					_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_PARSE);
					return false;
				}
			}
		}

		// Also returns true when _jobj is null, without calling any part.
		return true;
	}

	//============================================================================
	/**
	 * レスポンスデータエラー
	 *
	 * @param responseData
	 * @param result
	 * @param retryCount
	 */
	public synchronized void error(UKResponseData responseData, ResultDetail result, int retryCount)
	{
		switch(result) {
		case RESP_ERR :
			// Headerのみ解析
			if(_jobj != null)
			{
				// Only a fresh header and error part are parsed here; the interface's own parts
				// are not consulted.
				UKHeader header	= new UKHeader(_global);
				UKError error	= new UKError(_global);
				try {
					// 正常に解析出来た
					if(header.response(_jobj)){
						// エラーがある
						if(error.response(_jobj)){
							_netManager.statusCode(header.if_result, error);
						}
						else{
							_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_PARSE);
						}
					}
					// 解析エラー
					else{
						_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_PARSE);
					}
				}
				catch (JSONException e){
					e.printStackTrace();
					_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_PARSE);
				}
			}
			// With no parsed reply, RESP_ERR shows no dialog and only reaches the notification
			// below.
			break;
		case PARSE_ERR :
			_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_PARSE);
			break;
		default :
			// Any other result shows the final connection dialog once retryCount reaches
			// UKNetworkThread.USER_RETRY_MAX_COUNT, and the retry dialog before that. For example,
			// with a maximum of 3, counts 0 to 2 get ERR_DIALOG_CONN.
			if(retryCount>=UKNetworkThread.USER_RETRY_MAX_COUNT){
				_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_CONN_END);
			}
			else{
				_netManager.errorDialog(UKNetworkManager.ERR_DIALOG_CONN);
			}
			break;
		}

		// This runs after every branch of the switch, so the platform listener is notified
		// whatever dialog was shown.
		_ukPlatform.getListenerInterface().onNetworkResponse(responseData);
	}
}
