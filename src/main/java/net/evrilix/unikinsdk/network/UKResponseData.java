package net.evrilix.unikinsdk.network;

/**
 * リスナーに受け渡しするデータ
 */
public class UKResponseData {
	int if_id;// 通信ID
	/**
	 * run() sets this true by default. It is false only after response() succeeded and
	 * onNetworkResponse was called.
	 */
	boolean error;// エラー有無

	/**
	 * ifIdの取得
	 * 
	 * @return ifId
	 */
	public int getIf_Id() {
		return this.if_id;
	}

	/**
	 * エラー取得
	 * 
	 * @return エラーの場合はtrue、正常にレスポンスをリスナーに渡した場合はfalse
	 */
	public boolean getError() {
		return this.error;
	}
}
