/*
 * setupData receives an existing view and a LayoutData and returns a View.
 */
package debug.Lib;

import android.content.Context;
import android.view.View;

/***
 * デバッグリストの項目データ。項目のビューを生成し、データを反映する。
 */
public interface IListData {

	View createView(Context context);

	View setupData(View view, LayoutData layout);
}
