/*
 * A network data item that carries a sequence code and a comma-joined list of use-item numbers.
 * setData takes both from global and platform state, and request() writes them under the
 * "sequence" key as a JSON object. response() reads them back from the server's object under the
 * same key, and setGlobal leaves global state unchanged.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.util.UKUtilLog;

import org.json.JSONException;
import org.json.JSONObject;

class UKSequence extends UKNetworkData {

	public static final String TAG = "sequence";
	public static final String SEQ_CODE = "seq_code";
	public static final String SEQ_VALUE = "seq_value";

	int seq_code;
	String seq_value;

	/**
	 * コンストラクタ
	 */
	public UKSequence(UKGlobal global) {
		this.initialize(global, true, true);
	}

	public UKSequence(UKGlobal global, boolean request, boolean response) {
		this.initialize(global, request, response);
	}

	private void initialize(UKGlobal global, boolean request,
			boolean response) {

		super.initialize(global, TAG, request, response);
		this.seq_code = 0;
		this.seq_value = "";

	}

	@Override
	public void setData(UKNetworkListener listener) {
		// paramsの初期化

		synchronized (this) {
			// The lock keeps the code and the list consistent with each other if setData runs on
			// several threads.
			this.seq_code = this._global.getNetworlManager().getSeq_code();

			StringBuffer sb = new StringBuffer();
			// Items are joined with commas and no spaces, so {3, 7, 12} becomes "3,7,12"; an empty
			// array gives "".
			int[] useItem = this._ukPlatform.getUseItem();
			for (int i = 0; i < useItem.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(useItem[i]);
			}

			this.seq_value = sb.toString();
		}
	}

	@Override
	public String request() {
		StringBuffer params = new StringBuffer();

		try {

			JSONObject send;

			send = new JSONObject();

			// 送信パラメータの生成
			params.append("\"");
			params.append(TAG);
			params.append("\"");
			params.append(":");
			send.put(SEQ_CODE, this.seq_code);
			send.put(SEQ_VALUE, this.seq_value);
			params.append(send.toString());
		} catch (JSONException e) {
			UKUtilLog.e(this.getClass().getSimpleName(),
					"リクエストパラメーターが不正です");
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	public boolean response(JSONObject jobj) throws JSONException {
		if (this.isResponse()) {
			// データを取得
			JSONObject seqJson = jobj.getJSONObject(this.getTag());
			if (null == seqJson) {
				return false;
			}
			this.seq_code = this.getStrToIntForJson(seqJson,
					UKSequence.SEQ_CODE);
			this.seq_value = seqJson
					.getString(UKSequence.SEQ_VALUE);
		}
		return true;
	}

	@Override
	public boolean setGlobal() {
		return true;
	}

}
