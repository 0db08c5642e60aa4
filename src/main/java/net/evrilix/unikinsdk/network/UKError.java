/*
 * Holds an error title and message read from the "error" object of a response. It builds no
 * request: setData and request only log an error line, and request returns null.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * エラー出力 ※使用されないはず
 *
 */
class UKError extends UKNetworkData
{
	public static final String TAG = "error";		// タグ名
	public static final String ERR_TITLE = "err_title";
	public static final String ERR_MSG = "err_msg";

	String err_title;
	String err_msg;

	public UKError(UKGlobal global)
	{
		// The default constructor turns on response handling only.
		initialize(global, false, true);
	}

	public UKError(UKGlobal global, boolean request, boolean response)
	{
		initialize(global, request, response);
	}

	private void initialize(UKGlobal global, boolean request, boolean response)
	{
		super.initialize(global, TAG, request, response);
		err_title = "";
		err_msg = "";

	}
	@Override
	public void setData(UKNetworkListener listener)
	{
		UKUtilLog.e(this.getClass().getSimpleName(), "★★★使用されないはず");

	}

	@Override
	public String request()
	{
		UKUtilLog.e(this.getClass().getSimpleName(), "★★★使用されないはず");
		return null;
	}

	@Override
	public boolean response(JSONObject jsonObject)throws JSONException
	{
		JSONObject errorJson;

		if (isResponse() == true)
		{
			errorJson = jsonObject.getJSONObject(this.getTag());
			if(errorJson == null)	return false;

			// When response handling is on, both keys must be present in the error object, because
			// getString throws JSONException on a missing key and that exception reaches the
			// caller.
			err_title = errorJson.getString(ERR_TITLE);
			err_msg   = errorJson.getString(ERR_MSG);
		}

		return true;
	}

	@Override
	public boolean setGlobal()
	{


		return true;
	}

}
