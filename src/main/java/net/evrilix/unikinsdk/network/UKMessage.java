/*
 * Shows a title and message sent by the server. setData clears the pending message, and response
 * stores the "message" object's title and msg and marks it pending. setGlobal opens the network
 * manager's error dialog with them, but only when a message was received. It adds nothing to the
 * request, where request returns an empty string.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * メッセージ情報
 *
 */
class UKMessage extends UKNetworkData
{
	public static final String TAG = "message";					// タグ名
	public static final String IF_TITLE = "title";				// お知らせ告知
	public static final String IF_MSG = "msg";				// お知らせ告知

	private String _title;
	private String _msg;
	private boolean _enabled;
	private UKNetworkManager _netManager = null;

	public UKMessage(UKGlobal global)
	{
		initialize(global, false, true);
	}

	private void initialize(UKGlobal global, boolean request, boolean response)
	{
		super.initialize(global, TAG, request, response);
		_netManager = _global.getNetworlManager();
	}

	/**
	 * 送信データリストに追加
	 */
	@Override
	public void setData(UKNetworkListener listener)
	{
		synchronized(this)
		{
			// Reset each round so that a message from an earlier response is not shown again.
			_enabled = false;
			_title = "";
			_msg = "";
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

		return buffer.toString();
	}

	/**
	 * 返信情報
	 * @param jsonObject
	 */
	@Override
	public boolean response(JSONObject jsonObject)throws JSONException
	{
		JSONObject messageJson;

		if ((isResponse() == true) &&  (isJsonEnabled(jsonObject, this.getTag()) == true))
		{
			messageJson = jsonObject.getJSONObject(this.getTag());

			if(messageJson == null)	return false;

			// Once the tag is present, both title and msg are required, because getString throws
			// on a missing key.
			_title = messageJson.getString(IF_TITLE);
			_msg = messageJson.getString(IF_MSG);

			_enabled = true;
		}

		return true;
	}

	/**
	 * SDKドメイン内反映処理
	 */
	@Override
	public boolean setGlobal()
	{
		if(_enabled == true)
		{
			_netManager.errorDialog(_title, _msg, 7, UKNetworkManager.STATUS_CODE_SUCCESS);
		}

		return true;
	}

}
