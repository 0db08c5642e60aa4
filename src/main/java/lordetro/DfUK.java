/*
 * Constants shared by the UK game logic: game-count limits, item state flags, auto-play speeds,
 * numeric item IDs and count categories. UK_Controller keeps the maximum game count between
 * DEFAULT_GAME_MAX and LIMIT_GAME_MAX. It picks an AUTO_SPEED value from the auto mode, and
 * compares stored item slots against ITEM_BNSCUT, ITEM_NOT_FORCE and the dynamic limit IDs.
 */
package lordetro;

/** システム用
 */
public class DfUK {

	/** ゲーム最大数 */
	public final static int DEFAULT_GAME_MAX = 10000;

	/**
	 * Hard ceiling for the maximum game count. UK_extendLimitGame clamps down to it, while
	 * UK_setLimitGame resets anything above it to DEFAULT_GAME_MAX instead.
	 */
	public final static int LIMIT_GAME_MAX   = 20000; /* 最大 20000 */
	public final static int EXTEND_LIMIT_250G = 250;
	public final static int EXTEND_LIMIT_500G = 500;
	public final static int EXTEND_LIMIT_1000G= 1000;
	public final static int EXTEND_LIMIT_2000G = 2000;
	public final static int DEBUG_LIMIT_GAME_MAX = 99999999; /* for Debug */
	

	/** アイテム用フラグ */
	
	public final static int UK_GAME_STATE_MAX = 3;			/** ステータスの最大数取得用(意味なし) */
	public final static int UK_STATE_00_NONE = 0;
	public final static int UK_STATE_01_NML = 1;
	public final static int UK_STATE_02_NOT_NML = 2;

	/** Auto Speed */
	public final static int AUTO_SPEED_NML   = 0;
	/**
	 * UK_GetAutoSpeed returns HIGH for the high auto mode, and S_HIGH for the super-high mode or
	 * when bonus cut is 1.
	 */
	public final static int AUTO_SPEED_HIGH  = 2;
	public final static int AUTO_SPEED_S_HIGH= 5;

	/** アイテム定数 */
	public final static int ITEM_NOT_FORCE		= -1;
	public final static int ITEM_AUTO_PLAY_TECNIC	= 1001;
	public final static int ITEM_AUTO_PLAY_TECNIC_HIGH	= 1002;
	public final static int ITEM_AUTO_PLAY_TECNIC_SHIGH	= 1003;
	public final static int ITEM_EXTEND_250G 	= 1100;
	public final static int ITEM_EXTEND_500G 	= 1101;
	public final static int ITEM_EXTEND_1000G 	= 1102;
	public final static int ITEM_EXTEND_2000G 	= 1103;

	/* 動的に有無が変化するアイテム */
	public final static int DYNAMIC_ITEM_NONE 	= 0;
	public final static int DYNAMIC_ITEM_BONUS	= 1; /** BIG,REGにのみ有効 */

	public final static int ITEM_SETTING_HIGH 	= 1200;

	public final static int ITEM_SETTING_5 		= 1201;
	public final static int ITEM_SETTING_6 		= 1202;

	public final static int ITEM_SETTING_PLUS_1 = 1210;
	public final static int ITEM_SETTING_PLUS_2 = 1211;
	public final static int ITEM_SETTING_PLUS_3 = 1212;

	//動的に有無が変化するアイテム
	public final static int DYNAMIC_ITEM_GAME_LIMIT  = 1357001;
	public final static int DYNAMIC_ITEM_TIME_LIMIT  = 1357002;
	public final static int DYNAMIC_ITEM_EXTEND_GAME = 1357003;

	public final static int ITEM_BNSCUT = 1300;
	
	public final static int ITEM_DEBUG_LEFT_50G = -9001;


	public static final int NO_COUNT_NONE 	= 0;
	public static final int NO_COUNT_MB 	= 1;
	public static final int NO_COUNT_NAVI_BEL = 2;
	public static final int NO_COUNT_SEL_CREP = 3;
	public static final int NO_COUNT_RARE 	  = 4;

	/** 設定＋ */
	public static final int SETTEI_PLUS_ONE  = 1;
	public static final int SETTEI_PLUS_TWO  = 2;
	public static final int SETTEI_PLUS_THREE= 3;
}
