package net.evrilix.unikinsdk.controller;

/**
 * 各MASTレスポンスデータ格納テーブル
 *
 */
public final class UKItemData {

	/**
	 * One item record. Array fields stay null until filled. Date fields are strings in YYYY-MM-DD
	 * form.
	 */
	public int      item_id;            // アイテムID
	public String   item_name;          // アイテム名
	public int[]    item_type;          // アイテム種別
	public String   item_detail;        // 説明文
	public int      item_genre;         // アイテムジャンル
	public String   item_e_t;           // 有効期限 YYYY-MM-DD
	public int      item_play_cnt;      // 残回数(登録時は null --- 投数)
	public int      item_e_n;           // 有効台ﾀｲﾌﾟ
	public String   item_expire;        // アイテム期限 YYYY-MM-DD
	public int      item_n;             // アイテム個数(登録時は null)
	public int      item_setting;       // アイテム設定値
	public String   item_param_s;       // 引数パラメータ
	public String   item_image_url;     // 汎用カスタムフォルダ内の画像ファイル名
	public int[]    item_usable;        // 使用可能台データ
	public int      item_view_group;    // アイテム表示グループ
	public int      item_premire_yflg;  // 該当アイテムはプレミア
	public int      item_premire_group; // プレミアグループID
	public int      item_premire_id;    // プレミアアイテムID
	public int      item_premire_main;  // プレミアフラグ

	/**
	 * コンストラクタ
	 */
	public UKItemData() {

		item_id            = 0;       // アイテムID
		item_name          = "";      // アイテム名
		// The array fields start as null, not empty. Readers must check before indexing.
		item_type          = null;    // アイテム種別
		item_detail        = "";      // 説明文
		item_genre         = 0;       // アイテムジャンル
		item_e_t           = "";      // 有効期限
		item_play_cnt      = 0;       // 残回数(登録時は null --- 投数)
		// This field defaults to 1, unlike the other ints, which start at 0.
		item_e_n           = 1;       // 有効台ﾀｲﾌﾟ
		item_expire        = "";      // アイテム期限 YYYY-MM-DD
		item_n             = 0;       // アイテム個数(登録時は null)
		item_setting       = 0;       // アイテム設定値
		item_param_s       = "";      // 引数パラメータ
		item_image_url     = "";      // 汎用カスタムフォルダ内の画像ファイル名
		item_usable        = null;    // 使用可能台データ
		item_view_group    = 0;       // アイテム表示グループ
		item_premire_yflg  = 0;       // 該当アイテムはプレミア
		item_premire_group = 0;       // プレミアグループID
		item_premire_id    = 0;       // プレミアアイテムID
		item_premire_main  = 0;       // プレミアフラグ

	}
}
