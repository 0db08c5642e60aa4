/*
 * Holds a final Point and Rect that callers change in place; the references themselves never
 * change.
 */
package debug.Lib;

import android.graphics.Point;
import android.graphics.Rect;

/***
 * デバッグリストの項目レイアウト情報(項目の大きさ、余白)
 */
public final class LayoutData {

	public final Point size = new Point();
	public final Rect padding = new Rect();
}
