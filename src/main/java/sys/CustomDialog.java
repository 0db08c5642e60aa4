/*
 * Shows a bitmap-framed dialog, either a message box (TYPE_DIALOG) or a panel that closes when
 * tapped (TYPE_WINDOW), and ties its showing to the game pause state held by
 * SnsCalleRen.mInstance. The constructor sets up the window and calls init, which builds
 * DialogView with a background and a CustomText child and makes it the content view. Callers pick
 * buttons with the set*Button methods, attach them with the matching add*Button methods, and set
 * text with setMessage. Open places and shows the window and pauses the game. Dismissal runs
 * DismissListener, which clears isOpen and, unless setIsResume(false) was called, restores the
 * menu or reports a cancel and resumes the game.
 */
package sys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import atc.snslib.R;

import calleren.SnsCalleRen;

public class CustomDialog extends Dialog
{

	/**
	 * Button kinds 0 to 13 accepted by setPositiveButton, setNegativeButton and setNeutralButton;
	 * each selects one drawable for the button image, and any other value creates no new button.
	 */
	public static final int BUTTON_YES = 0;
	public static final int BUTTON_NO = 1;
	public static final int BUTTON_CHECK = 2;
	public static final int BUTTON_UK = 3;
	public static final int BUTTON_ITEM = 4;
	public static final int BUTTON_SEISAN = 5;
	public static final int BUTTON_REPLAY = 6;
	public static final int BUTTON_S_YES = 7;
	public static final int BUTTON_S_NO = 8;
	public static final int BUTTON_S_CHANGE = 9;
	public static final int BUTTON_CHANGE = 10;
	public static final int BUTTON_SHOP = 11;
	public static final int BUTTON_S_SHOP = 12;
	public static final int BUTTON_S_CLOSE = 13;
	
	/**
	 * Layout kinds read by init and by Open: TYPE_DIALOG gives the framed message box, TYPE_WINDOW
	 * a panel that closes when tapped or touched outside.
	 */
	public static final int TYPE_DIALOG = 0;
	public static final int TYPE_WINDOW = 1;

	private Context mContext = null;
	private RelativeLayout DialogView = null;
	private ImageView ImageBack = null;
	private CustomText DialogText = null;
	private CustomButton PositiveButton = null;
	private CustomButton NegativeButton = null;
	private CustomButton NeutralButton = null;

	/**
	 * Created in the constructor, so setMessage work is posted to the looper of the thread that
	 * built the dialog.
	 */
	private Handler mHandler = null;

	/**
	 * When false, dismissal still clears the open flags but skips MenuEnableBack or
	 * ClickCancelButton and GameResume.
	 */
	private boolean isResume = true;
	/**
	 * Set by Open after show and cleared by DismissListener; it guards Open, so a second call
	 * while showing neither shows again nor pauses the game twice.
	 */
	public boolean isOpen = false;
	/**
	 * Kept so Open, DismissListener and ResetView act on the kind chosen at construction.
	 */
	private int DialogType = TYPE_DIALOG;


	public CustomDialog(Context context, int type)
	{
		// The theme is looked up by name at runtime; if no style named AnimeDialog exists,
		// getIdentifier returns 0 and Dialog falls back to its default theme.
		super(context, context.getResources().getIdentifier("AnimeDialog", "style", context.getPackageName()));

		mContext = context;
		mHandler = new Handler();

		// Must come before setContentView in init, since window features can only be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A fully transparent window background, so only the bitmap frame drawn by init is
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Both kinds start non-cancelable; init re-enables back-key and outside-touch cancel only
		// for TYPE_WINDOW.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnDismissListener(DismissListener);

		this.init(type);
	}

	/**
	 * Builds a fresh DialogView and text view on every call and sets them as the content view;
	 * buttons are not re-added here. A type other than the two constants leaves an empty layout
	 * with no text.
	 */
	public void init(int type)
	{
		DialogView = new RelativeLayout(mContext);
		ImageBack = new ImageView(mContext);
		DialogText = new CustomText(mContext, 2, 0);
		DialogText.setTextColor(Color.WHITE);

		DialogType = type;
		switch(type)
		{
		case TYPE_DIALOG:
			// The frame bitmap goes in an ImageView child covering the 600x240 area from (0,0), so
			// the text and any buttons added later are drawn over it.
			ImageBack.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_waku_0)));
			
			DialogView.addView(ImageBack,SnsCalleRen.mInstance.CreateParams(600,        //横幅
					240,                              //縦幅
					(0),        //左座標
					(0),                              //上座標

					0,
					0,
					true));

			// 500 wide at left 50 leaves a 50-unit margin on both sides of the 600-wide frame (50
			// + 500 + 50 = 600), with the text starting 50 below the top.
			DialogView.addView(DialogText,SnsCalleRen.mInstance.CreateParams(500,        //横幅
					70,                          //縦幅
					50,                              //左座標
					50,                          //上座標

					0,
					0,
					true));
			break;
		case TYPE_WINDOW:
			// Here the bitmap is the layout's own background rather than a child view, and any tap
			// on the panel dismisses it, which runs DismissListener.
			DialogView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu_wak_gol_00)));
			DialogView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			DialogText.SetTextNum(4, 0);

			setCancelable(true);
			setCanceledOnTouchOutside(true);

			// Text box 480x150 at (35,8); against the 520x160 window requested in Open, in the
			// same CreateParams units, this leaves 5 to the right (35 + 480 = 515) and 2 below (8
			// + 150 = 158).
			DialogView.addView(DialogText
					,SnsCalleRen.mInstance.CreateParams(480        //横幅
							,150                          //縦幅
							,35        //左座標
							,8                          //上座標

							,0
							,0
							,true));
			break;
		}

		this.setContentView(DialogView);
	}

	/**
	 * Posts the change instead of setting it directly, so it can be called from any thread; the
	 * text changes only when the Handler's looper runs the task, so getMessage called right after
	 * can still return the old text.
	 */
	public void setMessage(String text)
	{
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				DialogText.setText(text);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					// The text view is switched to a software layer on every call, only on API 11
					// and above where setLayerType exists.
					DialogText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
		});
	}

	public CharSequence getMessage(){
		return DialogText.getText();
	}

	/**
	 * Read only in DismissListener, so it takes effect for the next dismissal.
	 */
	public void setIsResume(boolean resume){
		isResume = resume;
	}

	/**
	 * Only creates the button and attaches the listener; nothing is shown until addPositiveButton
	 * adds it with layout params. The type must be one of the BUTTON_ constants: otherwise no
	 * button is created, and the previous one is reused or, on a first call, SetClickEventListener
	 * throws NullPointerException. Calling again after adding replaces the field but leaves the
	 * earlier button in the layout.
	 */
	public void setPositiveButton(int type, ClickEventListener listener)
	{
		switch(type){
			case BUTTON_YES:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_ok), true);
				break;
			case BUTTON_NO:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_no), true);
				break;
			case BUTTON_CHECK:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_check), true);
				break;
			case BUTTON_UK:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_kingdom), true);
				break;
			case BUTTON_ITEM:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_item), true);
				break;
			case BUTTON_SEISAN:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_seisan), true);
				break;
			case BUTTON_REPLAY:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_replay), true);
				break;
			case BUTTON_S_YES:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_ok), true);
				break;
			case BUTTON_S_NO:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_no), true);
				break;
			case BUTTON_S_CHANGE:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_change), true);
				break;
			case BUTTON_CHANGE:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_change), true);
				break;
			case BUTTON_SHOP:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_shop), true);
				break;
			case BUTTON_S_SHOP:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_shop), true);
				break;
			case BUTTON_S_CLOSE:
				PositiveButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_close), true);
				break;
		}

		PositiveButton.SetClickEventListener(listener);
	}
	/**
	 * Same mapping and rules as setPositiveButton, but every button is built with false as the
	 * third CustomButton argument, where the positive and neutral buttons pass true.
	 */
	public void setNegativeButton(int type, ClickEventListener listener)
	{
		switch(type){
			case BUTTON_YES:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_ok), false);
				break;
			case BUTTON_NO:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_no), false);
				break;
			case BUTTON_CHECK:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_check), false);
				break;
			case BUTTON_UK:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_kingdom), false);
				break;
			case BUTTON_ITEM:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_item), false);
				break;
			case BUTTON_SEISAN:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_seisan), false);
				break;
			case BUTTON_REPLAY:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_replay), false);
				break;
			case BUTTON_S_YES:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_ok), false);
				break;
			case BUTTON_S_NO:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_no), false);
				break;
			case BUTTON_S_CHANGE:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_change), false);
				break;
			case BUTTON_CHANGE:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_change), false);
				break;
			case BUTTON_SHOP:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_shop), false);
				break;
			case BUTTON_S_SHOP:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_shop), false);
				break;
			case BUTTON_S_CLOSE:
				NegativeButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_close), false);
				break;
		}

		NegativeButton.SetClickEventListener(listener);
	}
	/**
	 * Identical to setPositiveButton apart from the field it fills, including the true third
	 * argument.
	 */
	public void setNeutralButton(int type, ClickEventListener listener)
	{
		switch(type){
			case BUTTON_YES:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_ok), true);
				break;
			case BUTTON_NO:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_no), true);
				break;
			case BUTTON_CHECK:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_check), true);
				break;
			case BUTTON_UK:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_kingdom), true);
				break;
			case BUTTON_ITEM:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_item), true);
				break;
			case BUTTON_SEISAN:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_seisan), true);
				break;
			case BUTTON_REPLAY:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_replay), true);
				break;
			case BUTTON_S_YES:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_ok), true);
				break;
			case BUTTON_S_NO:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_no), true);
				break;
			case BUTTON_S_CHANGE:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_change), true);
				break;
			case BUTTON_CHANGE:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_change), true);
				break;
			case BUTTON_SHOP:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_shop), true);
				break;
			case BUTTON_S_SHOP:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_shop), true);
				break;
			case BUTTON_S_CLOSE:
				NeutralButton = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_btn_s_close), true);
				break;
		}

		NeutralButton.SetClickEventListener(listener);
	}

	/**
	 * Each add method needs its set method to have run first and Dispose not to have run, since it
	 * uses the button field and DialogView as they stand.
	 */
	public void addPositiveButton(RelativeLayout.LayoutParams params){
		DialogView.addView(PositiveButton,params);
	}

	public void addNegativeButton(RelativeLayout.LayoutParams params){
		DialogView.addView(NegativeButton,params);
	}

	public void addNeutralButton(RelativeLayout.LayoutParams params){
		DialogView.addView(NeutralButton,params);
	}

	/**
	 * Registered in the constructor, so it runs on every dismissal, whether by dismiss, a tap on
	 * the TYPE_WINDOW panel or a cancel.
	 */
	private DialogInterface.OnDismissListener DismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// isOpen and the item-dialog flag that Open sets for TYPE_WINDOW are cleared before
			// the isResume check, so Open works again and the item dialog no longer counts as
			// open even when the resume is skipped.
			isOpen = false;
			if(DialogType == TYPE_WINDOW)
				SnsCalleRen.mInstance.isItemDialog = false;
			// Only here do the two kinds differ on close: the message box re-enables the menu, the
			// panel reports a cancel, and both then resume the game that Open paused.
			if(isResume){
				if(DialogType != TYPE_WINDOW) {
					SnsCalleRen.mInstance.MenuEnableBack();
				}
				else
				{
					SnsCalleRen.mInstance.ClickCancelButton();
				}
				SnsCalleRen.mInstance.GameResume();
			}
		}
	};

	/**
	 * Does nothing while isOpen is set. The window is pinned to the top-left corner and offset by
	 * the margins CreateParams returns, so position and size are in its units; for TYPE_DIALOG, a
	 * request of 600x240 at (20,360) sets the window's width, height, x and y from those four
	 * results.
	 */
	public void Open(){
		if(!isOpen){
			RelativeLayout.LayoutParams DialogParams;
			if(DialogType == TYPE_WINDOW)
			{
				// Set before showing so other code can see the item panel is up; DismissListener
				// clears it again.
				SnsCalleRen.mInstance.isItemDialog = true;
				DialogParams = SnsCalleRen.mInstance.CreateParams(520,
						160,
						60,
						400,
						0,
						0,
						false);
				WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
				windowParams.gravity=Gravity.TOP | Gravity.LEFT;
				windowParams.x=DialogParams.leftMargin;			// 表示画面のx
				windowParams.y=DialogParams.topMargin;			// 表示画面のy
				windowParams.width=DialogParams.width;
				windowParams.height=DialogParams.height;

				this.getWindow().setAttributes(windowParams);
			}
			else{
				DialogParams = SnsCalleRen.mInstance.CreateParams(600,
						240,
						20,
						360,
						0,
						0,
						false);
				WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
				windowParams.gravity=Gravity.TOP | Gravity.LEFT;
				windowParams.x=DialogParams.leftMargin;			// 表示画面のx
				windowParams.y=DialogParams.topMargin;			// 表示画面のy
				windowParams.width=DialogParams.width;
				windowParams.height=DialogParams.height;

				this.getWindow().setAttributes(windowParams);
			}
			// show runs before GamePause and isOpen, so if show throws, the game stays unpaused
			// and Open can be called again.
			this.show();
			SnsCalleRen.mInstance.GamePause();
			isOpen = true;
		}
	}

	/**
	 * Removes all children and drops the layout; after this ResetView does nothing and the add
	 * methods cannot be used. The dialog window itself is not dismissed here.
	 */
	public void Dispose()
	{

		if(DialogView != null)
		{
			DialogView.removeAllViews();
			DialogView = null;
		}
	}

	/**
	 * Rebuilds the content for the same kind through init; buttons and text set earlier are lost
	 * and must be set again.
	 */
	public void ResetView()
	{
		if(DialogView != null)
		{
			DialogView.removeAllViews();
			init(DialogType);
		}
	}
}
