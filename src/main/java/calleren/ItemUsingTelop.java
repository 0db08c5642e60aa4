/*
 * Shows a RelativeLayout holding a single image, uk_choup_txt_01. While that image is shown, its
 * alpha pulses between 50 and 255. The owner adds getLayout() to its view tree, switches display
 * with SetDrawFlg and must call Calc once per frame, since Calc is where the requested visibility
 * is actually applied. FrmCnt counts visible frames and paces the fade-out. After Dispose,
 * getLayout returns null and Calc would fail on the null layout.
 */
package calleren;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import atc.snslib.R;

public class ItemUsingTelop {
	private ImageView[] itemUsingTelop;
	private Activity mContext = null;
	private RelativeLayout mTelopView = null;
	private int mVisible = View.INVISIBLE;
	private final int ALPHA_MAX = 255;
	private final int ALPHA_MIN = 50;
	private int mAlpha = ALPHA_MAX;

	private int counter = 0;
	private int FrmCnt = 0;
	private boolean FadeOutFlg = false;

	public ItemUsingTelop(Activity context) {
		mContext = context;
		init();
	}

	private void init() {
		mTelopView = new RelativeLayout(mContext);
		mTelopView.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 152, 0, 0, 0, 0, true));
		mAlpha = ALPHA_MAX;
		SetItemUsingTelop();
		mTelopView.setVisibility(View.INVISIBLE);
		SetDrawFlg(false);
		// Starting with counter 6 and FadeOutFlg false means the first visible frame raises
		// counter to 7, sees alpha already at 255, switches to fading out and resets counter to 6.
		counter = 6;
	}

	public RelativeLayout getLayout(){
		return mTelopView;
	}

	private void SetItemUsingTelop() {
		// アイテム使用中描画
		itemUsingTelop = new ImageView[1];
		itemUsingTelop[0] = new ImageView(mContext);
		itemUsingTelop[0].setBackgroundDrawable(
				new BitmapDrawable(mContext.getResources(),
						BitmapFactory.decodeResource(mContext.getResources(), R.drawable.uk_choup_txt_01)));

		mTelopView.addView(itemUsingTelop[0], SnsCalleRen.mInstance.CreateParams(480, 120, 77, 10, 0, 0, true));
	}

	public void SetDrawFlg(boolean onOff) {
		mVisible = onOff ? View.VISIBLE : View.INVISIBLE;
	}

	public void Calc() {
		mTelopView.setVisibility(mVisible);
		// While hidden, neither alpha nor FrmCnt advances, so the pulse resumes from the same
		// point when shown again.
		if(mVisible != View.VISIBLE) return;
		// The alpha set here was computed on the previous call, so the image shows each value one
		// frame late.
		itemUsingTelop[0].setAlpha(mAlpha);
		calcKokaHatsudoTelopAlpha();
		// FrmCnt wraps from 65535 to 0. The 30-frame boundaries just before the wrap fall at 65520
		// and then 0, only 16 frames apart.
		if (FrmCnt < 65535) {
			FrmCnt++;
		} else {
			FrmCnt = 0;
		}
	}

	/**
	 * While FadeOutFlg is set, alpha drops by counter per frame, and counter shrinks by 1 every 30
	 * frames. Once alpha sits at 50 on a 30-frame boundary, it starts rising by 1, 2, 3 and so on,
	 * reaching 255 after about 20 frames.
	 */
	private void calcKokaHatsudoTelopAlpha() {
		if (FadeOutFlg) {

			if (FrmCnt % 30 == 0) {
				counter--;
				if (mAlpha <= ALPHA_MIN) {
					FadeOutFlg = false;
					mAlpha = ALPHA_MIN;
					counter = 0;
				}
			}

			mAlpha = (mAlpha - counter) >= ALPHA_MIN ? mAlpha - counter : ALPHA_MIN;
		} else {
			counter++;
			if (mAlpha >= ALPHA_MAX) {
				FadeOutFlg = true;
				mAlpha = ALPHA_MAX;
				counter = 6;
			}
			mAlpha = (mAlpha + counter) <= ALPHA_MAX ? mAlpha + counter : ALPHA_MAX;
		}
	}

	public void Dispose() {
		if (mTelopView != null) {
			mTelopView.setBackgroundDrawable(null);
			mTelopView.removeAllViews();
			mTelopView = null;
		}
	}
}
