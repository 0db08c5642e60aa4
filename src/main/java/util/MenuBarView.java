/*
 * Builds and drives an in-game menu bar whose toggle button cycles MenuMode through 0 (closed), 1
 * (mainmenu with five buttons), 2 (itemmenu) and, when the machine type is not SLOT and mDataPanel
 * is set, 3, where mDataPanel slides back in. Taps on the buttons are forwarded to the shared
 * SnsCalleRen instance, which pauses the game and opens the matching window. The bar also scrolls
 * text in markey from popMarqueeData and shows up to four in-use item icons persisted through
 * DataFileMng under "useitem"+slot. When IsEasyItemUI is true it also shows fifteen shortcut
 * buttons whose saved records are reconciled against the platform item list. The animation
 * listeners read MenuMode, as set by the click handler, to keep view visibility in step with it.
 */
package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import atc.snslib.R;

import def.AppResID;
import def.DecideItemData;
import def.DfSNSLIB;
import def.DfSNSLIB.MachineType;
import def.ListObject;
import def.SaveItemData;
import def.SaveShortCutItemData;

import java.io.IOException;

import calleren.DataFileMng;
import calleren.DataPanelMng;
import calleren.SnsCalleRen;

import net.evrilix.unikinsdk.controller.UKControllerMarquee;
import net.evrilix.unikinsdk.controller.UKItemData;

import sys.ClickEventListener;
import sys.CustomButton;
import sys.CustomDialog;
import sys.CustomText;

/**
 * MenuMode holds 0 to 3 as cycled by MenuClickListener. isAnimation is true while markey is
 * scrolling, and isMenuAnimation blocks toggle taps while a menu slides. isItemAdd[i] marks slot i
 * as handled, so SetItem ignores it until ClearItem or CheckUsedItem resets the flag.
 * AutoIconSequenceNo is only assigned where it is declared, so it stays 1.
 */
public class MenuBarView {

	/** メニューパーViewクラス */
	private RelativeLayout mMenuView = null;
	/** アクティビティ */
	private Activity mContext = null;
	/** マーキーテキスト */
	private CustomText markey = null;
	/** マーキー背景 */
	private ImageView markeyBack = null;
	/** スタートアニメーション */
	private Animation startanim = null;
	/** エンドアニメーション */
	private Animation endanim  = null;
	/** マーキー表示中フラグ */
	private boolean isAnimation = false;
	/** マーキー用テキスト */
	private String markeyText = "";
	/** メニューボタン */
	private CustomButton menuButton = null;
	/** メインメニューレイアウト */
	private RelativeLayout mainmenu = null;
	/** アイテムメニューレイアウト */
	private RelativeLayout itemmenu = null;
	/** 使用アイテムアイコン */
	private ImageView[] UseItem = new ImageView[4];
	/** 使用アイテム情報 */
	private SaveItemData[] UseItemData = new SaveItemData[4];
	/** アイテムアイコン描画済みフラグ */
	private boolean[] isItemAdd = new boolean [4];
	/** メニュー表示時アニメーション */
	private Animation MenuIn = null;
	/** メニュー非表示時アニメーション */
	private Animation MenuOut = null;
	/** メニューアニメーションフラグ */
	private boolean isMenuAnimation = false;
	/** メニューモード */
	private int MenuMode = 0;
	/** オートフラグ */
	public boolean isAutoPlay = false;
	/** アイテムアイコンクリック可フラグ */
	private boolean ItemIconClickEnable = true;
	/** オートアイコン配置場所 */
	private int AutoIconSequenceNo = 1;
	/** オートアイコン配置状態 */
	private int AutoIconItemType = 0;
	/** 精算ダイアログダイアログ */
	private CustomDialog ResultDialog = null;
	/** アイテムダイアログ */
	private CustomDialog ItemDialog = null;
	/** 使用エフェクト */
	private LinearLayout itemUseLayout = null;
	/** アイテムエフェクト画像 */
	private ImageView iconimage = null;

	/** メインボタンレイアウト */
	private RelativeLayout buttonmenu = null;
	/** オートボタン */
	private CustomButton auto = null;
	/** アイテムボタン */
	private CustomButton item = null;
	/** 設定ボタン */
	private CustomButton setting = null;
	/** MY_PAGEボタン */
	private CustomButton myPage = null;
	/** 精算ボタン */
	private CustomButton result = null;
	/** イベントボタン */
	private CustomButton event = null;

	/** イベントボタンレイアウト */
	private RelativeLayout eventmenu = null;
	/** イベントフロントカウンタ1 */
	private ImageView front1 = null;
	/** イベントフロントカウンタ2 */
	private ImageView front2 = null;
	/** イベントバックカウンタ1 */
	private ImageView back1 = null;
	/** イベントバックカウンタ2 */
	private ImageView back2 = null;


	/** データパネルマネージャークラス */
	private DataPanelMng mDataPanel = null;
	/** フロントカウンタリソース */
	private final int frontResName[] =
		{R.drawable.menu_eve_num_b_0,
		R.drawable.menu_eve_num_b_1,
		R.drawable.menu_eve_num_b_2,
		R.drawable.menu_eve_num_b_3,
		R.drawable.menu_eve_num_b_4,
		R.drawable.menu_eve_num_b_5,
		R.drawable.menu_eve_num_b_6,
		R.drawable.menu_eve_num_b_7,
		R.drawable.menu_eve_num_b_8,
		R.drawable.menu_eve_num_b_9,
	};
	/** バックカウンタリソース */
	private final int backResName[] =
		{R.drawable.menu_eve_num_s_0,
		R.drawable.menu_eve_num_s_1,
		R.drawable.menu_eve_num_s_2,
		R.drawable.menu_eve_num_s_3,
		R.drawable.menu_eve_num_s_4,
		R.drawable.menu_eve_num_s_5,
		R.drawable.menu_eve_num_s_6,
		R.drawable.menu_eve_num_s_7,
		R.drawable.menu_eve_num_s_8,
		R.drawable.menu_eve_num_s_9,
	};
	/** ショートカットアイテム地 */
	private ShortCutButton[] ShortCutItem = new ShortCutButton[15];
	/** ショートカットアイテム個数表示 */
	private CustomText[] ShortCutItemNumText = new CustomText[15];
	/** ショートカットアイテム個数背景 */
	private ImageView[] ShortCutItemBadge = new ImageView[15];
	/** ショートカットアイテムデータ */
	private SaveShortCutItemData[] ShortCutItemData = new SaveShortCutItemData[15];

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public MenuBarView(Activity context){
		// init builds every view at once, so SnsCalleRen.mInstance must already exist, because
		// each builder reads its mode flags and CreateParams.
		mContext = context;
		init();
	}

	/**
	 * The order of the builders matters. CreateMenuLayout creates mainmenu and itemmenu, which
	 * CreateButtonLayout and CreateNumLayout then fill. The markey views and menuButton are added
	 * afterwards, so they draw above both menus in the RelativeLayout.
	 */
	private void init(){
		mMenuView = new RelativeLayout(mContext);
		CreateMenuLayout();
		CreateButtonLayout();
		CreateNumLayout();
		CreateMarkey();
		// In IsEasyItemUI mode the toggle uses MenuIconV2 and a first CreateParams value of 72
		// instead of 48. Both variants share MenuClickListener, which recognises the toggle by
		// identity.
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			menuButton = new CustomButton(
					mContext,
					AppResID.CreateBitmap(
							mContext.getResources(),
							SnsCalleRen.mInstance.AppMode.MenuIconV2), true);
			menuButton.SetClickEventListener(MenuClickListener);
			mMenuView.addView(menuButton, SnsCalleRen.mInstance.CreateParams(72, 158, 0, 0, 0, 0, true));
		} else {
			menuButton = new CustomButton(
					mContext,
					AppResID.CreateBitmap(
							mContext.getResources(),
							SnsCalleRen.mInstance.AppMode.MenuIcon), true);
			menuButton.SetClickEventListener(MenuClickListener);
			mMenuView.addView(menuButton, SnsCalleRen.mInstance.CreateParams(48, 158, 0, 0, 0, 0, true));
		}

	}

	/** 子ビューのレイアウトパラメータを設定する */
	public void initLayout() {
		// Reapplies the same parameter sets used when each view was created. A position changed in
		// a Create method must also be changed here, or the view moves when this runs.
		mainmenu.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 128, 0, 0, 0, 0, true));
		itemmenu.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 128, 0, 0, 0, 0, true));
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			// In IsEasyItemUI mode the four slots step by 62 in the fourth CreateParams value,
			// giving 3, 65, 127 and 189 for slots 0 to 3.
			for (int i = 0; i < 4; i++) {
				UseItem[i].setLayoutParams(SnsCalleRen.mInstance.CreateParams(57, 57, 569, 3 + i * 62, 0, 0, true));
			}
		} else {
			// In the other mode the slots step by 113 in the third value, giving 64, 177, 290 and
			// 403, close to the buttons' 64, 178, 290 and 403.
			for (int i = 0; i < 4; i++) {
				UseItem[i].setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 96, 64 + i * 113, 16, 0, 0, true));
			}
		}
		auto.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 96, 64, 16, 0, 0, true));
		item.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 96, 178, 16, 0, 0, true));
		setting.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 96, 290, 16, 0, 0, true));
		myPage.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 96, 403, 16, 0, 0, true));
		result.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 96, 517, 16, 0, 0, true));
		event.setLayoutParams(SnsCalleRen.mInstance.CreateParams(120, 96, 514, 16, 0, 0, true));
		front1.setLayoutParams(SnsCalleRen.mInstance.CreateParams(26, 40, 528, 67, 0, 0, true));
		front2.setLayoutParams(SnsCalleRen.mInstance.CreateParams(26, 40, 552, 67, 0, 0, true));
		back1.setLayoutParams(SnsCalleRen.mInstance.CreateParams(20, 30, 595, 76, 0, 0, true));
		back2.setLayoutParams(SnsCalleRen.mInstance.CreateParams(20, 30, 613, 76, 0, 0, true));
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			markeyBack.setLayoutParams(SnsCalleRen.mInstance.CreateParams(616, 34, 44, 125, 0, 0, true));
			markey.setLayoutParams(SnsCalleRen.mInstance.CreateParams(616, 34, 66, 124, 0, 0, true));
		} else {
			markeyBack.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 34, 20, 125, 0, 0, true));
			markey.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 34, 42, 124, 0, 0, true));
		}
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			menuButton.setLayoutParams(SnsCalleRen.mInstance.CreateParams(72, 158, 0, 0, 0, 0, true));
		} else {
			menuButton.setLayoutParams(SnsCalleRen.mInstance.CreateParams(48, 158, 0, 0, 0, 0, true));
		}
	}

	/** レイアウトを返す */
	public RelativeLayout getLayout(){
		// Callers attach this root to their own hierarchy. It becomes null after Dispose.
		return mMenuView;
	}

	/** メニューレイアウトを作成 */
	private void CreateMenuLayout(){
		// Both menus start INVISIBLE. MenuBarAnimation makes one visible when MenuIn starts for
		// the matching MenuMode.
		mainmenu = new RelativeLayout(mContext);
		BitmapDrawable bg = new BitmapDrawable(
				mContext.getResources(), 
				BitmapFactory.decodeResource(
						mContext.getResources(),
						R.drawable.menu_bg_0));
		mainmenu.setBackgroundDrawable(bg);
		mainmenu.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 128, 0, 0, 0, 0, true));
		mainmenu.setVisibility(View.INVISIBLE);

		itemmenu = new RelativeLayout(mContext);
		
		// The two modes use different itemmenu backgrounds.
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			itemmenu.setBackgroundDrawable(
					new BitmapDrawable(
							mContext.getResources(),
							BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.menu_bg_2)));
		} else {
			itemmenu.setBackgroundDrawable(
					new BitmapDrawable(
							mContext.getResources(),
							BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.menu_bg_1)));
		}
		itemmenu.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 128, 0, 0, 0, 0, true));
		itemmenu.setVisibility(View.INVISIBLE);

		// In IsEasyItemUI mode the four icons are only created here and are not attached.
		// AddUseItemView later puts them into mDataPanel's layout, where they answer
		// dataPanelItemClick.
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			for (int i = 0; i < 4; i++) {
				UseItem[i] = new ImageView(mContext);
				UseItem[i].setBackgroundDrawable(null);
				UseItem[i].setLayoutParams(SnsCalleRen.mInstance.CreateParams(57, 57, 569, 3 + i * 62, 0, 0, true));
				UseItem[i].setOnClickListener(dataPanelItemClick);
				isItemAdd[i] = false;
			}
		} else {
			// In the other mode the icons live on itemmenu and answer ItemClick, which reacts only
			// while MenuMode is 2.
			for (int i = 0; i < 4; i++) {
				UseItem[i] = new ImageView(mContext);
				UseItem[i].setBackgroundDrawable(null);
				UseItem[i].setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 96, 64 + i * 113, 16, 0, 0, true));
				UseItem[i].setOnClickListener(ItemClick);
				itemmenu.addView(UseItem[i]);
				isItemAdd[i] = false;
			}
		}

		// 水平スクロールを追加させる
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			// hScrollView exists only in IsEasyItemUI mode, and every later use of it is guarded
			// by that same check.
			hScrollView = new HorizontalScrollView(mContext);
			hScrollView.setLayoutParams(SnsCalleRen.mInstance.CreateParams(569, 140, 66, 0, 0, 0, true));
			hScrollView.setHorizontalScrollBarEnabled(false);
			RelativeLayout rlayout = new RelativeLayout(mContext);
			RelativeLayout rlayout2 = new RelativeLayout(mContext);
			// The fifteen buttons go into rlayout, stepping by 105 (0, 105, …, 1470). Badges and
			// counts go into rlayout2 at 68 + 105·i. rlayout2 is added after the buttons, so it
			// draws on top of them.
			for (int i = 0; i < 15; i++) {
				ShortCutItem[i] = new ShortCutButton(
						mContext, 
						BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.btn_shortcut_empty), 
						true);
				// no and isEnableDialog are set on each button, but shortCutItemClick finds the
				// index itself by comparing view identity.
				ShortCutItem[i].no = i;
				ShortCutItem[i].isEnableDialog = true;
				ShortCutItem[i].setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 96, 0 + (105 * i), 10, 0, 0, true));
				ShortCutItem[i].SetClickEventListener(shortCutItemClick);
				// 強調バッジ表示
				ShortCutItemBadge[i] = new ImageView(mContext);
				ShortCutItemBadge[i].setBackgroundResource(R.drawable.menu_item_num_badge);
				rlayout2.addView(ShortCutItemBadge[i], SnsCalleRen.mInstance.CreateParams(36, 36, 68 + (105 * i), 80, 0, 0, true));
				// 個数表示
				ShortCutItemNumText[i] = new CustomText(mContext, 1, 0);
				ShortCutItemNumText[i].setLayoutParams(SnsCalleRen.mInstance.CreateParams(40, 96, 68 + (105 * i), 82, 10, 0, true));
				ShortCutItemNumText[i].setText("");
				// 追加
				rlayout.addView(ShortCutItem[i]);
				rlayout2.addView(ShortCutItemNumText[i]);
				// フォントサイズセット
				ShortCutItemNumText[i].setTextSize(12f);
			}
			rlayout.addView(rlayout2);
			hScrollView.addView(rlayout);
			itemmenu.addView(hScrollView);
		}

		// The slide animations are looked up by name at run time, so the host package must contain
		// anim resources named slide_in and slide_out. A missing one gives id 0, and loadAnimation
		// throws. One listener serves both and tells them apart by identity.
		int animId = mContext.getResources().getIdentifier("slide_in", "anim", mContext.getPackageName());
		MenuIn = AnimationUtils.loadAnimation(mContext, animId);
		MenuIn.setAnimationListener(MenuBarAnimation);

		animId = mContext.getResources().getIdentifier("slide_out", "anim", mContext.getPackageName());
		MenuOut = AnimationUtils.loadAnimation(mContext, animId);
		MenuOut.setAnimationListener(MenuBarAnimation);

		// itemmenu is added after mainmenu, so it draws above it until bringToFront changes the
		// order.
		mMenuView.addView(mainmenu);
		mMenuView.addView(itemmenu);
	}

	/** 使用アイテムアイコンをデータパネルに追加する */
	public void AddUseItemView(){
		// Creates any missing icon view, rewires it to dataPanelItemClick and adds it to
		// mDataPanel's layout. Nothing is attached unless SetDataPanel ran first. A view that
		// already has a parent (a second call, or the other mode where the icons belong to
		// itemmenu) makes addView throw IllegalStateException.
		for(int i = 0; i < 4;i++){
			if (UseItem[i] == null){
				UseItem[i] = new ImageView(mContext);
            }
            UseItem[i].setBackgroundDrawable(null);
			UseItem[i].setOnClickListener(dataPanelItemClick);
			if (mDataPanel != null){
				mDataPanel.getLayout().addView(UseItem[i]);
			}
		}
	}

	/** メニューのメインボタン */
	private void CreateButtonLayout(){
		// All five buttons share MenuClickListener. Only auto also gets MenuUnableClickListener,
		// which handles taps while it is disabled.
		buttonmenu = new RelativeLayout(mContext);

		auto = new CustomButton(
				mContext, 
				AppResID.CreateBitmap(
						mContext.getResources(), 
						SnsCalleRen.mInstance.AppMode.AutoIcon), true);
		item = new CustomButton(
				mContext, 
				AppResID.CreateBitmap(
						mContext.getResources(), 
						SnsCalleRen.mInstance.AppMode.ItemIcon), true);
		setting = new CustomButton(
				mContext, 
				AppResID.CreateBitmap(
						mContext.getResources(), 
						SnsCalleRen.mInstance.AppMode.SetIcon), true);
		myPage = new CustomButton(
				mContext, 
				AppResID.CreateBitmap(
						mContext.getResources(), 
						SnsCalleRen.mInstance.AppMode.MyPageIcon), true);
		result = new CustomButton(
				mContext, 
				AppResID.CreateBitmap(
						mContext.getResources(), 
						SnsCalleRen.mInstance.AppMode.ResultIcon), true);

		auto.SetClickEventListener(MenuClickListener);
		item.SetClickEventListener(MenuClickListener);
		setting.SetClickEventListener(MenuClickListener);
		myPage.SetClickEventListener(MenuClickListener);
		result.SetClickEventListener(MenuClickListener);
		auto.SetUnableClickEventListener(MenuUnableClickListener);

		buttonmenu.addView(auto, SnsCalleRen.mInstance.CreateParams(96, 96, 64, 16, 0, 0, true));
		buttonmenu.addView(item, SnsCalleRen.mInstance.CreateParams(96, 96, 178, 16, 0, 0, true));
		buttonmenu.addView(setting, SnsCalleRen.mInstance.CreateParams(96, 96, 290, 16, 0, 0, true));
		buttonmenu.addView(myPage, SnsCalleRen.mInstance.CreateParams(96, 96, 403, 16, 0, 0, true));
		buttonmenu.addView(result, SnsCalleRen.mInstance.CreateParams(96, 96, 517, 16, 0, 0, true));


		mainmenu.addView(buttonmenu);
	}

	/**
	 * イベントレイアウトを作成
	 */
	private void CreateNumLayout(){
		// Groups the event button with four digit images that ChangeNumLayout redraws, and wires
		// the button to the same shared click listener.
		eventmenu = new RelativeLayout(mContext);

		event = new CustomButton(
				mContext, 
				AppResID.CreateBitmap(
						mContext.getResources(), 
						SnsCalleRen.mInstance.AppMode.EventIcon),
						true);
		event.SetClickEventListener(MenuClickListener);
		event.SetFilterColor(Color.TRANSPARENT);
		event.SetEnableColor(Color.TRANSPARENT);

		front1 = new ImageView(mContext);
		front2 = new ImageView(mContext);
		back1 = new ImageView(mContext);
		back2 = new ImageView(mContext);

		eventmenu.addView(event, SnsCalleRen.mInstance.CreateParams(120, 96, 514, 16, 0, 0, true));
		eventmenu.addView(front1, SnsCalleRen.mInstance.CreateParams(26, 40, 528, 67, 0, 0, true));
		eventmenu.addView(front2, SnsCalleRen.mInstance.CreateParams(26, 40, 552, 67, 0, 0, true));
		eventmenu.addView(back1, SnsCalleRen.mInstance.CreateParams(20, 30, 595, 76, 0, 0, true));
		eventmenu.addView(back2, SnsCalleRen.mInstance.CreateParams(20, 30, 613, 76, 0, 0, true));
		// Only the other mode attaches this group, to itemmenu. In IsEasyItemUI mode the event
		// button and digits are built but never added to a layout here, although MenuEnable and
		// MenuClickListener still toggle the button.
		if (!SnsCalleRen.mInstance.IsEasyItemUI()) {
			itemmenu.addView(eventmenu);
		}
	}

	private void CreateMarkey(){
		markeyBack = new ImageView(mContext);
		markeyBack.setImageBitmap(
				BitmapFactory.decodeResource(
						mContext.getResources(), 
						R.drawable.btn_men_mar_blk));

		markey = new CustomText(mContext, 1, 0);
		markey.setTextColor(Color.WHITE);

		mMenuView.addView(markeyBack, SnsCalleRen.mInstance.CreateParams(640, 34, 20, 125, 0, 0, true));
		mMenuView.addView(markey, SnsCalleRen.mInstance.CreateParams(640, 34, 42, 124, 0, 0, true));

        // Timing: the text slides from 1000 px to 0 over 5000 ms with deceleration. When that
        // ends, endanim waits 2000 ms and then moves it to −1100 px over 2500 ms, so one message
        // takes about 9.5 s. fillAfter keeps the text where each phase stops.
        startanim = new TranslateAnimation(1000,0,0,0);
        startanim.setDuration(5000);
        startanim.setFillAfter(true);
        startanim.setInterpolator(new DecelerateInterpolator());
        startanim.setAnimationListener(MarkeyAnimation);

		endanim = new TranslateAnimation(0,-1100,0,0);
		endanim.setDuration(2500);
		endanim.setStartOffset(2000);
		endanim.setFillAfter(true);
		endanim.setAnimationListener(MarkeyAnimation);

		markeyText = "";
	}

	/** マーキーアニメーションリスナー */
	private Animation.AnimationListener MarkeyAnimation = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Set for both phases, so StartMarkey refuses a new message until the exit phase
			// finishes.
			isAnimation = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) { }
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Chains the exit phase after the entry phase. Only the end of the exit phase clears
			// the text and frees markey for the next message.
			if(animation == startanim){
				markey.startAnimation(endanim);
			}
			if(animation == endanim){
				markey.setText("");
				isAnimation = false;
			}
		}
	};

	public boolean StartMarkey(){
		// Returns false while a message is scrolling or markey is hidden (it is GONE in MenuMode
		// 3). Otherwise it returns true, even when no message is waiting and nothing starts.
		if (isAnimation || markey.getVisibility() != View.VISIBLE){
			return false;
        }
		UKControllerMarquee data = SnsCalleRen.mInstance.ukplatform.popMarqueeData();

		if (data != null){
			markeyText = data.msg;
			markey.setText(markeyText);
			markey.startAnimation(startanim);
		}
		return true;

	}

	/** 使用アイテムアイコン作成 */
	public void SetItem(UKItemData item , int index , boolean isNoChk){
		// Repeated calls for a handled slot do nothing until ClearItem runs or CheckUsedItem
		// resets isItemAdd.
		if (isItemAdd[index]) {
			return;
        }
		// A non-null item is persisted first under "useitem"+index and its pending uk_itemdata
		// entry is cleared, so the slot is drawn from the saved copy below. A null item just
		// redraws whatever was saved earlier.
		if (item != null){
			SaveItemData sitem = new SaveItemData();
			sitem.item_type = item.item_type[0];
			sitem.item_detail = item.item_detail;
			sitem.item_image_url = item.item_image_url;
			DataFileMng.Save(mContext, sitem, "useitem"+index);
			SnsCalleRen.mInstance.uk_itemdata[index] = null;
		}
		// Slot 3 with isNoChk is persisted but neither drawn nor marked as added.
		if (index == 3 && isNoChk) {
			return;
        }
		// Load gives null when nothing was saved, and a null record clears the icon instead of
		// drawing one.
		UseItemData[index] = (SaveItemData) DataFileMng.Load(mContext, "useitem"+index);

		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			// In IsEasyItemUI mode, slots 0 and 1 draw into their own views, and a drawn slot 1
			// sets AutoIconItemType to 1.
			if (index >= 0 && index <= 1) {
				if (UseItemData[index] == null) {
					UseItem[index].setBackgroundDrawable(null);
				} else {
					UseItem[index].setBackgroundDrawable(new BitmapDrawable(SnsCalleRen.mInstance.CreateBitmap(UseItemData[index].item_image_url)));
					if (index == 1) {
						AutoIconItemType = 1;
					}
				}
			} else {
				// index1にアイコンが配置済みの場合はindex2のアイコンを配置しない
				if (index == 2 && AutoIconItemType != 1) {
					// Slot 2 draws into UseItem[AutoIconSequenceNo], which is UseItem[1], so slots
					// 1 and 2 share one view. Slot 3 has no branch and is not drawn in this mode.
					if (UseItemData[index] == null) {
						UseItem[AutoIconSequenceNo].setBackgroundDrawable(null);
					} else {
						UseItem[AutoIconSequenceNo].setBackgroundDrawable(new BitmapDrawable(SnsCalleRen.mInstance.CreateBitmap(UseItemData[index].item_image_url)));
						AutoIconItemType = 2;
					}
				}
			}
		} else {
			if (UseItemData[index] == null) {
				UseItem[index].setBackgroundDrawable(null);
			} else {
				UseItem[index].setBackgroundDrawable(new BitmapDrawable(SnsCalleRen.mInstance.CreateBitmap(UseItemData[index].item_image_url)));
			}
		}


		// Set even when nothing was drawn, such as for slot 3 in IsEasyItemUI mode or a slot with
		// no saved record.
		isItemAdd[index] = true;

	}

	/** 使用済みアイテムを表示しない様にクリアする */
	public void ClearItem(int index){

		// Only a handled slot is cleared, and its saved file is left in place. CheckUsedItem
		// deletes that file separately after calling this.
		if (!isItemAdd[index]) {
			return;
        }

		UseItemData[index] = null;
		UseItem[index].setBackgroundDrawable(null);
		isItemAdd[index] = false;

	}

	/** アイテム使用エフェクト */
	public void UseItemEffect(ListObject.Item item){

		// Builds a transparent overlay with the item's image and adds it to the view group of the
		// SnsCalleRen instance. UseIconRemove takes it out once the animation ends.
		itemUseLayout = new LinearLayout(mContext);
		itemUseLayout.setBackgroundColor(Color.TRANSPARENT);
		itemUseLayout.setLayoutParams(SnsCalleRen.mInstance.CreateParams(300, 400, 220, 380, 0, 0, true));

		iconimage = new ImageView(mContext);
		// Uses the first entry of itemdataList, so that list must not be empty or get(0) throws.
		iconimage.setImageBitmap(SnsCalleRen.mInstance.CreateBitmap(item.itemdataList.get(0).item_image_url));

		itemUseLayout.addView(iconimage, SnsCalleRen.mInstance.CreateParams(192, 192, 0, 50, 0, 0, true));

		SnsCalleRen.mInstance.getViewGroup().addView(itemUseLayout);


		// After 1500 ms the icon moves from (0, 100) to (200, 0) px while shrinking from full size
		// to nothing around pivot (50, 50) px, over 500 ms. AnimationSet(true) shares one
		// interpolator, and fillAfter keeps the icon hidden until removal.
		AnimationSet set = new AnimationSet(true);
		set.setStartOffset(1500);
		set.setDuration(500);
		set.setFillAfter(true);
		set.setAnimationListener(UseItemAnimation);
		Animation move = new TranslateAnimation(0,200,100,0);
		set.addAnimation(move);
		Animation scale = new ScaleAnimation(1, 0, 1, 0, 50, 50);
		set.addAnimation(scale);
		iconimage.startAnimation(set);
	}

	/** アイテム使用エフェクト */
	public void UseItemEffect2(UKItemData item, int index){

		// Same effect as UseItemEffect, but index here is a shortcut number. The image comes from
		// that shortcut's cached icon bytes and falls back to the saved record's URL when there is
		// no cache or decoding throws. ShortCutItemData[index] must already be loaded, because the
		// log line and the fallback both read it.
		itemUseLayout = new LinearLayout(mContext);
		itemUseLayout.setBackgroundColor(Color.TRANSPARENT);
		itemUseLayout.setLayoutParams(SnsCalleRen.mInstance.CreateParams(300, 400, 220, 380, 0, 0, true));

		iconimage = new ImageView(mContext);

		SnsCalleRen.Logger("UpdateShortCutIcon2 index:" + ShortCutItemData[index].item_index);
		// アイコン読み込み
		byte[] byteList = (byte[]) DataFileMng.Load(mContext, "itemicon_" + SnsCalleRen.mInstance.GetAppCode() + "_" + index);
		Bitmap bmp = null;
		if (byteList != null) {
			try {
				bmp = SnsCalleRen.getBitmapObject(byteList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bmp == null) {
			bmp = SnsCalleRen.mInstance.CreateBitmap(ShortCutItemData[index].item_image_url);
		}
		iconimage.setImageBitmap(bmp);

		itemUseLayout.addView(iconimage, SnsCalleRen.mInstance.CreateParams(192, 192, 0, 50, 0, 0, true));

		SnsCalleRen.mInstance.getViewGroup().addView(itemUseLayout);

		AnimationSet set = new AnimationSet(true);
		set.setStartOffset(1500);
		set.setDuration(500);
		set.setFillAfter(true);
		set.setAnimationListener(UseItemAnimation);
		Animation move = new TranslateAnimation(0,200,100,0);
		set.addAnimation(move);
		Animation scale = new ScaleAnimation(1, 0, 1, 0, 50, 50);
		set.addAnimation(scale);
		iconimage.startAnimation(set);
	}

	/** アイテムアニメーションリスナー */
	private Animation.AnimationListener UseItemAnimation = new Animation.AnimationListener() {

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationStart(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation) {
			// onAnimationEnd runs during the drawing pass, so removal is posted to the handler to
			// change the view tree afterwards.
			SnsCalleRen.mInstance.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					UseIconRemove();
				}
			});
		}
	};

	public void UseIconRemove(){
		// Guarded by itemUseLayout, so a repeated call only reruns CheckMenubar and the shortcut
		// refresh. iconimage is cleared after its overlay is detached.
		if (itemUseLayout != null){
			iconimage.clearAnimation();

			SnsCalleRen.mInstance.getViewGroup().removeViewInLayout(itemUseLayout);

			itemUseLayout.removeAllViews();
			itemUseLayout = null;
			iconimage.setImageBitmap(null);
		}
		SnsCalleRen.mInstance.CheckMenubar();


		// In IsEasyItemUI mode every shortcut is redrawn from its saved record, which picks up
		// counts saved while the item was used.
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			for (int i = 0; i < ShortCutItemData.length; i++) {
				UpdateShortCutIcon(i);
			}
		}
	}

	/** メニュー使用可否 */
	public void MenuEnable (boolean Enable){

		 // auto is enabled only when both the shared isAutoIconEnable flag and Enable are true.
		 if (SnsCalleRen.mInstance.isAutoIconEnable && Enable) {
			 auto.ButtonEnable(true);
		 } else {
			 auto.ButtonEnable(false);
		 }
		item.ButtonEnable(Enable);
		setting.ButtonEnable(Enable);
		myPage.ButtonEnable(Enable);
		result.ButtonEnable(Enable);
		// The event button follows Enable only while itemmenu is open (MenuMode 2) and is disabled
		// otherwise.
		if (MenuMode != 2) {
			event.ButtonEnable(false);
        } else {
			event.ButtonEnable(Enable);
		}
		if (SnsCalleRen.mInstance.IsEasyItemUI()) {
			for (int i = 0; i < ShortCutItem.length; i++) {
				// An empty shortcut follows Enable. A registered one follows Enable when
				// IsItemUsed accepts it or its use_state is -1, and is disabled otherwise. For
				// example, use_state 5 with IsItemUsed false disables it even when Enable is true.
				if (ShortCutItemData[i] == null) {
					ShortCutItem[i].ButtonEnable(Enable);
				} else {
					// 使用できない状態のアイテムはボタンを無効にする
					int item_type = ShortCutItemData[i].item_type;
					int item_genre = ShortCutItemData[i].item_genre;
					int dynamic_item_game_num = ShortCutItemData[i].dynamic_item_game_num;
					long use_state = ShortCutItemData[i].use_state;
					if (SnsCalleRen.mInstance.IsItemUsed(item_type, item_genre, dynamic_item_game_num, use_state)) {
						ShortCutItem[i].ButtonEnable(Enable);
					} else if (use_state != -1) {
						ShortCutItem[i].ButtonEnable(false);
					} else {
						ShortCutItem[i].ButtonEnable(Enable);
					}
				}
			}
		}
	}

	/** アイテムアイコンクリック可否 */
	public void ItemIconClickEnable(boolean Enable){
		// Read by all three item click listeners before any other check.
		ItemIconClickEnable = Enable;
	}


	/**
	 * オートアイコン表示切替
	 * @param ms 0より大きい場合はオートON表示
	 */
	public void CheckAutoPlay(int ms){
		// A locked auto button keeps its current image. For ms above 0, the on image is shown,
		// isNotChangeFilter is set and any colour filter is removed. For 0 or less, the normal
		// image returns and the flag is cleared, but no filter is reapplied here.
		if (auto.isLock) {
			return;
        }
        // ms時間が存在する場合オートON表示状態にする
		if (ms > 0){
			auto.setImageBitmap(
					AppResID.CreateBitmap(
							mContext.getResources(), 
							SnsCalleRen.mInstance.AppMode.AutoIcon_on));
			auto.isNotChangeFilter = true;
			auto.setColorFilter(null);
		} else {
			auto.setImageBitmap(
					AppResID.CreateBitmap(
							mContext.getResources(), 
							SnsCalleRen.mInstance.AppMode.AutoIcon));
			auto.isNotChangeFilter = false;
		}
	}

	/**
	 * イベントレイアウト更新をするメソッド
	 * 達成数が最大数を超える場合は最大数を表示
	 */
	public void ChangeNumLayout(){
		// Outside game mode 1, all four digits show hyphen images and the counts are never read.
		if (SnsCalleRen.mInstance.ukplatform.getGameMode() != 1) {
			front1.setBackgroundDrawable(new BitmapDrawable(
					mContext.getResources(),
					BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.menu_eve_num_b_hyphen)
					)
			);
			front2.setBackgroundDrawable(new BitmapDrawable(
					mContext.getResources(),
					BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.menu_eve_num_b_hyphen)
					)
			);
			back1.setBackgroundDrawable(new BitmapDrawable(
					mContext.getResources(),
					BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.menu_eve_num_s_hyphen)
					)
			);
			back2.setBackgroundDrawable(new BitmapDrawable(
					mContext.getResources(),
					BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.menu_eve_num_s_hyphen)
					)
			);
			return;
		}
		int max = SnsCalleRen.mInstance.ukplatform.getEventAchievesMax();
		int now = SnsCalleRen.mInstance.ukplatform.getEventAchievesTotalNow();
		// Capping now at max keeps the front counter from exceeding the back one.
		if (now > max) {
			now = max;
		}

		// Each counter shows two decimal digits: tens from (n / 10) % 10 and ones from n % 10. For
		// now 7 and max 25 this picks 0,7 and 2,5. A value of 120 shows 20 because hundreds are
		// dropped, and a negative value gives a negative index, which throws.
		front1.setBackgroundDrawable(new BitmapDrawable(
				AppResID.CreateBitmap(
						mContext.getResources(), 
						frontResName[(now / 10) % 10])
				)
		);
		front2.setBackgroundDrawable(new BitmapDrawable(
				AppResID.CreateBitmap(
						mContext.getResources(), 
						frontResName[now % 10])
				)
		);
		back1.setBackgroundDrawable(new BitmapDrawable(
				AppResID.CreateBitmap(
						mContext.getResources(), 
						backResName[(max / 10) % 10])
				)
		);
		back2.setBackgroundDrawable(new BitmapDrawable(
				AppResID.CreateBitmap(
						mContext.getResources(), 
						backResName[max % 10])
				)
		);

	}

	/** イベントボタンからイベントが開かない様にする */
	public void DisableEventButton(){
		// Removes the listener instead of disabling the button, so the event button can look
		// enabled yet do nothing.
		event.SetClickEventListener(null);
	}

	public void DisableMenuButton(){
		// Disables the toggle and slides out whichever menu is open, then resets MenuMode to 0.
		// MenuMode 3 is left as it is.
		menuButton.ButtonEnable(false);
		if(MenuMode == 1){
			mainmenu.startAnimation(MenuOut);
			MenuMode = 0;
		}else if(MenuMode == 2){
			itemmenu.startAnimation(MenuOut);
			MenuMode = 0;
		}
	}

	/** マーキーを強制削除 */
	public void Remove(){
		// Stops the scroll at once and resets the text and isAnimation here, instead of relying on
		// endanim's end callback.
		markeyText = "";
		markey.clearAnimation();
		markey.setText(markeyText);
		isAnimation = false;
	}

	public void Dispose(){
		// Clears all four use slots and, in IsEasyItemUI mode, the in-memory shortcut state, then
		// empties and drops the root. Saved files are kept. A second call skips this part because
		// mMenuView is then null.
		if (mMenuView != null){
			for (int i = 0; i < UseItem.length; i++) {
				this.ClearItem(i);
			}
			if (SnsCalleRen.mInstance.IsEasyItemUI()) {
				for (int i = 0; i < ShortCutItem.length; i++) {
					this.ClearShortCutItem(i);
				}	
			}
			mMenuView.removeAllViews();
			mMenuView = null;
		}
		if (ResultDialog != null) { 
            ResultDialog.Dispose();
            ResultDialog = null;
        }
	}

	public void RemoveDialog(){
		// Only dismisses the dialog. The same ItemDialog instance is reused by the next item tap.
		if (ItemDialog != null){
			ItemDialog.dismiss();
        }
	}

	/** メニューボタンリスナー */
	private ClickEventListener MenuClickListener = new ClickEventListener() {
		@Override
		public void ClickEvent(View v) {
			// Toggle taps are ignored while a menu slide runs. MenuMode advances 0→1→2→3→0, or 2→0
			// when the machine is SLOT or mDataPanel is null. Each case changes MenuMode before
			// starting its animation, so MenuBarAnimation sees the new mode.
			if (v == menuButton&& !isMenuAnimation) {
				switch (MenuMode) {
					case 0:
						MenuMode++;
						
						// On PACHI machines mDataPanel slides away and mainmenu becomes visible at
						// once, without waiting for MenuIn to start.
						if(SnsCalleRen.mInstance.GetType() == MachineType.PACHI){
							mDataPanel.SlideOut();
							markeyBack.clearAnimation();
							mainmenu.setVisibility(View.VISIBLE);
						}

						// These buttons were hidden when leaving MenuMode 2, so they are shown
						// again here.
						if (SnsCalleRen.mInstance.IsEasyItemUI()) {
							auto.setVisibility(View.VISIBLE);
							item.setVisibility(View.VISIBLE);
							setting.setVisibility(View.VISIBLE);
							myPage.setVisibility(View.VISIBLE);
							result.setVisibility(View.VISIBLE);
						}

						mainmenu.startAnimation(MenuIn);
						// bringToFront is applied to the menu first and then to the toggle, so the
						// toggle stays above the menu sliding in.
						mainmenu.bringToFront();
						menuButton.bringToFront();
						break;
					case 1:
						MenuMode++;
						
						// Shortcut buttons hidden when leaving MenuMode 2 are made visible again.
						if (SnsCalleRen.mInstance.IsEasyItemUI()) {
							for (int i = 0; i < ShortCutItem.length; i++) {
								ShortCutItem[i].setVisibility(View.VISIBLE);
							}	
						}
						if (SnsCalleRen.mInstance.GetType() == MachineType.PACHI) {
							itemmenu.setVisibility(View.VISIBLE);
						}
						mainmenu.startAnimation(MenuOut);
						itemmenu.startAnimation(MenuIn);
						// The event button is enabled only while itemmenu is shown and is disabled
						// again in case 2.
						event.ButtonEnable(true);
						itemmenu.bringToFront();
						menuButton.bringToFront();

						if (SnsCalleRen.mInstance.IsEasyItemUI()) {
							hScrollView.setVisibility(View.VISIBLE);
						}

						break;
					case 2:
						// MenuMode 3 is entered only when the machine is not SLOT and mDataPanel
						// is set. It hides markey, stops its scroll and slides markeyBack out.
						// Otherwise the cycle returns straight to 0.
						if ((SnsCalleRen.mInstance.GetType() != MachineType.SLOT) && mDataPanel != null) {
							MenuMode++;

							markey.setVisibility(View.GONE);
							markey.clearAnimation();
							markey.setText("");

							markeyBack.startAnimation(MenuOut);

							if (SnsCalleRen.mInstance.IsEasyItemUI()) {
								hScrollView.setVisibility(View.INVISIBLE);
								for (int i = 0; i < ShortCutItem.length; i++) {
									ShortCutItem[i].setVisibility(View.INVISIBLE);
								}
								auto.setVisibility(View.INVISIBLE);
								item.setVisibility(View.INVISIBLE);
								setting.setVisibility(View.INVISIBLE);
								myPage.setVisibility(View.INVISIBLE);
								result.setVisibility(View.INVISIBLE);
							}
						} else {
							MenuMode = 0;
							if (SnsCalleRen.mInstance.IsEasyItemUI()) {
								hScrollView.setVisibility(View.INVISIBLE);
								for (int i = 0; i < ShortCutItem.length; i++) {
									ShortCutItem[i].setVisibility(View.INVISIBLE);
								}
								auto.setVisibility(View.INVISIBLE);
								item.setVisibility(View.INVISIBLE);
								setting.setVisibility(View.INVISIBLE);
								myPage.setVisibility(View.INVISIBLE);
								result.setVisibility(View.INVISIBLE);
							}
						}
						itemmenu.startAnimation(MenuOut);
						event.ButtonEnable(false);

						break;
					case 3:
						MenuMode = 0;
					
						// mDataPanel is non-null here because MenuMode 3 is only entered when it
						// was set. When markeyBack's MenuIn ends in MenuMode 0 on PACHI,
						// MenuBarAnimation restarts markey.
						mDataPanel.SlideIn();
						
						markeyBack.startAnimation(MenuIn);
						break;
				}
			}
			// Event taps count only in MenuMode 2, and the game is paused before the event view
			// opens.
			if(MenuMode == 2 && v == event){
				SnsCalleRen.mInstance.GamePause();
				SnsCalleRen.mInstance.SetWindowKind(DfSNSLIB.WINDOW_EVENT);
				SnsCalleRen.mInstance.OpenEventView();
			}

			// The five buttons on mainmenu act only while MenuMode is 1, and taps in any other
			// mode end here.
			if (MenuMode != 1){
				return;
			}

			// A button acts only if it is also the first one isPuchLockKind reports, checking
			// isTouchUp in the order auto, item, setting, myPage, result, event. For example, if
			// item and setting both carry isTouchUp, a tap on setting does nothing.
			if (v == auto && isPuchLockKind() == auto) {
				if (SnsCalleRen.mInstance.IsEasyItemUI()) {
					SnsCalleRen.mInstance.GamePause();
					SnsCalleRen.mInstance.MenuBtnClick();
				}
				SnsCalleRen.mInstance.AutoClick();
			}
			if (v == item && isPuchLockKind() == item) {
				if (SnsCalleRen.mInstance.IsEasyItemUI()) {
					SnsCalleRen.mInstance.MenuBtnClick();
				}
				SnsCalleRen.mInstance.GamePause();
				SnsCalleRen.mInstance.SetWindowKind(DfSNSLIB.WINDOW_ITEM);
				SnsCalleRen.mInstance.StartItemList();
			}
			if (v == setting && isPuchLockKind() == setting) {
				if (SnsCalleRen.mInstance.IsEasyItemUI()) {
					SnsCalleRen.mInstance.MenuBtnClick();
				}
				SnsCalleRen.mInstance.GamePause();
				SnsCalleRen.mInstance.SettingClick();
			}
			if (v == myPage && isPuchLockKind() == myPage) {
				if (SnsCalleRen.mInstance.IsEasyItemUI()) {
					SnsCalleRen.mInstance.MenuBtnClick();
				}

				// myPage leaves after a 1000 ms delay, and NoFinish is set just before startHome
				// runs.
				SnsCalleRen.mInstance.mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SnsCalleRen.mInstance.NoFinish = true;
						SnsCalleRen.mInstance.startHome(3);
					}
				}, 1000);
			}

			if (v == result && isPuchLockKind() == result) {
				if (SnsCalleRen.mInstance.IsEasyItemUI()) {
					SnsCalleRen.mInstance.MenuBtnClick();
				}
				SnsCalleRen.mInstance.GamePause();
				SnsCalleRen.mInstance.SetWindowKind(DfSNSLIB.WINDOW_SEISAN);
				SnsCalleRen.mInstance.OpenSeisanDialog();
			}

			// Every isTouchUp flag is cleared after each MenuMode 1 tap, so an old flag cannot
			// block a later tap. Taps in other modes return earlier and leave the flags as they
			// are.
			ClearTouchUp();
		}
	};

	/** アクションロック以外のボタンリスナー */
	private ClickEventListener MenuUnableClickListener = new ClickEventListener() {
		@Override
		public void ClickEvent(View v) {
			// Handles taps on the disabled auto button. Only PACHI machines react, and only while
			// isMenuEnable is set, by opening an explanatory dialog.
			if (v == auto) {
				if (SnsCalleRen.getInstance().GetType() != MachineType.PACHI) {
					return;
                }
                if (SnsCalleRen.getInstance().isMenuEnable) {
                	SnsCalleRen.getInstance().OpenCheckDialog("この機能は高速オート系アイテム使用時のみ有効になります。");
                }
			}
		}
	};

	/** アイテムリスナー */
	private OnClickListener ItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order: icon taps enabled, MenuMode 2, no window open. The tapped
			// slot's detail then shows in one lazily created ItemDialog and ClickOKButton is
			// called. Slots without saved data do nothing.
			if (!ItemIconClickEnable) {
				return;
			}

			if (MenuMode != 2) {
				return;
			}

			if (SnsCalleRen.mInstance.openWindow != 0) {
				return;
            }

			if (v == UseItem[0] && UseItemData[0] != null){
				if (ItemDialog == null) {
					ItemDialog = new CustomDialog(mContext, 1);
				}
				ItemDialog.setMessage(UseItemData[0].item_detail);
				ItemDialog.Open();
				SnsCalleRen.mInstance.ClickOKButton();
			}
			if (v == UseItem[1] && UseItemData[1] != null){
				if (ItemDialog == null){
					ItemDialog = new CustomDialog(mContext, 1);
				}
				ItemDialog.setMessage(UseItemData[1].item_detail);
				ItemDialog.Open();
				SnsCalleRen.mInstance.ClickOKButton();
			}
			if (v == UseItem[2] && UseItemData[2] != null){
				if (ItemDialog == null){
					ItemDialog = new CustomDialog(mContext, 1);
				}
				ItemDialog.setMessage(UseItemData[2].item_detail);
				ItemDialog.Open();
				SnsCalleRen.mInstance.ClickOKButton();
			}
			if (v == UseItem[3] && UseItemData[3] != null){
				if (ItemDialog == null){
					ItemDialog = new CustomDialog(mContext, 1);
				}
				ItemDialog.setMessage(UseItemData[3].item_detail);
				ItemDialog.Open();
				SnsCalleRen.mInstance.ClickOKButton();
			}
		}
	};

	/** ショートカットアイテムリスナー */
	private ClickEventListener shortCutItemClick = new ClickEventListener() {
		@Override
		public void ClickEvent(View v) {
			if (!ItemIconClickEnable) {
				return;
			}

			if (MenuMode != 2) {
				return;
			}

			if (SnsCalleRen.mInstance.openWindow != 0) {
				return;
            }

			// タッチされたボタンのインデックスを取得
			int no = -1;
			// The listener is shared by all fifteen buttons, so the index is found by identity. If
			// nothing matches, no stays -1 and nothing happens.
			for (int i = 0; i < ShortCutItem.length; i++) {
				if (v == ShortCutItem[i]) {
					no = i;
				}
			}
			// The index is stored on the shared instance before any window opens. The record is
			// reloaded from storage on every tap, so counts saved elsewhere are seen.
			if (no != -1) {
				SnsCalleRen.mInstance.shortCutIndex = no;
				// ショートカットデータ読み込み
				ShortCutItemData[no] = (SaveShortCutItemData) DataFileMng.Load(mContext, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
				// An empty slot (no record, or item_type 0) opens the item list with
				// itemWindowKind 2. A registered slot with a count of 0 or less opens the list
				// with itemZeroFlag set. Any other slot opens the use dialog with itemWindowKind
				// 1.
				if (ShortCutItemData[no] == null || ShortCutItemData[no].item_type == 0) {
					// 未登録
					SnsCalleRen.mInstance.itemWindowKind = 2;
					SnsCalleRen.mInstance.GamePause();
					SnsCalleRen.mInstance.SetWindowKind(DfSNSLIB.WINDOW_ITEM);
					SnsCalleRen.mInstance.StartItemList();
				} else {
					// 登録済
					// 0個の場合のチェック
					SnsCalleRen.mInstance.itemZeroFlag = false;
					if (ShortCutItemData[no].item_n <= 0) {
						if (SnsCalleRen.mInstance.openWindow == 0) {
							SnsCalleRen.mInstance.itemZeroFlag = true;
							SnsCalleRen.mInstance.GamePause();
							SnsCalleRen.mInstance.StartItemList();
							SnsCalleRen.mInstance.ShortCutDialogLock = true;
						}
					} else {
						// ダイアログ表示
						SnsCalleRen.mInstance.itemWindowKind = 1;
						SnsCalleRen.mInstance.GamePause();
						SnsCalleRen.mInstance.SetWindowKind(DfSNSLIB.WINDOW_ITEMUSE);
						SnsCalleRen.mInstance.OpenShortCutItemDialog();
						SnsCalleRen.mInstance.ShortCutDialogLock = true;
					}
				}
			}
		}
	};

	/** データパネルのアイテムリスナー */
	private OnClickListener dataPanelItemClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!ItemIconClickEnable) {
				return;
			}

			// The icons in mDataPanel react only while the menu is closed (MenuMode 0), no window
			// is open and autoDialogLock is clear.
			if (MenuMode != 0) {
				return;
			}

			if (SnsCalleRen.mInstance.openWindow != 0){
				return;
            }

			if (SnsCalleRen.mInstance.autoDialogLock){
				return;
            }

			if (v == UseItem[0] && UseItemData[0] != null){
				if (ItemDialog == null){
					ItemDialog = new CustomDialog(mContext, 1);
				}
				ItemDialog.setMessage(UseItemData[0].item_detail);
				ItemDialog.Open();
				SnsCalleRen.mInstance.ClickOKButton();
			}
			// UseItem[1]のデータがない場合はUseItem[2]のデータを表示する
			if (v == UseItem[1]){
				// This fallback mirrors SetItem, where slot 2's icon is drawn into UseItem[1].
				if (UseItemData[1] != null){
					if (ItemDialog == null){
						ItemDialog = new CustomDialog(mContext, 1);
					}
					ItemDialog.setMessage(UseItemData[1].item_detail);
					ItemDialog.Open();
					SnsCalleRen.mInstance.ClickOKButton();
				} else if (UseItemData[2] != null){
					if (ItemDialog == null){
						ItemDialog = new CustomDialog(mContext, 1);
					}
					ItemDialog.setMessage(UseItemData[2].item_detail);
					ItemDialog.Open();
					SnsCalleRen.mInstance.ClickOKButton();
				}
			}

		}
	};

	/** メニュー操作アニメーションリスナー */
	private Animation.AnimationListener MenuBarAnimation = new Animation.AnimationListener() {
		@Override
		public void onAnimationRepeat(Animation animation) { }
		
		@Override
		public void onAnimationStart(Animation animation) {
			// Visibility is set when a slide-in starts, keyed on the already updated MenuMode.
			// MenuMode 0 on PACHI shows markeyBack (the return from 3), 1 shows mainmenu and 2
			// shows itemmenu.
			isMenuAnimation = true;
			if(animation == MenuIn){
				if((MenuMode == 0) && (SnsCalleRen.mInstance.GetType() == MachineType.PACHI)){
					markeyBack.setVisibility(View.VISIBLE);
				}
				if(MenuMode == 1){
					mainmenu.setVisibility(View.VISIBLE);
				}
				if(MenuMode == 2){
					itemmenu.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// At the end of a slide-out, MenuMode 0 hides itemmenu (closing from 2), and MenuMode
			// 2 hides mainmenu (the switch from 1). MenuMode 3 hides nothing here, and
			// updateVisible can do that.
			if(animation == MenuOut){
				if(MenuMode == 0){
					itemmenu.setVisibility(View.GONE);
				}
				if(MenuMode == 2){
					mainmenu.setVisibility(View.GONE);
				}
			}else{
				if(animation == MenuIn){
					// A slide-in ending in MenuMode 0 on PACHI means markeyBack has returned, so
					// markey is shown and restarted with its last text.
					if(MenuMode == 0 && SnsCalleRen.mInstance.GetType() == MachineType.PACHI){
						markey.setVisibility(View.VISIBLE);
						markey.setText(markeyText);
						markey.startAnimation(startanim);
					}
				}
			}
			// Cleared after every end. In case 1, where two animations run, the flag drops as soon
			// as either one ends.
			isMenuAnimation = false;
		}
	};

	/**
	 * Finds the saved shortcut record's item in the platform list by item_type[0] and item_id, and
	 * the last match wins because the loop does not stop. Without a record nothing happens.
	 * Without a match, the reserve file for the record's item_kind is deleted and the method
	 * returns.
	 */
	public void UseShortCutItem(int itemNo) {
		// ショートカットアイテム用データ取得
		SaveShortCutItemData data = (SaveShortCutItemData) DataFileMng.Load(mContext, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + itemNo);
		// アイテムリストから対象アイテム取得
		UKItemData[] uItemData = SnsCalleRen.mInstance.ukplatform.getItemList();
		UKItemData useItemData = null;
		if (data != null) {
			for (int i = 0; i < uItemData.length; i++) {
				if (data.item_type == uItemData[i].item_type[0] && data.item_id == uItemData[i].item_id) {
					useItemData = uItemData[i];
				}
			}

			int kind = data.item_kind;

			if (useItemData == null) {
				DataFileMng.Delete(mContext, "reserveitem" + kind);
				SnsCalleRen.Logger("checkItem アイテム使用処理 データ取得失敗時 リザーブデータ削除");
				return;
			}

			int temp_id = 0;
			int temp_v = 0;
			int temp_rate = 0;
			int temp_game = 0;
			int temp_guarantee = 0;

			// item_param_sからダイナミックアイテム情報を抽出
			if (useItemData.item_type[0] == ListObject.Item.DYNAMIC_ITEM_GAME_LIMIT || useItemData.item_type[0] == ListObject.Item.DYNAMIC_ITEM_TIME_LIMIT) {

				// For the two dynamic types, item_param_s is read as comma-separated numbers.
				// Three fields give id, left value and rate, four or more add a guarantee, and one
				// or two only log. "12,3,50" gives id 12, value 3, rate 50 and guarantee 0. A
				// non-numeric field throws NumberFormatException out of this method.
				String[] sp = useItemData.item_param_s.split(",");
				if(sp.length != 0){
					if (sp.length == 3) {
						temp_id = Integer.parseInt(sp[0]);
						temp_v = Integer.parseInt(sp[1]);
						temp_rate = Integer.parseInt(sp[2]);
					}
					else if (sp.length > 3) {
						temp_id = Integer.parseInt(sp[0]);
						temp_v = Integer.parseInt(sp[1]);
						temp_rate = Integer.parseInt(sp[2]);
						temp_guarantee = Integer.parseInt(sp[3]);
					}
					else {
						SnsCalleRen.Logger("item_param_sから情報取得失敗");
					}
				}

			}
			// ゲーム数を取得するタイプの場合
			else if (useItemData.item_type[0] == ListObject.Item.DYNAMIC_ITEM_EXTEND_GAME) {
				// For DYNAMIC_ITEM_EXTEND_GAME the first field is the game count. Other types
				// leave every dynamic value at 0.
				String[] sp = useItemData.item_param_s.split(",");
				if (sp.length != 0) {
					temp_game = Integer.parseInt(sp[0]);
				}
			}

			// リザーブにアイテム保存
			DecideItemData idata = new DecideItemData();
			// The reserve record is stored under "reserveitem"+kind, the same key deleted above
			// when the item is missing from the list.
			idata.mItemType = useItemData.item_type[0];
			idata.mItemID = useItemData.item_id;
			idata.item_premire_yflg = useItemData.item_premire_yflg;
			idata.item_premire_group = useItemData.item_premire_group;
			idata.item_premire_id = useItemData.item_premire_id;
			idata.item_premire_main = useItemData.item_premire_main;
			idata.dynamic_item_id = temp_id;
			idata.dynamic_item_left_value = temp_v;
			idata.dynamic_item_rate = temp_rate;
			idata.dynamic_item_game_num = temp_game;
			idata.dynamic_item_guarantee_num = temp_guarantee;
			DataFileMng.Save(mContext, idata, "reserveitem" + kind);
			SnsCalleRen.Logger("checkItem UseShortCutItem アイテム使用処理 リザーブデータ保存");

			// The kind and item are buffered so setItemData can later put the item back into
			// uk_itemdata, which SaveItem clears.
			itemkindBuf = kind;
			itemBuf = useItemData;
			// kind picks the use slot. 0 gives slot 0. 1 gives slot 1 for item_genre 13 or slot 2
			// for 14, and nothing is saved for any other genre. 2 gives slot 3, after the use
			// effect for this shortcut starts.
			if (kind == 0) {
				SaveItem(useItemData, 0);
			} else if (kind == 1) {
				if (useItemData.item_genre == 13) {
					SaveItem(useItemData, 1);
				} else if (useItemData.item_genre == 14) {
					SaveItem(useItemData, 2);
				}
			} else if (kind == 2) {// 4つ目のアイコンに表示させる
				// アイコン設定
				UseItemEffect2(useItemData, itemNo);
				SaveItem(useItemData, 3);
			}

			SnsCalleRen.mInstance.StartUseItem();

		}
	}

	/**
	 *  アイテム情報再設定
	 */
	public void setItemData(){
		// Does nothing until UseShortCutItem has run. It then restores the buffered item into
		// uk_itemdata using the same kind and genre mapping, except that kind 2 is not restored.
		if(itemBuf == null){
			return;
		}
		if(itemkindBuf == -1){
			return;
		}
		if(itemkindBuf == 0){
			SnsCalleRen.mInstance.uk_itemdata[0] = itemBuf;
		}
		if(itemkindBuf == 1){
			if(itemBuf.item_genre == 13){
				SnsCalleRen.mInstance.uk_itemdata[1] = itemBuf;
			}else if(itemBuf.item_genre == 14){
				SnsCalleRen.mInstance.uk_itemdata[2] = itemBuf;
			}
		}
	}

	/**
	 * Stores type, detail and image URL under "useitem"+type and clears uk_itemdata[type]. SetItem
	 * loads this record to draw the icon, and a null data does nothing.
	 */
	public void SaveItem(UKItemData data, int type) {
		if(data != null){
			SaveItemData sitem = new SaveItemData();
			sitem.item_type = data.item_type[0];
			sitem.item_detail = data.item_detail;
			sitem.item_image_url = data.item_image_url;
			DataFileMng.Save(mContext, sitem, "useitem" + type);
			SnsCalleRen.mInstance.uk_itemdata[type] = null;
		}
	}

	/**
	 * 使用中アイテムの表示更新
	 * @param datas アイテムデータ
	 */
	public void CheckUsedItem(UKItemData[] datas, boolean isNoChk) {
		// 使用中アイテム種別取得
		int[] itemTypeList = SnsCalleRen.mInstance.GetUsedItem();
		// GetUsedItem gives one item type per slot and must have at least datas.length entries. A
		// null result skips the whole check.
		if(itemTypeList == null)
			return;

		for (int i = 0; i < datas.length; i++) {
			// A slot with no type in use (0 or less) is cleared and its saved record deleted if it
			// was handled. An unhandled slot 3 is cleared the same way when GetIsEndAnim is true,
			// by first setting isItemAdd so ClearItem acts, then resetting the end flag.
			if (itemTypeList[i] <= 0) {
				if (isItemAdd[i]) {
					SnsCalleRen.Logger("CheckUsedItem isItemAdd クリア: [" + i + "] ");
					this.ClearItem(i);
					DataFileMng.Delete(mContext, "useitem" + i);
				} else {
					if (SnsCalleRen.mInstance.GetIsEndAnim() && i == 3) {
						SnsCalleRen.Logger("CheckUsedItem isItemAdd アニメーション終了後 クリア: [" + i + "] ");
						isItemAdd[i] = true;
						SnsCalleRen.mInstance.SetIsEndAnim(false);
						this.ClearItem(i);
						DataFileMng.Delete(mContext, "useitem" + i);
					}

				}

			} else if (datas[i] == null){
				// With no new data, SetItem redraws the slot from its saved record, or does
				// nothing if the slot is already handled.
				if (itemTypeList[i] == 0) {
					continue;
                }
				SetItem(datas[i], i, isNoChk);
			} else if (itemTypeList[i] == datas[i].item_type[0]) {
				if (isItemAdd[i]) {
					isItemAdd[i] = false;
                }
					SetItem(datas[i], i, isNoChk);
			}
		}
	}

	/**
	 * Returns "" for a slot whose record is empty or not yet loaded.
	 */
	public String ShortCutItemName(int no) {
		if (ShortCutItemData[no] == null)
			return "";
		else
			return ShortCutItemData[no].item_name;
	}

	/**
	 * Fetches the platform list once and reconciles every one of the fifteen shortcut records
	 * against it.
	 */
	public void AllUpdateShortCutIcon() {
		// アイテムリスト取得
		UKItemData[] uItemData = SnsCalleRen.mInstance.ukplatform.getItemList();
		for (int i = 0; i < ShortCutItemData.length; i++) {
			UpdateShortCutIcon(uItemData, i);
		}
		SnsCalleRen.Logger("- AllUpdateShortCutIcon -");
	}

	private void UpdateShortCutIcon(UKItemData[] uItemData, int no) {
		// The record is reloaded first. If the platform list is null, the method returns with the
		// buttons untouched.
		ShortCutItemData[no] = (SaveShortCutItemData) DataFileMng.Load(mContext, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);

		UKItemData mdata = null;
		if (uItemData == null) {
			return;
        }

		// 登録済の場合だけ処理
		if (ShortCutItemData[no] == null) {
			ShortCutItem[no].SetImageResource(R.drawable.btn_shortcut_empty);
			ShortCutItemNumText[no].setText("");
			ShortCutItemBadge[no].setVisibility(View.INVISIBLE);
		} else if (ShortCutItemData[no].item_index < 0) {
			DataFileMng.Delete(mContext, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
			ShortCutItem[no].SetImageResource(R.drawable.btn_shortcut_empty);
			ShortCutItemNumText[no].setText("");
			ShortCutItemBadge[no].setVisibility(View.INVISIBLE);
		} else {
			SnsCalleRen.Logger("チェック ShortCutItemData item_type:" + ShortCutItemData[no].item_type + " インデックス：" + no);
			
			// 取得したアイテム一覧のインデックスを使用してローカルの登録情報と比較
			int index = ShortCutItemData[no].item_index;
			// item_index is the item's position in the list when it was saved. Past the end of the
			// list (for example index 4 in a list of 3), mdata stays null and the item is searched
			// for.
			if (ShortCutItemData[no].item_index < uItemData.length) {
				mdata = uItemData[index];
			} else {
				mdata = null;
			}

			// アイテム情報を再取得した場合はtrue
			boolean refetched = false;
			// 個数を0に設定した場合は1
			int countZeroed = 0;
			// A match needs equal item_type, GetDynamicItemId and item_id. The first match gets a
			// copy of the record with item_index set to its new position. Its icon cache is
			// deleted and refetched is set. For example, saved index 4 with a match at 1 is saved
			// as index 1.
			if (mdata == null) {
				// リスト内から同じIDのアイテムがないか探す
				for (int i = 0; i < uItemData.length; i++) {
					if (ShortCutItemData[no].item_type == uItemData[i].item_type[0]
							&& ShortCutItemData[no].dynamic_item_id == GetDynamicItemId(uItemData[i])
							&& ShortCutItemData[no].item_id == uItemData[i].item_id) {
						// あった場合はローカルの登録情報を更新(インデックス)する
						mdata = uItemData[i];
						// Each save builds a new record and copies every field by hand. A field
						// added to SaveShortCutItemData must be copied at each of these sites, or
						// it is lost on the next save.
						SaveShortCutItemData idata = new SaveShortCutItemData();
						idata.item_type = ShortCutItemData[no].item_type;
						idata.item_id = ShortCutItemData[no].item_id;
						idata.item_n = ShortCutItemData[no].item_n;
						idata.item_kind = ShortCutItemData[no].item_kind;
						idata.item_genre = ShortCutItemData[no].item_genre;
						idata.item_name = ShortCutItemData[no].item_name;
						idata.use_state = ShortCutItemData[no].use_state;
						idata.dynamic_item_id = ShortCutItemData[no].dynamic_item_id;
						idata.dynamic_item_game_num = ShortCutItemData[no].dynamic_item_game_num;
						idata.item_index = i;
						idata.item_image_url = ShortCutItemData[no].item_image_url;
						DataFileMng.Save(mContext, idata, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
						SnsCalleRen.Logger("ローカルのアイテムデータと一致しないため、アイテム情報再取得 item_type："
								+ idata.item_type
								+ " item_index："
								+ idata.item_index);
						DataFileMng.Delete(mContext, "itemicon_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
						refetched = true;
						break;
					}
				}
			} else {
				// データがあった場合
				if (ShortCutItemData[no].item_type != mdata.item_type[0]
						|| ShortCutItemData[no].dynamic_item_id != GetDynamicItemId(mdata)
						|| ShortCutItemData[no].item_id != mdata.item_id) {
					// リスト内から同じIDのアイテムがないか探す
					for (int i = 0; i < uItemData.length; i++) {
						// The saved position now holds another item, so the same three-field
						// search runs. A moved item keeps its count, and one not found falls
						// through to the zeroing below.
						if (ShortCutItemData[no].item_type == uItemData[i].item_type[0]
								&& ShortCutItemData[no].dynamic_item_id == GetDynamicItemId(uItemData[i])
								&& ShortCutItemData[no].item_id == uItemData[i].item_id) {
							// あった場合はローカルの登録情報を更新(インデックス)する
							mdata = uItemData[i];
							SaveShortCutItemData idata = new SaveShortCutItemData();
							idata.item_type = ShortCutItemData[no].item_type;
							idata.item_id = ShortCutItemData[no].item_id;
							idata.item_n = ShortCutItemData[no].item_n;
							idata.item_kind = ShortCutItemData[no].item_kind;
							idata.item_genre = ShortCutItemData[no].item_genre;
							idata.item_name = ShortCutItemData[no].item_name;
							idata.use_state = ShortCutItemData[no].use_state;
							idata.dynamic_item_id = ShortCutItemData[no].dynamic_item_id;
							idata.dynamic_item_game_num = ShortCutItemData[no].dynamic_item_game_num;
							idata.item_index = i;
							idata.item_image_url = ShortCutItemData[no].item_image_url;

							DataFileMng.Save(mContext, idata, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
							SnsCalleRen.Logger("ローカルのアイテムデータと一致しないため、アイテム情報再取得 item_type："
									+ idata.item_type
									+ " item_index："
									+ idata.item_index);
							DataFileMng.Delete(mContext, "itemicon_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
							refetched = true;
							break;
						}
					}
					// 見つからなかった場合は個数を0にする
					if (!refetched) {
						// The saved position holds a different item and no match exists, so the
						// count is set to 0. countZeroed=1 then stops the server count from
						// overwriting that 0.
						SnsCalleRen.Logger("ローカルのアイテムデータと一致しないため、個数を0に設定：" + no + " サーバitem_type：" + mdata.item_type[0] + " ローカルitem_type：" + ShortCutItemData[no].item_type);
						ShortCutItemData[no].item_n = 0;
						SaveShortCutItemData idata = new SaveShortCutItemData();
						idata.item_type = ShortCutItemData[no].item_type;
						idata.item_id = ShortCutItemData[no].item_id;
						idata.item_n = ShortCutItemData[no].item_n;
						idata.item_kind = ShortCutItemData[no].item_kind;
						idata.item_genre = ShortCutItemData[no].item_genre;
						idata.item_name = ShortCutItemData[no].item_name;
						idata.use_state = ShortCutItemData[no].use_state;
						idata.dynamic_item_id = ShortCutItemData[no].dynamic_item_id;
						idata.dynamic_item_game_num = ShortCutItemData[no].dynamic_item_game_num;
						idata.item_index = ShortCutItemData[no].item_index;
						idata.item_image_url = ShortCutItemData[no].item_image_url;
						DataFileMng.Save(mContext, idata, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
						countZeroed = 1;
					}

				}
			}
			// Reloaded so the checks below see whatever was just saved.
			ShortCutItemData[no] = (SaveShortCutItemData) DataFileMng.Load(mContext, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);

			if (mdata != null && ShortCutItemData[no] != null) {
				Bitmap bmp;
				// Unless the record was just re-pointed, the cached icon bytes are tried first. If
				// there is no cache, decoding fails or the record was re-pointed, the bitmap is
				// built from mdata's URL and cached. A failed save is logged and does not stop the
				// method.
				if (!refetched) {
					// アイコン読み込み
					byte[] byteList = (byte[]) DataFileMng.Load(mContext, "itemicon_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
					SnsCalleRen.Logger("UpdateShortCutIcon1 index:" + index + " load:" + byteList);
					bmp = null;
					if (byteList != null) {
						try {
							bmp = SnsCalleRen.getBitmapObject(byteList);
							SnsCalleRen.Logger("UpdateShortCutIcon1 index:" + index + " bmp:" + bmp);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					bmp = null;
				}

				if (bmp == null) {
					bmp = SnsCalleRen.mInstance.CreateBitmap(mdata.item_image_url);
					try {
						DataFileMng.Save(mContext, SnsCalleRen.getByteObject(bmp), "itemicon_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
					} catch (IOException e) {
						SnsCalleRen.Logger("アイコンセーブ失敗");
						e.printStackTrace();
					}
				}

				ShortCutItem[no].SetBackgroundImage(bmp);

				// The server count replaces the saved one unless this pass zeroed it. For example,
				// saved 3 and server 5 gives a record saved with 5, shown as "  5".
				if (ShortCutItemData[no].item_n != mdata.item_n && countZeroed == 0) {
					SnsCalleRen.Logger("ローカル個数:" + ShortCutItemData[no].item_n + " サーバ個数:" + mdata.item_n);
					ShortCutItemData[no].item_n = mdata.item_n;

					SaveShortCutItemData idata = new SaveShortCutItemData();
					idata.item_type = ShortCutItemData[no].item_type;
					idata.item_id = ShortCutItemData[no].item_id;
					idata.item_n = ShortCutItemData[no].item_n;
					idata.item_kind = ShortCutItemData[no].item_kind;
					idata.item_genre = ShortCutItemData[no].item_genre;
					idata.item_name = ShortCutItemData[no].item_name;
					idata.use_state = ShortCutItemData[no].use_state;
					idata.dynamic_item_id = ShortCutItemData[no].dynamic_item_id;
					idata.dynamic_item_game_num = ShortCutItemData[no].dynamic_item_game_num;
					idata.item_index = ShortCutItemData[no].item_index;
					idata.item_image_url = ShortCutItemData[no].item_image_url;
					DataFileMng.Save(mContext, idata, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
				}
				String itemNum = int2StringItemNum(ShortCutItemData[no].item_n);
				ShortCutItemNumText[no].setText(itemNum);
				ShortCutItemBadge[no].setVisibility(View.VISIBLE);
			} else {
				// Reached when no list entry was found for the record. The slot is shown empty but
				// its saved record is kept.
				ShortCutItem[no].SetImageResource(R.drawable.btn_shortcut_empty);
				ShortCutItemNumText[no].setText("");
				ShortCutItemBadge[no].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 単体チェック用
	 * @param no ショートカットアイテムインデックス
	 */
	public void UpdateShortCutIcon(int no) {
		// Redraws one slot from storage only, with no check against the platform list. Unlike the
		// list version, a bitmap built from the URL is not cached.
		ShortCutItemData[no] = (SaveShortCutItemData) DataFileMng.Load(mContext, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
		if (ShortCutItemData[no] == null) {
			ShortCutItem[no].SetImageResource(R.drawable.btn_shortcut_empty);
			ShortCutItemNumText[no].setText("");
			ShortCutItemBadge[no].setVisibility(View.INVISIBLE);
		} else {
			SnsCalleRen.Logger("UpdateShortCutIcon2 index:" + ShortCutItemData[no].item_index);
			// アイコン読み込み
			byte[] byteList = (byte[]) DataFileMng.Load(mContext, "itemicon_" + SnsCalleRen.mInstance.GetAppCode() + "_" + no);
			SnsCalleRen.Logger("UpdateShortCutIcon2 load:" + byteList);
			Bitmap bmp = null;
			if (byteList != null) {
				try {
					bmp = SnsCalleRen.getBitmapObject(byteList);
					SnsCalleRen.Logger("UpdateShortCutIcon2 bmp:" + bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bmp == null) {
				bmp = SnsCalleRen.mInstance.CreateBitmap(ShortCutItemData[no].item_image_url);
			}
			ShortCutItem[no].SetBackgroundImage(bmp);
			String itemNum = int2StringItemNum(ShortCutItemData[no].item_n);
			ShortCutItemNumText[no].setText(itemNum);
			ShortCutItemBadge[no].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 登録用ダイナミックアイテムID
	 * @param itemData アイテム
	 * @return ダイナミックアイテムID
	 */
	private int GetDynamicItemId(UKItemData itemData) {
		// Only the two dynamic types have an id: the first field of item_param_s when it has three
		// or more fields. Every other case gives 0, the same rule UseShortCutItem uses.
		int mDynamicItemId = 0;
		if (itemData.item_type[0] == ListObject.Item.DYNAMIC_ITEM_GAME_LIMIT || itemData.item_type[0] == ListObject.Item.DYNAMIC_ITEM_TIME_LIMIT) {
			String[] sp = itemData.item_param_s.split(",");
			if (sp.length != 0) {
				if (sp.length == 3) {
					mDynamicItemId = Integer.parseInt(sp[0]);
				}
				else if (sp.length > 3) {
					mDynamicItemId = Integer.parseInt(sp[0]);
				}
			}
		}
		SnsCalleRen.Logger("mDynamicItemId：" + mDynamicItemId);
		return mDynamicItemId;
	}

	public void ClearShortCutItem(int no) {
		// Clears only the in-memory record and what the button shows. The saved record stays, so
		// the next update draws the slot again.
		ShortCutItemData[no] = null;
		ShortCutItem[no].Delete();
		ShortCutItemNumText[no].setText("");
		ShortCutItemBadge[no].setVisibility(View.INVISIBLE);
	}

	/**
	 * ショートカットアイテム数表示整形
	 * @param n 数
	 * @return 整形後の文字列
	 */
	private String int2StringItemNum(int n) {
		// Pads counts for the badge: 5 gives "  5", 42 gives " 42", and anything above 99 gives "
		// 99". Negative counts take the first branch, so -1 gives "  -1".
		String ans = "";
		if (n < 10)
			ans = "  " + String.valueOf(n);
		else if (n > 99)
			ans = " 99";
		else
			ans = " " + String.valueOf(n);

		return ans;
	}

	public void updateVisible(){
		// Forces the views the current MenuMode should not show to GONE. MenuMode 3 also hides
		// markeyBack.
		switch (MenuMode) {
		case 0:
			mainmenu.setVisibility(View.GONE);
			itemmenu.setVisibility(View.GONE);
			break;
		case 1:
			itemmenu.setVisibility(View.GONE);
			break;
		case 2:
			mainmenu.setVisibility(View.GONE);
			break;
		case 3:
			markeyBack.setVisibility(View.GONE);
			mainmenu.setVisibility(View.GONE);
			itemmenu.setVisibility(View.GONE);
			break;
		}

	}

	public boolean CheckButtonTouch() {
		// True when any button on mainmenu or the toggle is locked. The event button is not
		// checked.
		return auto.isLock || item.isLock || setting.isLock || myPage.isLock || result.isLock || menuButton.isLock;
	}

	public void MenuAnimationConfigBack() {
		// Clears the slide guard by hand. While it stays true, MenuClickListener ignores every
		// toggle tap.
		isMenuAnimation = false;
	}

	public void SetDataPanel(DataPanelMng value) {
		// Needed before AddUseItemView, and before the toggle is used on PACHI, whose case 0 calls
		// mDataPanel.SlideOut.
		mDataPanel = value;
	}

	public int getItemNum(int idx) {
		// The slot must hold a loaded record, or this throws NullPointerException.
		return ShortCutItemData[idx].item_n;
	}

	/** 指定アイテムがショートカットに登録済みか */
	public boolean IsItemRegistered(int mItemType, int dynamic_item_id, int mItemID) {
		// Matches item_type, dynamic id and item_id against the in-memory records only, so slots
		// not yet loaded by an update are not found.
		for (int i = 0; i < ShortCutItemData.length; i++) {
			if ((ShortCutItemData[i] != null)
					&& (ShortCutItemData[i].item_type == mItemType)
					&& (ShortCutItemData[i].dynamic_item_id == dynamic_item_id)
					&& ShortCutItemData[i].item_id == mItemID) {
				return true;
			}
		}
		return false;
	}

	public int getUseItemIndex(int mItemType, int dynamic_item_id, int mItemID) {
		// Returns the lowest matching slot, or -1 when none matches.
		int ans = -1;
		for (int i = 0; i < ShortCutItemData.length; i++) {
			if ((ShortCutItemData[i] != null)
					&& (ShortCutItemData[i].item_type == mItemType)
					&& (ShortCutItemData[i].dynamic_item_id == dynamic_item_id)
					&& ShortCutItemData[i].item_id == mItemID) {

				ans = i;
				break;
			}
		}
		return ans;
	}

	public void ShortCutItemUsedFix() {
		// 使用決定アイテムデータから対象のショートカットインデックスを取得
		int id = -1;
		// Each existing decideitem record overwrites id, so the last one found among 0 to 3
		// decides the slot, even when its lookup gives -1. For example, decideitem1 matching slot
		// 5 with no later records gives id 5.
		for (int i = 0; i < 4; i++) {
			DecideItemData item = (DecideItemData) DataFileMng.Load(mContext, "decideitem" + i);
			if (item != null) {
				id = this.getUseItemIndex(item.mItemType, item.dynamic_item_id, item.mItemID);
			}
		}
		if (id == -1) {
			SnsCalleRen.Logger("checkItem アイテム個数減算エラー[表示用]");
			return;
		}
		// The stored count is lowered by 1 in a new copy of the record, and the slot is then
		// redrawn from storage.
		SaveShortCutItemData data = (SaveShortCutItemData) DataFileMng.Load(mContext, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + id);
		SaveShortCutItemData data2 = new SaveShortCutItemData();
		data2.item_type = data.item_type;
		data2.item_id = data.item_id;
		data2.item_n = data.item_n - 1;
		data2.item_kind = data.item_kind;
		data2.item_genre = data.item_genre;
		data2.item_name = data.item_name;
		data2.use_state = data.use_state;
		data2.dynamic_item_game_num = data.dynamic_item_game_num;
		data2.dynamic_item_id = data.dynamic_item_id;
		data2.item_index = data.item_index;
		data2.item_image_url = data.item_image_url;
		DataFileMng.Save(mContext, data2, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + id);
		// アイコン更新
		UpdateShortCutIcon(id);
		SnsCalleRen.Logger("checkItem アイテム個数減算[表示用]");
	}

	/** 現在ロック中のボタン種類を返す。
	 * @return ロック中のボタン種類，ロックされていなければnullを返す。*/
	private View isPuchLockKind() {
		// Returns the first button with isTouchUp set, in a fixed order. MenuClickListener acts on
		// a button only when it equals this result.
		if (auto.isTouchUp) {
			return auto;
		} else if (item.isTouchUp) {
			return item;
		} else if (setting.isTouchUp) {
			return setting;
		} else if (myPage.isTouchUp) {
			return myPage;
		} else if (result.isTouchUp) {
			return result;
		} else if (event.isTouchUp) {
			return event;
		}
		return null;
	}

	/** ボタンについているロック状態を解除する */
	private void ClearTouchUp(){
		// Called at the end of each MenuMode 1 tap in MenuClickListener.
		auto.isTouchUp = false;
		item.isTouchUp = false;
		setting.isTouchUp = false;
		myPage.isTouchUp = false;
		result.isTouchUp = false;
		event.isTouchUp = false;
	}

	/** ショートカットから使用したアイテムの種別と情報 */
	int itemkindBuf = -1;
	/**
	 * itemkindBuf starts at -1 and itemBuf at null. Both are set only by UseShortCutItem and read
	 * by setItemData, which does nothing while either is unset.
	 */
	UKItemData itemBuf = null;

	/** 水平スクロール */
	private HorizontalScrollView hScrollView;
}
