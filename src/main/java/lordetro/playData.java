/*
 * Holds one player's slot play data as a process-wide instance and turns it into a single saved
 * string and back. Scalar values live in the int array int_s_value at fixed INT_ indices, and each
 * of those is paired with a string key of the same name. Three more int arrays hold the
 * control-code bitset, its achievement copy and the evaluation counters. save writes the caller's
 * GAME_DATA string, the scalars and the arrays into one JSON object, then passes it through
 * GPGzip, Base64 and UKUtilCrypt to give "version,payload". load reverses those steps, fills the
 * same fields and returns the GAME_DATA string.
 */
package lordetro;

import android.util.Base64;

import net.evrilix.unikinsdk.util.UKUtilCrypt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lordetro.util.GPGzip;

public class playData {
	/**
	 * Created on the first call to getInstance and then reused, so every caller of getInstance
	 * shares the same arrays.
	 */
	public static playData mInstance = null;
	
	// プレイデータ　フォーマットバージョン
	private final int CURR_FMT_VER=1;
	/**
	 * Bound used by incEvaluationData and decEvaluationData, which keep each evaluation counter
	 * within plus or minus this value.
	 */
	private final int GAME_LIMIT_ALL=999999999;    // 999,999,999 -999,999,999
	/**
	 * Length of evalData; the constructor uses it to size that array, and setEvaluation_Max
	 * changes it.
	 */
	int	Evaluation_Max=128;
	
	// 統計情報
	public static final String GAME_DATA				= "GAME_DATA";
	/**
	 * These string constants are the JSON keys used by save and load, and each one pairs with the
	 * INT_ constant of the same name that indexes int_s_value.
	 */
	public static final String TOTAL_GAMES   			= "TOTAL_GAMES";    // Saved
	public static final String COUNT_GAMES   			= "COUNT_GAMES";    // Saved
	public static final String BNS_CUT               	= "BNS_CUT";        // Saved
	public static final String ITEM_USE_MISSION      	= "ITEM_USE_MISSION"; // Saved
	public static final String SETTING_NUM           	= "SETTING_NUM";      // Saved
	public static final String MAX_GAMECOUNT         	= "MAX_GAMECOUNT";    // Saved
	// ユーザ設定
	
	public static final String AUTO_MODE				= "AUTO_MODE";               // Saved
    /**
     * Values for the auto-play state.
     */
    public static final int    		AUTO_OFF   		    	= 0;   // オートプレイ=無効
    public static final int    		AUTO_ON    		    	= 1;   // オートプレイ=有効
    public static final int    		AUTO_STOP    		 	= 2;   // オートプレイ=休憩
    /**
     * Going by the trailing bit patterns, constant n stands for bit n-1; for example AUTO_1000G =
     * 5 matches 000X_0000, which is bit 4.
     */
    public static final int    		AUTO_BONUS				= 1;         // 0000_000X　X=1のとき　ボーナス成立でオート解除
	public static final int    		AUTO_CZ					= 2;         // 0000_00X0　X=1のとき　CZ成立でオート解除
	public static final int    		AUTO_AT					= 3;         // 0000_0X00　X=1のとき　AT成立でオート解除
	public static final int    		AUTO_CT					= 4;         // 0000_X000　X=1のとき　CT成立でオート解除
	public static final int    		AUTO_1000G				= 5;         // 000X_0000　X=1のとき　1000G成立でオート解除
	public static final int    		AUTO_3000G				= 6;         // 00X0_0000　X=1のとき　3000G成立でオート解除
	public static final int    		AUTO_5000G				= 7;         // 0X00_0000　X=1のとき　5000G成立でオート解除
	public static final int    		AUTO_8000G				= 8;         // X000_0000　X=1のとき　8000G成立でオート解除
	
	/**
	 * These follow the same pattern, so AUTO_TECNIC = 9 matches bit 8 (0001_0000_0000).
	 */
	public static final int    		AUTO_TECNIC     = 9;         // 0001_0000_0000
	public static final int    		AUTO_TECNIC_HIGH= 10;         // 0010_0000_0000
	public static final int    		AUTO_TECNIC_SHIGH= 11;        // 0100_0000_0000
	
	public static final int    		AUTO_MAX   		= 12;        // オートプレイの数
	
	/**
	 * AUTO_MUGEN has the same value 0 as AUTO_OFF; the two belong to different groups of values,
	 * so they are compared in different contexts.
	 */
	public static final int    		AUTO_MUGEN   		 = 0;   // オートプレイ=無限

	/**
	 * These are two separate groups: the auto state (OFF, ON, STOP = 0 to 2) and the end condition
	 * (MUGEN to 8000G = 0 to 4, where EASY_UI_AUTO_MAX counts those 5 values).
	 */
	public static final int    		EASY_UI_AUTO_OFF   	= 0;
	public static final int    		EASY_UI_AUTO_ON    	= 1;
	public static final int    		EASY_UI_AUTO_STOP  	= 2;
	public static final int    		EASY_UI_AUTO_MUGEN 	= 0;
	public static final int    		EASY_UI_AUTO_1000G 	= 1;
	public static final int    		EASY_UI_AUTO_3000G 	= 2;
	public static final int    		EASY_UI_AUTO_5000G 	= 3;
	public static final int    		EASY_UI_AUTO_8000G 	= 4;
	public static final int    		EASY_UI_AUTO_MAX   	= 5;
	/**
	 * These menu IDs reuse the numbers 5 to 7, so they must not be confused with the EASY_UI_AUTO_
	 * values above.
	 */
	public static final int    		EASY_UI_MENU_ID_AUTO_MODE     = 5;
	public static final int    		EASY_UI_MENU_ID_AUTO_MODE_TMP = 6;
	public static final int    		EASY_UI_MENU_ID_AUTO_END_TYPE = 7;

	// 設定値
	public static final int    		SETTEI_1      = 1;
	public static final int    		SETTEI_2      = 2;
	public static final int    		SETTEI_3      = 3;
	public static final int    		SETTEI_4      = 4;
	public static final int    		SETTEI_5      = 5;
	public static final int    		SETTEI_6      = 6;
	/**
	 * The one choice outside the numbered settings 1 to 6.
	 */
	public static final int    		SETTEI_RANDOM = 7;

	public static final String USED_ITEM_SETTEI			= "USED_ITEM_SETTEI"; 			// Saved
	public static final String USED_ITEM_AUTOPLAY    	= "USED_ITEM_AUTOPLAY"; 		// Saved
	public static final String USED_ITEM_BONUSCUT    	= "USED_ITEM_BONUSCUT"; 		// Saved
	public static final String USED_ITEM_FORCE      	= "USED_ITEM_FORCE";      		// Saved
	public static final String ITEM_BONUS_CUT		 	= "ITEM_BONUS_CUT";				// Saved
	public static final String ITEM_RATEUP_TYPE     	= "ITEM_RATEUP_TYPE";			// Saved
	public static final String ITEM_RATEUP_TYPE_OLD 	= "ITEM_RATEUP_TYPE_OLD";		// 消さない
	public static final String ITEM_RATEUP_RATE	   		= "ITEM_RATEUP_RATE";			// Saved
	public static final String ITEM_RATEUP_LEFT_G   	= "ITEM_RATEUP_LEFT_G";			// Saved
	public static final String ITEM_RATEUP_TIME     	= "ITEM_RATEUP_TIME";      		// Saved
	public static final String ITEM_RATEUP_LIMTIME_HIGH = "ITEM_RATEUP_LIMTIME_HIGH";  	// Saved
	public static final String ITEM_RATEUP_LIMTIME_LOW  = "ITEM_RATEUP_LIMTIME_LOW";   	// Saved
	public static final String ITEM_RATEUP_USEDTIME_HIGH = "ITEM_RATEUP_USEDTIME_HIGH";	// Saved
	public static final String ITEM_RATEUP_USEDTIME_LOW  = "ITEM_RATEUP_USEDTIME_LOW";	// Saved

	public static final String ITEM_RATEUP_DISP			= "ITEM_RATEUP_DISP";     		// Saved
	public static final String ITEM_RATEUP_DISP_OLD		= "ITEM_RATEUP_DISP_OLD";    	// 使わない　　
	public static final String ITEM_RATEUP_HOSYOU_NUM   = "ITEM_RATEUP_HOSYOU_NUM";		// Saved
	public static final String ITEM_HOSYOU_NO_COUNT   	= "ITEM_HOSYOU_NO_COUNT";		// Saved
	public static final String RATEUP_HOSYOU_TYPE		= "RATEUP_HOSYOU_TYPE";			// Saved
	public static final String RATEUP_HOSYOU_STOCK		= "RATEUP_HOSYOU_STOCK";		// Saved
	public static final String RATEUP_HOSYOU_PRE_ACTIVE	= "RATEUP_HOSYOU_PRE_ACTIVE";	// Saved
	public static final String UK_ITEM_USED_SAVE		= "UK_ITEM_USED_SAVE"; 			// Saved
	public static final String RATEUP_BONUS_CNT			= "RATEUP_BONUS_CNT";     		// Saved
	public static final String RATEUP_TOTAL_BONUS_CNT	= "RATEUP_TOTAL_BONUS_CNT";		// Saved
	public static final int ITEM_RATEUP_SAVETIME_HIGH	= 2;
	public static final int ITEM_RATEUP_SAVETIME_LOW	= 3;
	public static final int ITEM_RATEUP_HUSEI			= 4;
	/**
	 * Six 32-bit words make 192 bits, which equals CONTROL_CODE_MAX (3 * 32 * 2). Every valid
	 * control-code number is therefore in the range 0 to 191.
	 */
	public static final int CONTROLCODE_NUM = 6;
	public static final int CONTROL_CODE_MAX = ( 3 * 32 * 2 );
	public static final String CONTROL_CODE     		= "CONTROL_CODE";
	public static final String CONTROL_CODE_ACHIEVEMENT = "CONTROL_CODE_ACHIEVEMENT";
	public static final String EVALUTION_DATA			= "EVALUTION_DATA";
	/**
	 * Resolves to 191, the last bit of the control-code bitset.
	 */
	public static final int    		CONTROL_CODE_TRG_PTN_INDEX=CONTROL_CODE_MAX-1;  // トリガー係数設定インデックス
	/**
	 * Index 6 fills the gap between INT_MAX_GAMECOUNT (5) and INT_USED_ITEM_SETTEI (7). save and
	 * load use it for the AUTO_MODE key.
	 */
	public static final int    		INT_AUTO_MODE      =6;
	public static final int			CTRL_CODE_01             = 0;
	public static final int			CTRL_CODE_TRIGGER_LEVER  = 0;	                 // トリガーコードレバー有効指定 or 押し順指定有効
	public static final int			CTRL_CODE_TRIGGER_PAID   = 1;                    // トリガーコード押し順指定（枚数）
	public static final int			CTRL_TRG_PTN_LEVER_ON 	  	= 1;                     // トリガーコードレバー有効　有効
	public static final int			CTRL_TRG_PTN_3ON 	  	= 2;
	
	// 内部用パラメータ
	public static final int	INT_TOTAL_GAMES   		= 0;    // Saved
	public static final int	INT_COUNT_GAMES   		= 1;    // Saved
	public static final int	INT_BNS_CUT               	= 2;        // Saved
	public static final int	INT_ITEM_USE_MISSION      = 3; // Saved
	public static final int	INT_SETTING_NUM           = 4;      // Saved
	public static final int	INT_MAX_GAMECOUNT         = 5;    // Saved
	public static final int	INT_USED_ITEM_SETTEI		= 7; 			// Saved
	public static final int	INT_USED_ITEM_AUTOPLAY    = 8; 		// Saved
	public static final int	INT_USED_ITEM_BONUSCUT    = 9; 		// Saved
	public static final int	INT_USED_ITEM_FORCE      	= 10;      		// Saved
	public static final int INT_ITEM_BONUS_CUT		 	= 11;				// Saved
	public static final int INT_ITEM_RATEUP_TYPE     	= 12;			// Saved
	public static final int INT_ITEM_RATEUP_TYPE_OLD 	= 13;		// 消さない
	public static final int INT_ITEM_RATEUP_RATE	   		= 14;			// Saved
	public static final int INT_ITEM_RATEUP_LEFT_G   	= 15;			// Saved
	public static final int INT_ITEM_RATEUP_TIME     	= 16;      		// Saved
	public static final int INT_ITEM_RATEUP_LIMTIME_HIGH = 17;  	// Saved
	public static final int INT_ITEM_RATEUP_LIMTIME_LOW  = 18;   	// Saved
	public static final int INT_ITEM_RATEUP_USEDTIME_HIGH = 19;// Saved
	public static final int INT_ITEM_RATEUP_USEDTIME_LOW  = 20;// Saved

	public static final int INT_ITEM_RATEUP_DISP			= 21;     		// Saved
	public static final int INT_ITEM_RATEUP_DISP_OLD		= 22;    	// 使わない　　
	public static final int INT_ITEM_RATEUP_HOSYOU_NUM   = 23;		// Saved
	public static final int INT_ITEM_HOSYOU_NO_COUNT   	= 24;		// Saved
	public static final int INT_RATEUP_HOSYOU_TYPE		= 25;			// Saved
	public static final int INT_RATEUP_HOSYOU_STOCK		= 26;		// Saved
	public static final int INT_RATEUP_HOSYOU_PRE_ACTIVE	= 27;	// Saved
	public static final int INT_UK_ITEM_USED_SAVE		= 28; 			// Saved
	public static final int INT_RATEUP_BONUS_CNT			= 29;     		// Saved
	public static final int INT_RATEUP_TOTAL_BONUS_CNT	= 30;		// Saved
	public static final int INT_SLOT_VALUE_MAX		= 32;


	// コンストラクタ
	public playData()
	{
		// Java zero-fills each new int array, so a new instance starts with every counter and
		// control-code bit at 0.
		int_s_value = new int[INT_SLOT_VALUE_MAX];
		int_m_value = new int[MENU_ID_MAX];
		controlCode = new int[CONTROLCODE_NUM];
		controlCode_Achievement = new int[CONTROLCODE_NUM];
		evalData    = new int[ Evaluation_Max   ];
	}

	//playDATAを取得
    public static playData getInstance() {
        // Lazy creation with no locking.
        if ( mInstance == null) {
        	mInstance = new playData();
        }
        return mInstance;
	}
    
    public void setEvaluation_Max(int num)
    {
    		// This replaces the array, so all evaluation values recorded so far are dropped and
    		// the new array starts at zero.
    		Evaluation_Max = num;
    		evalData =  new int[num];
    }
	
	/**
	 * Scalar play values, indexed by the INT_ constants.
	 */
	public int[] int_s_value;
	/**
	 * Indexed by MENU_ID_ constants; neither save nor load touches it.
	 */
	public int[] int_m_value;

	// int_m_valueのインデックス
	public static final int MENU_ID_AUTO_MODE = 1;
	public static final int MENU_ID_MAX = 120;

	/**
	 * Bitset of control codes: code n is bit n%32 of word n/32.
	 */
	int[] controlCode;
	/**
	 * setContrlCode sets the same bits here as in controlCode, but clrContrlCode clears only
	 * controlCode. Bits here therefore remain until clrContrlCodeAchievementFlg runs.
	 */
	int[] controlCode_Achievement;

	/**
	 * Evaluation counters, with Evaluation_Max entries.
	 */
	int[] evalData;

	boolean trgPtn_3ON;

	/**
	 * Returns "1,<encrypted payload>", or an empty string if building the JSON fails. save_data is
	 * stored as the GAME_DATA string and is handed back unchanged by load.
	 */
	public String save( String save_data )
	{

		try {


			StringBuffer sb = new StringBuffer();
			JSONObject json = new JSONObject();

            			
			json.put( GAME_DATA, save_data );
			json.put( TOTAL_GAMES, int_s_value[INT_TOTAL_GAMES] );
			json.put( COUNT_GAMES, int_s_value[INT_COUNT_GAMES] );
			json.put( BNS_CUT, int_s_value[INT_BNS_CUT] );
			json.put( ITEM_USE_MISSION, int_s_value[INT_ITEM_USE_MISSION] );
			json.put( SETTING_NUM, int_s_value[INT_SETTING_NUM] );
			json.put( MAX_GAMECOUNT, int_s_value[INT_MAX_GAMECOUNT] );
			// The saved set does not include INT_ITEM_RATEUP_DISP_OLD; load sets that field to 0
			// instead of reading it.
			json.put( AUTO_MODE, int_s_value[INT_AUTO_MODE] );
			json.put( USED_ITEM_SETTEI, int_s_value[INT_USED_ITEM_SETTEI] );
			json.put( USED_ITEM_AUTOPLAY, int_s_value[INT_USED_ITEM_AUTOPLAY] );
			json.put( USED_ITEM_BONUSCUT, int_s_value[INT_USED_ITEM_BONUSCUT] );
			json.put( USED_ITEM_FORCE, int_s_value[INT_USED_ITEM_FORCE] );
			json.put( ITEM_BONUS_CUT, int_s_value[INT_ITEM_BONUS_CUT] );
			json.put( ITEM_RATEUP_TYPE, int_s_value[INT_ITEM_RATEUP_TYPE] );
			json.put( ITEM_RATEUP_TYPE_OLD, int_s_value[INT_ITEM_RATEUP_TYPE_OLD] );
			json.put( ITEM_RATEUP_RATE, int_s_value[INT_ITEM_RATEUP_RATE] );
			json.put( ITEM_RATEUP_LEFT_G, int_s_value[INT_ITEM_RATEUP_LEFT_G] );
			json.put( ITEM_RATEUP_TIME, int_s_value[INT_ITEM_RATEUP_TIME] );
			json.put( ITEM_RATEUP_LIMTIME_HIGH, int_s_value[INT_ITEM_RATEUP_LIMTIME_HIGH] );
			json.put( ITEM_RATEUP_LIMTIME_LOW, int_s_value[INT_ITEM_RATEUP_LIMTIME_LOW] );
			json.put( ITEM_RATEUP_USEDTIME_HIGH, int_s_value[INT_ITEM_RATEUP_USEDTIME_HIGH] );
			json.put( ITEM_RATEUP_USEDTIME_LOW, int_s_value[INT_ITEM_RATEUP_USEDTIME_LOW] );
			json.put( ITEM_RATEUP_DISP, int_s_value[INT_ITEM_RATEUP_DISP] );
			json.put( ITEM_RATEUP_HOSYOU_NUM, int_s_value[INT_ITEM_RATEUP_HOSYOU_NUM] );
			json.put( ITEM_HOSYOU_NO_COUNT, int_s_value[INT_ITEM_HOSYOU_NO_COUNT] );
			json.put( RATEUP_HOSYOU_TYPE, int_s_value[INT_RATEUP_HOSYOU_TYPE] );
			json.put( RATEUP_HOSYOU_STOCK, int_s_value[INT_RATEUP_HOSYOU_STOCK] );
			json.put( RATEUP_HOSYOU_PRE_ACTIVE, int_s_value[INT_RATEUP_HOSYOU_PRE_ACTIVE] );
			json.put( UK_ITEM_USED_SAVE, int_s_value[INT_UK_ITEM_USED_SAVE] );
			json.put( RATEUP_BONUS_CNT, int_s_value[INT_RATEUP_BONUS_CNT] );
			json.put( RATEUP_TOTAL_BONUS_CNT, int_s_value[INT_RATEUP_TOTAL_BONUS_CNT] );
			// Each int array is written as a JSON array of its full length: 6, 6 and
			// Evaluation_Max entries.
			json.put( CONTROL_CODE, createJsonArray( controlCode ) );
			json.put( CONTROL_CODE_ACHIEVEMENT, createJsonArray( controlCode_Achievement ) );
			json.put( EVALUTION_DATA, createJsonArray( evalData ) );
			// JSON → gzip → Base64 → AES
			String encrypted = UKUtilCrypt.encryptAES( Base64.encodeToString(GPGzip.encode( sb.append(json.toString()).toString().getBytes()),Base64.DEFAULT) );
			// The format version comes first, separated by a comma; load splits on that comma.
			return new StringBuffer().append( CURR_FMT_VER ).append( "," ).append( encrypted ).toString();
			
		} catch (JSONException e) {
			// write error logs
			e.printStackTrace();
		}
		
		// Reached only after a JSONException.
		return "";
	}

	/**
	 * Returns the GAME_DATA string from a save string, or an empty string if the input does not
	 * split into exactly two parts or if a JSONException occurs.
	 */
	public String load( String load_data )
	{
		try
		{
			// For a string made by save, such as "1,<payload>", this yields the version and the
			// payload. Only parts[1] is used below.
			String[] parts = load_data.split(",");
			String work = "";
			String desc;

		
			if( parts == null )	return ""; 
			// A payload that itself contains a comma gives more than two parts, and the load is
			// rejected.
			if( parts.length != 2 ) return "";

			// AES → Base64 → gzip の順で復元
			byte[] decodeData = GPGzip.decode( Base64.decode( UKUtilCrypt.decryptAES( parts[1] ), Base64.DEFAULT ) );
			work = new String(decodeData);
			JSONObject obj = new JSONObject(work);

			desc = obj.getString( GAME_DATA );
			// getInt throws JSONException if a key is missing. Fields assigned before that point
			// keep their new values, and the ones after keep their old values.
			int_s_value[INT_TOTAL_GAMES]  = obj.getInt( TOTAL_GAMES );
			int_s_value[INT_COUNT_GAMES]  = obj.getInt( COUNT_GAMES );
			int_s_value[INT_BNS_CUT]  = obj.getInt( BNS_CUT );
			int_s_value[INT_ITEM_USE_MISSION]  = obj.getInt( ITEM_USE_MISSION );
			int_s_value[INT_SETTING_NUM]  = obj.getInt( SETTING_NUM );
			int_s_value[INT_MAX_GAMECOUNT]  = obj.getInt( MAX_GAMECOUNT );
			int_s_value[INT_AUTO_MODE]  = obj.getInt( AUTO_MODE );
			int_s_value[INT_USED_ITEM_SETTEI]  = obj.getInt( USED_ITEM_SETTEI );
			int_s_value[INT_USED_ITEM_AUTOPLAY]  = obj.getInt( USED_ITEM_AUTOPLAY );
			int_s_value[INT_USED_ITEM_BONUSCUT]  = obj.getInt( USED_ITEM_BONUSCUT );
			int_s_value[INT_USED_ITEM_FORCE]  = obj.getInt( USED_ITEM_FORCE );
			int_s_value[INT_ITEM_BONUS_CUT]  = obj.getInt( ITEM_BONUS_CUT );
			int_s_value[INT_ITEM_RATEUP_TYPE]  = obj.getInt( ITEM_RATEUP_TYPE );
			int_s_value[INT_ITEM_RATEUP_TYPE_OLD]  = obj.getInt( ITEM_RATEUP_TYPE_OLD );
			int_s_value[INT_ITEM_RATEUP_RATE]  = obj.getInt( ITEM_RATEUP_RATE );
			int_s_value[INT_ITEM_RATEUP_LEFT_G]  = obj.getInt( ITEM_RATEUP_LEFT_G );
			int_s_value[INT_ITEM_RATEUP_TIME]  = obj.getInt( ITEM_RATEUP_TIME );
			int_s_value[INT_ITEM_RATEUP_LIMTIME_HIGH]  = obj.getInt( ITEM_RATEUP_LIMTIME_HIGH );
			int_s_value[INT_ITEM_RATEUP_LIMTIME_LOW]  = obj.getInt( ITEM_RATEUP_LIMTIME_LOW );
			int_s_value[INT_ITEM_RATEUP_USEDTIME_HIGH]  = obj.getInt( ITEM_RATEUP_USEDTIME_HIGH );
			int_s_value[INT_ITEM_RATEUP_USEDTIME_LOW]  = obj.getInt( ITEM_RATEUP_USEDTIME_LOW );
			int_s_value[INT_ITEM_RATEUP_DISP]  = obj.getInt( ITEM_RATEUP_DISP );
			// 旧表示フラグは使用しないので0にする
			int_s_value[INT_ITEM_RATEUP_DISP_OLD]  = 0;
			int_s_value[INT_ITEM_RATEUP_HOSYOU_NUM]  = obj.getInt( ITEM_RATEUP_HOSYOU_NUM );
			int_s_value[INT_ITEM_HOSYOU_NO_COUNT]  = obj.getInt( ITEM_HOSYOU_NO_COUNT );
			int_s_value[INT_RATEUP_HOSYOU_TYPE]  = obj.getInt( RATEUP_HOSYOU_TYPE );
			int_s_value[INT_RATEUP_HOSYOU_STOCK]  = obj.getInt( RATEUP_HOSYOU_STOCK );
			int_s_value[INT_RATEUP_HOSYOU_PRE_ACTIVE]  = obj.getInt( RATEUP_HOSYOU_PRE_ACTIVE );
			int_s_value[INT_UK_ITEM_USED_SAVE]  = obj.getInt( UK_ITEM_USED_SAVE );
			int_s_value[INT_RATEUP_BONUS_CNT]  = obj.getInt( RATEUP_BONUS_CNT );
			int_s_value[INT_RATEUP_TOTAL_BONUS_CNT]  = obj.getInt( RATEUP_TOTAL_BONUS_CNT );
			// See setIntArray: a JSONException there comes back wrapped as a RuntimeException, so
			// it is not caught by the catch below.
			setIntArray( controlCode, obj.getJSONArray( CONTROL_CODE ) );
			setIntArray( controlCode_Achievement, obj.getJSONArray( CONTROL_CODE_ACHIEVEMENT ) );
			setIntArray( evalData, obj.getJSONArray( EVALUTION_DATA ) );
			return desc;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}

	// int配列をJSONArrayに変換
	private JSONArray createJsonArray( int[] value )
	{
		// Copies each element in order; an empty array gives an empty JSONArray.
		JSONArray arr = new JSONArray();

		for( int i=0; i < value.length; i++ )
		{
			arr.put( value[i] );
		}

		return arr;
	}

	/**
	 * Copies src.length() values into the start of dst; entries of dst past that count keep their
	 * previous values. dst must be at least as long as src.
	 */
	private void setIntArray( int[] dst, JSONArray src )
	{
		try
		{
			for( int i=0; i < src.length(); i++ ){
				dst[i] = src.getInt(i);
			}
		}
		catch( JSONException e ){
			throw new RuntimeException( e );
		}
	}
	
	//  コントローラーコードを初期化する
	void clrContrlCode()
	{
		// Clears only the live codes; the achievement bits stay set.
		for(int i=0;i<CONTROLCODE_NUM;i++) controlCode[i]=0;
	}
	
	void clrContrlCodeAchievementFlg()
	{
		for(int i=0;i<CONTROLCODE_NUM;i++) controlCode_Achievement[i]=0;
	}
	
	// 指定のコントローラーコードが格納されている場合はtrueを返す
	boolean isContrlCode(int num)
	{
		// For num = 37 this reads word 37/32 = 1 and tests bit 37%32 = 5 (mask 0x20). Because %
		// binds tighter than <<, the shift is 1 << (num%32).
		if( num < controlCode.length* 32 ){
			int data = controlCode[num/32];
			if( ( data & (1<<num%32) ) != 0){
				return true;
			}
		}
		return false;
	}
	
	// 指定のコントローラーコードが格納されている場合はtrueを返す
	boolean isContrlCodeAchivementFlg(int num)
	{
		// This uses the same word and bit mapping as isContrlCode, but reads the achievement
		// array.
		if( num < controlCode_Achievement.length* 32 )
		{
			if( ( controlCode_Achievement[num/32] & (1<<num%32) ) != 0){
				return true;
			}
		}
		return false;
	}
	
	// コントローラーコード追加
	public void setContrlCode(int num)
	{

		// Numbers at or above 192 are ignored. Otherwise the same bit is set in both arrays; for
		// example num = 70 sets bit 6 of word 2.
		if( num < controlCode.length* 32 )
		{
			int idx = num/32;

			controlCode[idx] |= (1<<num%32);
			controlCode_Achievement[idx] |= (1<<num%32);

		}
	}

	/* 
	 * レ○ト○プ保険確認
	 */
	public int getRateUpHosyouStock()
	{
		// Reads the value restored by load or written by other code.
		return int_s_value[INT_RATEUP_HOSYOU_STOCK];
	}

	/*
	 * レ○ト○プ残りG数　取得
	 */
	public int getRateUpLeftGames()
	{
		// Reads the value restored by load or written by other code.
		return int_s_value[INT_ITEM_RATEUP_LEFT_G];
	}

	// Evaluationを取得
	public int getEvaluationData(int num)
	{
		// 範囲外は0
		if( num < 0 || num >= evalData.length ){
			return 0;
		}
		
		// Out-of-range reads give 0, so an index past Evaluation_Max cannot be told apart from a
		// stored 0.
		return evalData[num];
	}

	// Evaluationを設定
	public void setEvaluationData(int num, int value)
	{
		// Out-of-range indices are ignored without any error.
		if( num >= 0 && num < evalData.length )
			evalData[num] = value;
	}

	// Evaluation +1
	public void incEvaluationData(int num)
	{
		// This stops at GAME_LIMIT_ALL: 999,999,998 goes up to 999,999,999, and any further call
		// leaves it there.
		if( num >= 0 && num < evalData.length && evalData[num]< GAME_LIMIT_ALL )
			evalData[num]++;
	}

	// Evaluation -1
	public void decEvaluationData(int num)
	{
		// This stops at -GAME_LIMIT_ALL, just as increments stop at the upper bound.
		if( num >= 0 && num < evalData.length && evalData[num]> -GAME_LIMIT_ALL )
			evalData[num]--;
	}

	// Evaluationの最大値を設定
	public void setMaxEvaluationData(int num, int value)
	{
		// This keeps a running maximum: with 5 stored, value 3 leaves 5 and value 9 stores 9.
		if( num >= 0 && num < evalData.length && evalData[num]< value )
			evalData[num] = value;
	}
	
	public int[] EvaluationGet()
	{
		// This returns the field itself, so writing into the returned array changes the stored
		// data; after setEvaluation_Max a previously returned array is no longer the one in use.
		return evalData;
	}
}
