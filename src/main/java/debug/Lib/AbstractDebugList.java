/*
 * Debug list screen for items of type T. Below the inherited title row it stacks a framed group
 * showing the selected-item text, a scrolling CustomListView and a framed footer group. The list
 * reports its clicks to this object, so each concrete subclass has to supply onItemClick.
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
public abstract class AbstractDebugList<T extends IListData> extends AbstractDebugLayout implements AdapterView.OnItemClickListener {

	protected LinearLayout mHeaderViewGroup = null;
	protected LinearLayout mFooterViewGroup = null;
	protected TextView mSelectView = null;
    protected CustomListView<T> mListView = null;

    /**
     * コンストラクタ
     * @param context アプリケーションコンテキスト
     */
    protected AbstractDebugList(Context context) {
        super(context);

        // initHeader must come before initSelectView, which adds into mHeaderViewGroup. The order
        // of these calls also sets the on-screen order of the groups.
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
        // Full width, with a height that wraps the content, so the header and footer take only the
        // room they need.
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
        // A height of zero with weight 1 gives the list all the vertical space that the header and
        // footer leave.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
        mListView = new CustomListView<T>(getContext());
        mListView.setBackgroundDrawable(DebugUtil.createDrawable());
        mListView.setScrollingCacheEnabled(false);
        mListView.setPadding(3, 3, 3, 3);
        mListView.setLayoutParams(lp);
        // Clicks go to this class's onItemClick, which is left to subclasses.
        mListView.setOnItemClickListener(this);
        mListView.setFastScrollEnabled(true);
        mListView.setItemHeight(50);
        mListView.setItemPadding(3, 3, 3, 3);
        addView(mListView);
    }

    /**
     * 選択中のリストアイテムでヘッダの表示を更新するためのフック。既定では何もしない。
     */
    public void update() {
    }
}
