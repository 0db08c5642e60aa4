/*
 * Serializable holder for an item's type, detail text and image URL, each defaulting to zero or an
 * empty string.
 */
package def;

import java.io.Serializable;

public final class SaveItemData implements Serializable
{
	public int item_type = 0; // アイテムタイプ
	public String item_detail = ""; // アイテム詳細

	public String item_image_url = "";

	private static final long serialVersionUID = 1L;
}
