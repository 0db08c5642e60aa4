/*
 * One text row of a debug list. createView makes a TextView with black text. setupData fills it
 * with the text, the layout's height and padding, and a background colour chosen by the selectable
 * flag.
 */
package debug.Lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public final class TextListData implements IListData {

    public final CharSequence text;
    public final int value;
    private boolean selectable = true;

    /**
     * value defaults to 0.
     */
    public TextListData(CharSequence text) {
    	this.text = text;
    	this.value = 0;
    }
    
    public TextListData(CharSequence text, int value) {
    	this.text = text;
    	this.value = value;
    }

    public void setSelectable(boolean selectable) {
    	this.selectable = selectable;
    }
    
    public boolean getSelectable() {
    	return selectable;
    }

    @Override
	public View createView(Context context) {
    	TextView v = new TextView(context);
		v.setTextColor(Color.BLACK);
		return v;
	}

    @Override
	public View setupData(View view, LayoutData layout) {
    	// The cast assumes the view came from createView; any other view type throws a
    	// ClassCastException.
    	TextView v = (TextView) view;
		v.setText(text);
		v.setHeight(layout.size.y);
		v.setPadding(layout.padding.left, layout.padding.top, layout.padding.right, layout.padding.bottom);

		// selectable only changes the background colour here; it does not block clicks.
		if (selectable) {
			view.setBackgroundColor(DebugUtil.ITEM_COLOR_NORMAL);
		} else {
			view.setBackgroundColor(DebugUtil.ITEM_COLOR_OFF);
		}
		return v;
	}

}
