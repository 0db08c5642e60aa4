/*
 * Receives callbacks from the SDK library and the game controller and passes nearly all of them to
 * native code through static uk_JniBridge calls. Enum and item-id inputs are first turned into
 * small integer codes, several by an even coin-flip between two codes using randam.getRandRange.
 * Getter callbacks return their values straight from the bridge. The lifecycle callbacks change
 * the isLibPause flag on the uk_SystemModule singleton and then forward to the Moob activity.
 * uk_SystemModule creates one instance and registers it with UK_Controller as both listener and
 * response handler.
 */
package lordetro;

import android.util.Log;

import com.aldenex.apps.activity.Moob;

import debug.LOG;

import net.evrilix.unikinsdk.event.UKEventItem;

import sys.LibMethodListener;

import lordetro.enums.GPAutoPlay;
import lordetro.enums.GPBonusCut;
import lordetro.util.randam;

public class uk_LibMethodListener implements LibMethodListener, GPControllerListenerIF, GPControllerResponseIF {

	// ■一般設定コントローラーからのリスナー

	// 以下GPControllerListenerIF から
	@Override
	public void onGPChangeSetting(int setting) {

		uk_JniBridge.onGPChangeSetting( setting );
	}

	@Override
	public void onGPBeginAutoPlay(GPAutoPlay mode) {

		// Maps MASTER to 1, TECNIC_HIGH to 2 and TECNIC_SHIGH to 3; any other mode, null included,
		// sends 0. uk_SystemController.getAutoPlayState uses the same mapping, so a change here
		// should be mirrored there.
		short code = 0;
		if (mode == GPAutoPlay.MASTER) {
			code = 1;
		} else if (mode == GPAutoPlay.TECNIC_HIGH) {
			code = 2;
		} else if (mode == GPAutoPlay.TECNIC_SHIGH) {
			code = 3;
		}
		uk_JniBridge.onGPBeginAutoPlay(code);
	}

	@Override
	public void onGPBeginBonusCut(GPBonusCut mode) {

		// Only ON and BONUS send true; every other value, null included, sends false.
		if (mode == GPBonusCut.ON || mode == GPBonusCut.BONUS) { // ON扱いに統一
			uk_JniBridge.onGPBeginBonusCut(true);
		}
		else {
			uk_JniBridge.onGPBeginBonusCut(false);
		}
	}

	// ■アイテム系コントローラーからのレスポンス
	// アイテムのフォース入り
	@Override
	public boolean onUKItemForce(int itemId) {
		
		// Each of the first five ids is split evenly between two native codes by whether
		// getRandRange(100) falls below 50; for example 3070002 sends 6 or 7. Ids 3070006, 3070008
		// and 3070010 always send one fixed code, and any other id sends nothing to native code.
		switch (itemId){
			// 2セット
			case 3070001:
				if (randam.getRandRange(100) < 50) {
					uk_JniBridge.onUKItemForce(2); 
				} else {
					uk_JniBridge.onUKItemForce(3); 
				}
				break;
			// 6セット
			case 3070002:
				if (randam.getRandRange(100) < 50) {
					uk_JniBridge.onUKItemForce(6);
				} else {
					uk_JniBridge.onUKItemForce(7);
				}
				break;
			// 8セット
			case 3070003:
				if (randam.getRandRange(100) < 50) {
					uk_JniBridge.onUKItemForce(8);    // 斜めBIG
				} else {
					uk_JniBridge.onUKItemForce(9);   //直線BIG
				}
				break;
			case 3070004: // 10セット
				// 50%ずつで2種類のどちらかを当選させる
				if (randam.getRandRange(100) < 50) {
					uk_JniBridge.onUKItemForce(4);
				} else {
					uk_JniBridge.onUKItemForce(5);
				}
				break;
			case 3070005: // 14セット
				// 50%ずつで2種類のどちらかを当選させる
				if (randam.getRandRange(100) < 50) {
					uk_JniBridge.onUKItemForce(10);
				} else {
					uk_JniBridge.onUKItemForce(19);
				}			 
				break;

			case 3070006: // 200枚セット
				uk_JniBridge.onUKItemForce(28); // BIG200
				break;
			case 3070008: // NEWモード20セット
				uk_JniBridge.onUKItemForce(34); 
				break;
			case 3070010: // スペシャルモード14セット
				uk_JniBridge.onUKItemForce(37);
				break;
			default:
				break;
		}

		// Returns true for every id, including ids the switch does not handle.
		return true;
	}

	// アイテムが有効時の設定引継ぎタイプ
	@Override
	public boolean onUKItemSetting(int itemId) {

		// Returns true only for the four ids below, and each of them makes a bridge call; any
		// other id makes no call and returns false.
		if(itemId == DfUK.ITEM_SETTING_HIGH) { // フルハーフアイテム
			
			if (randam.getRandRange(100) < 50) {
				// Reuses the same bridge call as onGPChangeSetting, picking playData.SETTEI_5 or
				// SETTEI_6 at even odds.
				uk_JniBridge.onGPChangeSetting(playData.SETTEI_5); //ﾊｰﾌｽﾄｯﾌﾟ
			}
			else {
				uk_JniBridge.onGPChangeSetting(playData.SETTEI_6); //ﾌﾙｽﾄｯﾌﾟ
			}
			return true;
		}
		else if(itemId == DfUK.ITEM_SETTING_PLUS_1){
			// The three plus items go through onGPChangeSettingPlus rather than onGPChangeSetting,
			// each with its own DfUK constant.
			uk_JniBridge.onGPChangeSettingPlus(DfUK.SETTEI_PLUS_ONE); // 高確
			return true;
		}
		else if(itemId == DfUK.ITEM_SETTING_PLUS_2){
			uk_JniBridge.onGPChangeSettingPlus(DfUK.SETTEI_PLUS_TWO); // 即入ﾗﾝﾌﾟ
			return true;
		}
		else if(itemId == DfUK.ITEM_SETTING_PLUS_3){
			uk_JniBridge.onGPChangeSettingPlus(DfUK.SETTEI_PLUS_THREE); // RT中中段BIG1
			return true;
		}

		return false;
	}

	// 高確率アイテムのゲーム数をカウントするか
	@Override
	public boolean isUKRateUpCountGame(int type) {

        // Only type 1 depends on game state: it counts a game only while IsBonus reports false.
        // Every other type counts every game.
        switch (type){
            case 1:
                return !uk_JniBridge.IsBonus(); // 通常時のみ
        }
        return true;
	}

	//============================================================================================================================================================
	// デバッグ系
	//============================================================================================================================================================
	/**
	 * 評価に表示させる項目作成
	 */
	// IDが変わっているので注意
	@Override
	public UKEventItem[] CreateEventItemList()
	{
		// A new array is built on each call. An entry's position is the number in its trailing
		// comment, so inserting or reordering entries shifts every later number. The third
		// argument is 1 exactly on the maximum-record entries (5, 6, 7, 9 and 10) and 0 on all
		// others.
		return new UKEventItem[]{
				new UKEventItem("総プレイ数"			 	, "G"	, 0),	// 番号0
				new UKEventItem("精算時獲得枚数" 				, "枚"	, 0),	// 番号1
				new UKEventItem("ビッグボーナス回数"			, "回"	, 0),	// 番号2
		  		new UKEventItem("赤7ビッグボーナス回数"		, "回"	, 0),	// 番号3
		  		new UKEventItem("ドンビッグボーナス回数"		, "回"	, 0),	// 番号4
		  		new UKEventItem("BB最大連続回数"				, "回"	, 1),	// 番号5
		  		new UKEventItem("赤7BBボーナス最大連続回数"	, "回"	, 1),	// 番号6
		  		new UKEventItem("ドンBB最大連続回数"			, "回"	, 1),	// 番号7
				new UKEventItem("レギュラーボーナス回数"       , "回" , 0 ),	// 番号8
				new UKEventItem("レギュラーボーナス最大連続回数"	, "回" , 1),	// 番号9
				new UKEventItem("連荘時最大獲得枚数"       		, "枚" , 1 ),	// 番号10
				new UKEventItem("青ドン選択時のBIG回数"			,"回" ,0),		// 番号11
				new UKEventItem("赤ドン選択時のBIG回数"			,"回" ,0),		// 番号12
				new UKEventItem("緑ドン選択時のBIG回数"			,"回" ,0),		// 番号13
				new UKEventItem("花火チャンス中のボーナス回数"	,"回" ,0),		// 番号14
		  		new UKEventItem("投入枚数"				 ,"枚" ,0),				// 番号15
		  		new UKEventItem("払出枚数"				 ,"枚" ,0),				// 番号16
			  	new UKEventItem("差枚数"				 ,"枚" ,0),				// 番号17
		};
	}

	// 精算送信処理
	@Override
	public void seisanSend()
	{
		uk_JniBridge.nscnSeisanSend();
	}

	// メニュー開閉アイコン押下
	@Override
	public void MenuBtnClick()
	{
		uk_JniBridge.nscnMenuBtnClick();
	}

	// アイテム使用確定セーブ
	@Override
	public void ItemUseFixedSave()
	{
		uk_JniBridge.nscnItemUseFixedSave();
	}

	/**
	 * アイテム消費判定
	 */
	@Override
	public boolean GetItemUsedGameState(int ItemCode)
	{
		return uk_JniBridge.nscnItemUsedGameState(ItemCode);
	}

	//============================================================================================================================================================
	//アクティビティ系
	//============================================================================================================================================================

	// 結果表示終了
	@Override
	public void ResultEnd() 
	{
		// データ削除
		uk_JniBridge.nscnDeleteData();

	}


	/**
	 * ライブラリからのコールバック
	 * 再開の連絡
	 */
	@Override
	public void ApplieResume() {
		Log.d("uk_LibMethodListener","-----------------------------Call:ApplieResume" );
		// Clears the shared pause flag on the module singleton before handing the resume to the
		// activity; AppliPause sets the same flag before pausing it.
		uk_SystemModule.getInstance().isLibPause = false;

		Moob.m_own.onResume();
	}
	

	/**
	 * ライブラリからのコールバック
	 * 一時停止の連絡
	 */
	@Override
	public void AppliPause() {
		Log.d("uk_LibMethodListener","-----------------------------Call:AppliPause" );
		uk_SystemModule.getInstance().isLibPause = true;

		Moob.m_own.onPause();
	}


	/******************************************************
	 * ライブラリからの終了の連絡への応答。
	 ******************************************************/
	@Override
	public void AppliFinish() {

		// ユニキンの終了処理
		uk_SystemModule.getInstance().disposeLordetroSystem();

		// ユーザーアプリのクローズ
		Moob.quit();
	}


	//////////////////////////////////////////////////
	// ライブラリメニューsetting
	//////////////////////////////////////////////////

	// ゲームの一時停止
	@Override
	public void GamePause() {

		LOG.I("uk_LibMethodListener", "Call:GamePause");
		
		// 本来はポーズ処理
		uk_JniBridge.nscnGamePause();
	}

	// ゲームの再開
	@Override
	public void GameResume() {
		LOG.I("uk_LibMethodListener", "Call:GameResume");
		
		// 本来はポーズ処理解除
		uk_JniBridge.nscnGameResume();
	}
	
	
	//=============================================================================
	// データ操作系
	//=============================================================================
	@Override
	public boolean IS_MasterMode() {
		// Always true; no state is consulted.
		return true;
	} 
	
	
	@Override
	public void SessionEndCallBack(int state) {

	}
	

	@Override
	public int GetNowGame() {

		// Each getter below returns the uk_JniBridge value unchanged, with nothing cached on this
		// side, so every call goes to the bridge again.
		return uk_JniBridge.nscnGetNowGame();
	}

	@Override
	public int GetCntGame() {

		return uk_JniBridge.nscnGetCntGame();
	}

	@Override
	public int GetGameState() {

		return uk_JniBridge.nscnGetGameState();
	}

	@Override
	public int GetSetNum() {

		return uk_JniBridge.nscnGetSetNum();
	}

	@Override
	public int GetCoinNum() {
		return uk_JniBridge.nscnGetCoinNum();
	}

	@Override
	public int GetAutoMode() {

		return uk_JniBridge.nscnGetAutoMode();
	}

	@Override
	public int[] GetPlayData() {
		return uk_JniBridge.nscnGetPlayData();
	}

	@Override
	public int[] GetPanelNum() {
		return uk_JniBridge.nscnGetPanelNum();
	}

	@Override
	public int GetSPPanelNum() {
		
		// Fixed at 0 rather than read from the bridge.
		return 0;
	}

	@Override
	public int GetPlayIn() { //---	投入枚数

		return uk_JniBridge.nscnGetPlayIn();
	}
	@Override
	public int GetPlayOut() { //---	払出枚数

		return uk_JniBridge.nscnGetPlayOut();
	}

	@Override
	public void PlayCancelButtonSE()
	{
		// The button-sound, setting and auto callbacks only forward to the matching uk_JniBridge
		// call.
		uk_JniBridge.nscnCancelButton();
	}
	@Override
	public void PlayOKButtonSE() 
	{
		uk_JniBridge.nscnOKButton();
	}
	@Override
	public void SettingClick()
	{
		uk_JniBridge.nscnSetting();
	}

	@Override
	public void AutoClick()
	{
		uk_JniBridge.nscnAuto();
	}
}
