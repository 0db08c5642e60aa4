/*
 * Serializable shortcut entry for an item, copying its ids, name, count, usable-place mask and
 * list index. Clear resets every field, and the constructor calls it. use_state and item_index
 * reset to -1, which marks an empty slot, rather than 0.
 */
package def;

import java.io.Serializable;

public final class SaveShortCutItemData implements Serializable
{
	public int dynamic_item_game_num;
	public int dynamic_item_id;
	public int item_type;
	public int item_genre;
	public int item_id;
	public String item_name;
	public int item_n;
	public int item_kind;
	public long use_state;

	public int item_index;
	
	public String item_image_url;

	public SaveShortCutItemData()
	{
		Clear();
	}

	public void Clear()
	{
		item_type = 0; // アイテムタイプ
		item_id = 0; // アイテムＩＤ
		item_n = 0; // 枚数

		item_kind = 0; // 点灯用
		item_genre = 0;
		item_name = ""; // アイテムの名前
		// -1 sets all 64 bits, so it differs from both an empty mask (0) and the all-places value
		// Long.MAX_VALUE.
		use_state = -1;
		dynamic_item_id = 0; // 動的アイテムＩＤ
		dynamic_item_game_num = 0; // アイテム効果ゲーム数
		item_index = -1;
		item_image_url = "";
	}

	private static final long serialVersionUID = 2L;
}
