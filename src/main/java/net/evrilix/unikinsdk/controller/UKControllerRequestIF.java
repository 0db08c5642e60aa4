/*
 * Declares the queries the SDK side answers for the game: download and item lists, boot and game
 * modes, save data, server time, news, event state, and queued popup, dialog and marquee data. The
 * pop methods share their names with the pop methods of UKManagerPopup, UKManagerDialog and
 * UKManagerMarquee in this package, which return null when nothing can be shown.
 */
package net.evrilix.unikinsdk.controller;

import net.evrilix.unikinsdk.event.UKEventInfo;

/**
 * ユーザ処理定義インターフェース
 *
 */
public interface UKControllerRequestIF {

    /** DL情報リストを取得 */
    public UKDLInfo[] getDLInfoList();
    
    /** Integer配列をint配列に変換 */
    public int[] integerToInt(Integer[] integer);

    /** アプリケーションが起動されたときの起動モード */
    public int getBootMode();

    /** ゲームモード */
    public int getGameMode();

    /** イベントのパラメータを返却 */
    public UKEventInfo getEventinfo();
    

    /** 設定値を取得する */
    public int getSetting();

    /** セーブデータを返却する */
    public String getSaveData();

    /** セーブデータをクリアする */
    public String clrSaveData(); 

    /** サーバータイムを返却する */
    public String getServerTime();

    /** ニュース情報を取得 */
    public UKControllerNewsInfo getNewsInfo();
    
    public String getHallAppliUrl();
    

    /** ポップアップデータを取り出す */
    public UKControllerPopup popPupupData();

    /** ダイアログデータを取り出す */
    public UKControllerDialog popDialogData();
    
    /**
     * Unlike the dialog and popup managers, UKManagerMarquee.popMarqueeData keeps the returned
     * entry in its list.
     */
    public UKControllerMarquee popMarqueeData();

    public int[][] getLotParam();
    public boolean isEventAchieves();
    public int getEventAchievesNow();
    public int getEventAchievesMax();
    public int getEventAchievesTotalNow();
    public String[] getEventDataName(boolean rewardFlg);
    public String[] getEventDataMsg(boolean rewardFlg);
    public boolean isEventEnabled();
    public boolean isLotParam();
    public boolean isSaveEventParticipate();
    public boolean isParticipateEventID();

    /** アイテムリストを取得 */
    public UKItemData[] getItemList();

}
