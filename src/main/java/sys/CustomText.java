/*
 * A TextView that shrinks its text until one line fits in the view height divided by textHNum.
 * When textWNum is set, it also shrinks until the measured text width divided by textWNum fits the
 * view width. The size is recomputed on every layout. The last text passed to setText is kept and
 * returned by getText and length, and new text is wrapped by a TextInputFilter.
 */
package sys;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CustomText extends TextView{
	private Paint paint = new Paint();  
	private CharSequence mText = "";
	private BufferType mBType = BufferType.NORMAL;
	/**
	 * Number of rows the height is split into; a textWNum of 0 skips the width check.
	 */
	private int textHNum = 1;
	private int textWNum = 0;

	public CustomText(Context context, int hNum, int wNum) {
		super(context);
		if( hNum > 0 )
			textHNum = hNum;
		if( wNum > 0 )
			textWNum = wNum;
		
		setTextSize(50);
		setTextColor(0xFFFFFFFF);
		InputFilter[] fil = new InputFilter[1];
		fil[0] = new TextInputFilter(this);
		super.setFilters(fil);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
	}

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
		setTextSize(50);
		setTextColor(0xFFFFFFFF);
		InputFilter[] fil = new InputFilter[1];
		fil[0] = new TextInputFilter(this);
		super.setFilters(fil);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
    }
	
	public void SetTextNum( int hNum, int wNum )
	{
		if( hNum > 0 )
			textHNum = hNum;
		if( wNum > 0 )
			textWNum = wNum;
	}
	
	/** 空白を調整する
	 * @param num 何文字分
	 * 
	 */
	public void adjustText( int num )
	{
		// Adds half the gap as leading tabs. For "abc" and num 6, cnt is 6 - 2 = 4 and two tabs
		// are prepended; a negative gap adds none.
		int cnt = getText().toString().length() - 1;
		cnt = num - cnt;
		String text = getText().toString();
		for( int i = 0; i < (cnt / 2); i++ )
			text = '\t' + text;
		setText(text);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		// Re-setting the stored text after resize runs it through the filter again at the new
		// size.
		resize();
		setText(mText, mBType);
	}
	
	@Override
	public void setText (CharSequence text, BufferType type)
	{
		mText = text;
		mBType = type;
		super.setText(text, type);
	}
	
	@Override
	public CharSequence getText()
	{
		return mText;
	}
	
	@Override
	public int length()
	{
		return mText.length();
	}
	
	public void resize() {
		float lTextHeight;
		// Before the view has a height, span is 0 and nothing changes. textHNum is at least 1, so
		// this never divides by zero.
		int span = getHeight() / textHNum;
		if( span == 0 )
			return;
	
	    float lTextSize = getTextSize();
	    Paint.FontMetrics fm;

	    paint.setTextSize(lTextSize);
	    fm = paint.getFontMetrics();
	    lTextHeight = Math.abs(fm.top) + Math.abs(fm.descent);
	    if( textWNum == 0 ) 
	    {
		    // Steps down 1 px per pass and stops at a 10 px floor. For example, 50 px text with a
		    // 30 px span shrinks until the font's top plus descent is at most 30.
		    while(span < lTextHeight) { // 収まるまで文字サイズを縮小する（下限10px）
		    	if (10 >= lTextSize) {
		            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
		    		return;
		    	}
		    	lTextSize -= 1;
		    	paint.setTextSize(lTextSize);
		        fm = paint.getFontMetrics();
		        lTextHeight = Math.abs(fm.top) + Math.abs(fm.descent);
		    }
	    }
	    else
	    {
			int screenWidth = getWidth();
		    float lTextWidth = paint.measureText(getText().toString()) / textWNum;  	//1文字

		    while (span < lTextHeight || screenWidth < lTextWidth) { // 収まるまで文字サイズを縮小する（下限10px）
		    	if (10 >= lTextSize) {
		            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
		    		return;
		    	}
		    	lTextSize -= 1;
		    	paint.setTextSize(lTextSize);
		        fm = paint.getFontMetrics();
		        lTextHeight = Math.abs(fm.top) + Math.abs(fm.descent);
				lTextWidth = paint.measureText(getText().toString()) / textWNum;
		    }
	    }

	    // getTextSize is in pixels, so the result is applied with COMPLEX_UNIT_PX rather than the
	    // default unit used in the constructors.
	    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lTextSize);
	}
}
