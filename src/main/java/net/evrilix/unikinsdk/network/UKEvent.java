/*
 * Moves the user's event state between the event manager and the server. setData takes the
 * manager's current UKEventData, and request turns it and the manager's points into an "event":
 * {...} fragment. response parses the server's event object back into that UKEventData, creating
 * one if none was taken, and setGlobal passes the result to the manager through setDefault.
 * request needs setData to have run first, because it dereferences _eventData.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.event.UKEventData;
import net.evrilix.unikinsdk.event.UKEventManager;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベント情報
 *
 */
class UKEvent extends UKNetworkData
{
	public static final String TAG = "event";		// タグ名
	public static final String USR_EVENT_ID = "usr_event_id";
	public static final String USR_EVENT_POINT = "usr_event_point";
	public static final String USR_EVENT_DATA_WORKS = "usr_event_data_works";
	public static final String USR_EVENT_DATA_ACHIEVES = "usr_event_data_achieves";
	public static final String USR_EVENT_DATA_CALCULATES = "usr_event_data_calculates";
	public static final String USR_EVENT_SCORE = "usr_event_score";

	/**
	 * Shared by setData, request, response and setGlobal; it stays null until setData or response
	 * fills it.
	 */
	private UKEventData _eventData;
	private UKEventManager _eventManager;

	/**
	 * コンストラクタ
	 * @param global
	 */
	public UKEvent(UKGlobal global)
	{
		initialize(global, true, true);
	}

	public UKEvent(UKGlobal global, boolean request, boolean response)
	{
		initialize(global, request, response);
	}

	/**
	 * 初期化
	 * @param global
	 * @param request
	 * @param response
	 */
	private void initialize(UKGlobal global, boolean request, boolean response)
	{
		super.initialize(global, TAG, request, response);
		_eventData = null;
		_eventManager = _global.getEventManager();
	}

	@Override
	public void setData(UKNetworkListener listener)
	{
		synchronized(this)
		{
			_eventData = _eventManager.getEventData();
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

		try
		{
			// JSONの作成
			JSONObject jsonEvent = new JSONObject();
			JSONArray jsonWorks = new JSONArray();
			JSONArray jsonAchieves = new JSONArray();
			JSONArray jsonCalculates = new JSONArray();
			JSONArray jsonScoreTypes = new JSONArray();

			// The output is the quoted tag, a colon and the object text, which makes it a
			// key-value fragment rather than a standalone JSON object.
			buffer.append("\"");
			buffer.append(TAG);
			buffer.append("\"");
			buffer.append(":");

			jsonEvent.put(USR_EVENT_ID, _eventData.getId());
			jsonEvent.put(USR_EVENT_POINT, _eventManager.getTotalPoint());

			// イベントカウント作品リスト
			if (_eventData.isWork() == true)
			{
				int [] workData = _eventData.getWorksData();

				// カウント
				jsonWorks.put(_eventManager.getStartPoint() + _eventManager.getTotalPoint());


				// イベントポイント
				jsonWorks.put(_eventManager.getPointMax());

				// 作品リスト
				for(int i = 0; i < workData.length; i++)
				{
					jsonWorks.put(workData[i]);
				}
			}

			// Each list key is always written, as an empty array when its flag is off.
			jsonEvent.put(USR_EVENT_DATA_WORKS, jsonWorks);

			// イベント推奨作品リスト
			if (_eventData.isAchieve() == true)
			{
				int[] achieves = _eventData.getAchievesData();

				for(int i = 0; i < achieves.length; i++)
				{
					jsonAchieves.put(achieves[i]);
				}
			}

			jsonEvent.put(USR_EVENT_DATA_ACHIEVES, jsonAchieves);

			// イベント用計算リスト
			if (_eventData.isCalculate() == true)
			{
				int[] calculates = _eventData.getCalculatesData();

				for(int i = 0; i < calculates.length; i++)
				{
					jsonCalculates.put(calculates[i]);
				}
			}

			jsonEvent.put(USR_EVENT_DATA_CALCULATES, jsonCalculates);

			// イベント用スコアチェックリスト
			if (_eventData.isScore() == true)
			{
				int[][] scores = _eventData.getScoresData();
				int[] scoreType = _eventData.getEventTypeData();

				for(int i = 0; i < scores.length; i++)
				{
					JSONObject json = new JSONObject();
					JSONArray ary = new JSONArray();

					// scoreType is indexed in step with scores, so it must have at least as many
					// entries as scores has rows. Each row becomes {score_type, score_val:[...]}.
					json.put("score_type", scoreType[i]);

					for(int j = 0; j < scores[i].length; j++)
					{
						ary.put(scores[i][j]);
					}

					json.put("score_val", ary);
					jsonScoreTypes.put(json);
				}
			}

			jsonEvent.put(USR_EVENT_SCORE, jsonScoreTypes);

			buffer.append(jsonEvent.toString());
		}
		catch (JSONException e)
		{
			// On a JSONException the error is logged and the text appended so far is returned,
			// which may be only the tag prefix.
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
		if (isResponse() == true)
		{
			// An absent event tag counts as success and leaves _eventData untouched.
			if(isJsonEnabled(jsonObject, TAG) != true)	return true;
			JSONObject jsonEvent = jsonObject.getJSONObject(this.getTag());
			int[] worksData;
			int[] achievesData;
			int[] calculatesData;

			// イベントインスタンスの作成
			if (_eventData == null)
				_eventData = new UKEventData();


			// ユーザイベントID
			_eventData.setId(jsonEvent.getInt(USR_EVENT_ID));

			// イベントカウント作品リスト
			if (isJsonEnabled(jsonEvent, USR_EVENT_DATA_WORKS) == true)
			{
				JSONArray usr_event_data_works = jsonEvent.getJSONArray(USR_EVENT_DATA_WORKS);
				int num = usr_event_data_works.length();

				if(num > 0)
				{
					// カウント
					_eventManager.setStartPoint(usr_event_data_works.getInt(0));

					// イベントポイント
					_eventManager.setPointMax(usr_event_data_works.getInt(1));

					worksData = new int[num - 2];

					for (int i = 0; i < worksData.length; i++)
					{
						worksData[i] = usr_event_data_works.getInt(i + 2);
					}

					_eventData.setWorksData(worksData);

				}
			}

			// イベント推奨作品リスト
			if (isJsonEnabled(jsonEvent, USR_EVENT_DATA_ACHIEVES) == true)
			{
				JSONArray usr_data_achieves = jsonEvent.getJSONArray(USR_EVENT_DATA_ACHIEVES);

				int num = usr_data_achieves.length();

				// An empty achieve or calculate array leaves the earlier data in _eventData
				// unchanged.
				if (num > 0)
				{
					achievesData = new int[num];

					for (int i = 0; i < num; i++)
					{
						achievesData[i] = usr_data_achieves.getInt(i);
					}

					_eventData.setAchievesData(achievesData);
				}
			}

			// イベント用計算リスト
			if (isJsonEnabled(jsonEvent, USR_EVENT_DATA_CALCULATES) == true)
			{
				JSONArray usr_data_calculates = jsonEvent.getJSONArray(USR_EVENT_DATA_CALCULATES);
				int num = usr_data_calculates.length();

				if(num > 0)
				{
					calculatesData = new int[num];

					for (int i = 0; i < num; i++)
					{
						calculatesData[i] = usr_data_calculates.getInt(i);
					}

					_eventData.setCalculatesData(calculatesData);
				}
			}
		}

		return true;
	}

	/**
	 * SDKドメイン内反映処理
	 */
	@Override
	public boolean setGlobal()
	{
		// データをイベントマネージャーにセットする
		_eventManager.setDefault(_eventData);

		return true;
	}

}
