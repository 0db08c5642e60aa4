/*
 * An ImageView that serves as its own touch listener: it swaps to the pressed image on down, back
 * to the normal image on up, cancel or outside, and reports a tap with its button ID to the native
 * dispatchClick.
 */
package lordetro.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * カスタムボタンクラス.
 *
 */
public final class uk_JniCustomBtn extends ImageView implements View.OnTouchListener{
    private int m_iResId;
    private int m_iResOvId;
    private int m_iBtnId;
    public float TouchX = 0;
    public float TouchY = 0;

    public uk_JniCustomBtn(Context context, int OffResId, int OnResId, int BtnId) {
        super(context);
        m_iResId    = OffResId; //通常ボタン
        m_iResOvId  = OnResId;  //押されているボタン
        m_iBtnId    = BtnId;  //ボタンＩＤ.
        setImageResource(OffResId);
        setOnTouchListener(this);
    }

    public boolean onTouch(View v, MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                setImageResource(m_iResOvId);
                TouchX = event.getX();
                TouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                setImageResource(m_iResId);
                // DOWNからUPまでの変位チェック
                if((Math.abs(event.getX() - TouchX) < 86) && (Math.abs(event.getY() - TouchY) < 86)){
                    dispatchClick(m_iBtnId);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setImageResource(m_iResId);
                break;
        }
        // Returning true for every event keeps the rest of the gesture, ACTION_UP included, coming
        // to this listener.
        return true;
    }

    /**
     * Has no Java body, so a native library providing it must be loaded before the first tap, or
     * the call throws UnsatisfiedLinkError.
     */
    private native void dispatchClick(int iBtnId);

}
