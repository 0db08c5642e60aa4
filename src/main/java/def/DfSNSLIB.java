/*
 * Shared integer constants for the library: machine limits, which dialog is showing, network
 * request ids, session-end ids, reference screen sizes and per-project ids. It also defines the
 * slot and pachinko machine type.
 */
package def;

public class DfSNSLIB
{

	/**
	 * Upper bounds on the number of installed machines, one for pachinko and one for slots.
	 */
	public static final int PACHI_GAME_MAX = 10000; // パチンコ設置台数ＭＡＸ
	public static final int SLOT_GAME_MAX = 20000; // スロット設置台数ＭＡＸ
	public static final int NETWORK_ID_NONE = 0; // 通信を行っていない時
	/**
	 * Ids for which dialog the user is viewing. The value 0 doubles as none, the same as
	 * NETWORK_ID_NONE.
	 */
	public static final int WINDOW_NONE = 0; // 通信前のセーブウインドを見ていない時
	public static final int WINDOW_ITEM = 1; // アイテムダイアログを見ている
	public static final int WINDOW_EVENT = 2; // イベントダイアログを見ている

	public static final int WINDOW_SEISAN = 3; // 精算ダイアログを見ている
	public static final int WINDOW_ITEMZERO = 4; // アイテムが無いダイアログを見ている
	public static final int WINDOW_ITEMNG = 5; // アイテム使用不可を見ている
	public static final int WINDOW_ITEMUSE = 6; // アイテム使用を見ている
	/**
	 * Request ids grouped by thousands per feature, from 1000 for start-up to 15000 for resource
	 * download.
	 */
	public static final int NETWORK_ID_START_UP = 1000; // 初回起動
	public static final int NETWORK_ID_EXPENSES = 2000; // 精算
	public static final int NETWORK_ID_RESUME = 2002; // 待ち受け更新
	public static final int NETWORK_ID_ITEM_LIST = 3001; // アイテムリスト取得
	public static final int NETWORK_ID_USE_ITEM = 3002; // アイテム使用
	public static final int NETWORK_ID_USE_ITEM_FIX = 3003; // アイテム使用確定

	/**
	 * This id sits outside the thousands pattern of the other request ids, so code that groups ids
	 * by range must treat it separately.
	 */
	public static final int NETWORK_ID_EASY_ITEM_LIST = 30001; // 簡易アイテムリスト取得

	public static final int NETWORK_ID_EVENT_INFO = 6000; // イベント情報
	public static final int NETWORK_ID_EVENT_SESSION = 6001; // イベントセッション

	public static final int NETWORK_ID_FREE_SESSION = 6002; // フリープレイセッション
	public static final int NETWORK_ID_RES_DL_LIST = 15000; // リソースＤＬ

	/**
	 * These share the values 6000 and 6001 with NETWORK_ID_EVENT_INFO and
	 * NETWORK_ID_EVENT_SESSION, so the number alone cannot tell the two sets apart and the context
	 * must.
	 */
	public static final int SESSION_END_ID_START_UP = 6000; // 起動時のセッション終了
	public static final int SESSION_END_ID_GAME_START = 6001; // ゲーム開始時のセッション終了

	/**
	 * Reference screen sizes as floats, so dividing by them gives fractional scale factors. For
	 * example, 720 / SCREEN_WIDTH320 is 2.25.
	 */
	public static final float SCREEN_WIDTH320 = 320.0f;
	public static final float SCREEN_HEIGHT480 = 480.0f;
	public static final float SCREEN_WIDTH640 = 640.0f;
	public static final float SCREEN_HEIGHT960 = 960.0f;

	/**
	 * Project ids compared with == against SnsCalleRen.mInstance.PROJECTNAME, so each must stay
	 * unique.
	 */
	public static final int AURORA = 0;
	public static final int SHINOBI = 1;

	public static final int VAL = 2;
	public static final int ATN = 3;
	public static final int MAT = 4;
	public static final int MIDORI = 5;

	public static final int OHANABI = 6;
	public static final int ASUTEKA = 7;

	public static final int HANABI = 8;
	public static final int THUNDER = 9;
	public static final int MILLION = 10;
	public static final int CONTI = 11;

	public static final int CONDRU = 12;
	public static final int ONMITSU = 13;

	public static final int HADES = 14;
	public static final int AMIGO = 15;

	public static final int TOKAI = 16;
	public static final int OKIDOKI = 17;
	public static final int MGGAISEN = 18;
	public static final int CRANKY = 19;

	public static final int MAGIC = 20;
	public static final int RISING = 21;
	public static final int HANABI2 = 22;
	public static final int OKIDOKI2 = 23;
	public static final int MEXICO = 24;
	public static final int OKIDOKI3 = 25;

	public static final int MAGIC2 = 26;
	public static final int BASI3 = 27;
	public static final int CRACELE = 28;
	public static final int OCEAN = 29;

	public static final int POSEIDON = 30;
	public static final int CRHADES = 31;
	public static final int VERSUS = 32;
	public static final int RAGNAROK = 33;

	/**
	 * The values 34 and 36 are unassigned, so the ids are not a continuous range. Counting the
	 * constants does not give the highest id.
	 */
	public static final int OKIDOKIA = 35;
	public static final int ALEX = 37;
	public static final int DONCHAN2 = 38;

	/**
	 * Tells slot machines from pachinko machines.
	 */
	public static enum MachineType
	{
		SLOT, PACHI
	};
}
