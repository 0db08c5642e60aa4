/*
 * Builds four image buttons inside a given RelativeLayout and shows or hides them together. The
 * constructor creates the buttons at once but adds them to the layout in a Runnable posted to a
 * main-thread Handler, and SetVisible posts its work to the same Handler. That Handler runs posts
 * in order, so a SetVisible call made after construction takes effect only once the buttons are in
 * the layout. Each array index doubles as the button ID sent to native code on a tap.
 */
package lordetro.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import calleren.SnsCalleRen;

import net.evrilix.ue0307.R;

/**
 * メニューボタンを生成するクラス.
 *
 */
public class uk_MenuBtn {

    private static final int eMENU_BTN_SIZE_W    = 304;

    private static final int eMENU_BTN_SIZE_H    = 96;

    private static final int eMENU_BTN_SIZE_S_W  = 192;
    private static final int eMENU_BTN_SIZE_S_H  = eMENU_BTN_SIZE_H;

    private static final int eMENU_DATA_VIEW = 0;
    private static final int eMENU_PLAY_HOWTO = 1;
    private static final int eMENU_RES_DATA  = 2;
    private static final int eMENU_PLAY_SAVE  = 3;
    /**
     * Array length, one more than the highest button index.
     */
    private static final int eMENU_MAX_BTN    = 4;

    public RelativeLayout mViewGroup = null;
    /**
     * Filled once in the constructor with one button per index from 0 to 3, and not replaced
     * anywhere in this class.
     */
    private final uk_JniCustomBtn[]      m_csCustomBtn;

    private Handler mHandler    = null;

    public uk_MenuBtn(RelativeLayout viewGroup) {

        mViewGroup = viewGroup;
        // Bound to the main looper so the view changes run on the UI thread, whatever thread calls
        // the constructor or SetVisible.
        mHandler   = new Handler(Looper.getMainLooper());

        m_csCustomBtn   = new uk_JniCustomBtn[eMENU_MAX_BTN];
        // ボタンID = 添字(押されるとエンジンへ渡す)
        m_csCustomBtn[eMENU_DATA_VIEW]  = new uk_JniCustomBtn(viewGroup.getContext(), R.drawable.uk_menu_data, R.drawable.uk_menu_data_on, eMENU_DATA_VIEW);
        m_csCustomBtn[eMENU_PLAY_HOWTO] = new uk_JniCustomBtn(viewGroup.getContext(), R.drawable.uk_menu_howto, R.drawable.uk_menu_howto_on, eMENU_PLAY_HOWTO);
        m_csCustomBtn[eMENU_RES_DATA]   = new uk_JniCustomBtn(viewGroup.getContext(), R.drawable.uk_menu_res, R.drawable.uk_menu_res_on, eMENU_RES_DATA);
        m_csCustomBtn[eMENU_PLAY_SAVE]  = new uk_JniCustomBtn(viewGroup.getContext(), R.drawable.uk_menu_save, R.drawable.uk_menu_save_on, eMENU_PLAY_SAVE);

        mHandler.post(new Runnable() {
            public void run() {

                // Only the third and fourth values change per button: 16 or 320 (16 plus the 304
                // width), and 736 or 842 (736 plus the 96 height plus 10).
                RelativeLayout.LayoutParams snsViewLayout = SnsCalleRen.mInstance.CreateParams(uk_MenuBtn.eMENU_BTN_SIZE_W,uk_MenuBtn.eMENU_BTN_SIZE_H,16,720+16,0,0,false);
                mViewGroup.addView(m_csCustomBtn[eMENU_DATA_VIEW], snsViewLayout);
                m_csCustomBtn[eMENU_DATA_VIEW].setVisibility(View.VISIBLE);

                snsViewLayout = SnsCalleRen.mInstance.CreateParams(uk_MenuBtn.eMENU_BTN_SIZE_W,uk_MenuBtn.eMENU_BTN_SIZE_H,320,720+16,0,0,false);
                mViewGroup.addView(m_csCustomBtn[eMENU_PLAY_HOWTO], snsViewLayout);
                m_csCustomBtn[eMENU_PLAY_HOWTO].setVisibility(View.VISIBLE);

                snsViewLayout = SnsCalleRen.mInstance.CreateParams(uk_MenuBtn.eMENU_BTN_SIZE_W,uk_MenuBtn.eMENU_BTN_SIZE_H,16,720+16+uk_MenuBtn.eMENU_BTN_SIZE_H+10,0,0,false);
                mViewGroup.addView(m_csCustomBtn[eMENU_RES_DATA], snsViewLayout);
                m_csCustomBtn[eMENU_RES_DATA].setVisibility(View.VISIBLE);

                snsViewLayout = SnsCalleRen.mInstance.CreateParams(uk_MenuBtn.eMENU_BTN_SIZE_W,uk_MenuBtn.eMENU_BTN_SIZE_H,320,720+16+uk_MenuBtn.eMENU_BTN_SIZE_H+10,0,0,false);
                mViewGroup.addView(m_csCustomBtn[eMENU_PLAY_SAVE], snsViewLayout);
                m_csCustomBtn[eMENU_PLAY_SAVE].setVisibility(View.VISIBLE);
            }
        });
    }


    public void SetVisible(final boolean flg) {
        mHandler.post(new Runnable() {
            public void run() {

                // flg picks VISIBLE or INVISIBLE for every button; it is final so the posted
                // Runnable can read it.
                if (flg) {
                    // ボタンを表示
                    for (int i = 0; i < m_csCustomBtn.length; i++) {
                        if(m_csCustomBtn[i] != null) {
                            m_csCustomBtn[i].setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // ボタンを非表示
                    for (int i = 0; i < m_csCustomBtn.length; i++) {
                        if(m_csCustomBtn[i] != null) {
                            // INVISIBLE, not GONE: the buttons keep their layout space.
                            m_csCustomBtn[i].setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

}
