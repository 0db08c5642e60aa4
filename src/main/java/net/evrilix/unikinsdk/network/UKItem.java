/*
 * Turns the "item" array of a response into an array of UKItemData, one entry per element, and
 * hands it to UKGlobal in setGlobal. It sends nothing: request only logs an error and returns
 * null, and setData does no work. Scalar fields are copied with getInt and getString. The
 * item_type and item_usable arrays are copied only when present and non-empty, and item_param_s
 * may hold four comma-separated premiere values that are split into their own fields.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.controller.UKItemData;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アイテムリスト
 *
 */
class UKItem extends UKNetworkData
{
	// JSONタグ名
	public static final String TAG = "item";
	public static final String ITEM_ID = "item_id";									// アイテムID
	public static final String ITEM_NAME = "item_name";								// アイテム名
	public static final String ITEM_DETAIL = "item_detail";							// 詳細説明
	public static final String ITEM_GENRE = "item_genre";							// ジャンル
	public static final String ITEM_TYPE = "item_type";								// タイプ
	public static final String ITEM_E_T = "item_e_t";								// 効果時間
	public static final String ITEM_PLAY_CNT = "item_play_cnt";						// 使用回数
	public static final String ITEM_E_N = "item_e_n";								// 効果数値
	public static final String ITEM_EXPIRE = "item_expire";							// 有効期間
	public static final String ITEM_USABLE = "item_usable";							// 使用状態
	public static final String ITEM_N = "item_n";									// 公開状態
	public static final String ITEM_SETTING = "item_setting";						// 購入設定
	public static final String ITEM_PARAM_S = "item_param_s";						// 非公開用
	public static final String ITEM_IMAGE_URL = "item_image_url";					// 画像URL
	public static final String ITEM_VIEW_GROUP = "item_view_group";					// 表示グループ
	public static final String ITEM_PREMIRE_YFLG = "item_premire_yflg";				// 先行配信有効フラグ
	public static final String ITEM_PREMIRE_GROUP = "item_premire_group";			// 先行配信グループ
	public static final String ITEM_PREMIRE_ID = "item_premire_id";					// 先行配信ユーザグループID
	public static final String ITEM_PREMIRE_MAIN = "item_premire_main";
	public static final String ITEM_PREMIRE_USABLE = "item_premire_usable";

	/**
	 * Null until a response with the item tag is parsed. Each such parse replaces the whole array,
	 * and setGlobal passes it to UKGlobal unchanged.
	 */
	UKItemData[] itemList;

	/**
	 * コンストラクタ
	 * @param global
	 */
	public UKItem(UKGlobal global)
	{
		initialize(global, false, true);
	}

	/**
	 * コンストラクタ
	 * @param global
	 */
	public UKItem(UKGlobal global, boolean request, boolean response)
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
	}

	@Override
	public void setData(UKNetworkListener listener)
	{
		synchronized(this)
		{

		}
	}

	/**
	 * 送信データ作成
	 * @return JSONデータ
	 */
	@Override
	public String request()
	{
		UKUtilLog.e(this.getClass().getSimpleName(), "★★★使用されないはず");
		return null;
	}

	/**
	 * 返信情報
	 * @param jsonObject
	 */
	@Override
	public boolean response(JSONObject jsonObject)throws JSONException
	{
		JSONArray itemsJson;
		int i;

		// A response without the item tag returns true and keeps the earlier itemList.
		if ((isResponse() == true) &&  (isJsonEnabled(jsonObject, this.getTag()) == true))
		{
			itemsJson = jsonObject.getJSONArray(this.getTag());
			i = itemsJson.length();
			// An empty array gives a zero-length itemList, not null.
			itemList = new UKItemData[i];

			if(i > 0)
			{
				for (i = 0; i < itemsJson.length(); i++)
				{
					JSONObject jsonObj = itemsJson.getJSONObject(i);

					if(jsonObj == null)	continue;

					UKUtilLog.d("アイテムデータ:" + jsonObj.toString());

					// アイテムデータ生成
					itemList[i] = new UKItemData();
					// Each of these keys is required: getInt and getString throw JSONException on
					// a missing key. That ends the parse and leaves the later entries of the
					// already assigned itemList null.
					itemList[i].item_id = jsonObj.getInt(ITEM_ID);
					itemList[i].item_name = jsonObj.getString(ITEM_NAME);
					itemList[i].item_detail = jsonObj.getString(ITEM_DETAIL);
					itemList[i].item_genre = jsonObj.getInt(ITEM_GENRE);
					itemList[i].item_e_t = jsonObj.getString(ITEM_E_T);
					itemList[i].item_play_cnt = jsonObj.getInt(ITEM_PLAY_CNT);
					itemList[i].item_e_n = jsonObj.getInt(ITEM_E_N);
					itemList[i].item_expire = jsonObj.getString(ITEM_EXPIRE);
					itemList[i].item_n = jsonObj.getInt(ITEM_N);
					itemList[i].item_setting = jsonObj.getInt(ITEM_SETTING);
					itemList[i].item_param_s = jsonObj.getString(ITEM_PARAM_S);
					itemList[i].item_image_url = jsonObj.getString(ITEM_IMAGE_URL);
					itemList[i].item_view_group = jsonObj.getInt(ITEM_VIEW_GROUP);

					// item_type is optional; when it is absent or empty, the UKItemData field
					// keeps its default.
					if(isJsonEnabled(jsonObj, ITEM_TYPE) == true)
					{
						JSONArray jsonItemTypes = jsonObj.getJSONArray(ITEM_TYPE);
						int num = jsonItemTypes.length();

						if (num > 0)
						{
							itemList[i].item_type = new int[num];
							for (int j = 0; j < num; j++)
							{
								itemList[i].item_type[j] = jsonItemTypes.getInt(j);
							}

						}
					}

					// item_usable gets the same optional handling as item_type.
					if (isJsonEnabled(jsonObj, ITEM_USABLE) == true)
					{
						JSONArray jsonItemUsables = jsonObj.getJSONArray(ITEM_USABLE);
						int num = jsonItemUsables.length();

						if (num > 0)
						{
							itemList[i].item_usable = new int[num];
							for (int j = 0; j < num; j++)
							{
								itemList[i].item_usable[j] = jsonItemUsables.getInt(j);
							}

						}
					}

					// Premiere data needs exactly four comma-separated integers; for example,
					// "1,2,30,1" sets yflg 1, group 2, id 30 and main 1. Any other count leaves
					// the four fields untouched, and a non-integer part makes Integer.parseInt
					// throw NumberFormatException.
					if (itemList[i].item_param_s.equals("") != true)
					{
						// 先行配信アイテム
						String [] premire_param = itemList[i].item_param_s.split(",");

						if(premire_param.length == 4)
						{
							itemList[i].item_premire_yflg = Integer.parseInt(premire_param[0]);		// 先行配信有効フラグ
							itemList[i].item_premire_group = Integer.parseInt(premire_param[1]);	// 先行配信グループ
							itemList[i].item_premire_id = Integer.parseInt(premire_param[2]);		// 先行配信ユーザグループID
							itemList[i].item_premire_main = Integer.parseInt(premire_param[3]);
						}
					}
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
		_global.setItemList(itemList);

		return true;
	}

}
