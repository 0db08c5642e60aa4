package net.evrilix.unikinsdk.event;

/**
 * イベント基準
 * 
 */
public final class UKEventMeasures {

	/*******************************
	 *
	 * タイプ区分
	 *
	 *******************************/

	public static final int TYPE_ID_NONE = 0; 			// 利用無し
	/**
	 * Compared against type_id, which is read from the measure's "type_id".
	 */
	public static final int TYPE_ID_POINT_TOTAL = 1; 	// 得点 合計値
	public static final int TYPE_ID_POINT_IF = 2; 		// 得点 条件分岐
	public static final int TYPE_ID_POINT_MAX = 3; 		// 得点 最大値
	public static final int TYPE_ID_COUNT = 4; 			// 回数 達成項目
	public static final int TYPE_ID_ITEM_IF = 5; 		// 項目値 条件分岐
	public static final int TYPE_ID_ITEM_RANK= 6; 		// 項目値 ランキング
	public static final int TYPE_ID_MISSION = 7; 		// ミッション 条件分岐
	public static final int TYPE_ID_MISSION_RAND = 8; 	// ミッション ランダム呼出



	public String name;                  // 基準名称
	public int   type_id;                 // 基準区分
	/**
	 * Null when the JSON array was missing or empty; callers must check before indexing.
	 */
	public int achieveIdList[];				// 達成条件リスト
	public int workIdList[];				// 作業値

	/*******************************
	 *
	 * スコア採用
	 *
	 *******************************/
	public static final int AGGREGATE_TOTAL = 0; // 合計
	public static final int AGGREGATE_ACHIEVE = 1; // 達成条件
	public static final int AGGREGATE_MAX = 2;

}
