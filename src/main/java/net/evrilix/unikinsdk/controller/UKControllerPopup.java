/*
 * Holds one popup message and its type, filled by a constructor or by setNotice or setAchieve,
 * queued by UKManagerPopup and read back through the getters.
 */
package net.evrilix.unikinsdk.controller;

/**
 * 各ポップアップを制御する
 *
 */
public final class UKControllerPopup {

	/**
	 * TYPE_NONE is only the default of the empty constructor; the setters choose notice or
	 * achievement.
	 */
	public static final int TYPE_NONE    = 0;
	public static final int TYPE_NOTICE  = 1;
	public static final int TYPE_ACHIEVE = 2;

	private String _msg;
	private int    _type;

	/**
	 * コンストラクタ
	 */
	public UKControllerPopup() {
		_msg    = "";
		_type   = TYPE_NONE;
	}

	/**
	 * コンストラクタ
	 * @param msg メッセージ
	 * @param type ポップアップタイプ
	 */
	public UKControllerPopup(String msg, int type) {
		// The type is stored unchecked, so getType returns any int that is passed in.
		_msg    = msg;
		_type   = type;
	}

	//==========================================================
	// メッセージ欄を取得
	//==========================================================
	public String getMsg() { return _msg; }

	//==========================================================
	// ポップアップタイプを取得
	//==========================================================
	public int getType() { return _type; }

	//==========================================================
	// お知らせデータを設定
	//==========================================================
	public void setNotice(String msg) {
		_msg    = msg;
		_type   = TYPE_NOTICE;
	}

	//==========================================================
	// 達成データを設定
	//==========================================================
	public void setAchieve(String msg) {
		_msg    = msg;
		_type   = TYPE_ACHIEVE;
	}
}
