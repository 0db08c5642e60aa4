/*
 * Holds a single result_url read from a JSON response; it is set up as response-only, sends no
 * request body and copies nothing into the global object.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;

import org.json.JSONException;
import org.json.JSONObject;

class UKNetworkResListData extends UKNetworkData {

	String result_url;

	/*** JSONタグ名 */
	public static final String TAG = "";
	public static final String RESULT_URL = "result_url";


	public UKNetworkResListData(UKGlobal global)
	{
		initialize(global, false, true);
	}

	private void initialize(UKGlobal global, boolean request, boolean response)
	{
		super.initialize(global, TAG, request, response);
	}

	@Override
	public void setData(UKNetworkListener listener)
	{
		result_url = "";
	}

	@Override
	public String request()
	{
		result_url = "";

		return null;
	}

	@Override
	public boolean response(JSONObject jsonobject) throws JSONException
	{
		result_url = "";

		// 通信応答を取り出す
		if(isResponse() == true)
		{
			// getString throws JSONException if the key is missing; otherwise true is returned,
			// even when isResponse() is false and result_url stays "".
			result_url = jsonobject.getString(RESULT_URL);
		}

		return true;
	}

	@Override
	public boolean setGlobal()
	{
		return true;
	}
}
