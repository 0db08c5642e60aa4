/*
 * Hard-wraps text entering a TextView by inserting a newline wherever a line would be wider than
 * the view's content width.
 */
package sys;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

/** テキストビューのtextに\nを自動挿入する
 * @param text TextViewのインスタンス
 * 
 */
public class TextInputFilter implements InputFilter{
    private final TextView text;

    public TextInputFilter(TextView text) {
        this.text = text;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        TextPaint paint = text.getPaint();
        int paddingLeft = text.getCompoundPaddingLeft();
        int paddingRight = text.getCompoundPaddingRight();
        int width = text.getWidth() - paddingLeft - paddingRight;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int lineOffset = start;
        for(int i = start; i < end; i++){
            // Measures from the current line start through character i. When that overflows, the
            // line is flushed before i with a newline and i starts the next line.
            float w = Layout.getDesiredWidth(source, lineOffset, i + 1, paint);
            if(w > width){
                builder.append(source.subSequence(lineOffset, i));
                builder.append("\n");
                lineOffset = i;
            }else if(source.charAt(i) == '\n'){
                builder.append(source.subSequence(lineOffset, i));
                lineOffset = i;
            }
        }
        if(lineOffset < end) builder.append(source.subSequence(lineOffset, end));
        return builder;
    }
}
