/*
 * Builds the same panel as AbstractDebugList, with the list's item type fixed to TextListData.
 * Below the inherited title row it stacks a header group holding the selection text, a list that
 * takes the remaining height and a footer group. Subclasses must implement onItemClick, since the
 * list sends its clicks here. It has no update hook.
 */
package debug.Lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/***
 * デバッグ用のリスト基底クラス リスト と リストの上に選択中のリストアイテムを表示するレイアウトが追加されている。
 */
public abstract class AbstractDebugTextList extends AbstractDebugLayout implements AdapterView.OnItemClickListener {

	protected LinearLayout mHeaderViewGroup = null;
	protected LinearLayout mFooterViewGroup = null;
	protected TextView mSelectView = null;
    protected CustomListView<TextListData> mListView = null;

    /**
     * コンストラクタ
     * @param context アプリケーションコンテキスト
     */
    protected AbstractDebugTextList(Context context) {
        super(context);

        // The select view is added into mHeaderViewGroup, so initHeader has to run first. This
        // sequence also sets the top-to-bottom order.
        initHeader();
        initSelectView();
        initListView();
        initFooter();
    }

    private void initHeader() {
    	mHeaderViewGroup = createLinearLayout();
        addView(mHeaderViewGroup);
    }

    private void initFooter() {
    	mFooterViewGroup = createLinearLayout();
        addView(mFooterViewGroup);
    }

    private LinearLayout createLinearLayout() {
        // Each group spans the full width and is only as tall as its contents.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(DebugUtil.createDrawable());
        layout.setLayoutParams(lp);
        layout.setPadding(10, 5, 10, 5);
        return layout;
    }

    private void initSelectView() {
    	mSelectView = new TextView(getContext());
    	mSelectView.setGravity(Gravity.LEFT);
    	mSelectView.setTextColor(Color.BLACK);
        mHeaderViewGroup.addView(mSelectView);
    }

    private void initListView() {
        // A height of 0 with weight 1.0 lets the list grow into whatever height the header and
        // footer groups do not use.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
        mListView = new CustomListView<TextListData>(getContext());
        mListView.setBackgroundDrawable(DebugUtil.createDrawable());
        mListView.setScrollingCacheEnabled(false);
        mListView.setPadding(3, 3, 3, 3);
        mListView.setLayoutParams(lp);
        // Sends item clicks to the subclass's abstract onItemClick.
        mListView.setOnItemClickListener(this);
        mListView.setFastScrollEnabled(true);
        mListView.setItemHeight(50);
        mListView.setItemPadding(3, 3, 3, 3);
        addView(mListView);
    }

}
