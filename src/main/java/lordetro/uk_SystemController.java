/*
 * Static entry points that forward game-side requests to the SDK side. Almost all of them fetch
 * the uk_SystemModule singleton and call its mSnsCalleRen, the SnsCalleRen object that
 * startLordetroSystem builds. Values pass through unchanged except in three places: the package
 * version name is packed into one int, the auto-play enum becomes a code, and the probability is
 * cast to int. A few calls go elsewhere instead: static SnsCalleRen methods, the playData and
 * UK_Controller singletons, UK_ItemHighProbability and the resource mover. The only state kept in
 * this class is the lazily created menu button and the public isOpenEventView field.
 */
package lordetro;

import android.util.Log;

import com.aldenex.apps.activity.Moob;

import debug.LOG;

import calleren.SnsCalleRen;

import lordetro.base.UK_Activity;
import lordetro.enums.GPAutoPlay;
import lordetro.resdl.uk_ResMove;
import lordetro.util.uk_MenuBtn;

/**
 * SnsLibMngクラスに渡すためのメソッド用のクラス
 *
 */

public class uk_SystemController {

	/**
	 * OpenEventView sets SnsCalleRen.isOpenEventView, not this field.
	 */
	public static boolean isOpenEventView = false; //イベントレスポンス
	
	/**
	 * Stores the flag on the module singleton; getLordetroDLFlg reads back the same field.
	 */
	public static void setUKResDLFlg(int dl_flg) {
		uk_SystemModule.getInstance().download_flg = dl_flg;
	}
	/**
	 * ユニキンのリソースファイルのダウンロードフラグ取得
	 */
	public static int getLordetroDLFlg() {
		return uk_SystemModule.getInstance().download_flg;
	}

	/**
	 * バージョン名を各桁1バイトの数値にして取得
	 */
	public static int GetVersionName_UK() 
	{
		// Packs up to four dot-separated parts of versionName into one int, one byte per part,
		// with the first part in the most significant byte.
		int ver_version = 0;
		String version_name = Moob.getInstance().getPackageInfo().versionName;
		String[] behindPoint = version_name.split("\\.");
		// Every slot starts at 0xff, and a slot with no matching part keeps it.
		int[] ver = new int[4];
		for (int i = 0; i < ver.length; i++) {
			ver[i] = 0xff;
		}

		// Precondition: versionName has at most four parts, because each part indexes ver
		// directly. Each part's value must also fit in 0 to 255, because a larger value spills
		// into the neighbouring byte when the parts are ORed together.
		for (int i = 0; i < behindPoint.length; i++) 
		{
			ver[i] = 0;
			int n = 1;
			char[] c = behindPoint[i].toCharArray();
			// Reads digits from the right and raises the place value only after a digit. Any other
			// character is skipped without a shift, so "1a2" reads as 12, and a part with no
			// digits reads as 0.
			for (int j = c.length - 1; j >= 0; j--) {
				int num = c[j] - '0';
				if (num >= 0 && num <= 9) {
					ver[i] += num * n;
					n *= 10;
				}
			}
		}
		
		// For "1.2.3", ver is {1, 2, 3, 255}, so this is 0x01000000 | 0x020000 | 0x0300 | 0xFF =
		// 0x010203FF.
		ver_version = (ver[0] << 24) | (ver[1] << 16) | (ver[2] << 8) | ver[3];
		return ver_version;	
	}

	

	// メニューバー追加
	public static void AddMenubar() {
		// Only sets a request flag on the module; nothing is added here.
		uk_SystemModule.getInstance().setAddMenuBarFlg( true );
	}

	/**
	 * ライブラリ、メニューバーを削除
	 */
	// リムーブ処理
	public static void RemoveMenubar() {

		// Like AddMenubar, this only sets a flag on the module.
		uk_SystemModule.getInstance().setRemoveMenuBarFlg( true );

	}

	// メニュー選択可能フラグ設定
	public static void setMenuEnableFlg(boolean isCanSel) {

		// Every mSnsCalleRen delegator assumes startLordetroSystem has already assigned it. After
		// uk_SystemModule.dispose, getInstance returns null, so none of them may run then.
		uk_SystemModule.getInstance().mSnsCalleRen.SetMenuEnableFlg(isCanSel);
		// Runs the same auto-mode check as CheckAutoMode immediately after the enable flag is
		// updated, in that order.
		uk_SystemModule.getInstance().mSnsCalleRen.CheckAutoMode();
		
	}


	// 評価送信
	public static void ReqSendEvaluation()
	{
		// This and the evaluation calls below pass eval_index and the values straight through. No
		// range check is made here, so any bounds are whatever SnsCalleRen enforces.
		uk_SystemModule.getInstance().mSnsCalleRen.sendEvaluation();
	}
	public static int getEvaluationData(int eval_index)
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getEvaluationData(eval_index);
	}
	public static void setEvaluationData(int eval_index, int set_data)
	{
		uk_SystemModule.getInstance().mSnsCalleRen.setEvaluationData(eval_index, set_data);
	}
	public static void incEvaluationData(int eval_index)
	{
		uk_SystemModule.getInstance().mSnsCalleRen.incEvaluationData(eval_index);
	}
	public static void decEvaluationData(int eval_index)
	{
		uk_SystemModule.getInstance().mSnsCalleRen.decEvaluationData(eval_index);
	}
	public static void setMaxEvaluationData(int eval_index, int set_data)
	{
		uk_SystemModule.getInstance().mSnsCalleRen.setMaxEvaluationData(eval_index, set_data);
	}
	// メニュービューの再計算
	public static void ReqCalcMenuView()
	{
		// Recalculates on the module itself, not on mSnsCalleRen.
		uk_SystemModule.getInstance().CalcMenuView();
	}

	// ゲームモード設定
	public static void SetGameMode( int num )
	{
		LOG.D("UK_SysCtrl", "Call SetGameMode:"+ num);
		uk_SystemModule.getInstance().mSnsCalleRen.SetGameMode( num );
	}
	
	// ゲームモード取得
	public static int GetGameMode()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.GetGameMode();
	}
	
	// ゲームカウントの最大値に達した際、結果ダイアログを開く
	public static void MaxGameCount()
	{
		Log.d("SystemController","MaxGameCount" );
		// Opening the result dialog is the whole response to the limit; nothing is stored here.
		uk_SystemModule.getInstance().mSnsCalleRen.ResultDialog();
	}
	
	// ホームアプリから呼ばれたかのチェック
	public static int isCalledHomeAppli()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.isCalledHomeAppli();
	}

	// 自動モードチェック
	public static void CheckAutoMode()
	{
		uk_SystemModule.getInstance().mSnsCalleRen.CheckAutoMode();
	}
	
	// アイテム使用状況チェック
	public static void CheckUsedItem()
	{
		uk_SystemModule.getInstance().mSnsCalleRen.CheckUsedItem();
	}
	
	// セーブデータ不一致通知
	public static void NoMatchSaveData(int mode)
	{
		uk_SystemModule.getInstance().mSnsCalleRen.NoMatchSaveData(mode);
	}
	
	// セーブデータ存在確認
	public static void isSaveData(boolean iscreate_save_data)
	{
		uk_SystemModule.getInstance().mSnsCalleRen.isSaveData(iscreate_save_data);
	}
	
	// 向きを通知する
	public static void AddDirection(int a_direction) {
		uk_SystemModule.getInstance().mSnsCalleRen.AddDirection(a_direction);
	}	
	
	// 中断ダイアログを開く
	public static void OpenInterruptDialog() {
		uk_SystemModule.getInstance().mSnsCalleRen.OpenInterruptDialog();
	}
	// 確認ダイアログを開く
	public static void OpenCheckDialog( String a_check_message ) {
		uk_SystemModule.getInstance().mSnsCalleRen.OpenCheckDialog(a_check_message);
	}
	
	// イベントレスポンスフラグをオンに
	public static void OpenEventView() {
		// Sets the SnsCalleRen flag, not this class's own isOpenEventView.
		SnsCalleRen.isOpenEventView = true;
	}
	// 現在選択されている設定値を返します
	public static int GetSettingNum() {
		return uk_SystemModule.getInstance().mSnsCalleRen.GetSettingNum();
	}	
	
	// イベントが有効か
	public static boolean isEventEnabled( )
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.isEventEnabled();
	}
	
	
	
	/**
	 * ユニキンデータセーブ
	 */
	public static void LordetroDataSave()
	{
		uk_SystemModule.getInstance().mSnsCalleRen.LordetroDataSave( false );
	}
	
	//▼セッションコード
	/**
	 * 直前に処理した呼び出しが、正常範囲で終了できたか否か
	 */
	public static int GetPlaySessionCode()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.GetPlaySessionCode();
	}
	/**
	直前に処理した呼び出しが、正常範囲で終了できたか否かを伝える
	 */
	public static void CheckPlaySessionCode( int session_code ) 
	{
		
		uk_SystemModule.getInstance().mSnsCalleRen.CheckPlaySessionCode( session_code );
		
	}

	/**
	 * ロード処理結果
	 */
	public static int getLoadCode()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getLoadCode();
	}
	/**
	 * セーブ処理結果
	 */
	public static int getSaveCode()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getSaveCode();
	}
	
	public static void BatteryCheck()
	{
		// The battery check is skipped while batterycheck is null.
		if ( uk_SystemModule.getInstance().mSnsCalleRen.batterycheck != null )
		{
			uk_SystemModule.getInstance().mSnsCalleRen.batterycheck.CheckBattery( true );
		}
	}
	
	public static void SendBackPressed() 
	{
		uk_SystemModule.getInstance().mSnsCalleRen.BackPressed();
	}

	//=============================================================================
	// デバッグ表示各設定
	//=============================================================================
	// 設定テロップ
	public static void setTelopDrawFlg(boolean islib_telop_drawp)
	{
		 // The draw flag is set first and UpdateUsingTelop runs after it, so the update works with
		 // the new flag value.
		 uk_SystemModule.getInstance().mSnsCalleRen.usingTelop.SetDrawFlg(islib_telop_drawp);
		 uk_SystemModule.getInstance().mSnsCalleRen.UpdateUsingTelop();
	}

	public static boolean getDebugMode()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getDebugMode();
	}

	public static void requestDebugTextUpdate() { // 投げっぱなし
		// The returned flag is discarded.
		getDebugMode();
	}


	// 設定メニュー関係
	//============================================================================================================================================================
	// アイテムリストの取得リクエスト
	public static void StartGetItemList() {

		uk_SystemModule.getInstance().mSnsCalleRen.StartGetItemList();
	}

	// ダイアログ表示チェック
	public static int AppearDialogChk() 
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.AppearDialogChk();
	}
	// 簡易アイテムUIか
	public static boolean IsEasyItemUI() {
		
		return(uk_SystemModule.getInstance().mSnsCalleRen.IsEasyItemUI());
	}
	

	// ゲーム再開
	public static void AppGameResume()
	{
		uk_SystemModule.getInstance().mSnsCalleRen.GameResume();
	}
	// アイテムリスト取得待ちか
	public static boolean IsGetItemListWait()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.IsGetItemListWait();
	}
	

	// メニュー可視フラグ設定
	// true 可視状態
	// false 不可視状態
	public static void SetVisibleMenuBtn(boolean visible) {
		// Does nothing until DispMenuBtn has created the button.
		if ( menuBtn != null ) 
		{
			menuBtn.SetVisible(visible);
		}
	}
	
	/**
	 * Shared by all callers; it is created once by DispMenuBtn and is not cleared anywhere in this
	 * class.
	 */
	static uk_MenuBtn menuBtn;
	// メニューボタン表示(初回に生成する)
	public static void DispMenuBtn() {
		if ( menuBtn == null ) {
			// The first call builds the button on the activity's view group, so
			// UK_Activity.mukActivity must already be set; later calls only make the button
			// visible.
			menuBtn = new uk_MenuBtn(UK_Activity.mukActivity.mViewGroup);
		} else {
			menuBtn.SetVisible(true);
		}
	}

	/**
	 * ビュー追加完了フラグ取得
	 */
	public static boolean GetAddViewFinishFlg() {
		return uk_SystemModule.getInstance().mSnsCalleRen.GetAddViewFinishFlg();
	}
	/**
	 * ビュー追加完了フラグ設定
	 */
	public static void SetAddViewFinishFlg( boolean flg )
	{
		uk_SystemModule.getInstance().mSnsCalleRen.SetAddViewFinishFlg(flg);
	}
	
	// アイテム強制使用フラグ設定
	public static void SetForceItemUsed( boolean isUsed )
	{
		uk_SystemModule.getInstance().mSnsCalleRen.SetForceItemUsed( isUsed );
	}
	
	public static void SetItemUsedAppJudge( boolean ItemUsed_AppJudgeFlg )
	{
		uk_SystemModule.getInstance().mSnsCalleRen.SetItemUsedAppJudge( ItemUsed_AppJudgeFlg );
	}
	

	public static void onMachineReelStart()
	{
		// Both reel callbacks always pass false for isAT and an empty string; the stop call also
		// passes 0.
		boolean isAT = false;
		SnsCalleRen.onMachineReelStart(isAT,"");
	}
	
	public static void onMachineReelStop()
	{
		boolean isAT = false;
		SnsCalleRen.onMachineReelStop( 0, isAT,"");
	}
	
	/**
	 * 制御コード送信
	 */
	public static void sendControlCode()
	{
		SnsCalleRen.sendControlCode();
	}
	
	/**
	 * 自動消化状態取得
	 */
	public static int getAutoPlayState()
	{
		// Uses the same mapping as uk_LibMethodListener.onGPBeginAutoPlay: MASTER gives 1,
		// TECNIC_HIGH 2, TECNIC_SHIGH 3, and anything else, null included, 0.
		GPAutoPlay auto_state = uk_SystemModule.getInstance().mSnsCalleRen.getAutoPlayState();
		
		int auto_code = 0;
		if ( auto_state == GPAutoPlay.MASTER )
		{
			auto_code = 1;
		}
		else if ( auto_state == GPAutoPlay.TECNIC_HIGH )
		{
			auto_code = 2;
		}
		else if ( auto_state == GPAutoPlay.TECNIC_SHIGH )
		{
			auto_code = 3;
		}
		return auto_code;
	}

	/**
	 * 高確率アイテムレスポンス
	 */
	public static boolean UK_isRateUp()
	{
		// Answered by UK_ItemHighProbability directly, not through mSnsCalleRen.
		return UK_ItemHighProbability.UK_isRateUp();
	}
	public static int getRateUpGuarantee()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getRateUpGuarantee();
	}
	public static int getProbability()
	{
		// Always queries getProbability with 0. If that value is floating-point, the cast drops
		// the fraction, so 2.9 becomes 2.
		return (int)uk_SystemModule.getInstance().mSnsCalleRen.getProbability(0);
	}
	public static void onRateUpHitCount(int code)
	{
		uk_SystemModule.getInstance().mSnsCalleRen.onRateUpHitCount(code);
	}
	public static void onRateUpGuaranteeForce()
	{
		uk_SystemModule.getInstance().mSnsCalleRen.onRateUpGuaranteeForce();
	}
	public static int getRateUpGuaranteeStock()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getRateUpGuaranteeStock();
	}
	public static int getRateUpLeftGames()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getRateUpLeftGames();
	}
	
	public static void setContrlCode(int code)
	{
		// Written to the playData singleton instead of to SnsCalleRen.
		playData.getInstance().setContrlCode(code);
	}

	/**
	 * ダイレクトヒット状態にする
	 */
	
	public static void onDirectHit()
	{
		uk_SystemModule.getInstance().mSnsCalleRen.onDirectHit();
	}

	/**
	 * ゲームリミット値
	 */
	public static int UK_getLimitGame()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getLimitGame();
	}

	/**
	 * アイテム使用ミッション
	 */
	public static int getItemUseMission()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getItemUseMission();
	}
	
	/**
	 * アプリデータセーブ
	 */
	public static void setAppData(byte[] data)
	{
		uk_SystemModule.getInstance().mSnsCalleRen.setAppData(data);
	}
	
	/**
	 * アプリデータロード
	 */
	public static byte[] getAppData()
	{
		return uk_SystemModule.getInstance().mSnsCalleRen.getAppData();
	}

	// データパネル更新
	public static void UpdateDataPanel()
	{
		uk_SystemModule.getInstance().mSnsCalleRen.UpdateDataPanel();
	}

	/**
	 * リソース移動(エンジンのメニューから)
	 */
	public static void ResMoveTask()
	{
		// The activity flag is raised before the move starts.
		UK_Activity.mukActivity.m_resMoveFlg = true;
		uk_ResMove.start();
	}

	public static void SetObbResPath(String path) 
	{
	}

	/**
	 * ユニキンコントローラーのイニシャライズを行う
	 */
	public static void UK_Controller_Initialize() 
	{
		// Initializes the same UK_Controller singleton that the uk_SystemModule constructor
		// registers its listener with.
		UK_Controller.getInstance().Initialize();
	}
}
