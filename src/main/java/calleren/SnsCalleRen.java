/*
 * Bridges a slot or pachinko game, driven through a LibMethodListener or a UnityLibMethodListener,
 * with the UK platform. It keeps one live instance in mInstance, starts a chain of network
 * requests at boot, overlays a menu bar, data panel, telop and popup on the game view, and opens
 * the settlement, item and error dialogs. Each request stores its kind in net_work_id, and
 * onNetworkResponse posts ResponseRunnable, which switches on that id to start the next request or
 * open a view, so only the latest request is tracked. Item use runs in two phases through reserve
 * and decide files, play data is saved alternately to an A and a B slot, and most UI work is
 * posted to mHandler.
 */
package calleren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import debug.Debug;

import def.AppResID;
import def.DecideItemData;
import def.DfSNSLIB;
import def.ListObject;
import def.SaveShortCutItemData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;

import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.controller.UKControllerDialog;
import net.evrilix.unikinsdk.controller.UKControllerHome;
import net.evrilix.unikinsdk.controller.UKControllerListenerIF;
import net.evrilix.unikinsdk.controller.UKControllerNewsInfo;
import net.evrilix.unikinsdk.controller.UKControllerPopup;
import net.evrilix.unikinsdk.controller.UKDLInfo;
import net.evrilix.unikinsdk.controller.UKItemData;
import net.evrilix.unikinsdk.event.UKEventItem;
import net.evrilix.unikinsdk.network.UKResponseData;
import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.storage.UKStorageIni;

import seq.SecurityCheck;

import sys.BatteryCheck;
import sys.ClickEventListener;
import sys.CustomDialog;
import sys.CustomNotification;
import sys.LibMethodListener;
import sys.UnityLibMethodListener;

import lordetro.UK_ControleCode;
import lordetro.UK_Controller;
import lordetro.UK_ItemControle;
import lordetro.UK_ItemHighProbability;
import lordetro.enums.GPAutoPlay;
import lordetro.enums.GPBonusCut;
import lordetro.enums.GPTripleThree;
import lordetro.playData;
import lordetro.util.GPGzip;

import util.EventView;
import util.ItemView;
import util.MenuBarView;
import util.PopView;

/**
 * The platform calls back through the listener interface (initAppInfo, loadFile, the getUsr*
 * getters, onNetworkResponse, onMachineDialog), and each answer is read from whichever game
 * listener is set, the Unity one taking precedence.
 */
public class SnsCalleRen implements UKControllerListenerIF
{

	/**
	 * Both constructors assign it, so the last instance built wins; static helpers such as
	 * sendEvaluation and OpenEventView_EasyItemUI reach the live object only through it.
	 */
	public static SnsCalleRen mInstance = null;

	private Activity mContext	= null;

	private static final boolean DEBUG_SKIP_DATACHECK = false;

	private static final boolean DEBUG_MODE = false;
	private static final boolean DEBUG_LOGGER = false;

	private Debug DEBUG = null;

	/**
	 * Created in the constructor with the constructing thread's looper, so every runnable posted
	 * to it, including all view and dialog work, runs on that thread.
	 */
	public Handler mHandler = null;
	
	private Display disp = null;		//画面サイズ取得用
	
	/**
	 * Overlay sized to the 640x960 design space; it holds the panel, menu bar, telop, popup and
	 * debug layouts, and its parent below being null marks the first AddView.
	 */
	private RelativeLayout mSysViewGroup = null;
	private RelativeLayout mParentView = null;

	private MenuBarView menubar			= null;
	private ItemView itemview			= null;
	private PopView popview				= null;
	private EventView eventview			= null;
	public DataPanelMng panelMng		= null;

	private LibMethodListener LibMethod = null;
	private UnityLibMethodListener UnityLibMethod = null;
	
	public ItemUsingTelop usingTelop	= null;
	
	private CustomDialog GameEndDialog = null;
	private CustomDialog MaxGameDialog = null;
	private CustomDialog InterruptDialog = null;
	private CustomDialog CheckDialog = null;
	private CustomDialog ResultDialog = null;
	private CustomDialog SpecialDialog = null;
	private CustomDialog ShortCutItemDialog = null;
	private CustomDialog ItemZeroDialog = null;
	private CustomDialog ItemDisableDialog = null;

	public CustomNotification Notification = null;
	
	/**
	 * Direction IDs from AddDirection, kept free of duplicates and saved to DIR_DATA after each
	 * addition; getUsrDirection reports them and OpenResultView clears them after settlement.
	 */
	private ArrayList<Integer> Direction = null;
	
	private boolean isAddView	= false;

	// ダイアログのボタン固定値定数
	private static final int DIALOG_BTN_HEIGHT		= 68;					// ボタン高さ
	private static final int DIALOG_BTN_Y			= 150;					// ボタンY座標固定値

	/**
	 * Button positions are in the 600-wide dialog space and are scaled by CreateParams: 56 + 232 +
	 * 24 = 312 for the right button, 312 + 232 + 56 = 600 for the full width, and (600 - 232) / 2
	 * = 184 centres a single button.
	 */
	private static final int DIALOG_BTN_WIDTH		= 232;					// ボタン幅
	private static final int DIAROG_BTN_BITWEEN		= 24;					// ボタン座標X間隔
	private static final int DIALOG_L_BTN_X			= 56;					// 左ボタンX固定値
	private static final int DIALOG_R_BTN_X			= 312;					// 右ボタンX固定値
	private static final int DIALOG_C_BTN_X			= 184;					// 中央ボタンX固定値
	private static final int DIALOG_BTN_END			= 56;					// ボタンX末端固定値
	private static final int DIALOG_WIDTH			= 600;					// 全ダイアログサイズ固定値

	// ショートカット専用ダイアログ用ボタン固定値定数
	private static final int DIALOG_S_BTN_HEIGHT		= 68;					// ボタン高さ
	/**
	 * Three 160-wide buttons at 50, 220 and 390 leave 10-pixel gaps (50 + 160 + 10 = 220) and end
	 * at 390 + 160 + 50 = 600.
	 */
	private static final int DIALOG_S_BTN_WIDTH		= 160;					// ボタン幅
	private static final int DIAROG_S_BTN_BITWEEN	= 180;					// ボタン座標X間隔
	private static final int DIALOG_S_L_BTN_X		= 50;					// 左ボタンX固定値
	private static final int DIALOG_S_R_BTN_X		= 390;					// 右ボタンX固定値
	private static final int DIALOG_S_C_BTN_X		= 220;					// 中央ボタンX固定値
	private static final int DIALOG_S_BTN_END		= 50;					// ボタンX末端固定値

	/**
	 * Bound of the icon loop in SaveItemIcon; icon files are keyed by the app code and an index
	 * from 0 to 14.
	 */
	public static final int SHORT_CUT_ICON_NUM = 15;								// ショートカットアイコンの最大数

	
	/**
	 * Button codes passed from UKDialogRunnable to ErrorDialogOnClick, which switches on them.
	 */
	private static final int ERROR_END	= 0;	// ダイアログ 終了ボタン
	private static final int ERROR_RETRY	= 1;	// ダイアログ リトライボタン
	private static final int ERROR_TOSITE	= 2;	// ダイアログ サイトへボタン
	private static final int ERROR_VERUP	= 3;	// ダイアログ バージョンアップボタン
	private static final int ERROR_YES		= 4;	// ダイアログ はいボタン

	// ダイアログのポーズタイプ
	private static final int Dialog_None = 0;
	/**
	 * Recorded by onPause for the dialog it dismissed so onResume can rebuild it; only one value
	 * is held at a time.
	 */
	private static final int Dialog_End = 1;
	private static final int Dialog_Max = 2;
	private static final int Dialog_Inter = 3;
	private static final int Dialog_Check = 4;
	private static final int Dialog_Result = 5;
	private static final int Dialog_SP = 6;
	private static final int Dialog_ShortCutItem = 7;
	private static final int Dialog_ItemZeroDialog = 8;
	private static final int Dialog_ItemDisableDialog = 9;

	/**
	 * Set by calcRatio from the visible window width and used by ChangeParams as its default
	 * scale.
	 */
	public float mHighRatio = 0;	// ダイアログ拡大サイズ
	public float mLowRatio = 0;		// ダイアログ縮小サイズ
	/**
	 * Machine number stored by SetAppMode; it picks the AppResID color, lets Initialize build a
	 * DataPanelMng only below 22, makes the error dialog pause the app for 3, 6 and 8, and enables
	 * the debug request-id override for 14.
	 */
	public int PROJECTNAME = 0;	// 機種名
	/**
	 * Wanted menu state; it reaches the menu bar only when ChangeEnableRunnable runs through
	 * CheckAutoMode. GamePause, SendControlCode and GameResume clear it, while SendEvaluation,
	 * CalcMenuView and MenuEnableBack set it.
	 */
	public boolean isEnable = true;		//メニュー有効
	public boolean isMenuEnable = true;		//メニュー有効(保留)
	public boolean isItemIconEnable = true;		//アイテムアイコン有効
	public boolean isAutoIconEnable = true;		//オートアイコン有効
	public boolean isNoChk = false;		//アイテムアイコン重複表示割け
	public boolean isItemDialog = false;		//アイテムダイアログ表示有無
	private boolean isSaveData = false;		//セーブデータの有無チェック
	private boolean isDialog = false;		// ダイアログの表示チェック
	private boolean isUKSave = false;		// ユニキンのセーブデータの有無

	/**
	 * Blocks a second settlement request in StartExpenses; the retry branch and the item-list
	 * response clear it.
	 */
	private boolean isResult = false;	// 精算処理中チェック
	/**
	 * True from a start control code (last element 1) until SendEvaluation; while set, GameResume
	 * keeps a slot machine's menu disabled.
	 */
	private boolean isStart = false;	// 制御コード送信チェック
	/**
	 * One-shot: startHome opens the home app without finishing this app when it is set, then
	 * clears it.
	 */
	public boolean NoFinish = false;		// アイテム消費時に使用するホームアプリ通信用(アプリ終了を行わない)
	public boolean isItemUse = false;		// アイテム画面使用中フラグ
	public boolean isPlaySPMode = false;	// SPモード判定フラグ
	
	/**
	 * Kind of the request last issued; ResponseRunnable dispatches on it, so a newer request
	 * replaces the one before in every later branch.
	 */
	private int net_work_id = 0;		// 通信ＩＤ
	/**
	 * Set by an error response and cleared by a success; getDLURL returns null and AppearDialogChk
	 * reports 1 while it is set.
	 */
	private boolean net_work_error = false;	// 通信に失敗したかのフラグ
	
	private int AppID = 0;			// アプリケーションＩＤ
	private String AppCode = "";	// アプリケーションコード
	private String ResVer = "";		// 設定ファイルバージョン
	
	public UKPlatform ukplatform = null;
	/**
	 * Four-slot array handed to the menu bar's item check in CheckItemRunnable.
	 */
	public UKItemData[] uk_itemdata = new UKItemData[4];
	/**
	 * Download list stored by the RES_DL_LIST response and reset to null on the first AddView;
	 * getDLURL polls it.
	 */
	private UKDLInfo[] dlinfo = null;

	/**
	 * Window that currently owns the screen; the Open* methods return early while a different
	 * window is set, and GameResume resets it to WINDOW_NONE.
	 */
	public int openWindow = DfSNSLIB.WINDOW_NONE;
	public static boolean isOpenEventView;

	public AppResID AppMode = null;					//アプリ機種選択

	public BatteryCheck batterycheck = null;
	
	/**
	 * Chooses what AppDataLoad reads: 1 the A game file, 2 the B game file; 3, set by loadFile
	 * when the legacy save exists, loads no game file and has LordetroDataSave delete the legacy
	 * file.
	 */
	public int loadCode = 0;
	/**
	 * When set before an item-list request, the response treats the list as a shortcut tap: it
	 * checks the count at shortCutIndex and opens the zero-count or use dialog instead of the
	 * register view.
	 */
	public boolean itemZeroFlag = false;	// 所持数ゼロアラートフラグ
	public boolean ShortCutDialogLock = false;	// ショートカットアイテムダイアログ二重起動防止
	public boolean autoDialogLock = false;		// オート音重複防止
	public boolean bAddViewFinishFlg = false;		// AddView処理完了フラグ
	public boolean IsFirstAddViewFlg = false;		// 初回AddView済みフラグ

	/**
	 * When true, CreateParams drops the vertical centring offset so the overlay sits at the top of
	 * the window.
	 */
	public static boolean mIsTopAlignment;

	boolean IsFirstNotifyFlg = false;						// 通知情報初回送信済みフラグ
	boolean isStartEventSession = false;

	
	// **** Runnable ****
	
	private final Runnable ChangeEnableRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Pushes the cached flags to the menu bar; CheckAutoMode posts it right after
			// CheckAutoRunnable, so the auto icon updates before the enable state is applied.
			MenuEnable(isEnable);	// メニュー有効設定
			ItemIconClickEnable(isItemIconEnable);	// アイテム有効設定
			isMenuEnable = isEnable;	// 前の状態を保留
		}
	};

	private final Runnable ChangeDataPanelRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Null until Initialize builds a DataPanelMng or SetDataPanelMng supplies one.
			if(panelMng != null){
				panelMng.ChangeNumLayout();
				if(isPlaySPMode) panelMng.ChangeMaskPanel(); // SPモードだったらSPマスクのレイアウトに変更
			}
		}
	};

	private final Runnable ChangeEventRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(menubar != null) menubar.ChangeNumLayout();
		}
	};

	private final Runnable CheckItemRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(menubar != null){
				// isNoChk is one-shot: this check consumes it and resets it.
				menubar.CheckUsedItem(uk_itemdata, isNoChk);
				isNoChk = false;
			}
		}
	};

	private final Runnable CheckAutoRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The else binds to the inner if, so with no menu bar nothing runs; otherwise the auto
			// mode comes from the Unity listener when set, else from the native one.
			if(menubar != null) if(UnityLibMethod != null){
				menubar.CheckAutoPlay(UnityLibMethod.GetAutoMode());
			}else menubar.CheckAutoPlay(LibMethod.GetAutoMode());
		}
	};

	private final Runnable CalcRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(menubar != null) menubar.StartMarkey();
		}
	};

	private final Runnable CalcUsingTelopRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(usingTelop != null) usingTelop.Calc();
		}
	};

	private int Dialog_Pause_Mode = Dialog_None;
	private String CheckDialog_Msg = "";
	private int error_net_work_id = 0;
	/**
	 * Builds the platform's pending error dialog on the UI thread. onMachineDialog runs it only
	 * while isDialog is false and sets it first, so a later error waits until a button clears
	 * isDialog; synchronized keeps two runs from popping dialog data at once.
	 */
	private Runnable UKDialogRunnable = new Runnable()
	{
		@Override
		public synchronized void run()
		{
			if(PROJECTNAME == 3 || PROJECTNAME == 6 || PROJECTNAME == 8){
				if(null!=UnityLibMethod)
				{
					UnityLibMethod.AppliPause();
				}
				else
				{
					LibMethod.AppliPause();
				}
			}
			// Snapshot of the failed request kind; the retry and confirm buttons read it later,
			// after net_work_id may have changed.
			error_net_work_id = net_work_id;
			// Pops one entry from the platform's dialog queue; its button type selects the layout
			// below, with unknown types falling to a lone exit button.
			final UKControllerDialog ukDialog = ukplatform.popDialogData();
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setCancelable(false);
			dialog.setTitle(ukDialog.getTitle());
			dialog.setMessage(ukDialog.getMsg());

			switch(ukDialog.getBType())
			{
				// Before offering exit or the site, pending item use is saved and its files
				// cleared through ItemUseFix.
				case 2:
					ItemUseFix();
					dialog.setPositiveButton("アプリ終了", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_END, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					dialog.setNegativeButton("サイトへ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_TOSITE, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});

					break;
				case 3:
					dialog.setPositiveButton("アプリ終了", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_END, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					dialog.setNegativeButton("リトライ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_RETRY, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					break;
				case 4:
					dialog.setPositiveButton("アプリ終了", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_END, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					dialog.setNeutralButton("リトライ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_RETRY, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					dialog.setNegativeButton("サイトへ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_TOSITE, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					break;
				case 5:
					dialog.setPositiveButton("アプリ終了", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_END, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					dialog.setNegativeButton("バージョンアップ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_VERUP, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					break;
				// Confirm restarts the boot chain where it failed: with no request yet it reruns
				// startup, after startup it continues with the download list; other request kinds
				// just close.
				case 7:
					dialog.setPositiveButton("確認", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							isDialog = false;
							switch (error_net_work_id)
							{
								case DfSNSLIB.NETWORK_ID_NONE:
									StartStartUp();
									break;
								case DfSNSLIB.NETWORK_ID_START_UP:
									StartResDlList();
									break;
							}
						}
					});
					break;
				case 6:
					dialog.setPositiveButton("サイトへ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_TOSITE, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					break;
				case 8:
					dialog.setPositiveButton("はい", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_YES, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					dialog.setNegativeButton("サイトへ", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_TOSITE, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					break;
				default:
					dialog.setPositiveButton("アプリ終了", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ErrorDialogOnClick(dialog, ERROR_END, ukDialog.getCode(), ukDialog.getHomeId());
						}
					});
					break;
			}

			dialog.show();
		}
	};

	// 通信中ダイアログ用
	private boolean waitFlag = false;
	/**
	 * Spinner shown by onNetworkStart; waitFlag mirrors whether it is up and feeds
	 * AppearDialogChk.
	 */
	private ProgressDialog waitDialog = null;
	private Runnable DialogRunnable = new Runnable()
	{
		@Override
		public void run() {
			// An existing spinner is dismissed first, so two starts in a row leave one on screen.
			if(waitDialog != null) {
				waitDialog.dismiss();
				waitFlag = false;
			}
			waitDialog = new ProgressDialog(mContext);
			waitDialog.setMessage("ネットワーク接続中");
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.setCancelable(false);
			waitDialog.show();
			waitFlag = true;
		}
	};

	private Runnable DismissRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(waitDialog != null)
			{
				waitDialog.dismiss();
				waitFlag = false;
			}
		}
	};

	/**
	 * Posted only for a success response while no error dialog is up; several branches start the
	 * next request, which chains the boot and item-use flows.
	 */
	private Runnable ResponseRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Logger("通信成功 net_work_id:" + net_work_id);
			
			switch(net_work_id)
			{
			// Boot chain: startup, then the download list when ResVer was set, then event info,
			// then the news dialog.
			case DfSNSLIB.NETWORK_ID_START_UP:
				StartResDlList();
				break;
			case DfSNSLIB.NETWORK_ID_ITEM_LIST:
				// In easy-item UI the list either answers a shortcut tap (itemZeroFlag) or opens
				// the register view; otherwise the full item view opens.
				if(IsEasyItemUI())
				{
					if(itemZeroFlag)
					{
						AllUpdateShortCutIcon();	// ショートカットアイテムの表示更新
						// A zero count pauses the game and opens the zero-count dialog only when
						// no other window is open; a positive count opens the use dialog with
						// itemWindowKind 1.
						if(menubar.getItemNum(shortCutIndex) <= 0)	// 所持アイテムゼロアラート判定
						{
							if(openWindow == DfSNSLIB.WINDOW_NONE)
							{
								GamePause();
								SetWindowKind(DfSNSLIB.WINDOW_ITEMZERO);
								OpenItemZeroDialog();
							}
						}
						else
						{
							itemWindowKind = 1;
							OpenShortCutItemDialog();
						}
					}
					else
					{
						OpenRegisterItemView();
						AllUpdateShortCutIcon();	// ショートカットアイテムの表示更新
					}
				}
				else
				{
					OpenItemView();
				}
				
				itemZeroFlag = false;

				isResult = false;
				break;
			case DfSNSLIB.NETWORK_ID_EXPENSES:
				OpenResultView();
				break;
			// A resume sent by StartEventSession or StartEventFreeSession for saved play continues
			// to the easy item list; a plain resume ends here.
			case DfSNSLIB.NETWORK_ID_RESUME:
				if(isStartEventSession)
				{
					StartGetItemList();
					isStartEventSession = false;
				}
				break;
			case DfSNSLIB.NETWORK_ID_EASY_ITEM_LIST:
				if( IsEasyItemUI() )
				{
					// StartGetItemList set the wait flag, so SaveItemIcon downloads the icons and
					// clears it; without the flag the spinner is simply hidden.
					if(IsGetItemListWaitFlg)
					{
						SaveItemIcon();
						Logger("IsGetItemListWaitFlg:通信成功");
					}
					else
					{
						onNetworkEnd();
					}
				}
				else
				{
					onNetworkEnd();
				}
				break;
			// Phase one done: the reserved items are applied to the game, then StartUseItemFix
			// moves them to decide files and confirms.
			case DfSNSLIB.NETWORK_ID_USE_ITEM:
				Logger("checkItem アイテム消費予約通信 完了");
				GetUseItemData();
				StartUseItemFix();
				break;
			// Phase two done: an open item view closes itself; after a shortcut tap the menu is
			// refreshed, and when IsResumeWaitFlg held back the resume, the menu, panel and game
			// are resumed here.
			case DfSNSLIB.NETWORK_ID_USE_ITEM_FIX:
				Logger("checkItem アイテム消費確定通信 完了");
				menubar.ShortCutItemUsedFix();
				ItemUseFix();
				if(itemview != null)
				{
					itemview.isUsed = true;
					itemview.CloseItemView();
				}
				else
				{
					isNoChk = false;
					CheckMenubar();
					isItemUse = false;
					if( IsEasyItemUI() && IsResumeWaitFlg)
					{
						IsResumeWaitFlg = false;
						MenuEnableBack();
						UpdateDataPanel();
						GameResume();
						menubar.setItemData();
					}
				}
				break;
			case DfSNSLIB.NETWORK_ID_EVENT_INFO:
				OpenNewsDialog();
				break;
				
			// Session ready: the game receives the session code and resumes, then the easy item
			// list is fetched (StartGetItemList returns at once outside easy-item UI).
			case DfSNSLIB.NETWORK_ID_EVENT_SESSION:
				if(UnityLibMethod != null)
				{
					UnityLibMethod.SessionEndCallBack(6001);
					UnityLibMethod.ApplieResume();
				}
				else
				{
					LibMethod.SessionEndCallBack(6001);
					LibMethod.ApplieResume();
				}
				StartGetItemList();
				break;
				
			case DfSNSLIB.NETWORK_ID_FREE_SESSION:
				if(UnityLibMethod != null)
				{
					UnityLibMethod.SessionEndCallBack(6002);
					UnityLibMethod.ApplieResume();
				}
				else
				{
					LibMethod.SessionEndCallBack(6002);
					LibMethod.ApplieResume();
				}
				StartGetItemList();
				break;
			case DfSNSLIB.NETWORK_ID_RES_DL_LIST:
				Log.d("===", "NETWORK_ID_RES_DL_LIST");
				dlinfo = ukplatform.getDLInfoList();	// DLリストのセット
				StartEventInfo();	// 次にイベント情報へ移る
				break;
			}
		}
	};
	
	public boolean GetIsEndAnim(){ return isEndAnimeison; }
	public void SetIsEndAnim(boolean flg){ isEndAnimeison = flg; }
	/**
	 * mIsEasyItemUI is fixed at construction; only the native constructor can turn it on.
	 */
	public boolean IsEasyItemUI(){ return mIsEasyItemUI; }
	public boolean IsGetItemListWait(){ return IsGetItemListWaitFlg; }
	public boolean GetAddViewFinishFlg(){ return bAddViewFinishFlg; }
	public void SetAddViewFinishFlg(boolean flg){ bAddViewFinishFlg = flg; }

	public static void Initialize(Activity context, 
								final int ProjectName, 
								final int APPID, 
								final String ActCode, 
								final String ResVer, 
								UnityLibMethodListener method,
								final boolean isTopAlignment,
								boolean IsMasterMode)
	{
		// Unity entry point; the Unity constructor takes the listener before ResVer and the master
		// flag last, and sets mInstance itself as well.
		mIsTopAlignment = isTopAlignment;
		mInstance = new SnsCalleRen(context, ProjectName, APPID, ActCode, method, ResVer, IsMasterMode);
	}
	
	public static SnsCalleRen getInstance()
	{
		return mInstance;
	}
	
	// **** constructor ****
	
	public SnsCalleRen(Activity context, 
			final int ProjectName, 
			final int APPID, 
			final String ActCode, 
			final String ResVer, 
			LibMethodListener method,
			final boolean isTopAlignment,
			boolean isEasyItemUI)
	{
		// Native constructor; the last argument turns on easy-item UI. The listener must be set
		// before SecurityCheck reads IS_MasterMode, the platform must be initialized before
		// beginAppAuth, and SetAppMode must precede Initialize, which reads PROJECTNAME.
		Log.d("tag", "===============- 初期化:SnsCalleRen");
		mInstance = this;
		mContext = context;
		mLoader = getClass().getClassLoader();
		mHandler = new Handler();
		mIsTopAlignment = isTopAlignment;

		AppID = APPID;
		AppCode = ActCode;
		this.ResVer = ResVer;
		mIsEasyItemUI = isEasyItemUI;
		
		// With an empty ResVer, StartResDlList skips the download list and goes straight to event
		// info.
		if(ResVer.equals("")){	// バージョン未設定ならダウンロード未対応
			isResDL = false;
		}else{
			isResDL = true;
		}
		
		disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();		//画面取得
		
		// メソッドリスナーセット
		SetLibMethodListener(method);

		// バッテリーチェック
		batterycheck = new BatteryCheck(mContext);

		// 通知マネージャー
		Notification = new CustomNotification(mContext, ProjectName);
		
		// ユニキンプラットフォームの初期化
		ukplatform = new UKPlatform(mContext);
		ukplatform.beginInitialize(this);
		ukplatform.beginAppStart(mContext);

		isDebugMode = UKStorageIni.getDebugMode();	// デバッグモード判定

		// When beginAppAuth returns true nothing more starts here; otherwise the security check
		// gates the first startup request.
		if(ukplatform.beginAppAuth())
		{
			
		}else{
			if(SecurityCheck())	// セキュリティチェック
			{
				StartStartUp();
			}
		}

		SetAppMode(ProjectName);
		Initialize();
	}

	
	public SnsCalleRen(Activity context, 
					 final int ProjectName, 
					 final int APPID, 
					 final String ActCode, 
					 UnityLibMethodListener method, 
					 final String ResVer,
					 boolean IsMasterMode)
	{
		Log.d("tag", "===============- 初期化:SnsCalleRen");
		// Relaxes the thread policy to permit everything, so disk and network calls on this thread
		// are not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

		mInstance = this;
		mContext = context;
		mLoader = getClass().getClassLoader();
		mHandler = new Handler();

		AppID = APPID;
		AppCode = ActCode;
		this.ResVer = ResVer;
		
		if(ResVer.equals("")){	// バージョン未設定ならダウンロード未対応
			isResDL = false;
		}else{
			isResDL = true;
		}
		
		disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();		//画面取得
		
		// メソッドリスナーセット
		UnitySetLibMethodListener(method);
		// SetMasterMode must follow UnitySetLibMethodListener, which sets the field it is called
		// on.
		UnityLibMethod.SetMasterMode(IsMasterMode);

		// バッテリーチェック
		batterycheck = new BatteryCheck(mContext);

		// 通知マネージャー
		Notification = new CustomNotification(mContext, ProjectName);
		
		// ユニキンプラットフォームの初期化
		ukplatform = new UKPlatform(mContext);
		ukplatform.beginInitialize(this);
		ukplatform.beginAppStart(mContext);

		isDebugMode = UKStorageIni.getDebugMode();	// デバッグモード判定

		if(ukplatform.beginAppAuth())
		{
			
		}else{
			if(SecurityCheck())	// セキュリティチェック
			{
				StartStartUp();
			}
		}

		SetAppMode(ProjectName);
		Initialize();
	}
	
	/**
	 * Builds the overlay and its child views; calcRatio runs first so the scale ratios are ready
	 * for layout code.
	 */
	private void Initialize()
	{
		calcRatio(mContext);

		mSysViewGroup = new RelativeLayout(mContext);
		mSysViewGroup.setLayoutParams(CreateParams(640, 960, 0, 0, 0, 0, false));
		
		// A DataPanelMng is built here only for machine numbers below 22 with the native listener;
		// otherwise SetDataPanelMng must supply one before AddView, which calls panelMng without a
		// null check.
		if(PROJECTNAME < 22)
		{
			if(UnityLibMethod == null)
			{
				panelMng = new DataPanelMng(mContext);
			}
		}

		usingTelop = new ItemUsingTelop(mContext);
		menubar = new  MenuBarView(mContext);
		menubar.SetDataPanel(panelMng);

		popview = new PopView(mContext);
		
		if(getDebugMode())
		{
			DEBUG = new Debug(mContext);
		}
		
		isEnable = true;
		isItemIconEnable = true;
		MenuEnable(isEnable);
		
		// Restores the directions saved by an earlier run; a missing file gives an empty list.
		Direction = (ArrayList<Integer>)DataFileMng.Load(mContext, DataFileMng.DIR_DATA);
		if(Direction == null)
		{
			Direction = new ArrayList<Integer>();
		}

		// 初期フラグセット
		itemZeroFlag = false;
		IsFirstAddViewFlg = false;
		IsFirstNotifyFlg = false;
		isStartEventSession = false;
	}

	public Activity getContext()
	{
		return mContext;
	}

	public void setContext(Activity context)
	{
		// Rebinds to a new activity: every dialog, the menu bar, popup and debug view are
		// discarded and rebuilt on it, while the item view, event view and panel are left as they
		// are.
		mContext = context;
		DialogDipose();	// 全てのダイアログを消去
		if(menubar != null)
		{
			menubar.Dispose();
			menubar = null;
		}
		if(popview != null)
		{ 
			popview.Dispose();
			popview = null;
		}
		if(DEBUG != null)
		{
			DEBUG.RemoveAllText();
			DEBUG = null;
		}

		menubar = new  MenuBarView(mContext);
		popview = new PopView(mContext);
		if(getDebugMode())
		{
			// The debug view is built on the handler rather than inline.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					DEBUG = new Debug(mContext);
				}
			});
		}
	}
	
	public void ChangeLayout(RelativeLayout rel)
	{
		if(mParentView != null)
		{
			mParentView = null;
		}
		mParentView = rel;
	}

	public ItemView getItemView()
	{
		return itemview;
	}
	
	public String[] getDLURL()
	{
		// Busy-waits on the caller's thread for up to 5 seconds. A ready list gives name and URL
		// pairs, so two entries give {nameA, urlA, nameB, urlB}, and an empty list gives an empty
		// array. The error and timeout test runs before the success test, so a set net_work_error
		// returns null even when data is present.
		String[] returnDL = null;
		long startTime = System.currentTimeMillis();

		while(true)
		{
			long nowTime = System.currentTimeMillis();
			if(dlinfo != null)
			{
				returnDL = new String[dlinfo.length * 2];
				int now = 0;
				for(int i=0;i<dlinfo.length;i++)
				{
					returnDL[now] = dlinfo[i].name;
					returnDL[now + 1] = dlinfo[i].dlurl;
					now+=2;
				}
			}
			else
			{
				returnDL = new String[1];
				returnDL[0] = "URLが取得出来ませんでした";
			}
			if(net_work_error == true || nowTime - startTime > 1000 * 5)
			{
				returnDL = null;
				break;
			}

			// The loop continues only while slot 0 holds the placeholder, that is, while dlinfo is
			// still null.
			if(returnDL.length == 0 || returnDL[0].equals("URLが取得出来ませんでした") == false)
			{
				break;
			}
		}
		
		return returnDL;
	}

	private boolean isDebugMode = false;
	
	public boolean getDebugMode()
	{
		return isDebugMode;
	}

	public static int getRandomData(int num)
	{
		// Uniform integer from 0 to num - 1 for positive num; for num 6, Math.random() of 0.999
		// gives floor(5.994) = 5.
		return (int)Math.floor(Math.random() * num);
	}
	
	public boolean isEventEnabled()
	{
		return ukplatform.isEventEnabled();
	}
	
	public void setIsPlaySPMode(boolean isPlaySPMode)
	{
		this.isPlaySPMode = isPlaySPMode;
		if(isPlaySPMode)
		{
			menubar.DisableMenuButton();
		}
	}
	
	public boolean isSpecialMode()
	{
		// Any nonzero boot mode counts as special, but only while events are enabled.
		if(isEventEnabled() == false)
		{
			return false;
		}
		return ukplatform.getBootMode() == 0 ? false : true;
	}
	
	/**
	 * The boot mode is a bit field: bits 0-4 hold the start condition, bits 5-9 the value read by
	 * GetKoyakuTable and bits 10-24 a set of end conditions. For 0x1423 this returns 3.
	 */
	public int GetStartCondition()
	{
		if(isEventEnabled() == false)
		{
			return 0;
		}
		return (ukplatform.getBootMode()) & 0x1F;
	}
	
	public int GetKoyakuTable()
	{
		if(isEventEnabled() == false)
		{
			return 0;
		}
		// For 0x1423, shifting by 5 gives 161 and masking with 0x1F leaves 1.
		return ((ukplatform.getBootMode()) >> 5) & 0x1F;
	}
	
	public int[] GetEndCondition()
	{
		int[] endCondition = null;
		
		if(isEventEnabled() == false)
		{
			endCondition = new int[1];
			endCondition[0] = 0;
			return endCondition;
		}
		int mode = ukplatform.getBootMode();
		
		ArrayList<Integer> arrEndCondition = new ArrayList<Integer>();
		
		// Each of the 15 bits from bit 10 maps to condition i + 1. For 0x1423, mode >> 10 is 5,
		// bits 0 and 2 are set and the result is {1, 3}; no bits set gives an empty array, and
		// disabled events give {0}.
		mode = mode >> 10;
		for(int i=0; i<15; i++)
		{
			if((mode & 0x01) > 0)
			{
				arrEndCondition.add(i + 1);
			}
			mode = mode >> 1;
		}
		
		endCondition = new int[arrEndCondition.size()];
		
		for(int i=0; i<arrEndCondition.size(); i++)
		{
			endCondition[i] = arrEndCondition.get(i);
		}
		arrEndCondition.clear();
		
		return endCondition;
	}
	
	public int GetGameMode()
	{
		// Starts the matching session as a side effect: platform mode 2 starts a free session and
		// returns 0, mode 1 an event session and returns 1, and any other mode starts nothing and
		// returns -1.
		Log.d("tag","=============== GetGameMode");
		switch(ukplatform.getGameMode()){
		case 2:
			if(Notification != null)
			{
				Notification.ChangeText("通常プレイ中です");
			}
			StartEventFreeSession();
			return 0;
		case 1:
			if(Notification != null)
			{
				Notification.ChangeText("イベントプレイ中です");
			}
			StartEventSession();
			return 1;
		default:
			return -1;
		}
	}
	
	public int GetSettingNum()
	{
		// Spins on this thread, yielding, until the platform reports a nonzero setting, with no
		// time limit; GetOnceSettingNum reads once and can return 0.
		while(ukplatform.getSetting() == 0)
		{
			Thread.yield();
		}
		return ukplatform.getSetting();
	}
	public int GetOnceSettingNum()
	{
		return ukplatform.getSetting();
	}
	
	public void NoMatchSaveData(final int mode)
	{
		// Pauses the app and, after the user confirms, sets platform mode 2 for mode 0 or mode 1
		// for mode 1 before resuming; other values leave the mode unchanged.
		if(UnityLibMethod != null)
		{
			UnityLibMethod.AppliPause();
		}else
			LibMethod.AppliPause();

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setCancelable(false);
				alert.setTitle("ご注意");
				alert.setMessage("プレイ中データがあるため再開します。新規プレイを始める場合は、一旦精算して下さい。");
				alert.setPositiveButton("確認", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch(mode)
						{
							case 0:
								ukplatform.setGameMode(2);
								break;
							case 1:
								ukplatform.setGameMode(1);
								break;
						}
						dialog.dismiss();
						if (null != UnityLibMethod)
						{
							UnityLibMethod.ApplieResume();
						}
						else
						{
							Log.d("SNSLIB", "=================== NoMatchSaveData ApplieResume");
							LibMethod.ApplieResume();
						}
					}
				});
				alert.show();
			}
		});
		
	}
	
	public void Calc()
	{
		// Steps the menu bar's marquee, posted only while the overlay is attached.
		if(isAddView)
		{
			mHandler.post(CalcRunnable);
		}
	}

	public ClassLoader mLoader = null;


	private void SetAppMode(int mode)
	{
		// Maps the machine number to a color resource set; a number not listed leaves AppMode as
		// it was, which is null on the first call.
		PROJECTNAME = mode;

		switch(mode)
		{
		case 0:
		case 5:
		case 11:
		case 15:
			AppMode = new AppResID(mLoader, AppResID.Green);
			break;
			
		case 1:
		case 27:
			AppMode = new AppResID(mLoader, AppResID.Purple);
			break;
			
		case 2:
		case 3:
		case 10:
		case 16:
		case 21:
		case 37:
			AppMode = new AppResID(mLoader, AppResID.Yellow);
			break;
			
		case 4:
		case 20:
		case 26:
			AppMode = new AppResID(mLoader, AppResID.Pink);
			break;
			
		case 6:
		case 8:
		case 9:
		case 12:
		case 13:
		case 19:
		case 22:
		case 23:
		case 29:
		case 30:
		case 32:
		case 35:
		case 38:
			AppMode = new AppResID(mLoader, AppResID.Blue);
			break;
			
		case 7:
		case 14:
		case 17:
		case 18:
		case 24:
		case 28:
		case 31:
			AppMode = new AppResID(mLoader, AppResID.Red);
			break;
			
		case 33:
			AppMode = new AppResID(mLoader, AppResID.White);
			break;
		}
	}

	public void SetDataPanelMng(DataPanelMng panel)
	{
		panelMng = panel;
		if(menubar != null)
		{
			menubar.SetDataPanel(panelMng);
			// In easy-item UI the use-item view is added to the menu bar along with the panel.
			if(IsEasyItemUI()
				)
			{
				menubar.AddUseItemView();
			}
		}
	}
	
	public DataPanelMng GetDataPanelMng()
	{
		return panelMng;
	}
	
	public void AddView(final RelativeLayout rel)
	{
		// Repeat calls do nothing until RemoveView clears isAddView. A null mParentView marks the
		// first attach, where the platform's game start runs and the download table is reset;
		// later calls keep the parent set then, so rel is ignored.
		if(isAddView == true)
		{
			return;
		}
		
		isAddView = true;

		if(mParentView == null)
		{
			ukplatform.beginGameStart();	// ゲームスタート判定
			mParentView = rel;
			dlinfo = null;	// ゲームスタート時テーブルを初期化
		}

		GameResume();

		isEnable = true;
		isItemIconEnable = true;
		// The event button is disabled unless the platform is in event mode 1.
		if(ukplatform.getGameMode() != 1)
		{
			menubar.DisableEventButton();
		}
		if(getDebugMode())
		{
            for(int i=0; i<Direction.size(); i++)
            {
                if(DEBUG != null)
                {
                    DEBUG.addDirLayout(Direction.get(i));
                }
                else
                {
                    break;
                }
            }
		}

        menubar.MenuAnimationConfigBack();

        // Layout runs on the handler and sets bAddViewFinishFlg at its end, so callers can poll
        // GetAddViewFinishFlg to know the views are in place.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
            	// Children are added in drawing order, the panel lowest and the popup on top, and
            	// the panel joins mSysViewGroup before mSysViewGroup joins the parent.
            	panelMng.ClearAnimation();
                mSysViewGroup.addView(panelMng.getLayout());
                mParentView.addView(mSysViewGroup);
                mSysViewGroup.addView(menubar.getLayout());
    			mSysViewGroup.addView(usingTelop.getLayout());
                mSysViewGroup.addView(popview.getLayout());

                
                UpdateDataPanel();
                UpdateUsingTelop();
                CheckAutoMode();
                CheckMenubar();
                // Shortcut icons and the first notification are sent once per instance; only
                // Initialize resets these flags.
                if(IsEasyItemUI() && IsFirstAddViewFlg == false)
                {
                	AllUpdateShortCutIcon();	// ショートカットアイテムの表示更新
                	IsFirstAddViewFlg = true;
                }

                if(IsFirstNotifyFlg == false)
                {
                	UK_Controller.startingNotify();	// 初回のみ通知情報を送信
                	IsFirstNotifyFlg = true;
                }
                
                mHandler.post(ChangeEventRunnable);

                if(getDebugMode() && DEBUG != null)
                {
                	mSysViewGroup.addView(DEBUG.getLayout());
                	DEBUG.CheckVisible();
				}
                
                // In debug mode a popup with the game's current setting is queued on the platform
                // and opened at once.
                if(getDebugMode())
                {
                	  UKControllerPopup machinePopup = new UKControllerPopup();

                	  
                	  machinePopup.setNotice("デバッグチェック\n現在の設定は「 " + LibMethod.GetSetNum() + " 」です。");
                	  ukplatform.getManagerPopup().pushPupupData(machinePopup);
                	  if(mParentView != null)
                	  {
                		  onMachinePouup();
                	  }
                }

                menubar.updateVisible();
                Logger("--- slotdraw AddView 描画 ---");
                
                bAddViewFinishFlg = true;
            }
        });
	}

	public void AddView()
	{
		if(isAddView == true)
		{
			return;
		}
		
		isAddView = true;

		// Unity variant of the same sequence: with no parent yet it creates a full-screen
		// RelativeLayout and adds it to the activity's content view, and the debug popup reads the
		// setting from the Unity listener.
		if(mParentView == null)
		{
			ukplatform.beginGameStart();	// ゲームスタート判定
			mParentView = new RelativeLayout(mInstance.mContext);
			mContext.addContentView(mInstance.mParentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			dlinfo = null;	// ゲームスタート時テーブルを初期化
		}

		GameResume();

		isEnable = true;
		isItemIconEnable = true;
		if(ukplatform.getGameMode() != 1)
		{
			menubar.DisableEventButton();
		}
		if(getDebugMode())
		{
            for(int i=0; i<Direction.size(); i++)
            {
                if(DEBUG != null)
                {
                    DEBUG.addDirLayout(Direction.get(i));
                }
                else
                {
                    break;
                }
            }
		}

        menubar.MenuAnimationConfigBack();
		mHandler.post(new Runnable()
		{
			@Override
			public void run() {
                panelMng.ClearAnimation();
            	mSysViewGroup.addView(panelMng.getLayout());
				mParentView.addView(mSysViewGroup);
				mSysViewGroup.addView(menubar.getLayout());
    			mSysViewGroup.addView(usingTelop.getLayout());
                mSysViewGroup.addView(popview.getLayout());
				UpdateDataPanel();
				UpdateUsingTelop();
				CheckAutoMode();
				CheckMenubar();

				mHandler.post(ChangeEventRunnable);

                if(getDebugMode() && DEBUG != null)
                {
                	mSysViewGroup.addView(DEBUG.getLayout());
                	DEBUG.CheckVisible();
				}
                
                
                if(getDebugMode())
                {
                	  UKControllerPopup machinePopup = new UKControllerPopup();

                	  
                	  machinePopup.setNotice("デバッグチェック\n現在の設定は「 " + UnityLibMethod.GetSetNum() + " 」です。");
                	  ukplatform.getManagerPopup().pushPupupData(machinePopup);
                	  if(mParentView != null)
                	  {
                		  onMachinePouup();
                	  }
                }

                menubar.updateVisible();
			}
		});
	}
	
	public void RemoveView()
	{
		// isAddView is cleared at once but detaching runs on the handler; mSysViewGroup is emptied
		// and kept, so a later AddView can fill it again.
		if(isAddView == false)
		{
			return;
		}

		isAddView = false;

		mHandler.post(new Runnable()
		{
			@Override
			public void run() {
                if(getDebugMode() && DEBUG != null)
                {
                    DEBUG.ChangeVisible();
                    DEBUG.RemoveDirText();
                }
				if(menubar != null)
				{
                    menubar.UseIconRemove();
					menubar.Remove();
				}

				if(popview != null)
				{
					popview.Remove();
				}
				if(itemview != null)
				{
					itemview.Remove();
				}
				
				if(mSysViewGroup != null)
				{
					mSysViewGroup.removeAllViews();	// すべてのレイアウトを外す
				}
				if(mParentView != null)
				{
					mParentView.removeView(mSysViewGroup);
				}
			}
		});
	}

	public RelativeLayout getViewGroup()
	{
		return mSysViewGroup;
	}

	public RelativeLayout getParentView()
	{
		return mParentView;
	}

	public void ClearMenuItem(final int index)
	{
		menubar.ClearItem(index);
	}

	public void MenuEnable(boolean isPush)
	{
		if(menubar != null)
		{
			menubar.MenuEnable(isPush);
		}
	}
	public void ItemIconClickEnable(boolean isPush)
	{
		if(menubar != null)
		{
			menubar.ItemIconClickEnable(isPush);
		}
	}

	public void SendEvaluation(int[] send)
	{
		// Sends every element as item i + 1, zeros included, then completes with code 2; {0, 5}
		// sends (1, 0) and (2, 5). A slot's menu is then re-enabled unless m_MenuCngDelayFlg
		// defers it to CalcMenuView, the data is saved to the next A/B slot and isStart is
		// cleared; a null array skips only the send.
		if(getDebugMode())
		{
			if(DEBUG != null)
			{
				DEBUG.RemoveEvaText();
			}
		}
		if (send != null) {
			try {
				int len = send.length;
                for(int i=0; i<len; i++)
                {
                	if(send[i] != 0)
                	{
                		if(getDebugMode())
						{
							if(DEBUG != null)
							{
								DEBUG.addEvaText(i, send[i]);
							}
						}
                	}
                	ukplatform.beginMachineItem(i + 1, send[i]);
                }
                ukplatform.beginMachineComplete(2);
    		} catch (Throwable t) {
    			t.printStackTrace();
    			if(getDebugMode())
            	{
            		mHandler.post(new Runnable()
            		{
            			@Override
            			public void run()
            			{
            				GamePause();
            				AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
            				ad.setTitle("評価項目送信エラー");
            				ad.setMessage(getStackTrace(t));
            				ad.setCancelable(false);
            				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog, int which) {
            						dialog.dismiss();
            						isEnable = true;
            						GameResume();
            					}
            				});
            				ad.show();
            			}
            		});
            	}
    		}
		}
		if(mType == DfSNSLIB.MachineType.SLOT)
    	{
    		if(!m_MenuCngDelayFlg)
    		{
    			isEnable = true;
				CheckAutoMode();
    		}
    	}
		UpdateDataPanel();
		mHandler.post(CheckItemRunnable);
		LordetroDataSave(false);			// データの保存
		isStart = false;
	}
	
	public void SendControlCode(int[] send)
	{
		// The last element is the start flag and the others are program flags: {0, 1, 0, 1} starts
		// with 1, sends program 2 and completes with code 1. A start flag of 1 disables a slot's
		// menu and sets isStart until SendEvaluation. An empty array does nothing.
		int len = send.length;
		if (len != 0)
		{
			if(send[len - 1] == 1)
			{
				if(mType == DfSNSLIB.MachineType.SLOT)
				{
					isEnable = false;
					CheckAutoMode();
				}
				UpdateDataPanel();

				if(getDebugMode())
				{
					if(DEBUG != null)
					{
						DEBUG.RemoveConText();
					}
				}
				
				isStart = true;
			}
			try {
				ukplatform.beginMachineStart(send[len - 1]);
                for(int i=0; i<len - 1; i++)
                {
                	if(send[i] != 0)
                	{
                		if(getDebugMode())
						{
							if(DEBUG != null)
							{
								DEBUG.addConText(i);
							}
						}
                		ukplatform.beginMachineProgram(i + 1);
                	}
                }
                if(send[len - 1] == 1)
				{
					ukplatform.beginMachineComplete(1);
				}
    		} catch (Throwable t) {
    			t.printStackTrace();
    			if(getDebugMode())
            	{
            		mHandler.post(new Runnable()
            		{
            			@Override
            			public void run()
            			{
            				GamePause();
            				AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
            				ad.setTitle("制御コード送信エラー");
            				ad.setMessage(getStackTrace(t));
            				ad.setCancelable(false);
            				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog, int which) {
            						dialog.dismiss();
            						GameResume();
            					}
            				});
            				ad.show();
            			}
            		});
            	}
    		}
		}
	}
	
	private boolean isForceItemUsed = false;

	private boolean isItemUsedAppJudge = false;
	
	public boolean m_MenuCngDelayFlg = false; // メニュー変更を遅らせるフラグ
	void setContrlCode(final int code) {
		playData.getInstance().setContrlCode(code);
	}

	/**
	 * ホームアプリから戻ってきた時のゲームモード確認.
	 * 
	 * @return 0 -- 通常プレイ, 1 -- イベントプレイ, -1 -- それ以外
	 */
	public int isCalledHomeAppli() {
		Log.d("", "==================== isCalledHomeAppli");

		if (ukplatform.getGameMode() == 2) {
			return 0;

		} else if (ukplatform.getGameMode() == 1) {
			
			if (isSaveData == true) {
				return 1;
			}

			// Event mode is kept only with saved play or enabled events; otherwise the platform is
			// switched to free mode 2 and 0 is returned.
			if (ukplatform.isEventEnabled() == false) {
				ukplatform.setGameMode(2);
				return 0;
			} else {
				return 1;
			}

		} else {
			return -1;
		}
	}

	/**
	 * PlayStart前に呼び出される処理.
	 * 
	 * @param mode
	 *            0 - 通常プレイ, 1-イベントプレイ
	 */
	public void SetGameMode(final int mode) {
		Log.d("", "==================== SetGameMode");
		
		switch (mode) {
		case 0:
			ukplatform.setGameMode(2);
			break;
			
		case 1:
			// Saved play keeps event mode without further checks. Otherwise enabled events start
			// at once in debug mode or when already joined, else the user is sent to the home app
			// with mode 7; disabled events fall back to free mode after a notice.
			if (isSaveData == true) {
				ukplatform.setGameMode(1);
			} else {
				if (ukplatform.isEventEnabled()) {
					
					// デバッグモードならダイアログは出さずにイベントモードで起動
					if (getDebugMode()) {
						ukplatform.setGameMode(1);
						return;
					}
					
					if (!ukplatform.isParticipateEventID()) {
						startHome(7);
					} else {
						ukplatform.setGameMode(1);
					}
				} else {
					if(UnityLibMethod != null)
					{
						UnityLibMethod.AppliPause();
					}else
					{
						LibMethod.AppliPause();
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
							alert.setTitle("参加できるイベントはありません。");
							alert.setMessage("通常プレイで起動します。");
							
							alert.setCancelable(false);
							alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									ukplatform.setGameMode(2);
									if(UnityLibMethod != null)
									{
										UnityLibMethod.ApplieResume();
									}else
									{
										LibMethod.ApplieResume();
									}
								}
							});
							alert.show();
						}
					});
				}
			}
			break;
		}
	}

	public void ResultDialog()
	{
		// Opens the game-count limit dialog. Below the machine's hard cap it offers settlement or
		// items; at or beyond the cap it offers only settlement, centred.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(MaxGameDialog == null)
				{
					MaxGameDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					MaxGameDialog.ResetView();
				}
				
				int tmpResultNum;
				if(mType == DfSNSLIB.MachineType.PACHI)
				{
					tmpResultNum = DfSNSLIB.PACHI_GAME_MAX;
				}else
				{
					tmpResultNum = DfSNSLIB.SLOT_GAME_MAX;
				}
				
				// GetMaxGame is the platform's limit and tmpResultNum the hard cap for the machine
				// type.
				if(GetMaxGame() < tmpResultNum)
				{
					if(mType == DfSNSLIB.MachineType.PACHI)
					{
						MaxGameDialog.setMessage("規定回転数に到達しました");
					}else
					{
						MaxGameDialog.setMessage("規定ゲーム数に到達しました");
					}
					
					MaxGameDialog.setPositiveButton(CustomDialog.BUTTON_SEISAN, new ClickEventListener(){
						@Override
						public void ClickEvent(View v){
							StartExpenses();
							MaxGameDialog.setIsResume(false);
							MaxGameDialog.dismiss();
						}
					});
					MaxGameDialog.setNegativeButton(CustomDialog.BUTTON_ITEM, new ClickEventListener(){
						@Override
						public void ClickEvent(View v){
							openWindow = DfSNSLIB.WINDOW_ITEM;
							StartItemList();
							MaxGameDialog.setIsResume(false);
							MaxGameDialog.dismiss();
						}
					});
					MaxGameDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_L_BTN_X, DIALOG_BTN_Y, 0, 0, true));
					MaxGameDialog.addNegativeButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_R_BTN_X, DIALOG_BTN_Y, 0, 0, true));
				}else
				{
					if(mType == DfSNSLIB.MachineType.PACHI)
					{
						MaxGameDialog.setMessage("規定回転数の限界1万回転に到達しました");
					}else
					{
						MaxGameDialog.setMessage("規定ゲーム数の限界2万ゲームに到達しました");
					}
					MaxGameDialog.setPositiveButton(CustomDialog.BUTTON_SEISAN, new ClickEventListener(){
						@Override
						public void ClickEvent(View v){
							StartExpenses();
							MaxGameDialog.setIsResume(false);
							MaxGameDialog.dismiss();
						}
					});
					MaxGameDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_C_BTN_X, DIALOG_BTN_Y, 0, 0, true));
				}
				MaxGameDialog.Open();
			}
		});
	}
	
	private boolean mSettingNumErrorFlg = false;
	private CustomDialog SettingErrorDialog = null;

	public void OpenResultView()
	{
		// In debug mode a setting flagged out of range by getUsrPlySetting replaces the result
		// with the setting error dialog on slot machines.
		if(getDebugMode())
		{
			if((mSettingNumErrorFlg == true) && (mType == DfSNSLIB.MachineType.SLOT))
			{
				OpenSettingErrorDialog();
				return;
			}
		}
		
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// After a 1 s delay, a fresh call (mode none) ends the result, deletes the
				// directions and all data files and clears the saves; when onResume reopens the
				// dialog the mode is Dialog_End, so this cleanup is not repeated.
				if(Dialog_Pause_Mode == Dialog_None)
				{
					if(UnityLibMethod != null)
					{
						UnityLibMethod.ResultEnd();
					}else
					{
						LibMethod.ResultEnd();
					}
					
					
					Direction.clear();
					DataFileMng.AllDelete(mContext);
					LordetroDataClear();
				}
				Dialog_Pause_Mode = Dialog_None;

				if(GameEndDialog == null)
				{
					GameEndDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					GameEndDialog.ResetView();
				}
				if(mType == DfSNSLIB.MachineType.SLOT)
				{
					int settingNum;
					if(UnityLibMethod != null)
					{
						settingNum = UnityLibMethod.GetSetNum();
					}else
					{
						settingNum = LibMethod.GetSetNum();
					}
					// Slots show the setting clamped to 1..6; other machines show a plain
					// settlement message.
					settingNum = CheckSettingNum(settingNum);
					GameEndDialog.setMessage("今回の設定は 「 " +settingNum + " 」 でした");
			
				}else
				{
					GameEndDialog.setMessage("精算しました。");
				}

				GameEndDialog.setPositiveButton(CustomDialog.BUTTON_UK, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								// The leave step runs 1 s after the tap; the null check covers
								// DialogDipose dropping the dialog in between.
								if(GameEndDialog != null)
								{
									GameEndDialog.setIsResume(false);
									GameEndDialog.dismiss();
									if(Notification != null)
									{
										Notification.Dispose();
									}
									startHome(6);
								}
							}
						}, 1000);
					}
				});

				GameEndDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// Back acts like OK with its sound; returning false lets the key go on to
						// the dialog's own handling.
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							ClickOKButton();
							mHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									if (GameEndDialog != null)
									{
										GameEndDialog.setIsResume(false);
										GameEndDialog.dismiss();
										if (Notification != null)
										{
											Notification.Dispose();
										}
										startHome(6);
									}
								}
							}, 1000);
						}
						return false;
					}
				});

				GameEndDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_C_BTN_X, DIALOG_BTN_Y, 0, 0, true));

				GameEndDialog.Open();
			}
		}, 1000);
	}

	public void OpenInterruptDialog()
	{
		// Yes goes to the home app with mode 4 after 1 s, No closes, and a cancel plays the cancel
		// sound.
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				if(InterruptDialog == null)
				{
					InterruptDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					InterruptDialog.ResetView();
				}

				InterruptDialog.setMessage("途中データを保存してアプリを終了します。");
				InterruptDialog.setCancelable(true);
				InterruptDialog.setCanceledOnTouchOutside(false);

				InterruptDialog.setPositiveButton(CustomDialog.BUTTON_YES, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(InterruptDialog != null)
								{
									InterruptDialog.dismiss();
									
									startHome(4);
								}
							}
						}, 1000);
					}
				});

				InterruptDialog.setNegativeButton(CustomDialog.BUTTON_NO, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						InterruptDialog.dismiss();
					}
				});

				InterruptDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						ClickCancelButton();

					}
				});

				InterruptDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_L_BTN_X, DIALOG_BTN_Y, 0, 0, true));
				InterruptDialog.addNegativeButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_R_BTN_X, DIALOG_BTN_Y, 0, 0, true));


				InterruptDialog.Open();
			}
		});
	}
	
	public void OpenCheckDialog(final String name)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
		      if(CheckDialog == null)
		  		{
		  			CheckDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
		  		}
		  		else
		  		{
		  			CheckDialog.ResetView();
		  		}
		        // onPause saves this message in CheckDialog_Msg so onResume can rebuild the dialog
		        // with it.
		        CheckDialog.setMessage(name);

		        CheckDialog.setPositiveButton(CustomDialog.BUTTON_CHECK, new ClickEventListener(){
		        	@Override
					public void ClickEvent(View v){
		        		CheckDialog.dismiss();
		        	}
		        });

		        CheckDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_C_BTN_X, DIALOG_BTN_Y, 0, 0, true));

		        CheckDialog.Open();
			}
		});
	}
	
	public void OpenSPEndDialog()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
		      if(SpecialDialog == null)
		  		{
		  			SpecialDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
		  		}
		  		else
		  		{
		  			SpecialDialog.ResetView();
		  		}
		        SpecialDialog.setMessage("終了条件に達しました");

		        SpecialDialog.setPositiveButton(CustomDialog.BUTTON_SEISAN, new ClickEventListener(){
		        	@Override
					public void ClickEvent(View v){
		        		StartExpenses();
		        		SpecialDialog.setIsResume(false);
		        		SpecialDialog.dismiss();
		        	}
		        });

		        SpecialDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_C_BTN_X, DIALOG_BTN_Y, 0, 0, true));

		        SpecialDialog.Open();
			}
		});
	}
	
	public void OpenSeisanDialog()
	{
		// Returns unless no window or the settle window is set; Yes starts settlement, and both
		// buttons reset openWindow.
		if(openWindow != DfSNSLIB.WINDOW_NONE && openWindow != DfSNSLIB.WINDOW_SEISAN)
		{
			return;
		}
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(ResultDialog == null)
				{
					ResultDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					ResultDialog.ResetView();
				}
				ResultDialog.setMessage("精算しますか？");
				ResultDialog.setCancelable(true);
				ResultDialog.setCanceledOnTouchOutside(false);

				ResultDialog.setPositiveButton(CustomDialog.BUTTON_YES, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						StartExpenses();
						ResultDialog.setIsResume(false);
						ResultDialog.dismiss();
						openWindow = DfSNSLIB.WINDOW_NONE;
					}
				});

			ResultDialog.setNegativeButton(CustomDialog.BUTTON_NO, new ClickEventListener(){
				@Override
				public void ClickEvent(View v){
					ResultDialog.setIsResume(true);
					ResultDialog.dismiss();
					openWindow = DfSNSLIB.WINDOW_NONE;
					
				}
		        });

		        ResultDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						ClickCancelButton();

					}
				});

		        ResultDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_L_BTN_X, DIALOG_BTN_Y, 0, 0, true));
		        ResultDialog.addNegativeButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_R_BTN_X, DIALOG_BTN_Y, 0, 0, true));

		        ResultDialog.Open();
			}
		});
	}
	
	public void OpenItemCautionDialog()
	{
		// Opened by StartItemList when a pachinko machine has items off. It reuses the
		// ResultDialog instance, so onPause records it as Dialog_Result; Check goes to the home
		// app with mode 7 without finishing, and Replay closes it and re-enables the menu.
		if(openWindow != DfSNSLIB.WINDOW_NONE && openWindow != DfSNSLIB.WINDOW_ITEM)
		{
			return;
		}
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(ResultDialog == null)
				{
					ResultDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					ResultDialog.ResetView();
				}
				ResultDialog.setMessage("射出を止めて､保留が無くなるまでお待ちください｡詳細な内容は確認をﾀｯﾌﾟ");

				ResultDialog.setPositiveButton(CustomDialog.BUTTON_CHECK, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								NoFinish = true;
								startHome(7);
							}
						}, 1000);
					}
				});

				ResultDialog.setNegativeButton(CustomDialog.BUTTON_REPLAY, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						ResultDialog.dismiss();
						openWindow = DfSNSLIB.WINDOW_NONE;
						MenuEnableBack();
					}
				});

				ResultDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_L_BTN_X, DIALOG_BTN_Y, 0, 0, true));
				ResultDialog.addNegativeButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_R_BTN_X, DIALOG_BTN_Y, 0, 0, true));

				ResultDialog.Open();
			}
		});
	}
	
	public void OpenItemZeroDialog()
	{
		// Three buttons for the shortcut at shortCutIndex: shop goes to the home app with mode 2
		// without finishing after 1 s, change pauses and requests the item list with
		// itemWindowKind 1, and close just closes. Every path clears ShortCutDialogLock and
		// openWindow.
		if(openWindow != DfSNSLIB.WINDOW_NONE && openWindow != DfSNSLIB.WINDOW_ITEMZERO)
		{
			return;
		}
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(ItemZeroDialog == null)
				{
					ItemZeroDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					ItemZeroDialog.ResetView();
				}
				
				// Fallback label used when there is no menu bar.
				String ui_mess = "券";
				
				if(menubar != null)
				{
					ui_mess = menubar.ShortCutItemName(shortCutIndex);
				}
				ItemZeroDialog.setMessage("「" + ui_mess + "」を持ってません。");
				
				ItemZeroDialog.setPositiveButton(CustomDialog.BUTTON_S_SHOP, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								ItemZeroDialog.setIsResume(true);
								ItemZeroDialog.dismiss();
								openWindow = DfSNSLIB.WINDOW_NONE;
								NoFinish = true;
								startHome(2);
								ShortCutDialogLock = false;
							}
						}, 1000);
					}
				});
				
				ItemZeroDialog.setNeutralButton(CustomDialog.BUTTON_S_CHANGE, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						ItemZeroDialog.setIsResume(false);
						ItemZeroDialog.dismiss();
						openWindow = DfSNSLIB.WINDOW_NONE;
						itemWindowKind = 1;
						GamePause();
						SetWindowKind(DfSNSLIB.WINDOW_ITEM);
						StartItemList();
						ShortCutDialogLock = false;
					}
				});
				
				ItemZeroDialog.setNegativeButton(CustomDialog.BUTTON_S_CLOSE, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						if(ItemZeroDialog != null)
						{
							ItemZeroDialog.setIsResume(true);
							ItemZeroDialog.dismiss();
							openWindow = DfSNSLIB.WINDOW_NONE;
							ShortCutDialogLock = false;
						}
					}
				});
		        
		        ItemZeroDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							ClickCancelButton();
							if(ItemZeroDialog != null)
							{
								ItemZeroDialog.setIsResume(true);
								ItemZeroDialog.dismiss();
								openWindow = DfSNSLIB.WINDOW_NONE;
								ShortCutDialogLock = false;
							}
						}
						
						return false;
					}
				});
		        
		        ItemZeroDialog.addPositiveButton(CreateParams(DIALOG_S_BTN_WIDTH, DIALOG_S_BTN_HEIGHT, DIALOG_S_L_BTN_X, DIALOG_BTN_Y, 0, 0, true));
		        ItemZeroDialog.addNeutralButton(CreateParams(DIALOG_S_BTN_WIDTH, DIALOG_S_BTN_HEIGHT, DIALOG_S_C_BTN_X, DIALOG_BTN_Y, 0, 0, true));
		        ItemZeroDialog.addNegativeButton(CreateParams(DIALOG_S_BTN_WIDTH, DIALOG_S_BTN_HEIGHT, DIALOG_S_R_BTN_X, DIALOG_BTN_Y, 0, 0, true));
				ItemZeroDialog.Open();
			}
		});
	}
	
	public void OpenItemDisableDialog()
	{
		// Yes swaps the shortcut through the item list after 1 s; No, cancel and back close it,
		// and each path clears ShortCutDialogLock.
		if(openWindow != DfSNSLIB.WINDOW_NONE && openWindow != DfSNSLIB.WINDOW_ITEMNG)
		{
			return;
		}
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(ItemDisableDialog == null)
				{
					ItemDisableDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					ItemDisableDialog.ResetView();
				}
				
				String ui_mess = "券";
				
				if(menubar != null)
				{
					ui_mess = menubar.ShortCutItemName(shortCutIndex);
				}
				ItemDisableDialog.setMessage("現在「" + ui_mess + "」を使用出来ません。入れ替えますか？");
				
				ItemDisableDialog.setPositiveButton(CustomDialog.BUTTON_YES, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								ItemDisableDialog.setIsResume(false);
								ItemDisableDialog.dismiss();
								openWindow = DfSNSLIB.WINDOW_NONE;
								itemWindowKind = 1;
								GamePause();
								SetWindowKind(DfSNSLIB.WINDOW_ITEM);
								StartItemList();
								ShortCutDialogLock = false;
							}
						}, 1000);
					}
				});
				
				ItemDisableDialog.setNegativeButton(CustomDialog.BUTTON_NO, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						ItemDisableDialog.setIsResume(true);
						ItemDisableDialog.dismiss();
						openWindow = DfSNSLIB.WINDOW_NONE;
						ShortCutDialogLock = false;
					}
				});
		        
		        ItemDisableDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						ClickCancelButton();
						ShortCutDialogLock = false;
					}
				});
		        
		        ItemDisableDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							ClickCancelButton();
							if(ItemDisableDialog != null)
							{
								ItemDisableDialog.setIsResume(true);
								ItemDisableDialog.dismiss();
								openWindow = DfSNSLIB.WINDOW_NONE;
								ShortCutDialogLock = false;
							}
						}
						
						return false;
					}
				});
		        
		        ItemDisableDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_L_BTN_X, DIALOG_BTN_Y, 0, 0, true));
				ItemDisableDialog.addNegativeButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_R_BTN_X, DIALOG_BTN_Y, 0, 0, true));
				ItemDisableDialog.Open();
			}
		});
	}
	
	public void OpenShortCutItemDialog()
	{
		// Yes uses the item through the menu bar and sets IsResumeWaitFlg, so GameResume is held
		// until the use-fix response resumes the game; No and cancel close it, Change opens the
		// item list. Yes, No and cancel reset itemWindowKind and shortCutIndex to 0.
		if(openWindow != DfSNSLIB.WINDOW_NONE && openWindow != DfSNSLIB.WINDOW_ITEMUSE)
		{
			return;
		}
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(ShortCutItemDialog == null)
				{
					ShortCutItemDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					ShortCutItemDialog.ResetView();
				}
				
				String ui_mess = "券";
				
				if(menubar != null)
				{
					ui_mess = menubar.ShortCutItemName(shortCutIndex);
				}
				ShortCutItemDialog.setMessage("「" + ui_mess + "」を使用しますか？");
				ShortCutItemDialog.setCancelable(true);
				ShortCutItemDialog.setCanceledOnTouchOutside(false);
				
				ShortCutItemDialog.setPositiveButton(CustomDialog.BUTTON_S_YES, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						menubar.UseShortCutItem(shortCutIndex);
						ShortCutItemDialog.setIsResume(false);
						ShortCutItemDialog.dismiss();
						openWindow = DfSNSLIB.WINDOW_NONE;
						IsResumeWaitFlg = true;
						itemWindowKind = 0;
						shortCutIndex = 0;
						ShortCutDialogLock = false;
					}
				});
				
				ShortCutItemDialog.setNegativeButton(CustomDialog.BUTTON_S_NO, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						ShortCutItemDialog.setIsResume(true);
						ShortCutItemDialog.dismiss();
						openWindow = DfSNSLIB.WINDOW_NONE;
						itemWindowKind = 0;
						shortCutIndex = 0;
						ShortCutDialogLock = false;
					}
				});
				
				ShortCutItemDialog.setNeutralButton(CustomDialog.BUTTON_S_CHANGE, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						ShortCutItemDialog.setIsResume(false);
						ShortCutItemDialog.dismiss();
						openWindow = DfSNSLIB.WINDOW_NONE;
						GamePause();
						SetWindowKind(DfSNSLIB.WINDOW_ITEM);
						StartItemList();
						ShortCutDialogLock = false;
					}
				});
				
				ShortCutItemDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						ShortCutItemDialog.setIsResume(true);
						ClickCancelButton();
						itemWindowKind = 0;
						shortCutIndex = 0;
						ShortCutDialogLock = false;
					}
				});
				
		        ShortCutItemDialog.addPositiveButton(CreateParams(DIALOG_S_BTN_WIDTH, DIALOG_S_BTN_HEIGHT, DIALOG_S_L_BTN_X, DIALOG_BTN_Y, 0, 0, true));
		        ShortCutItemDialog.addNegativeButton(CreateParams(DIALOG_S_BTN_WIDTH, DIALOG_S_BTN_HEIGHT, DIALOG_S_C_BTN_X, DIALOG_BTN_Y, 0, 0, true));
		        ShortCutItemDialog.addNeutralButton(CreateParams(DIALOG_S_BTN_WIDTH, DIALOG_S_BTN_HEIGHT, DIALOG_S_R_BTN_X, DIALOG_BTN_Y, 0, 0, true));
		        ShortCutItemDialog.Open();
			}
		});
	}
	
	private void OpenNewsDialog()
	{
		// Last step of the boot chain. A failed battery check stops here; otherwise the game gets
		// session code 6000 and resumes, after the OK button when there is news, and the
		// notification is sent without waiting for that button.
		if(!batterycheck.CheckBattery(false))
		{
			return;
		}
		final UKControllerNewsInfo newsinfo = ukplatform.getNewsInfo();
		if(newsinfo == null)
		{
			if(UnityLibMethod != null)
			{
				UnityLibMethod.SessionEndCallBack(6000);
				UnityLibMethod.ApplieResume();
			}else
			{
				LibMethod.SessionEndCallBack(6000);
				LibMethod.ApplieResume();
			}
		}
		else if(newsinfo.isNews())
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					dialog.setTitle(newsinfo.getTitle());
					dialog.setMessage(newsinfo.getMsg());
					dialog.setCancelable(false);
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							if(UnityLibMethod != null)
							{
								UnityLibMethod.SessionEndCallBack(6000);
								UnityLibMethod.ApplieResume();
							}else
							{
								LibMethod.SessionEndCallBack(6000);
								LibMethod.ApplieResume();
							}
						}
					});
					dialog.show();
				}
			});
		}
		else
		{
			if(UnityLibMethod != null)
			{
				UnityLibMethod.SessionEndCallBack(6000);
				UnityLibMethod.ApplieResume();
			}else
			{
				LibMethod.SessionEndCallBack(6000);
				LibMethod.ApplieResume();
			}
		}
		if(Notification != null)
		{
			Notification.SendNotification();
		}
	}
	public void OpenItemView()
	{
		if(openWindow != DfSNSLIB.WINDOW_NONE && openWindow != DfSNSLIB.WINDOW_ITEM)
		{
			return;
		}
		// The item view is created once and reused until GameResume or Dispose drops it.
		if(itemview == null)
		{
			itemview = new  ItemView(mContext);
		}
		
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				itemview.OpenItemView();
			}
		});
	}
	
	public void OpenRegisterItemView()
	{
		if(openWindow != DfSNSLIB.WINDOW_NONE && openWindow != DfSNSLIB.WINDOW_ITEM)
		{
			return;
		}
		
		// itemWindowKind and shortCutIndex reach the view only when it is first created.
		if(itemview == null)
		{
			itemview = new  ItemView(mContext, itemWindowKind, shortCutIndex);
		}
		
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				itemview.OpenItemView();
			}
		});
	}
	
	public void OpenEventView()
	{
		if(openWindow != DfSNSLIB.WINDOW_NONE && openWindow != DfSNSLIB.WINDOW_EVENT)
		{
			return;
		}
		if(eventview == null)
		{
			eventview = new  EventView(mContext);
		}
		eventview.OpenEventView();
	}
	
	public void AddDirection(int no)
	{
		// Adds an ID once; duplicates and any call in SP mode are ignored, and each addition
		// rewrites the whole list to DIR_DATA.
		if(!Direction.contains(no))
			if(!isPlaySPMode)
			{
				Logger("AddDirection ID:" + no);
				Direction.add(no);
				DataFileMng.Save(mContext, Direction, DataFileMng.DIR_DATA);
				if(getDebugMode())
				{
					if(DEBUG != null)
					{
						DEBUG.addDirLayout(no);
					}
				}
			}
	}

	public boolean IsItemUsed(final int id, final int type, final int sub_id, long bit_state)
	{
		int checkNum = 0;

		if(GetType() == DfSNSLIB.MachineType.PACHI)
		{
			checkNum = DfSNSLIB.PACHI_GAME_MAX;
		}
		else
		{
			checkNum = DfSNSLIB.SLOT_GAME_MAX;
		}
		
		// Starts from bit_state masked with the current game-state bit. Types 10 and 11 (except id
		// 1357003) may be overridden by the game's own judgment and are forced false by
		// SetForceItemUsed.
		long tmpState = bit_state & GetGameBitState();
		
		boolean isUsed = false;	// 消費可能判定
		if(tmpState > 0)
		{
			isUsed = true;
		}
		
		if(type == 10 || (type == 11 && id != 1357003))
		{
			if(IsItemUsedAppJudge())
			{
				isUsed = IsItemUsedGameState(id);
			}
			
			if(IsForceItemUsed())
			{
				isUsed = false;

			}
		}
		
		// 残りゲーム数による消費制限
		if(type == 15)
		{
			if(id != 1357003)
			{
			switch(id)
			{
				case 1100:
					if(GetMaxGame() > checkNum - 250)
					{
						return false;
					}
					break;
					
				case 1101:
					if(GetMaxGame() > checkNum - 500)
					{
						return false;
					}
					break;
					
				case 1102:
					if(GetMaxGame() > checkNum - 1000)
					{
						return false;
					}
					break;
					
				case 1103:
					if(GetMaxGame() > checkNum - 2000)
					{
						return false;
					}
					break;
			}
			}else
			{
				if(GetMaxGame() > checkNum - sub_id)
				{
					return false;
				}
			}
		}
		return isUsed;
	}
	
	private boolean IsForceItemUsed()
	{
		return isForceItemUsed;
	}
	
	public void SetForceItemUsed(boolean isUsed)
	{
		isForceItemUsed = isUsed;
	}
	
	private boolean IsItemUsedGameState(int itemid)
	{
		return SnsCalleRen.mInstance.GetItemUsedGameState(itemid);
	}
	
	private boolean IsItemUsedAppJudge()
	{
		return isItemUsedAppJudge;
	}
	
	public void SetItemUsedAppJudge(boolean AppJudge)
	{
		isItemUsedAppJudge = AppJudge;
	}
	
	public boolean IsItemRegistered(final int id, final int type, final int sub_id)
	{
		if(menubar != null)
		{
			return menubar.IsItemRegistered(id, type, sub_id);
		}
		return false;
	}

	public int getUseItemIndex(final int id, final int type, final int sub_id)
	{
		if(menubar != null)
		{
			return menubar.getUseItemIndex(id, type, sub_id);
		}
		return -1;
	}

	private long GetGameBitState()
	{
		// Maps state n to bit n - 1, so state 3 gives binary 100; a state of 0 or less maps to bit
		// 62.
		long state = SnsCalleRen.mInstance.GetGameState();
		
		if(state <= 0)
		{
			return 1L << 62;
		}
		return 1L << (int)(state - 1);
	}
	
	public void CalcMenuView()
	{
		// Deferred re-enable for the case where m_MenuCngDelayFlg held it back in SendEvaluation.
		if(m_MenuCngDelayFlg)
    	{
    	    isEnable = true;
			CheckAutoMode();
    	}
	}
	
	public void LibResume()
	{
		// Sends a resume request only while the overlay is attached.
		if(isAddView == false)
		{
			return;
		}
		StartResume();
	}
	
	public void Dispose()
	{
		// Releases the views, battery watcher and dialogs, then tells the platform the app is
		// ending; mInstance still refers to this object afterwards.
		Logger("Dispose");

		if(eventview != null)
		{
			eventview.Dispose();
			eventview = null;
		}
		
		if(popview != null)
		{
			popview.Dispose();
			popview = null;
		}
		if(itemview != null)
		{
			itemview.Dispose();
			itemview = null;
		}
		if(menubar != null)
		{
			menubar.Dispose();
			menubar = null;
		}

        if(usingTelop != null)
		{
        	usingTelop.Dispose();
        	usingTelop = null;
		}

		if(panelMng != null)
		{
			panelMng.Dispose();
			panelMng = null;
		}

		if(batterycheck != null)
		{
			batterycheck.Dispose();
			batterycheck = null;
		}

		DialogDipose();
		ukplatform.beginAppEnd();

		if(mSysViewGroup != null)
		{
			mSysViewGroup.removeAllViews();
			mSysViewGroup = null;
		}
	}
	
	public void ItemUseFix()
	{
		// Final step of item use: the game saves its fixed state, play data is saved with a
		// timestamp update, and the decide and reserve files are deleted so CheckUsedItem finds
		// nothing to resume.
		if(UnityLibMethod != null)
		{
			UnityLibMethod.ItemUseFixedSave();
		}else
		{
			LibMethod.ItemUseFixedSave();
		}

		// データを保存
		LordetroDataSave(true);

		// 保存した個々のデータファイルを削除
		DataFileMng.Delete(mContext, "decideitem0");
		DataFileMng.Delete(mContext, "decideitem1");
		DataFileMng.Delete(mContext, "decideitem2");
		DataFileMng.Delete(mContext, "decideitem3");
		for(int i=0; i<4; i++)
    	{
			DataFileMng.Delete(mContext, DataFileMng.RESERVE_ITEM + i);
    	}
		Logger("checkItem ItemUseFix");
	}
	
	@Override
	public void onMachinePouup() {
		mHandler.post(new Runnable()
    	{
    		@Override
    		public void run() {
    			if(popview != null)
    			{
    				popview.OpenPopView();
                    mHandler.post(ChangeEventRunnable);
    			}
    		}
    	});
	}

	public void CheckAutoMode()
	{
		// Queue order: the auto icon updates before the enable flags are applied.
		mHandler.post(CheckAutoRunnable);
		mHandler.post(ChangeEnableRunnable);
	}

	public void CheckMenubar()
	{
		mHandler.post(CheckItemRunnable);
	}

	public void AllUpdateShortCutIcon()
	{
		if(menubar != null)
		{
			menubar.AllUpdateShortCutIcon();
		}
	}

	public void UpdateShortCutIcon(final int shortcutIndex)
	{
		if(menubar != null)
		{
			menubar.UpdateShortCutIcon(shortcutIndex);
		}
	}

	public void UpdateDataPanel()
	{
		mHandler.post(ChangeDataPanelRunnable);
	}
	
	public void UpdateUsingTelop()
	{
		mHandler.post(CalcUsingTelopRunnable);
	}
	public void UpdateLayout(){
		// Recomputes every layout parameter, for example after a screen change; the panel and
		// views must already exist.
		mSysViewGroup.setLayoutParams(CreateParams(640, 960, 0, 0, 0, 0, false));
		usingTelop.getLayout().setLayoutParams(mInstance.CreateParams(640, 152, 0, 0, 0, 0, true));
		menubar.initLayout();
		popview.initLayout();
		panelMng.initLayout();
	}
	public void UseItemEffect(final ListObject.Item item)
	{
		if(menubar != null)
		{
			menubar.UseItemEffect(item);
		}
	}

	// シーンをホームへ戻す
	@Override
	public void startHome(int mode)
	{
		// Asks the home app to open with a mode. Mode 1 ends this app, killing the process for
		// some AppID values and finishing the activity for others; other modes finish unless
		// NoFinish was set. Without the home app the user is asked to open its download page, and
		// either answer finishes this activity.
		UKControllerHome controllerhome = ukplatform.getControllerHome();
		if(controllerhome.isHomeInstall(mContext))
		{
			Intent intent = controllerhome.startHome(mContext, mode);

			if(intent != null)
			{
				mContext.startActivity(intent);
				if(mode == 1)
				{
					// appIndex is AppID - 1; for 32, 37 and 38 the activity is finished before the
					// process is killed.
					int appIndex = AppID - 1;
					if(appIndex == 6
							|| appIndex == 9
							|| appIndex == 10
							|| appIndex == 11
							|| appIndex == 12
							|| appIndex == 32
							|| appIndex == 37
							|| appIndex == 38)
					{
						if(appIndex == 32
							|| appIndex == 37
							|| appIndex == 38){
							mContext.finish();
						}
						android.os.Process.killProcess(android.os.Process.myPid());
					}else
					{
						mContext.finish();
					}
					if(batterycheck != null)
					{
						batterycheck.Dispose();
					}
				}
				else
				{
					if(NoFinish == false)
					{
						AppliFinish();
					}
					else
					{
						NoFinish = false;
					}
				}
			}
		}
		else
		{
			if(UnityLibMethod != null)
			{
				UnityLibMethod.AppliPause();
			}else
			{
				LibMethod.AppliPause();
			}
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setCancelable(false);
				dialog.setMessage("ホームアプリがインストールされていません。\nダウンロードしますか？");
				dialog.setPositiveButton("はい", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						Uri uri = Uri.parse(ukplatform.getHallAppliUrl()); // ホームアプリのURLを開く
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(i);
						mContext.finish();
					}
				});
				dialog.setNegativeButton("いいえ", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						mContext.finish();
					}
				});
				dialog.show();
		}
	}
	
	private boolean isResDL = false;			// リソースDL有無

	public void LordetroDataSave(boolean bTimeStamp)
	{
		String GetSaveData = "";
		
		// Writes the slot saveCode selects and then flips it, so saves alternate A, B, A;
		// AppDataSave runs first and writes the game file of the same slot, keeping each pair
		// together.
		AppDataSave();
		
		
		// ユニキンのデータをセーブ
		if(saveCode == 0)
		{
			GetSaveData = ukplatform.getSaveData();
			DataFileMng.SaveString(mContext, GetSaveData, DataFileMng.UK_SAVE_DATA_A);
			// With bTimeStamp the written file's time is updated through ChengeTimeStamp;
			// otherwise, if both files share one modification time, the other file is set 1 s
			// older so this one is the newer.
			if(bTimeStamp)
			{
				DataFileMng.ChengeTimeStamp(mContext, DataFileMng.UK_SAVE_DATA_A);
			} else {
				String filesDir = mContext.getFilesDir().getPath();
				File fileA = new File(filesDir + "/" + DataFileMng.UK_SAVE_DATA_A);
				File fileB = new File(filesDir + "/" + DataFileMng.UK_SAVE_DATA_B);
				if (fileA.exists() && fileB.exists() && fileA.lastModified() == fileB.lastModified()) {
					Logger("セーブデータBを古くします。");
					fileB.setLastModified(fileA.lastModified()-1000);
				}
			}
			saveCode = 1;
		}
		else
		{
			GetSaveData = ukplatform.getSaveData();
			DataFileMng.SaveString(mContext, GetSaveData, DataFileMng.UK_SAVE_DATA_B);
			if(bTimeStamp)
			{
				DataFileMng.ChengeTimeStamp(mContext, DataFileMng.UK_SAVE_DATA_B);
			} else {
				String filesDir = mContext.getFilesDir().getPath();
				File fileA = new File(filesDir + "/" + DataFileMng.UK_SAVE_DATA_A);
				File fileB = new File(filesDir + "/" + DataFileMng.UK_SAVE_DATA_B);
				if (fileA.exists() && fileB.exists() && fileA.lastModified() == fileB.lastModified()) {
					Logger("セーブデータAを古くします。");
					fileA.setLastModified(fileB.lastModified()-1000);
				}
			}
			saveCode = 0;
		}


		if(loadCode == 3)	// 旧データの削除予約が入っていたら実行
		{
			DataFileMng.Delete(mContext,DataFileMng.UK_SAVE_DATA);
			loadCode = 0;
		}
	}
	
	private void LordetroDataClear()
	{
		// Stores the platform's cleared data, which loadFile reads back when no save exists, then
		// deletes the legacy, A and B platform saves and both game files.
		DataFileMng.SaveString(mContext, ukplatform.clrSaveData(), DataFileMng.UK_CLEAR_DATA);
		DataFileMng.Delete(mContext, DataFileMng.UK_SAVE_DATA);
		DataFileMng.Delete(mContext, DataFileMng.UK_SAVE_DATA_A);
		DataFileMng.Delete(mContext, DataFileMng.UK_SAVE_DATA_B);
		DataFileMng.Delete(mContext, DataFileMng.GAME_FILE_NAME_A);
		DataFileMng.Delete(mContext, DataFileMng.GAME_FILE_NAME_B);
	}
	
	public void OutputDebugLog(final String notification, final int index)
	{
		DataFileMng.SaveStringAdd(mContext, notification, index + 1);
	}
	
	private String appData = "";
	
	public void AppDataSave()
	{
		// appData, the text from setAppData, is passed to playData.save, and the result goes to
		// the game file matching the current saveCode.
		String GetSaveData = playData.getInstance().save(appData);
		if(getSaveCode() == 0)
		{
			DataFileMng.SaveString(mContext, GetSaveData, DataFileMng.GAME_FILE_NAME_A);
		}
		else
		{
			DataFileMng.SaveString(mContext, GetSaveData, DataFileMng.GAME_FILE_NAME_B);
		}
	}
	
	public void AppDataLoad()
	{
		String GetData = "";
		// Only codes 1 and 2 load a game file; with 0 or 3, appData and isSaveData are left
		// unchanged.
		if(loadCode == 1)
		{
			GetData = DataFileMng.LoadString(mContext, DataFileMng.GAME_FILE_NAME_A);
			appData = playData.getInstance().load(GetData);
			isSaveData = true;
		}
		else if(loadCode == 2)
		{
			GetData = DataFileMng.LoadString(mContext, DataFileMng.GAME_FILE_NAME_B);
			appData = playData.getInstance().load(GetData);
			isSaveData = true;
		}
	}
	
	private boolean SecurityCheck()
	{
		// Outside master mode the check passes at once. A non-null result holds a title and a
		// message: the app is paused, the dialog shown and the app finished on OK, and the false
		// return keeps the constructor from starting the boot chain.
		if(!(null!=UnityLibMethod? UnityLibMethod.IS_MasterMode():LibMethod.IS_MasterMode()))	return true;
		SecurityCheck checker = new SecurityCheck(mContext);
		String[] result = checker.runSecurityCheck();	// セキュリティチェック実行
		if(result == null){
			//セキュリティを通過
			return true;
		}else{
			//セキュリティを通過しない
			//アプリの終了を行う。
			if(null!=UnityLibMethod)
			{
				UnityLibMethod.AppliPause();
			}
			else
			{
				LibMethod.AppliPause();
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle(result[0]);
			dialog.setMessage(result[1]);
			dialog.setCancelable(false);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					if(null!=UnityLibMethod)
					{
						UnityLibMethod.AppliFinish();
					}
					else
					{
						LibMethod.AppliFinish();
					}
				}
			});
			dialog.show();
		}
		return false;
	}
	
	public int GetPlaySessionCode() {
		return ukplatform.getPlaySessionCode();
	}
	
	public void CheckPlaySessionCode(int playSessionCode) {	
		Logger("通信データのコード:" + GetPlaySessionCode() + "\n" + "アプリデータのコード:" + playSessionCode);
		// Outside master mode the code is not compared. A mismatch pauses the app and offers only
		// exit, which ends the result, deletes all data files and clears the saves first.
		if(!IS_MasterMode())
		{
			Logger("NO_SAVECHECK");
			return;
		}
		else if (GetPlaySessionCode() != playSessionCode) {
			//エラーダイアログ表示
			mHandler.post(new Runnable()
    		{
    			@Override
    			public void run() {
					if(UnityLibMethod != null)
    				{
    					UnityLibMethod.AppliPause();
    				}else
    				{
    					LibMethod.AppliPause();
    				}
    				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
    				dialog.setTitle("データエラー");
    				dialog.setMessage("不正なセーブデータが読み込まれました。(プレイデータは保存されません)");
    				dialog.setCancelable(false);
    				dialog.setPositiveButton("アプリ終了", new DialogInterface.OnClickListener()
    				{
    					@Override
    					public void onClick(DialogInterface dialog, int which)
    					{
    						try {
    							if(null!=UnityLibMethod)
    							{
    								UnityLibMethod.ResultEnd();
    							}
    							else
    							{
    								LibMethod.ResultEnd();
    							}
    						} catch (Throwable t) {
    							t.printStackTrace();
    						}

    						DataFileMng.AllDelete(mContext);
    						LordetroDataClear();
    						dialog.dismiss();
    						
    						if(null!=UnityLibMethod)
    						{
    							UnityLibMethod.AppliFinish();
    						}
    						else
    						{
    							LibMethod.AppliFinish();
    						}
    					}
    				});
    				dialog.show();
				}
			});
			
		}
		return ;
	}
	
	/** ログの出力 */
	public static void Logger(String msg) {
		// Reads the platform's debug flag on every call, so logging follows that setting at run
		// time.
		boolean modeFlag = UKStorageIni.getDebugMode();
		if(modeFlag){
			Log.i("SnsCalleRen", msg);
		}
	}
	public boolean GetButtonTouchTrg()
	{
		if(menubar != null)
		{
			return menubar.CheckButtonTouch();
		}else
		{
			return false;
		}
	}
	
	public void CheckUsedItem()
	{
		// Resumes an item use cut short. Any decide file means the reservation was confirmed, so
		// the fix request is resent; only when no decide file exists are reserve files checked,
		// and any found resend the reservation with isItemUse cleared so StartUseItem is not
		// blocked.
		boolean confirmchk = false;
		boolean reservechk = false;
		for(int i=0; i<4; i++)
    	{
    		// 確定アイテムのキーが残っているか判定
			if(DataFileMng.Load(mContext, DataFileMng.DECIDE_ITEM + i) != null)
			{
				confirmchk = true;
				break;
			}else
			{
				continue;
			}
    	}
		
		if(confirmchk == true)
		{
			Logger("checkItem CheckUsedItem 確定通信開始");
			StartUseItemFix();
		}
		else
		{
			for(int i=0; i<4; i++)
			{
				// 予約アイテムのキーが残っているか判定
				if(DataFileMng.Load(mContext, DataFileMng.RESERVE_ITEM + i) != null)
				{
					reservechk = true;
					break;
				}
				else
				{
					continue;
				}
			}
		}
			
		if(reservechk == true)
		{
			Logger("checkItem CheckUsedItem 予約通信開始");
			isItemUse = false;
			StartUseItem();
		}
	}
	
	public int getLoadCode()
	{
		return loadCode;
	}

	public int getSaveCode()
	{
		return saveCode;
	}

	public void SetWindowKind(int kind)
	{
		// Kinds above 3 are ignored, and a window is recorded only when none is open, so the first
		// caller wins.
		if(kind > 3)
		{
			return;
		}
		if(openWindow == DfSNSLIB.WINDOW_NONE)
		{
			openWindow = kind;
		}
	}

	public void CheckBattery(boolean isOpen)
	{
		if(batterycheck != null)
		{
			batterycheck.CheckBattery(isOpen);
		}
	}

	public void BackPressed()
	{
		// Closes the item or event view with the cancel sound; isUsed false marks the item view as
		// closed without use. Other windows ignore back here.
		if(openWindow == DfSNSLIB.WINDOW_ITEM)
		{
			if(itemview != null)
			{
				ClickCancelButton();
				itemview.isUsed = false;
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						itemview.CloseItemView();
					}
				});
			}
		}
		else if(openWindow == DfSNSLIB.WINDOW_EVENT)
		{
			if(eventview != null)
			{
				ClickCancelButton();
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						eventview.CloseEventView();
					}
				});
			}
		}
	}
	
	public static String getStackTrace(Throwable th) {
		
		StringWriter sw = null;
		String ret = null;
		
		try {
			sw = new StringWriter();
			th.printStackTrace(new PrintWriter(sw));
			ret = sw.toString();
		} finally {
			try {
				if (sw != null) sw.close();
			} catch (Exception ignore) {
				// If closing the writer throws, the plain toString of the throwable is returned
				// instead of the trace.
				ret = th.toString();
			}
		}
		
		return ret;
	}
	
	public void onPause()
	{
		// Checks each dialog in a fixed order and dismisses every open one, but Dialog_Pause_Mode
		// keeps only the last match, so onResume rebuilds one dialog; the three shortcut dialogs
		// are checked only in easy-item UI.
		Dialog_Pause_Mode = Dialog_None;
		CheckDialog_Msg = "";
		if((GameEndDialog != null)&&(GameEndDialog.isOpen))
		{
			Dialog_Pause_Mode = Dialog_End;
			GameEndDialog.setIsResume(false);
			GameEndDialog.dismiss();
		}
		
		if((MaxGameDialog != null)&&(MaxGameDialog.isOpen))
		{
			Dialog_Pause_Mode = Dialog_Max;
			MaxGameDialog.setIsResume(false);
			MaxGameDialog.dismiss();
		}
		
		if((InterruptDialog != null)&&(InterruptDialog.isOpen))
		{
			Dialog_Pause_Mode = Dialog_Inter;
			InterruptDialog.setIsResume(false);
			InterruptDialog.dismiss();
		}
		
		if((CheckDialog != null)&&(CheckDialog.isOpen))
		{
			Dialog_Pause_Mode = Dialog_Check;
			// The message is kept because OpenCheckDialog needs it to rebuild the dialog.
			CheckDialog_Msg = (String)CheckDialog.getMessage();
			CheckDialog.setIsResume(false);
			CheckDialog.dismiss();
		}
		
		if((ResultDialog != null)&&(ResultDialog.isOpen))
		{
			Dialog_Pause_Mode = Dialog_Result;
			ResultDialog.setIsResume(false);
			ResultDialog.dismiss();
		}

		if((SpecialDialog != null)&&(SpecialDialog.isOpen))
		{
			Dialog_Pause_Mode = Dialog_SP;
			SpecialDialog.setIsResume(false);
			SpecialDialog.dismiss();
		}
		
		if(menubar != null)
		{
			menubar.RemoveDialog();
		}
		
		
		if(IsEasyItemUI())
		{
			if((ShortCutItemDialog != null)&&(ShortCutItemDialog.isOpen))
			{
				Dialog_Pause_Mode = Dialog_ShortCutItem;
				ShortCutItemDialog.setIsResume(false);
				ShortCutItemDialog.dismiss();
			}

			if((ItemZeroDialog != null)&&(ItemZeroDialog.isOpen))
			{
				Dialog_Pause_Mode = Dialog_ItemZeroDialog;
				ItemZeroDialog.setIsResume(false);
				ItemZeroDialog.dismiss();
			}

			if((ItemDisableDialog != null)&&(ItemDisableDialog.isOpen))
			{
				Dialog_Pause_Mode = Dialog_ItemDisableDialog;
				ItemDisableDialog.setIsResume(false);
				ItemDisableDialog.dismiss();
			}
		}
		
	}
	
	public void onResume()
	{
		// Dialog_End is not reset here: OpenResultView reads it to skip the cleanup done the first
		// time, then resets it.
		switch(Dialog_Pause_Mode)
		{
		case Dialog_End:
			OpenResultView();
			break;
		case Dialog_Max:
			ResultDialog();
			Dialog_Pause_Mode = Dialog_None;
			break;
		case Dialog_Inter:
			OpenInterruptDialog();
			Dialog_Pause_Mode = Dialog_None;
			break;
		case Dialog_Check:
			OpenCheckDialog(CheckDialog_Msg);
			Dialog_Pause_Mode = Dialog_None;
			break;
		case Dialog_Result:
			OpenSeisanDialog();
			Dialog_Pause_Mode = Dialog_None;
			break;
		case Dialog_SP:
			OpenSPEndDialog();
			Dialog_Pause_Mode = Dialog_None;
			break;
        case Dialog_ShortCutItem:
        	OpenShortCutItemDialog();
			Dialog_Pause_Mode = Dialog_None;
			break;
        case Dialog_ItemZeroDialog:
        	OpenItemZeroDialog();
			Dialog_Pause_Mode = Dialog_None;
			break;
        case Dialog_ItemDisableDialog:
        	OpenItemDisableDialog();
			Dialog_Pause_Mode = Dialog_None;
			break;
		}
	}

	public void SetLibMethodListener(LibMethodListener method) {
		LibMethod = method;
	}
	
	public void ResetLibMethodListener() {
		LibMethod = null;
	}
	
    public void UnitySetLibMethodListener(UnityLibMethodListener method) {
    	UnityLibMethod = method;
	}
	
	public void UnityResetLibMethodListener() {
		UnityLibMethod = null;
	}
	
	public UnityLibMethodListener GetUnityLibMethodListener()
	{
		return UnityLibMethod;
	}
	
	private int saveCode = 0;
	
	public void GetUseItemData()
    {
    	// Loads the four reserve files. With the Unity listener a 4x5 table is filled, -1 marking
    	// an empty slot; otherwise each reserved item is applied through UK_ItemControle and the
    	// game saves after each one.
    	DecideItemData[] itemdata = new DecideItemData[4];

    	// アイテムデータの引数指定変更のため一旦配列に格納
    	for (int i = 0; i < 4; i++)
    	{
        	// 個々にファイルからロードしデータに格納
        	itemdata[i] = (DecideItemData) DataFileMng.Load(mContext, DataFileMng.RESERVE_ITEM + i);
    	}
    	if(UnityLibMethod != null){
			int[][] item = new int[][] {
					{0, 0, 0, 0, 0},
					{0, 0, 0, 0, 0},
					{0, 0, 0, 0, 0},
					{0, 0, 0, 0, 0}
					};
			for(int slotno=0; slotno<4; slotno++) {
				if(itemdata[slotno] != null){
					item[slotno][0] = itemdata[slotno].mItemType;	// タイプ
					item[slotno][1] = itemdata[slotno].item_premire_yflg;		// 有効実行フラグ
					item[slotno][2] = itemdata[slotno].item_premire_group;		// アイテムグループ
					item[slotno][3] = itemdata[slotno].item_premire_id;			// アイテムID
					item[slotno][4] = itemdata[slotno].item_premire_main;		// 種別
				} else {
					item[slotno][0] = -1;		// タイプ
					item[slotno][1] = -1;		// 有効実行フラグ
					item[slotno][2] = -1;		// アイテムグループ
					item[slotno][3] = -1;		// アイテムID
					item[slotno][4] = -1;		// 種別
				}
			}
    	}else
    	{
    		for (int i = 0; i < 4; i++)
			{
				if (itemdata[i] != null)
				{
					UK_ItemControle.UK_setItemUse(itemdata[i].mItemType, itemdata[i].item_premire_yflg, itemdata[i].dynamic_item_id, itemdata[i].dynamic_item_left_value
							, itemdata[i].dynamic_item_rate, itemdata[i].dynamic_item_game_num, itemdata[i].dynamic_item_guarantee_num);
					LibMethod.ItemUseFixedSave();
				}
			}
    	}
	    	
    	Logger("checkItem アイテム使用されました！");
    }
    
	public void AutoClick()
	{
		// autoDialogLock is set here and cleared by GameResume.
		autoDialogLock = true;

		if(UnityLibMethod != null)
		{
			UnityLibMethod.AutoClick();
		}else
		{
			LibMethod.AutoClick();
		}
		mHandler.post(CheckAutoRunnable);
	}
	
	public void SettingClick()
	{
		// The game's setting handler runs 1 s later on the handler.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(UnityLibMethod != null)
				{
					UnityLibMethod.SettingClick();
				}else
				{
					LibMethod.SettingClick();
				}
			}
		}, 1000);
	}
	
	public void AppliFinish()
	{
		if(UnityLibMethod != null)
		{
			UnityLibMethod.AppliFinish();
		}else
		{
			LibMethod.AppliFinish();
		}
	}
	
	public void ClickOKButton(){
        boolean isPlaySE = true;
    	// The OK and cancel sounds are muted while the game-count dialog is open.
    	if(MaxGameDialog != null)
        {
        	isPlaySE = !MaxGameDialog.isOpen;
        }
        
        if(isPlaySE)
        {
        	if(UnityLibMethod != null)
    		{
    			UnityLibMethod.PlayOKButtonSE();
    		}else
    		{
    			LibMethod.PlayOKButtonSE();
    		}
        }
	}
	
	public void ClickCancelButton(){
        boolean isPlaySE = true;
    	if(MaxGameDialog != null)
        {
        	isPlaySE = !MaxGameDialog.isOpen;
        }
        
        if(isPlaySE)
        {
        	if(UnityLibMethod != null)
    		{
    			UnityLibMethod.PlayCancelButtonSE();
    		}else
    		{
    			LibMethod.PlayCancelButtonSE();
    		}
        }
	}
	
	public int GetMaxGame(){
		return getLimitGame();
	}
	public int GetNowGame(){
		if(UnityLibMethod != null)
		{
			return UnityLibMethod.GetNowGame();
		}else
		{
			return LibMethod.GetNowGame();
		}
		
	}
	public int GetCntGame(){
		if(UnityLibMethod != null)
		{
			return UnityLibMethod.GetCntGame();
		}else
		{
			return LibMethod.GetCntGame();
		}
	}
	public int[] GetPanelNum(){
		// The empty start value is replaced in both branches, so the caller gets whatever array
		// the listener returns.
		int[] num = new int[0];
		if(UnityLibMethod != null)
		{
			num = UnityLibMethod.GetPanelNum();
		}else
		{
			num = LibMethod.GetPanelNum();
		}
		return num;
	}
	public int GetSPPanelNum(){
		if(UnityLibMethod != null)
		{
			return UnityLibMethod.GetSPPanelNum();
		}else
		{
			return LibMethod.GetSPPanelNum();
		}
	}
	public int GetCoinNum(){
		if(UnityLibMethod != null)
		{
			return UnityLibMethod.GetCoinNum();
		}else
		{
			return LibMethod.GetCoinNum();
		}
	}
	public int GetGameState(){
		if(UnityLibMethod != null)
		{
			return UnityLibMethod.GetGameState();
		}else
		{
			return LibMethod.GetGameState();
		}
	}
	public boolean GetItemUsedGameState(int id){
		// Reads the native listener only.
		return LibMethod.GetItemUsedGameState(id);
	}
	
	public int[] GetUsedItem(){
		return UK_Controller.getInstance().GetUsedItem();
	}
	
	public void GameResume()
	{
		// Held back in easy-item UI while IsResumeWaitFlg is set, so a shortcut use in flight is
		// not resumed early. A slot mid-spin keeps its menu disabled, and open item or event views
		// are disposed before openWindow is reset, so the next Open* call starts clean.
		if( IsEasyItemUI() )
		{
			if(IsResumeWaitFlg){ return; }	// リクエスト途中の簡単UIアイテム画面から終了した時レジューム通信を送らないようにする
		}
		
		Logger("GameResume");
		
		autoDialogLock = false;
		
		if(mType == DfSNSLIB.MachineType.SLOT)
		{
			if(isStart == true)
			{
				isEnable = false;
			}
		}
		if(UnityLibMethod != null)
		{
			UnityLibMethod.GameResume();
		}else
		{
			LibMethod.GameResume();
		}
		CheckAutoMode();

		if(openWindow == DfSNSLIB.WINDOW_ITEM)
		{
			if(itemview != null)
			{
				itemview.Dispose();
				itemview = null;
				isItemUse = false;
			}
		}
		if(openWindow == DfSNSLIB.WINDOW_EVENT)
		{
			if(eventview != null)
			{
				eventview.Dispose();
				eventview = null;
			}
		}
		openWindow = DfSNSLIB.WINDOW_NONE;
	}
	public void GamePause()
	{
		Logger("GamePause:");
		
		// isItemDialog keeps the menu enabled while an item dialog is up.
		if(isItemDialog == false)
		{
			isEnable = false;
		}
		if(UnityLibMethod != null)
		{
			UnityLibMethod.GamePause();
		}else
		{
			LibMethod.GamePause();
		}
		
		CheckAutoMode();
	}

    public boolean IS_MasterMode(){
        boolean is_return;
    	if(UnityLibMethod != null)
		{
    		is_return = UnityLibMethod.IS_MasterMode();
		}else
		{
			is_return = LibMethod.IS_MasterMode();
		}

    	return is_return;
	}
    public void SetMenuEnableFlg(boolean flg){
		isEnable = flg;
	}
    public void SetItemIconClickEnable(boolean flg){
		isItemIconEnable = flg;
	}
    public void SetAutoIconEnable(boolean flg){
		isAutoIconEnable = flg;
	}

    public boolean Get_IS_NextScene(){
		if(UnityLibMethod == null){
			return false;
		}else{
			return UnityLibMethod.IS_NextScene(); 
		}
	}

    public void MenuBtnClick(){
    	LibMethod.MenuBtnClick();
    }

	// アイテムアイコン毎の画像を保存
	public void SaveItemIcon()
	{
		// Downloads icons on a new thread: each of the 15 slots with saved shortcut data has its
		// image decoded from its URL and stored as PNG bytes under the app code and index. Success
		// and failure both clear IsGetItemListWaitFlg and hide the spinner; a failure stops at the
		// failing slot.
		if ( mInstance.ukplatform.getItemList() == null )
		{
			Logger("アイコン itemdata null");
			return;
		}
		onNetworkStart();
		new Thread(new Runnable()
		{
			@Override
			public void run()
            {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				
				try
				{
					// アイテムアイコン(最大１５)
					for(int i = 0; i < SnsCalleRen.SHORT_CUT_ICON_NUM; i++)
					{
						SaveShortCutItemData load_item_icon_data = (SaveShortCutItemData)DataFileMng.Load(mContext, DataFileMng.SHORT_CUT_ITEM_DATA+SnsCalleRen.mInstance.GetAppCode()+"_" + i);

						if(load_item_icon_data != null)
						{
							URL imageUrl = new URL(load_item_icon_data.item_image_url);
							try (InputStream is = imageUrl.openStream())
							{
								Bitmap tmpBitmap = BitmapFactory.decodeStream(is, null, options);
								Logger("アイコンセーブ 1" + tmpBitmap);
								DataFileMng.Save(mContext, getByteObject(tmpBitmap), DataFileMng.ITEM_ICON_DATA+SnsCalleRen.mInstance.GetAppCode()+"_" + i);
								Logger("アイコンセーブ");
							}
						}
					}
					
					IsGetItemListWaitFlg = false;	// アイテムリスト取得待ちフラグをOFF
					onNetworkEnd();					
				}
				catch (Throwable t)
				{
					IsGetItemListWaitFlg = false;	// アイテムリスト取得待ちフラグをOFF
					onNetworkEnd();
					Logger("アイコンセーブ 例外発生！");

					t.printStackTrace();
	            }

            }
        }
        ).start();
	}

	public void setDebugText(String[] data, String[] bet, String[] rot)
	{
		if(DEBUG != null)
		{
			DEBUG.setDebugText(data, bet, rot);
		}
	}

	@Override
	public void onApplicationStop()
	{
	}

	@Override
	public void onExpenses()
	{

	}

	private void ErrorDialogOnClick(DialogInterface dialog, int ErrorID, String code,int inner)
	{
		// 二重に通信エラーダイアログが出ないようにする。リトライの応答より先に閉じておく
		// (isDialog が残っていると、その応答は処理されない)
		dialog.dismiss();
		isDialog = false;

		// Code 204 with Yes refreshes the event session; retry reissues the request in
		// error_net_work_id, clearing isResult or isItemUse first where those guards would block
		// it.
		switch(ErrorID)
		{
			case ERROR_YES:
				if(code.equals("204"))
				{
					ukplatform.requestEventSessionRefresh();
				}
				break;
			case ERROR_END:
				// 端末のゲームアプリを終了する
				if (null != UnityLibMethod)
				{
					UnityLibMethod.AppliFinish();
				}
				else
				{
					LibMethod.AppliFinish();
				}
				break;
			case ERROR_VERUP:
				startHome(5);
				break;
			case ERROR_RETRY:
				Log.d("===", "ERROR_RETRY：" + error_net_work_id);
				switch (error_net_work_id)
				{
					case DfSNSLIB.NETWORK_ID_START_UP:
						StartStartUp();
						break;
					case DfSNSLIB.NETWORK_ID_EXPENSES:
						isResult = false;
						StartExpenses();
						break;
					case DfSNSLIB.NETWORK_ID_RESUME:
						StartResume();
						break;
					case DfSNSLIB.NETWORK_ID_RES_DL_LIST:
						StartResDlList();
						break;
					case DfSNSLIB.NETWORK_ID_EASY_ITEM_LIST:
						StartGetItemList();
						break;
					case DfSNSLIB.NETWORK_ID_ITEM_LIST:
						StartItemList();
						break;
					case DfSNSLIB.NETWORK_ID_USE_ITEM:
						isItemUse = false;
						StartUseItem();
						break;
					case DfSNSLIB.NETWORK_ID_USE_ITEM_FIX:
						StartUseItemFix();
						break;
					case DfSNSLIB.NETWORK_ID_EVENT_INFO:
						StartEventInfo();
						break;
					case DfSNSLIB.NETWORK_ID_EVENT_SESSION:
						StartEventSession();
						break;
					case DfSNSLIB.NETWORK_ID_FREE_SESSION:
						StartEventFreeSession();
						break;
					default :break;
				}
				break;
			case ERROR_TOSITE:
				// Code 202 ends the result and wipes all data before the site jump, which always
				// uses the dialog's home ID as the mode.
				if(code.equals("202"))
				{
					try
					{
						if (null != UnityLibMethod)
						{
							UnityLibMethod.ResultEnd();
						}
						else
						{
							LibMethod.ResultEnd();
						}
					}
					catch (Throwable t)
					{
						t.printStackTrace();
					}
					DataFileMng.AllDelete(mContext);
					LordetroDataClear();
				}
				startHome(inner);
				break;
			default:
				break;
		}
	}

	public void AllDialogDismiss()
	{
		// Only open dialogs are dismissed and dropped; closed ones stay cached for reuse.
		if((GameEndDialog != null)&&(GameEndDialog.isOpen))
		{
			GameEndDialog.setIsResume(false);
			GameEndDialog.dismiss();
			GameEndDialog = null;
		}

		if((MaxGameDialog != null)&&(MaxGameDialog.isOpen))
		{
			MaxGameDialog.setIsResume(false);
			MaxGameDialog.dismiss();
			MaxGameDialog = null;
		}

		if((InterruptDialog != null)&&(InterruptDialog.isOpen))
		{
			InterruptDialog.setIsResume(false);
			InterruptDialog.dismiss();
			InterruptDialog = null;
		}
		if((CheckDialog != null)&&(CheckDialog.isOpen))
		{
			CheckDialog.setIsResume(false);
			CheckDialog.dismiss();
			CheckDialog = null;
		}
		if((ResultDialog != null)&&(ResultDialog.isOpen))
		{
			ResultDialog.setIsResume(false);
			ResultDialog.dismiss();
			ResultDialog = null;
		}
		if((SpecialDialog != null)&&(SpecialDialog.isOpen))
		{
			SpecialDialog.setIsResume(false);
			SpecialDialog.dismiss();
			SpecialDialog = null;
		}
		
		if(IsEasyItemUI())
		{
			if((ShortCutItemDialog != null)&&(ShortCutItemDialog.isOpen))
			{
				ShortCutItemDialog.setIsResume(false);
				ShortCutItemDialog.dismiss();
				ShortCutItemDialog = null;
			}
			if((ItemZeroDialog != null)&&(ItemZeroDialog.isOpen))
			{
				ItemZeroDialog.setIsResume(false);
				ItemZeroDialog.dismiss();
				ItemZeroDialog = null;
			}
			if((ItemDisableDialog != null)&&(ItemDisableDialog.isOpen))
			{
				ItemDisableDialog.setIsResume(false);
				ItemDisableDialog.dismiss();
				ItemDisableDialog = null;
			}
		}
	}

	public void DialogDipose()
	{
		// Disposes and drops every cached dialog whether open or not; ShortCutItemDialog only in
		// easy-item UI.
		if(GameEndDialog != null)
		{
			GameEndDialog.Dispose();
			GameEndDialog = null;
		}
		if(MaxGameDialog != null)
		{
			MaxGameDialog.Dispose();
			MaxGameDialog = null;
		}
		if(InterruptDialog != null)
		{
			InterruptDialog.Dispose();
			InterruptDialog = null;
		}
		if(CheckDialog != null)
		{
			CheckDialog.Dispose();
			CheckDialog = null;
		}
		if(ResultDialog != null)
		{
			ResultDialog.Dispose();
			ResultDialog = null;
		}
		if(SpecialDialog != null)
		{
			SpecialDialog.Dispose();
			SpecialDialog = null;
		}
		if(IsEasyItemUI())
		{
			if(ShortCutItemDialog != null)
			{
				ShortCutItemDialog.Dispose();
				ShortCutItemDialog = null;
			}
		}
		if(ItemZeroDialog != null)
		{
			ItemZeroDialog.Dispose();
			ItemZeroDialog = null;
		}
		if(ItemDisableDialog != null)
		{
			ItemDisableDialog.Dispose();
			ItemDisableDialog = null;
		}
	}

	public int ErrDialogChk()
	{
		// Request kind captured by the last error dialog; 0 until one has been shown.
		return error_net_work_id;
	}

	// 画面幅からダイアログの拡大縮小率を算出
	private void calcRatio(Context context)
	{
		Rect rect = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// For a 1080-wide window, mHighRatio is 1080 / 640 = 1.6875 and mLowRatio 3.375.
		float width = rect.right - rect.left;
		mHighRatio = width / 640.0F;
		mLowRatio = width / 320.0F;
	}

	// 640x960基準の座標を画面サイズに合わせたレイアウトパラメータに変換
	public RelativeLayout.LayoutParams CreateParams(int width, int height, int left, int top, int right, int bottom, boolean isNoOffset)
	{
		Rect rect = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int dispWidth = rect.right - rect.left;
		int dispHeight = rect.bottom - rect.top;
		float scale;
		float offsetX;
		float offsetY;
		// Fits 640x960 inside the window keeping its shape. For 1080x1920 (0.5625 < 0.667) the
		// scale is 1.6875 and the vertical offset (1920 - 1620) / 2 = 150, so a 232-wide button
		// becomes 391 px. For 1200x1600 height limits: scale 1.667, horizontal offset about 66.7.
		// isNoOffset drops both offsets.
		if((double)dispWidth / dispHeight > 640.0 / 960.0)
		{
			scale = dispHeight / 960.0F;
			if(!isNoOffset)
			{
				offsetX = (dispWidth - 640.0F * scale) / 2.0F;
				offsetY = 0.0F;
			}
			else
			{
				offsetX = 0.0F;
				offsetY = 0.0F;
			}
		}
		else
		{
			scale = dispWidth / 640.0F;
			if(!isNoOffset)
			{
				offsetY = (dispHeight - 960.0F * scale) / 2.0F;
				offsetX = 0.0F;
			}
			else
			{
				offsetX = 0.0F;
				offsetY = 0.0F;
			}
		}
		float marginTop = !mIsTopAlignment ? offsetY : 0.0F;	// 上寄せなら縦のずらしを行わない
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width * scale), (int)(height * scale));
		// Right and bottom margins are only scaled, never offset.
		params.setMargins((int)(left * scale + offsetX), (int)(top * scale + marginTop), (int)(right * scale), (int)(bottom * scale));
		return params;
	}

	public ViewGroup.LayoutParams ChangeParams(ViewGroup.LayoutParams params, int width, int height)
	{
		Rect rect = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int dispWidth = rect.right - rect.left;
		int dispHeight = rect.bottom - rect.top;
		// Uses mHighRatio except on windows shorter than 1.5 times their width, where the height
		// ratio keeps the result inside: 1200x1600 gives 1600 / 960 = 1.667 instead of 1.875.
		float ratio = mHighRatio;
		if((double)dispHeight / dispWidth < 1.5)
		{
			ratio = dispHeight / 960.0F;
		}
		params.width = (int)(width * ratio);
		params.height = (int)(height * ratio);
		return params;
	}

	public void StartStartUp()
	{
		// Pauses the game before the first request; OpenNewsDialog, the chain's last step, resumes
		// it.
		if(UnityLibMethod != null)
		{
			UnityLibMethod.AppliPause();
		}else
		{
			LibMethod.AppliPause();
		}
		net_work_id = DfSNSLIB.NETWORK_ID_START_UP;
		ukplatform.requestStartup();
	}

	public void StartExpenses()
	{
		// isResult blocks a second settlement until cleared; pachinko machines send their
		// settlement data to the game before the request.
		if(isResult)
		{
			return;
		}
		isResult = true;
		if(mType == DfSNSLIB.MachineType.PACHI)
		{
			seisanSend();
		}
		net_work_id = DfSNSLIB.NETWORK_ID_EXPENSES;
		ukplatform.requestExpenses();
	}

	public void StartResume()
	{
		net_work_id = DfSNSLIB.NETWORK_ID_RESUME;
		ukplatform.requestResume();
	}

	public void StartItemList()
	{
		if(mType == DfSNSLIB.MachineType.PACHI && !isItemEnable)
		{
			OpenItemCautionDialog();
			return;
		}
		net_work_id = DfSNSLIB.NETWORK_ID_ITEM_LIST;
		ukplatform.requestItemList();
	}

	public void StartUseItem()
	{
		// isItemUse blocks a second reservation while one is in flight.
		if(isItemUse)
		{
			return;
		}
		isItemUse = true;
		net_work_id = DfSNSLIB.NETWORK_ID_USE_ITEM;
		ukplatform.requestUseItem();
		Logger("checkItem アイテム消費予約通信開始");
	}

	public void StartUseItemFix()
	{
		// 予約アイテムを確定アイテムとして保存
		for(int i=0; i<4; i++)
		{
			Object itemdata = DataFileMng.Load(mContext, DataFileMng.RESERVE_ITEM + i);
			if(itemdata != null)
			{
				DataFileMng.Save(mContext, itemdata, DataFileMng.DECIDE_ITEM + i);
			}
		}
		LordetroDataSave(false);
		for(int i=0; i<4; i++)
		{
			DataFileMng.Delete(mContext, DataFileMng.RESERVE_ITEM + i);
		}
		net_work_id = DfSNSLIB.NETWORK_ID_USE_ITEM_FIX;
		ukplatform.requestUseItemFix();
		Logger("checkItem アイテム消費確定通信開始");
	}

	public void StartEventInfo()
	{
		// Without platform save data, or when the saved state still takes part in an event, event
		// info is fetched; otherwise the news step runs directly.
		if(!isUKSave)
		{
			net_work_id = DfSNSLIB.NETWORK_ID_EVENT_INFO;
			ukplatform.requestEventInfo();
		}
		else if(ukplatform.isSaveEventParticipate())
		{
			net_work_id = DfSNSLIB.NETWORK_ID_EVENT_INFO;
			ukplatform.requestEventInfo();
		}
		else
		{
			OpenNewsDialog();
		}
	}

	public void StartEventSession()
	{
		// With saved play a resume request goes first, and isStartEventSession makes its response
		// fetch the easy item list.
		if(isSaveData)
		{
			isStartEventSession = true;
			StartResume();
		}
		else
		{
			net_work_id = DfSNSLIB.NETWORK_ID_EVENT_SESSION;
			ukplatform.requestEventSession();
		}
	}

	public void StartEventFreeSession()
	{
		if(isSaveData)
		{
			isStartEventSession = true;
			StartResume();
		}
		else
		{
			net_work_id = DfSNSLIB.NETWORK_ID_FREE_SESSION;
			ukplatform.requestEventFreeSession();
		}
	}

	public void StartResDlList()
	{
		if(isResDL)
		{
			net_work_id = DfSNSLIB.NETWORK_ID_RES_DL_LIST;
			ukplatform.requestResDlList();
		}
		else
		{
			StartEventInfo();
		}
	}

	public void StartGetItemList()
	{
		if(!IsEasyItemUI())
		{
			return;
		}
		try
		{
			// Sleeps 1 s on the calling thread before the request; the wait flag tells the
			// response to download icons.
			Thread.sleep(1000);
		}
		catch(InterruptedException e)
		{
		}
		IsGetItemListWaitFlg = true;
		net_work_id = DfSNSLIB.NETWORK_ID_EASY_ITEM_LIST;
		ukplatform.requestItemList();
	}

	public String GetAppCode()
	{
		return AppCode;
	}

	@Override
	public void initAppInfo()
	{
		// Copies the constructor's app ID, code and resource version into the platform's static
		// storage; the app code also serves as the ini ID.
		UKStorageInfo.appID = AppID;
		UKStorageInfo.appCode = AppCode;
		UKStorageInfo.resVer = ResVer;
		UKStorageInfo.iniID = AppCode;
	}

	@Override
	public void onMachineDialog()
	{
		// isDialog is cleared only by a dialog button, so errors arriving while one is up are not
		// shown.
		if(!isDialog)
		{
			isDialog = true;
			mContext.runOnUiThread(UKDialogRunnable);
		}
	}

	@Override
	public void onNetworkStart()
	{
		mHandler.post(DialogRunnable);
	}

	@Override
	public void onNetworkEnd()
	{
		mHandler.post(DismissRunnable);
	}

	@Override
	public void onNetworkResponse(UKResponseData data)
	{
		Logger("通信レスポンス Error:" + data.getError());
		Logger("通信レスポンス If_ID:" + data.getIf_Id());
		// For machine 14 in debug mode the response's interface ID replaces net_work_id, except
		// during the download-list request; success responses are dispatched only while no error
		// dialog is up.
		if(PROJECTNAME == 14 && UKStorageIni.getDebugMode() && net_work_id != DfSNSLIB.NETWORK_ID_RES_DL_LIST)
		{
			net_work_id = data.getIf_Id();
		}
		if(!data.getError())
		{
			net_work_error = false;
			if(!isDialog)
			{
				mHandler.post(ResponseRunnable);
			}
		}
		else if(data.getError())
		{
			net_work_error = true;
			Logger("通信失敗 net_work_id:" + net_work_id);
		}
	}

	@Override
	public UKEventItem[] initEventItem()
	{
		if(UnityLibMethod != null)
		{
			return UnityLibMethod.CreateEventItemList();
		}
		return LibMethod.CreateEventItemList();
	}

	@Override
	public int getUsrPlyCoin()
	{
		return GetCoinNum();
	}

	@Override
	public int getUsrPlyRot()
	{
		return GetNowGame();
	}

	@Override
	public int getUsrPlyIn()
	{
		if(UnityLibMethod != null)
		{
			return UnityLibMethod.GetPlayIn();
		}
		return LibMethod.GetPlayIn();
	}

	@Override
	public int getUsrPlyOut()
	{
		if(UnityLibMethod != null)
		{
			return UnityLibMethod.GetPlayOut();
		}
		return LibMethod.GetPlayOut();
	}

	@Override
	public int[] getUseItem()
	{
		// IDs of reserved items in slot order, skipping empty slots: reserves in slots 0 and 2
		// give a two-element array.
		ArrayList<Integer> itemList = new ArrayList<Integer>();
		for(int i=0; i<4; i++)
		{
			DecideItemData itemdata = (DecideItemData)DataFileMng.Load(mContext, DataFileMng.RESERVE_ITEM + i);
			if(itemdata != null)
			{
				itemList.add(itemdata.mItemID);
			}
		}
		int size = itemList.size();
		int[] useItem = new int[size];
		for(int i=0; i<size; i++)
		{
			useItem[i] = itemList.get(i);
		}
		itemList.clear();
		return useItem;
	}

	@Override
	public int[] getUsrPlyData()
	{
		int[] playDataArray;
		if(UnityLibMethod != null)
		{
			playDataArray = UnityLibMethod.GetPlayData();
		}
		else
		{
			playDataArray = LibMethod.GetPlayData();
		}
		// In debug mode the debug view is refilled with every play value.
		if(getDebugMode())
		{
			if(DEBUG != null)
			{
				DEBUG.RemoveAllText();
				for(int i=0; i<playDataArray.length; i++)
				{
					DEBUG.addPlayDataLayout(i, playDataArray[i]);
				}
			}
		}
		return playDataArray;
	}

	@Override
	public int getUsrPlySetting()
	{
		// Clamps the game's setting to 1..6, so 0 sends 1 and 9 sends 6; in debug mode an
		// out-of-range value sets mSettingNumErrorFlg for OpenResultView.
		if(UnityLibMethod != null)
		{
			Logger("設定送信：" + UnityLibMethod.GetSetNum());
			mSettingNumErrorFlg = false;
			if(getDebugMode() && (UnityLibMethod.GetSetNum() < 1 || 6 < UnityLibMethod.GetSetNum()))
			{
				mSettingNumErrorFlg = true;
			}
			if(UnityLibMethod.GetSetNum() < 1)
			{
				return 1;
			}
			if(6 < UnityLibMethod.GetSetNum())
			{
				return 6;
			}
			return UnityLibMethod.GetSetNum();
		}
		Logger("設定送信：" + LibMethod.GetSetNum());
		mSettingNumErrorFlg = false;
		if(getDebugMode() && (LibMethod.GetSetNum() < 1 || 6 < LibMethod.GetSetNum()))
		{
			mSettingNumErrorFlg = true;
		}
		if(LibMethod.GetSetNum() < 1)
		{
			return 1;
		}
		if(6 < LibMethod.GetSetNum())
		{
			return 6;
		}
		return LibMethod.GetSetNum();
	}

	@Override
	public int[] getUsrDirection()
	{
		// Null rather than an empty array when nothing was recorded.
		if(Direction.isEmpty())
		{
			return null;
		}
		int[] direction = new int[Direction.size()];
		for(int i=0; i<Direction.size(); i++)
		{
			direction[i] = Direction.get(i);
			Logger("Direction No:" + direction[i]);
		}
		return direction;
	}

	@Override
	public String loadFile()
	{
		// The legacy single file uksave.dat is preferred and is scheduled for deletion through
		// loadCode 3; otherwise DataFileMng chooses between the A/B files. With no save at all,
		// isUKSave is false and the data that LordetroDataClear left in ukclear.dat is returned
		// instead. App data is loaded afterwards according to loadCode.
		String saveData = DataFileMng.LoadString(mContext, DataFileMng.UK_SAVE_DATA);
		if(saveData == null)
		{
			saveData = DataFileMng.CheckLoadString(mContext);
		}
		else
		{
			loadCode = 3;	// 旧データの削除予約
		}
		Logger("loadCode:" + loadCode);
		if(saveData != null)
		{
			isUKSave = true;
		}
		else
		{
			isUKSave = false;
			saveData = DataFileMng.LoadString(mContext, DataFileMng.UK_CLEAR_DATA);
		}
		AppDataLoad();
		return saveData;
	}

	public int AppearDialogChk()
	{
		int ret = 0;	//1=ネットワークエラー,2=通信中ダイアログ

		if(net_work_error == true)
		{
			ret = 1;	//ネットワークエラー
		}
		
		// The spinner check runs last, so with both an error and the spinner up the result is 2.
		if(waitFlag == true)
		{
			ret = 2;	//通信中ダイアログ
		}
		return ret;
	}
	
	public void SetType(DfSNSLIB.MachineType type)
	{
		mType = type;
	}
	
	public DfSNSLIB.MachineType GetType()
	{
		return mType;
	}
	
	public void MenuEnableBack()
	{
		isEnable = true;
	}
	
	public void SetItemEnable(boolean enable)
	{
		isItemEnable = enable;
	}
	
	private DfSNSLIB.MachineType mType = DfSNSLIB.MachineType.SLOT;
	private boolean isItemEnable = true;	// 一部機種用アイテムボタン
	private boolean isEndAnimeison = false;
	public void seisanSend()
	{
		if(UnityLibMethod != null)
		{
			UnityLibMethod.seisanSend();
		}
		else
		{
			LibMethod.seisanSend();
		}
	}
	
	private void OpenSettingErrorDialog()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(SettingErrorDialog == null)
				{
					SettingErrorDialog = new CustomDialog(mContext, CustomDialog.TYPE_DIALOG);
				}
				else
				{
					SettingErrorDialog.ResetView();
				}
				
				if(UnityLibMethod != null)
				{
					SettingErrorDialog.setMessage("設定値異常検出：「" +UnityLibMethod.GetSetNum()+ "」");
				}
				else
				{
					SettingErrorDialog.setMessage("設定値異常検出：「" +LibMethod.GetSetNum()+ "」");
				}

				SettingErrorDialog.setPositiveButton(CustomDialog.BUTTON_UK, new ClickEventListener(){
					@Override
					public void ClickEvent(View v){
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(SettingErrorDialog != null)
								{
									SettingErrorDialog.setIsResume(false);
									SettingErrorDialog.dismiss();
									if(Notification != null)
									{
										Notification.Dispose();
									}
									startHome(6);
								}
							}
						}, 1000);
					}
				});

				SettingErrorDialog.addPositiveButton(CreateParams(DIALOG_BTN_WIDTH, DIALOG_BTN_HEIGHT, DIALOG_C_BTN_X, DIALOG_BTN_Y, 0, 0, true));

				SettingErrorDialog.Open();
			}
		}, 1000);
	}
	
	public int itemWindowKind	= 0;				// アイテムウィンドウを開いた種別
	public int shortCutIndex		= 0;				// 現在選択されているショートカットの位置
	
	private boolean mIsEasyItemUI = false;				// (true):簡単UIでアイテムUIを開く
	private boolean IsResumeWaitFlg = false;			// アイコンタップ時レジュームを送らないようにするフラグ
	private boolean IsGetItemListWaitFlg = false;		// アイテムリスト取得レスポンス待ちフラグ
	private UKItemData[] itemDataList = null;
	
	public Bitmap CreateBitmap(String url)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		Bitmap tmpBitmap = null;

		try {
			 URL imageUrl = new URL(url);
			 try (InputStream is = imageUrl.openStream()) {
				 tmpBitmap = BitmapFactory.decodeStream(is, null, options);
			 }
		}catch(Throwable t)	{
			t.printStackTrace();
		}
		
		return tmpBitmap;
	}

	public static byte[] getByteObject(Bitmap p_object) throws IOException
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so the quality of 100 has no effect; SaveItemIcon stores these bytes
        // through DataFileMng.
        p_object.compress(Bitmap.CompressFormat.PNG, 100, stream);

		return stream.toByteArray();
	}
	
	public static Bitmap getBitmapObject(byte[] p_bitmap) throws IOException, ClassNotFoundException {
		Bitmap ret_obj = null;

		// Null input gives null; bytes that do not decode also give null from decodeByteArray.
		if(p_bitmap != null){
			//byteごとBitmap化
			ret_obj = BitmapFactory.decodeByteArray(p_bitmap, 0, p_bitmap.length);
		}

		return ret_obj;
	}
	
	public static void OpenEventView_EasyItemUI()
	{
		// Static entry for easy-item UI: pauses, claims the event window and opens it;
		// OpenEventView returns early if another window holds the screen.
		mInstance.GamePause();
		mInstance.SetWindowKind(DfSNSLIB.WINDOW_EVENT);
		mInstance.OpenEventView();
	}
	
	// リール開始時の処理
	public static void onMachineReelStart(boolean is_Boost, String boostroulette) {
		// Static hook for a reel start: while rate-up is active it sets index 21 and records the
		// start time, then clears the forced-item flag and sets the lever-on and stop control
		// codes.
		boolean IsKakuhen = UK_ItemHighProbability.UK_isRateUp();

		playData data = playData.getInstance();

		int [] int_s_value = data.int_s_value;

		// アイテム：リール開始時に時間を保存
		if (IsKakuhen)
        {
            int_s_value[21] = 1;
            UK_ItemHighProbability.UK_setRateUpStartTime();
        }

        SnsCalleRen.mInstance.SetForceItemUsed(false);

		// 設定適用無しの状態にする
		int_s_value[28] = 0;

		// 投入行動
		UK_ControleCode.UK_setControleCodeLeverOn();
		UK_ControleCode.UK_setControleCodeStop();
    }

    // リール停止時の処理
    public static boolean onMachineReelStop(int slotno, boolean is_Boost, String boostroulette) {
      // アイテム：リール停止時のゲーム数を判定
      UK_ItemHighProbability.UK_CheckGameNumRateUp();

	      //制御コードを送信
	      sendControlCode();

	      // 評価項目も送信
	      sendEvaluation();

    	// The rate-up game check runs before the control codes and the evaluation are sent; the
    	// method always returns false.
    	return false;
    }

    // 制御コード送信
    public static boolean sendControlCode()
    {
      UK_ControleCode.UK_setControleCodeStat();
      return false;
    }

    // 評価項目を送信
    public static void sendEvaluation() {
      playData data = playData.getInstance();
      int[] value = data.EvaluationGet();

      // Goes through the live instance, so a constructor must have run first.
      getInstance().SendEvaluation(value);
    }
	
	// ユニキンプラットフォームに渡す
   	public int getLimitGame() {
   		return UK_Controller.getInstance().UK_getLimitGame();
   	}
   	
   	public int getSetting() {
   		return UK_Controller.getInstance().UK_getSlotSetting();
   	}
   	
   	// オートプレー状態取得
	public GPAutoPlay getAutoPlayState () {

      // ユニキンからのデータを渡す　( 高速とマスターを判定 )
      UK_Controller ukC = UK_Controller.getInstance();
      if ( ukC.UK_isAuto() ) {
        int speed = ukC.UK_GetAutoSpeed();
        // Auto speed 2 maps to TECNIC_HIGH, 5 to TECNIC_SHIGH and any other speed to MASTER.
        switch ( speed ) {
          case 2: {
        	return GPAutoPlay.TECNIC_HIGH;
        }
          case 5: {
        	return GPAutoPlay.TECNIC_SHIGH;
          }
          default: {
    		return GPAutoPlay.MASTER;
          }
        }
      }else {
    	  return GPAutoPlay.OFF;
      }
   	}
	
	// ボーナスカット状態を取得
	public GPBonusCut getBonusCutState () {

      // ユニキンからのデータを渡す
      UK_Controller ukC = UK_Controller.getInstance();
      if ( ukC.UK_getBonusCut() ) {
    	return GPBonusCut.ON;
      }else {
    	return GPBonusCut.OFF;
      }
	
}

	
	// 確率アップ保証状態を取得
	public int getRateUpGuarantee() {
		return UK_ItemHighProbability.UK_isRateUpHosyou();
	}
	
	// 確率アップ保証のストック数を取得
	public int getRateUpGuaranteeStock() {
		return playData.getInstance().getRateUpHosyouStock();
	}
	
	// 確率アップ残回数を取得
	public int getRateUpLeftGames() {
		return playData.getInstance().getRateUpLeftGames();
	}
	
	// 確率アップ中当選通知
	public void onRateUpHitCount(int count) {
		playData data = playData.getInstance();

		int [] int_s_value = data.int_s_value;

		// 当選カウントを加算
		int_s_value[29]++;

		// The guarantee count is lowered only while it is positive.
		if (int_s_value[26] > 0) {
			// 保証残回数を減算
			int_s_value[26]--;
		}
	}
	
	// 確率アップ保証強制終了通知
	public void onRateUpGuaranteeForce() {
		playData data = playData.getInstance();
		
		int [] int_s_value = data.int_s_value;

		// 保証残回数を減算
		int_s_value[26]--;
	}
	
	// 確率アップ状態を取得 
	public GPTripleThree getTripleThreeState (){

      if ( UK_ItemHighProbability.UK_isRateUp() )
      {
        	return GPTripleThree.ON;
      }else
      {
    	  return GPTripleThree.OFF;
      }
    }
	
	// 確率情報を渡す
	public double getProbability(int id) {
        return UK_Controller.getInstance().UK_getProbability(id);
    }
	
	public void onDirectHit() {
		UK_Controller.getInstance().onDirectHit();
	}
	
	 // アプリ独自記録の変数を保存
    public void setAppData( byte[] p_appData ) {

        try {
          // Gzip then Base64 text; on failure appData becomes empty, and getAppData reverses the
          // steps and returns {0} on failure.
          appData = Base64.encodeToString( GPGzip.encode(p_appData) , Base64.DEFAULT);
        }catch( Exception e ) {
          Log.e("GPCHK","encodeAppData Error="+e.toString());
          appData = "";
        }
    }


    public byte[] getAppData() {
        byte[] ret=null;
        try {
          ret = GPGzip.decode( Base64.decode( appData, android.util.Base64.DEFAULT ) );
        }catch( Exception e ) {
          Log.e("GPCHK","decodeAppData Error="+e.toString());
          ret = new byte[] { 0 };
        }
        return ret;
    }

    public int GetSetNum() {
        return LibMethod.GetSetNum();
    }

    // ユニキンからの評価データを受け取る
    public static int getEvaluationData(int id) {
    	playData data = playData.getInstance();
    	return data.getEvaluationData(id);
    }
    
    // 評価データを設定
    public static void setEvaluationData(int id, int value) {
    	playData data = playData.getInstance();
    	data.setEvaluationData(id, value);
    }
    
    // 評価項目のインクリメント
    public static void incEvaluationData(int id) {
    	playData data = playData.getInstance();
    	data.incEvaluationData(id);
    }
    
    // 評価項目のデクリメント
    public static void decEvaluationData(int id) {
    	playData data = playData.getInstance();
    	data.decEvaluationData(id);
    }
    
    // 評価項目の累計をセット
    public static void setMaxEvaluationData(int id, int value) {
    	playData data = playData.getInstance();
    	data.setMaxEvaluationData(id, value);
    }
      
      public static int getItemUseMission()
      {
          playData data = playData.getInstance();
          int[] int_s_value = data.int_s_value;
          int item_use_mission = int_s_value[3];
          return item_use_mission;
      }
      
      private int CheckSettingNum(int settingNum)
  	{
  		// Same 1..6 clamp as getUsrPlySetting: -2 gives 1 and 8 gives 6.
  		int returnSettingNum = 1;

  		if(settingNum < 1)
  		{
  			returnSettingNum = 1;
  		}
  		else if(6 < settingNum)
  		{
  			returnSettingNum = 6;
  		}
  		else
  		{
  			returnSettingNum = settingNum;
  		}
  		
  		return returnSettingNum;
  	}
      
      public void isSaveData(boolean flg)
      {
      	// Marks saved play; it steers the event branches in isCalledHomeAppli, SetGameMode and the
      	// two session starts.
      	isSaveData = flg;
      }
}
