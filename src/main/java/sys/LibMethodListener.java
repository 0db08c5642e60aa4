package sys;

import net.evrilix.unikinsdk.event.UKEventItem;

/** Unity --> async gets call from Java.
 *  event when Java gets call from Unity with sync.
 *
 */
public interface LibMethodListener{


	/* 情報取得系 */
	int GetCntGame(); /** 総ゲーム数 */
	int GetNowGame(); /** 現在ゲーム数 */
	int GetSPPanelNum();
	int[] GetPanelNum();

	int GetCoinNum(); /** コイン 現在枚数 */
	int GetPlayIn(); /** コイン In */
	int GetPlayOut(); /** コイン Out */
	int GetSetNum(); /** Setting Num */

	int GetAutoMode(); /** AutoPlay Mode */

	boolean IS_MasterMode(); /** マスターモードかどうか */


	/**
	 * Indexes [0] to [10] match UnityLibMethodListener.GetPlayData and SetPlayData. Keep the
	 * shared indexes in the same order so both sides read the same slots.
	 */
	int[] GetPlayData(); /** プレイデータ取得 [0]=IN [1]=OUT [2]=AUTO_MODE [3]=SETTING [4]=BIG [5]=REG [6]=MB [7]=AT [8]=MAXAT [9]=START  [10]=START AT[11]=DailyGame [12]=Cur AT [13] = Present Game [14] = Return Data [15]= CUTIN [16]=MAX_SPGAME*/

	void AutoClick();

	void AppliPause();

	void ApplieResume();

	void AppliFinish();

	/**
	 * Returns the Unity-side state as an int, matching UnityLibMethodListener.GetGameState.
	 */
	int GetGameState();
	
	void SessionEndCallBack(int state); /** セッション終了時のコールバック */

	void ItemUseFixedSave(); /** アイテム使用確定ボタン*/

	/**
	 * Answers with a boolean, while the Unity side's GetItemUse takes an item type as well and
	 * returns an int.
	 */
	boolean GetItemUsedGameState(int ItemID); /** 使用されたアイテムのステートを要求*/

	/* ゲームモードの移行 */
	void GamePause();

	void GameResume();

	/* iner Method */

	void PlayOKButtonSE(); /** Playメニューでの決定時 */

	void PlayCancelButtonSE(); /** Playメニューでのキャンセル時 */

	void MenuBtnClick(); /** Menuクリック */
	void SettingClick(); /** Settingクリック */

	void ResultEnd(); 


	/** その他 */
	void seisanSend();  //生産データ送信

	UKEventItem[] CreateEventItemList();  //イベント状態の送信

}
