/*
 * Shows a popup banner built once in init, with a background image and text, and hidden until
 * needed. OpenPopView takes the next popup record from the platform, chooses the background by its
 * type, sets the text and starts a bouncing drop-in. When the drop-in ends, the listener starts a
 * delayed slide-out, and when that ends Remove hides the banner and resets isAnimation. Every path
 * that shows or dismisses a banner posts PopUpRunnable on SnsCalleRen's handler, so the next popup
 * is requested again after a delay. isAnimation is the shared flag that defers new requests while
 * a banner is on screen.
 */
package util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import atc.snslib.R;

import calleren.SnsCalleRen;

import net.evrilix.unikinsdk.controller.UKControllerPopup;

import sys.CustomText;

public class PopView implements Animation.AnimationListener
{	
	/**
	 * By their names these are window and text box sizes and offsets; the text box at (56, 8),
	 * 480x120, ends at (536, 128), inside the 592x140 window.
	 */
	private static final int WINDOW_WIDTH	=592;
	private static final int WINDOW_HEIGHT	=140;
	private static final int TEXT_WIDTH		=480;
	private static final int TEXT_HEIGHT	=120;
	private static final int WINDOW_X		=24;
	private static final int WINDOW_Y		=157;
	private static final int TEXT_X			=56;
	private static final int TEXT_Y			=8;
	private static final int WIDTH          =640;
	private Activity mContext				=null;			
	private RelativeLayout mAchieveView		=null;
	private ImageView iv					=null;			// ポップの透過背景
	private CustomText tv                    =null;
	
	private boolean isAnimation				=false;			// アニメーション中
	private Animation startanim				=null;			// スタートアニメーション
	private Animation endanim 				=null;			// 終了アニメーション

	public PopView(Activity context)
	{
		mContext=context;
		init();
	}

	/**
	 * Applies the same parameters that init uses for the window, the background and the text.
	 */
	public void initLayout()
	{   
	    RelativeLayout.LayoutParams layoutParam	=null;
		layoutParam=SnsCalleRen.mInstance.CreateParams(WINDOW_WIDTH, WINDOW_HEIGHT, WINDOW_X, WINDOW_Y,0, 0,true);
		mAchieveView.setLayoutParams(layoutParam);
		
		layoutParam=SnsCalleRen.mInstance.CreateParams(WINDOW_WIDTH, WINDOW_HEIGHT,0,0,0, 0,true);
		iv.setLayoutParams(layoutParam);
		
		layoutParam=SnsCalleRen.mInstance.CreateParams(TEXT_WIDTH, TEXT_HEIGHT, TEXT_X, TEXT_Y,0, 0,true);
		tv.setLayoutParams(layoutParam);
	}
	
	private void init()
	{
		mAchieveView=new RelativeLayout(mContext);
		mAchieveView.setVisibility(View.GONE);
		
		
		
		RelativeLayout.LayoutParams layoutParam =SnsCalleRen.mInstance.CreateParams(WINDOW_WIDTH, WINDOW_HEIGHT, WINDOW_X, WINDOW_Y,0, 0,true);
		mAchieveView.setLayoutParams(layoutParam);
		mAchieveView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the banner hides it at once, and the next popup is requested 1000 ms
				// later.
				Remove();
				SnsCalleRen.mInstance.mHandler.postDelayed(PopUpRunnable, 1000);
			}
		});
		
		iv=new ImageView(mContext);
		iv.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu_wak_gol_00)));
		
		tv=new CustomText(mContext,4,0);
		
		mAchieveView.addView(iv,  SnsCalleRen.mInstance.CreateParams(WINDOW_WIDTH,WINDOW_HEIGHT,0,0,0,	0,true));
		mAchieveView.addView(tv,SnsCalleRen.mInstance.CreateParams(TEXT_WIDTH,TEXT_HEIGHT, TEXT_X, TEXT_Y,0, 0,true));

		
		// Moves the view from 200 pixels above its place to its place over 800 ms with a bounce;
		// fillAfter keeps it at the end position.
		startanim=new TranslateAnimation(0.0f,0.0f,-200.0f,0.0f);
		startanim.setDuration(800);
		startanim.setFillAfter(true);
		startanim.setAnimationListener(this);
		startanim.setInterpolator(new BounceInterpolator());
	
		int outID	=mContext.getResources().getIdentifier("slide_out", "anim", mContext.getPackageName());
		endanim		=AnimationUtils.loadAnimation(mContext,outID);
		// The exit animation waits 2000 ms before it starts moving, which keeps the banner on
		// screen after it lands.
		endanim.setStartOffset(2000);
		endanim.setAnimationListener(this);
		
	}
	
	public RelativeLayout getLayout()
	{
		return mAchieveView;
	}
	
	public void OpenPopView()
	{
		if(isAnimation)
		{
			//すぐに呼ばれないようにちょっと置く
			SnsCalleRen.mInstance.mHandler.postDelayed(PopUpRunnable, 4000);
			return;
		}

		//ポップのデータを取得
		UKControllerPopup pop=SnsCalleRen.mInstance.ukplatform.popPupupData();
		// A null record means there is no pending popup: nothing is shown and no follow-up request
		// is posted.
		if(pop!=null)
		{
			//ポップの種類で変更
			switch (pop.getType()) 
			{
				// Types 1 and 2 swap in different frame images; type 0 and any other value keep
				// whatever background was set last.
				case 0:
					break;
				case 1:
					iv.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu_wak_sil_00)));
					break;
				case 2:
					iv.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu_wak_gol_00)));
					
					break;
				default:
					break;
			}

			//ポップの内容
			tv.setText(pop.getMsg());
			tv.adjustText(16);
			
			
			//アニメーション追加
			mAchieveView.startAnimation(startanim);
			// Each banner shown schedules the next request 4000 ms later; if the banner is still
			// animating then, the request is pushed back another 4000 ms.
			SnsCalleRen.mInstance.mHandler.postDelayed(PopUpRunnable, 4000);
		}
	}
	
	public void Remove()
	{		
		if(mAchieveView!=null)
		{
		    // Clearing the animation drops the fill-after position, so the next banner starts its
		    // drop-in from a reset view.
		    mAchieveView.clearAnimation();
			mAchieveView.setVisibility(View.GONE);
		    iv.setVisibility(View.GONE);
		    tv.setText("");
			
			// Resetting the flag lets the next OpenPopView show a banner instead of deferring.
			isAnimation=false;
		}
	}

	// dispose
	public void Dispose()
	{
		if(mAchieveView!=null)
		{
			mAchieveView.removeAllViews();
			mAchieveView=null;
		}
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		// Only the drop-in sets the flag and shows the views; the slide-out start changes nothing.
		if(animation==startanim)
		{
			isAnimation=true;
			mAchieveView.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			
		}
	}

	//アニメーション終了
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if(animation==startanim)
		{
			// Chains the slide-out directly after the drop-in, so one startAnimation call drives
			// the whole show-and-hide sequence.
			mAchieveView.startAnimation(endanim);
		}
		if(animation==endanim)
		{
			Remove();
		}
	}
	

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		
	}
	
	public  Runnable PopUpRunnable = new Runnable()
	{
		// Synchronized on this Runnable, so overlapping posts run onMachinePouup one at a time.
		public synchronized void run()
		{
			SnsCalleRen.mInstance.onMachinePouup();
		}
	};
}
