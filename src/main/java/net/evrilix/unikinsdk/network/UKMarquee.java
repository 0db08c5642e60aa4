/*
 * Replaces the marquee manager's list with the entries of a response's "marquee" array. Each
 * element becomes one UKControllerMarquee holding the message, count, blank time, and start and
 * end times. The store happens inside response itself, so setGlobal does nothing, and this unit
 * sends no request.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.controller.UKControllerMarquee;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 電光掲示板
 *
 */
class UKMarquee extends UKNetworkData
{
	public static final String TAG = "marquee";		// タグ名
	public static final String MARQUEE_MSG = "marquee_msg";
	public static final String MARQUEE_COUNT = "marquee_count";
	public static final String MARQUEE_BLANK = "marquee_blanktime";
	public static final String MARQUEE_START = "marquee_start";
	public static final String MARQUEE_END = "marquee_end";

	public UKMarquee(UKGlobal global)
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
	}

	@Override
	public String request()
	{
		return null;
	}

	@Override
	public boolean response(JSONObject jsonObject)throws JSONException
	{
		JSONObject jsonBuf;
		JSONArray jsonArray;

		UKControllerMarquee marquee;

		if (isResponse() == true)
		{
			// Returns false when response handling is off or the tag is absent, and the current
			// marquee list is then left as it was.
			if(isJsonEnabled(jsonObject, this.getTag()) != true)	return false;

			jsonArray = jsonObject.getJSONArray(this.getTag());

			// The list is cleared before the loop, so a present but empty array empties it. A
			// missing key in any element throws after the earlier elements were already pushed.
			_ukPlatform.getMarqueeManager().clrMarqueeData();

			for(int i = 0; i < jsonArray.length(); i++)
			{
				marquee = new UKControllerMarquee();

				jsonBuf = jsonArray.getJSONObject(i);

				marquee.msg = jsonBuf.getString(MARQUEE_MSG);
				marquee.limit = jsonBuf.getInt(MARQUEE_COUNT);
				marquee.blank = jsonBuf.getInt(MARQUEE_BLANK);
				marquee.startTime = jsonBuf.getString(MARQUEE_START);
				marquee.endTime = jsonBuf.getString(MARQUEE_END);

				_ukPlatform.getMarqueeManager().pushMarqueeData(marquee);
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean setGlobal()
	{


		return true;
	}

}
