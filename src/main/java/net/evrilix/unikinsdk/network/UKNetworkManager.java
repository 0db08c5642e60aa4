/*
 * Maps request IDs to network request objects and hands them to the inherited setNetWork, and
 * turns server status codes or error kinds into error dialogs on the platform's dialog manager.
 * setRequest is the entry point for sending. statusCode and the int errorDialog overload both end
 * in the five-argument errorDialog, which queues the dialog data and then asks for it to be shown.
 * The sequence code is held here and reset to 1 on construction, and the constructor calls start()
 * once that setup is done.
 */
package net.evrilix.unikinsdk.network;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.controller.UKControllerDialog;
import net.evrilix.unikinsdk.util.UKUtilLog;

public class UKNetworkManager extends UKNetworkThread {
	//######################################################
	// ネットワークID
	//######################################################
	/** ネットワークID：起動時 */
	public static final int NET_WORK_ID_STARTUP	= 0;
	/** ネットワークID：経費残額同期 */
	public static final int NET_WORK_ID_EXPENSES	= 1;
	/** ネットワークID：再開 */
	public static final int NET_WORK_ID_RESUME	= 2;
	/** ネットワークID：アイテムリスト */
	public static final int NET_WORK_ID_ITEMLIST	= 3;
	/** ネットワークID：アイテム使用 */
	public static final int NET_WORK_ID_USEITEM	= 4;
	public static final int NET_WORK_ID_USEITEMFIX = 5;
	/** ネットワークID：イベント情報要求 */
	public static final int NET_WORK_ID_EVENTINFO = 7;
	/** ネットワークID：イベントセッション要求 */
	public static final int NET_WORK_ID_EVENT_SESSION = 8;
	/** ネットワークID：イベントセッションリフレッシュ */
	public static final int NET_WORK_ID_EVENT_SESSION_REFRESH = 9;
	/** ネットワークID：無料アイテムセッション */
	public static final int NET_WORK_ID_FREE_SESSION = 10;
	/** ネットワークID：リソースダウンロードリスト */
	public static final int NET_WORK_ID_RES_DL_LIST = 11;

	//######################################################
	// ダイアログ種別
	//######################################################
	/** サーバーエラー　システムエラー */
	public static final int ERR_DIALOG_SERVER	= 1;
	/** 通信エラー　接続エラー */
	public static final int ERR_DIALOG_CONN		= 2;
	/** 通信エラー　接続異常終了 */
	public static final int ERR_DIALOG_CONN_END	= 3;
	/** 通信エラー　データ解析 */
	public static final int ERR_DIALOG_PARSE	= 4;
	/** 通信エラー　マルチログイン */
	public static final int ERR_DIALOG_MULTI	= 99;

	//######################################################
	// ステータスコード定義
	//######################################################
	/** データ取得時 */
	public static final String STATUS_CODE_SUCCESS ="000";
	/** 新規データ取得時 */
	public static final String STATUS_CODE_INFORMATION ="001";
	/** サーバー通信時にエラーを受信した場合 */
	public static final String STATUS_CODE_SERVER ="100";
	/** サーバー通信時にエラーを受信、リトライしてください */
	public static final String STATUS_CODE_SERVER_RETRY ="101";
	/** サーバー通信時にエラーを受信、エラーが重なりゲームの続行ができません */
	public static final String STATUS_CODE_SERVER_END ="102";
	/** バージョンアップをしてください */
	public static final String STATUS_CODE_VERSIONUP ="200";
	/** 無効なアイテムを選択した */
	public static final String STATUS_CODE_ERR_ITEM ="201";
	/** 無効なセッションが送られた場合 */
	public static final String STATUS_CODE_ERR_SESSION ="202";
	/** 経費残額がなかった場合 */
	public static final String STATUS_CODE_ERR_NOEXPENSES ="203";
	/** 無効なセッションID再度イベントに参加してください */
	public static final String STATUS_CODE_ERR_EVENT_SESSION ="204";
	/** 経費を購入する決済を実行する前にこのステータスコードが返ってきた場合 */
	public static final String STATUS_CODE_EXPENSES = "900";
	/** 何らかのエラーが発生しゲーム続行ができない場合 */
	public static final String STATUS_CODE_NETWORK ="501";
	/** リトライが必要な場合 */
	public static final String STATUS_CODE_NETWORK_RETRY ="500";

	//######################################################
	// シーケンスコード
	//######################################################
	int _seq_code = 1;

	//######################################################
	// コンストラクタ
	//######################################################
	public UKNetworkManager(UKPlatform platform, UKGlobal global)
	{
		super(platform.getActivity(), global);
		UKUtilLog.d("通信ｎスレッド 開始");

		// Reset to 1 before start() is called at the end of construction.
		_seq_code = 1;

		this.start();
	}

	//######################################################
	// getter setter
	//######################################################
	public int getSeq_code() {
		return _seq_code;
	}
	public void setSeq_code(int seq_code) {
		this._seq_code = seq_code;
	}
	public void addSeq_code() {
		// Adds one each call; past Integer.MAX_VALUE the int wraps to a negative value.
		this._seq_code += 1;
	}

	//######################################################
	// サーバーとの通信要求を開始する
	//######################################################
	public synchronized boolean setRequest(int id) {
		// Any id with no case below, for example 6 or a negative value, leaves netUK null and
		// returns false without calling setNetWork; otherwise the result is whatever setNetWork
		// reports. The method is synchronized, so concurrent setRequest calls on one manager run
		// one at a time.
		UKNetworkListener netUK = null;

		switch(id){
		case NET_WORK_ID_STARTUP:
			netUK = new UKNetwork1000(_global);
			break;
		case NET_WORK_ID_EXPENSES:
			netUK = new UKNetwork2000(_global);
			break;
		case NET_WORK_ID_RESUME:
			netUK = new UKNetwork2002(_global);
			break;
		case NET_WORK_ID_ITEMLIST:
			netUK = new UKNetwork3001(_global);
			break;
		case NET_WORK_ID_USEITEM:
			netUK = new UKNetwork3002(_global);
			break;
		case NET_WORK_ID_USEITEMFIX:
			netUK = new UKNetwork3003(_global);
			break;
		case NET_WORK_ID_EVENTINFO:
			netUK = new UKNetwork6000(_global);
			break;
		case NET_WORK_ID_EVENT_SESSION:
			// Both session IDs build UKNetwork6001; the second argument is 0 here and 1 for the
			// refresh ID.
			netUK = new UKNetwork6001(_global, 0);
			break;
	    case NET_WORK_ID_EVENT_SESSION_REFRESH:
	    	netUK = new UKNetwork6001(_global, 1);
	    	break;
	    case NET_WORK_ID_FREE_SESSION:
	    	netUK = new UKNetwork6002(_global);
	    	break;
	    case NET_WORK_ID_RES_DL_LIST:
	    	netUK = new UKNetworkResList(_global);
	    	break;
		}
		if(netUK != null){
			return setNetWork(netUK);
		}

		return false;

	}

	//######################################################
	// エラーダイアログを起動するリクエストをマネージャに渡す
	//######################################################
	/**
	 * エラーダイアログの表示を要求する
	 *
	 * @param title	ダイアログタイトル
	 * @param msg	ダイアログ表示文字列
	 */
	public void errorDialog(String title, String msg, int apirepairtime, String trxid, int errorCode)
	{
		// ダイアログ情報をつくる
		UKControllerDialog dialog = new UKControllerDialog();
		dialog.setErrorDialog(title, msg, apirepairtime, trxid, errorCode);

		// ダイアログ情報を登録
		_ukPlatform.getManagerDialog().pushDialogData(dialog);

		// The data is pushed before onMachineDialog is called, so the display request comes after
		// this dialog is already queued.
		UKUtilLog.d("表示要求 エラーダイアログ");
		// ダイアログ表示要求
		_ukPlatform.getManagerDialog().onMachineDialog();
	}

	/**
	 * エラーダイアログの表示を要求する（errorCode は 4）
	 *
	 * @param title	ダイアログタイトル
	 * @param msg	ダイアログ表示文字列
	 */
	public void errorDialog(String title, String msg, int apirepairtime, String trxid)
	{
		errorDialog(title, msg, apirepairtime, trxid, 4);
	}

	//######################################################
	// エラーダイアログを起動する
	//######################################################
	/**
	 * エラーダイアログ種別に応じたエラーダイアログを起動する
	 *
	 * @param err_option	エラーダイアログ種別
	 */
	public void errorDialog(int err_option) {
		// ERR_DIALOG_SERVER, ERR_DIALOG_MULTI and any other value match no case and show nothing.
		// The dialogs that are shown all use transaction id "0" and, through the four-argument
		// overload, error code 4; only the third argument differs, 3 for a connection failure and
		// 1 for an abnormal end or a parse failure.
		switch(err_option){
		case ERR_DIALOG_CONN:
			errorDialog("通信エラー", "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。", 3, "0");
			break;
		case ERR_DIALOG_CONN_END:
			errorDialog("通信エラー", "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。",  1, "0");
			break;
		case ERR_DIALOG_PARSE:
			errorDialog("通信エラー", "受信データ解析エラー発生", 1, "0");
			break;
		}
	}

	/**
	 * Codes are matched by exact string equality, so a null status_code throws
	 * NullPointerException before any dialog is queued; error supplies the title and message.
	 */
	public void statusCode(String status_code, UKError error) {
		// 該当しないステータスコードはこの既定値のまま
		int errmode		= 4;
		// Codes with no branch, including 000, 500 and 501, keep errmode 4 and errcode 2.
		int errcode		= ERR_DIALOG_CONN;

		if (status_code.equals(UKNetworkManager.STATUS_CODE_INFORMATION)) {
			errcode		= 7;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_SERVER)) {
			errcode		= ERR_DIALOG_PARSE;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_SERVER_RETRY)) {
			errcode		= ERR_DIALOG_CONN;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_SERVER_END)) {
			errcode		= ERR_DIALOG_SERVER;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_VERSIONUP)) {
			// 200 is the only code that sets both values to 5.
			errmode		= 5;
			errcode		= 5;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_ERR_ITEM)) {
			errcode		= ERR_DIALOG_CONN;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_ERR_SESSION)) {
			// For 202 the final call becomes errorDialog(title, msg, 6, "202", 7): errcode fills
			// the third argument and errmode becomes the dialog's error code.
			errmode		= 7;
			errcode		= 6;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_ERR_NOEXPENSES)) {
			errmode		= 6;
			errcode		= 6;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_ERR_EVENT_SESSION)) {
			errmode		= 3;
			errcode		= 8;
		}
		else if (status_code.equals(UKNetworkManager.STATUS_CODE_EXPENSES)) {
			errmode		= 6;
			errcode		= 6;
		}

		// ダイアログ処理
		errorDialog(error.err_title, error.err_msg, errcode, status_code, errmode);
	}

}
