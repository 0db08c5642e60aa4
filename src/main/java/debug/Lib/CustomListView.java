/*
 * A ListView for IListData items that keeps one shared LayoutData, whose item height and padding
 * the setters change in place; the item width is never set here.
 */
package debug.Lib;

import android.content.Context;
import android.widget.ListView;

/***
 * IListData を項目とするデバッグ用リストビュー
 */
public class CustomListView<T extends IListData> extends ListView {

	/** 項目のレイアウト(IListData.setupData に渡す) */
	protected final LayoutData mLayout = new LayoutData();

	public CustomListView(Context context) {
		super(context);
	}

	/** 項目の高さ */
	public void setItemHeight(int height) {
		// Only size.y is set; size.x keeps Point's default of 0.
		mLayout.size.y = height;
	}

	/** 項目の余白 */
	public void setItemPadding(int left, int top, int right, int bottom) {
		mLayout.padding.set(left, top, right, bottom);
	}
}
