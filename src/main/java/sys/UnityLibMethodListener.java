package sys;

import net.evrilix.unikinsdk.event.UKEventItem;

/** Unity --> Java sync gets call from Unity C#.
 * Java --> SimLib async gets call from Java.
 *
 */
public interface UnityLibMethodListener {
	/* 情報設定系 */
	void SetGameState(int state); /** 現在ステートをセット */
	void SetGameState(int[] state); /** 現在ステートをセット(UK用) */

	void SetNowGame(int nowGame); /** 現在ゲームをセット */
	void SetCntGame(int totalGame); /** トータルゲームをセット */

	void SetSPPanelNum(int SPPanelNum);
	void SetPanelNum(int[] PanelNum);

	void SetCoinNum(int nowCoin); /** コイン枚枚数をセット */
	void SetPlayIn(int playIn); /** コイン In をセット */
	void SetPlayOut(int playOut); /** コイン Out をセット */

	void SetSetNum(int SetNum);

	/**
	 * No matching getter is declared.
	 */
	void SetMaxGame(int MaxGame);   //MAX_GAME

	/**
	 * Takes ON/OFF here, while GetAutoMode returns an int mode.
	 */
	void SetAutoMode(boolean autoMode); /** Auto Want State (ON or OFF) */
	void SetMasterMode(boolean isMaster); /** Master Mode */

	void SetUsedItem(int[] usingItems); /** 使用設定ボーナス・アイテム */

	/**
	 * Index layout is shared with GetPlayData. Only indexes [0] to [10] are documented on this
	 * side.
	 */
	void SetPlayData(int[] data); /** プレイデータセット [0]=IN [1]=OUT [2]=AUTO_MODE [3]=SETTING [4]=BIG [5]=REG [6]=MB [7]=AT [8]=MAXAT [9]=START  [10]=START AT */

	/* ゲームモードの移行 */
	void GameResume();
	void GamePause();

	/** その他 */
	void Init();  //初期化
	void PlayOKButtonSE(); /** Playメニューでの決定時 */
	void PlayCancelButtonSE(); /** PlayMenuでのキャンセル時 */
	void ApplieResume();  //アプリ表側に戻ってきたときにコール
	void AppliPause();  //アプリ裏側に行ったときにコール
	void AppliFinish(); //アプリ終了のときにコール
	void seisanSend();  //生産データ送信

	void SessionEndCallBack(int num);
	/**
	 * Each chk method pairs with the void method of the same name, for example chkPlayOKButtonSE
	 * with PlayOKButtonSE, chkResultEnd with ResultEnd and chkAutoClick with AutoClick.
	 */
	boolean chkPlayOKButtonSE(); /** PlayOKボタン呼び出し状態確認（Javaへ） */
	boolean chkPlayCancelButtonSE();//PlayCancelボタン呼び出し状態確認（Javaへ）

	boolean chkItemUse(); /** アイテム使用呼び出し状態確認（Javaへ） */
	void ItemUseFixedSave(); /** アイテム使用確定ボタン */
	/**
	 * Takes the item type as well as the ID, unlike LibMethodListener.GetItemUsedGameState, which
	 * returns a boolean.
	 */
	int GetItemUse(int ItemID,int ItemType); /** 使用されたアイテムのステートを要求 */

	boolean chkApplieResume();
	boolean chkAppliPause();
	boolean chkAppliFinish();

	boolean chkAutoClick(); /** SetAutoMode変更時呼び出し状態確認（Javaへ） */

	boolean chkGameResume();
	boolean chkGamePause();

	int GetCntGame(); /** 総ゲーム数 */
	int GetNowGame(); /** 現在ゲーム数 */
	int GetCoinNum(); /** コイン 現在枚数 */
	int GetPlayIn(); /** コイン In */
	int GetPlayOut(); /** コイン Out */
	int GetAutoMode(); /** AutoPlay Mode */
	int GetSetNum(); /** Setting Num */
	int GetGameState(); /** 現在のステートを呼び出し */

	int GetSPPanelNum();
	int[] GetPanelNum();

	boolean IS_MasterMode(); /** マスターモードかどうか */

	int[] GetPlayData(); /** プレイデータ取得 [0]=IN [1]=OUT [2]=AUTO_MODE [3]=SETTING [4]=BIG [5]=REG [6]=MB [7]=AT [8]=MAXAT [9]=START  [10]=START AT*/

	// イベントリスナー
	boolean chkSettingClick();

	boolean chkReplayClick();

	/**
	 * Has no void counterpart among the declared methods.
	 */
	boolean IS_NextScene(); //全身の受け皿

	void ReplayClick();

	void SettingClick();  //SettingClick

	void ResultEnd();
	boolean chkResultEnd();

	void AutoClick();

	UKEventItem[] CreateEventItemList();  //イベント状態の送信（Javaへ）
}
