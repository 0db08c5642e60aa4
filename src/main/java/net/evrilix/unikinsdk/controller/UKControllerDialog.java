/*
 * Holds the data for one dialog: title, message, dialog type, button type, a code string and a
 * home id. An instance is filled by a constructor or refilled with setDialog or setErrorDialog,
 * queued in UKManagerDialog, and read back through the getters; no value is checked or converted
 * on the way.
 */
package net.evrilix.unikinsdk.controller;

/**
 * 各ダイアログを制御する
 */
public final class UKControllerDialog {

	/** 未設定 */
	public static final int TYPE_NONE          = 0;
	/** ノーマル */
	public static final int TYPE_NORMAL        = 1;
	/** ネットワークエラー */
	public static final int TYPE_NETWORK_ERROR = 2;
	/** サーバーエラー */
	public static final int TYPE_SERVER_ERROR  = 3;

	/** ボタン未設定 */
	public static final int BTYPE_NONE = 0;
	/**
	 * Button types 1 to 8 are stored as given; this class gives them no meaning and does not check
	 * the range.
	 */
	public static final int BTYPE_NO1  = 1;
	public static final int BTYPE_NO2  = 2;
	public static final int BTYPE_NO3  = 3;
	public static final int BTYPE_NO4  = 4;
	public static final int BTYPE_NO5  = 5;
	public static final int BTYPE_NO6  = 6;
	public static final int BTYPE_NO7  = 7;
	public static final int BTYPE_NO8  = 8;

	private String _title;
	private String _msg;
	private int    _type;
	private int    _b_type;
	private String _code;
	/**
	 * The home id defaults to 0 in the empty constructor and to 4 in the five-argument one, the
	 * same value as UKControllerHome.HOME_TYPE_SITE.
	 */
	private int    _home;

	/**
	 * コンストラクタ
	 */
	public UKControllerDialog() {
		// Empty strings rather than null, so getters on a default instance can be compared with
		// equals without a null check.
		_title  = "";
		_msg    = "";
		_type   = TYPE_NONE;
		_b_type = BTYPE_NONE;
		_code   = "";
		_home   = 0;
	}

	/**
	 * コンストラクタ
	 * @param title ダイアログタイトル
	 * @param msg メッセージ欄
	 * @param type ダイアログタイプ
	 * @param b_type ボタンタイプ
	 * @param code コード
	 */
	public UKControllerDialog(String title, String msg, int type, int b_type, String code) {
		// Same as the six-argument constructor with home set to 4.
		initialize(title, msg, type, b_type, code, 4);
	}

	/**
	 * コンストラクタ
	 * @param title ダイアログタイトル
	 * @param msg メッセージ欄
	 * @param type ダイアログタイプ
	 * @param b_type ボタンタイプ
	 * @param code コード
	 * @param home ホームID
	 */
	public UKControllerDialog(String title, String msg, int type, int b_type, String code, int home) {
		initialize(title, msg, type, b_type, code, home);
	}

	/**
	 * Stores the arguments as given, so null strings pass straight through to the getters.
	 */
	private void initialize(String title, String msg, int type, int b_type, String code, int home) {
		_title  = title;
		_msg    = msg;
		_type   = type;
		_b_type = b_type;
		_code   = code;
		_home   = home;
	}

	//==========================================================
	// ダイアログタイトルを取得
	//==========================================================
	public String getTitle() { return _title; }

	//==========================================================
	// メッセージ欄を取得
	//==========================================================
	public String getMsg() { return _msg; }

	//==========================================================
	// ダイアログタイプを取得
	//==========================================================
	public int getType() { return _type; }

	//==========================================================
	// ボタンタイプを取得
	//==========================================================
	public int getBType() { return _b_type; }

	//==========================================================
	// ホームIDを取得
	//==========================================================
	public int getHomeId() { return _home; }
	//==========================================================
	// コードを取得
	//==========================================================
	public String getCode() { return _code; }

	//==========================================================
	// ダイアログデータを設定
	//==========================================================
	public void setDialog(String title, String msg, int type, int b_type, String code, int home) {
		// Overwrites every field, so one instance can be reused for a new dialog.
		_title  = title;
		_msg    = msg;
		_type   = type;
		_b_type = b_type;
		_code   = code;
		_home   = home;
	}

	//==========================================================
	// エラーダイアログデータを設定
	//==========================================================
	public void setErrorDialog(String title, String msg, int b_type, String code, int home) {
		_title  = title;
		_msg    = msg;
		// The type is fixed to TYPE_NETWORK_ERROR; TYPE_SERVER_ERROR can be set only through
		// setDialog or a constructor.
		_type   = TYPE_NETWORK_ERROR;
		_b_type = b_type;
		_code   = code;
		_home   = home;
	}
}
