/*
 * Hands the "eventdefinition" part of a response to a UKEventDefinitionWeb, which does the parsing
 * and the store into the SDK through its own parse and setGlobal. This unit builds no request.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.event.UKEventDefinitionWeb;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベント定義情報
 *
 */
class UKEventDefinition extends UKNetworkData
{
	public static final String TAG = "eventdefinition";		// タグ名

	private UKEventDefinitionWeb definition;

	/**
	 * コンストラクタ
	 * @param global
	 */
	public UKEventDefinition(UKGlobal global)
	{
		// The default flags are request on and response off. response below delegates to parse
		// without checking either flag.
		initialize(global, true, false);
	}

	public UKEventDefinition(UKGlobal global, boolean request, boolean response)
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
		definition = new UKEventDefinitionWeb(global);
	}

	@Override
	public void setData(UKNetworkListener listener)
	{
		// Replaces the parser in each round, so values parsed in an earlier round are not carried
		// into this round's setGlobal.
		definition = new UKEventDefinitionWeb(_global);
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
		return definition.parse(jsonObject);
	}

	/**
	 * SDKドメイン内反映処理
	 */
	@Override
	public boolean setGlobal()
	{
		return definition.setGlobal();
	}

}
