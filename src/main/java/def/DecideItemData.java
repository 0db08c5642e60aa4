/*
 * Serializable record of a chosen item: its type and id, the flags and ids for a chained
 * presentation, and the parameters of a dynamic item, all defaulting to 0.
 */
package def;

import java.io.Serializable;

public final class DecideItemData implements Serializable
{
	public int mItemType = 0; // アイテムタイプ
	public int mItemID = 0; // アイテムID
	public int item_premire_yflg = 0; // 連続演出時の発動判定
	public int item_premire_group = 0; // 連続演出時のグループID
	public int item_premire_id = 0; // 連続演出時のアイテムID
	public int item_premire_main = 0; // 連続演出時のメインフラグ
	public int dynamic_item_id = 0; // 動的アイテムID
	public int dynamic_item_left_value = 0; // 動的アイテム表示値
	public int dynamic_item_rate = 0; // 動的アイテム GET確率
	public int dynamic_item_game_num = 0; // 動的アイテム効果ゲーム数
	public int dynamic_item_guarantee_num = 0; // 動的アイテム保証間隔（試合数）

	/**
	 * Serialized instances must carry this same id (5) to be read back.
	 */
	private static final long serialVersionUID = 5L;
}
