/*
 * Holds session-wide SDK state on one object: the platform, network and event manager references,
 * server URLs and codes, the item and download lists, and the difference between device and server
 * clocks. The constructor first resets static variables in UKStorageInfo, UKStorageSys and
 * UKTaskTimer, then sets every field to null, an empty string or zero. The managers are not
 * created here. setEventManager must be called before setPlayEventID or getPlayEventID, because
 * both dereference the event manager. getDLInfoList hands its array out once and then clears it.
 */
package net.evrilix.unikinsdk;

import android.app.Activity;

import net.evrilix.unikinsdk.controller.UKControllerNewsInfo;
import net.evrilix.unikinsdk.controller.UKDLInfo;
import net.evrilix.unikinsdk.controller.UKItemData;
import net.evrilix.unikinsdk.event.UKEventManager;
import net.evrilix.unikinsdk.network.UKNetworkManager;
import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.storage.UKStorageSys;
import net.evrilix.unikinsdk.util.UKUtilOther;

public class UKGlobal {
    // メンバ変数
    /**
     * プラットフォーム
     */
    private UKPlatform _ukPlatform;
	/**
	 * 通信マネージャー
	 */
	private UKNetworkManager				_managerNetwork;

	/**
	 * イベントマネージャー
	 */
	private UKEventManager				_eventManager;

    // 共通
    /**
     * URL
     */
    private    String            _sys_url;
    /**
     * Until their setters run, these URL fields return "" rather than null; each setter stores its
     * value unchanged.
     */
    private    String            _hallAppliUrl;
    private    String            _resListUrl;
    private    String            _soundPackUrl;

    /**
     * 画面アクセスコード
     */
    private int _chk_initstart;					//システムから設定されるinitstartの値

    /**
     * 設定数値
     */
    private    int            _settingN;

    /**
     * プレイセッションコード
     */
    private    int            _playSessionCode;

    /**
     * 時間差分（端末時間 - サーバ時間）
     */
    private    long        _diff_time;

    /**
     * 模様替え情報
     */
    private    UKControllerNewsInfo	_newsInfo;

    /**
     * サーバ時間
     */
    private    String        _serverDt;

    /**
     * アイテムリスト
     */
    private    UKItemData[]    _itemList;

    /**
     * ダウンロードリスト
     */
    private UKDLInfo[] _dlinfo;

    /**
     * ゲームの状態
     */
    private int _gameMode;

    /**
     * ターゲットサーバー
     */
    private int _targetServer;
    /**
     * _s_code starts as "", while _json_ver and _soundPackPurchase start at 0.
     */
    private String _s_code;
    private int _json_ver;
    private int _soundPackPurchase;


  /**
   * 各クラスの静的変数をリセットします。
   */
  private void callResetStaticVariable () {
    UKStorageInfo.resetStaticVar();
    UKStorageSys.resetStaticVar();
    UKTaskTimer.resetStaticVar();
  }

  public UKGlobal(Activity activity, UKPlatform platform) {
      // Static reset runs before any field is assigned, so a new instance does not inherit static
      // values left by a previous one.
      callResetStaticVariable();

      _ukPlatform				= platform;
      _managerNetwork			= null;
      _eventManager			= null;

      _sys_url				= "";
      _hallAppliUrl			= "";
      _resListUrl				= "";
      _soundPackUrl			= "";

      // _chk_initstart defaults to 1, not 0, until setInitStart overrides it.
      _chk_initstart			= 1;
      _settingN				= 0;
      _playSessionCode		= 0;
      _diff_time				= 0;
      _newsInfo				= null;

      _serverDt				= null;

      _itemList				= null;

      _dlinfo = null;
      _gameMode = 0;
      _targetServer = 0;
      _s_code = "";
      _json_ver = 0;
      _soundPackPurchase = 0;
  }

    public UKPlatform getPlatForm() {
        return _ukPlatform;
    }

    /**
     * NetwolkManagerを指定
     * @param fmanagerNetwork 通信用オブジェクト
     */
    public void setNetworlManager(UKNetworkManager fmanagerNetwork)
    {
        // Stays null from construction until this setter is called; getNetworlManager returns
        // whatever was last set here.
        _managerNetwork		= fmanagerNetwork;
    }

    /**
     * イベントマネージャーを指定
     * @param fEventManager イベントマネージャー
     */
    public void setEventManager(UKEventManager fEventManager)
    {
        _eventManager			= fEventManager;
    }

    /**
     * NetworkManagerを取得する
     * @return NetwolkManager
     */
    public UKNetworkManager getNetworlManager()
    {
        return _managerNetwork;
    }

    /**
     * イベントマネージャーを取得
     * @return イベントマネージャー
     */
    public UKEventManager getEventManager( ) {
        return _eventManager;
    }

    /**
     * 模様替え情報を指定
     * @param fnewsInfo 模様替え情報
     */
    public void setNewsInfo(UKControllerNewsInfo fnewsInfo)
    {
        _newsInfo	= fnewsInfo;
    }

    public void setSysUrl( String url ) {
        _sys_url				= url;
    }

    public void setResListUrl( String url ) {
        _resListUrl				= url;
    }

    public void setHallAppliUrl( String url ) {
        _hallAppliUrl				= url;
    }

    public void setSoundPackUrl( String url ) {
        _soundPackUrl				= url;
    }


  public void setInitStart(int initstart) {
      _chk_initstart = initstart;
  }

    public void setSetting(int setting) {
        _settingN		= setting;
    }

    public void setPlaySessionCode(int playSessionCode) {
        _playSessionCode	= playSessionCode;
    }

    /**
     * サーバ時間を指定 ＆ サーバ時間と現在時間の差を算出
     * @param fserverDt サーバ時間
     */
    public void setServerTime(String fserverDt)
    {
        _serverDt	= fserverDt;
        long st = UKUtilOther.getTimeToMillis( fserverDt );
        // Positive when the device clock is ahead of the server. For example, device 10:00:05
        // against server 10:00:00 gives 5000 ms.
        _diff_time	= System.currentTimeMillis() - st;
    }


    /**
     * サーバ時間と現在時間との差を取得
     * @return サーバ時間と現在時間との差
     */
    public long getSvDiff()
    {
        // Subtracting this value from System.currentTimeMillis() gives the estimated current
        // server time in milliseconds.
        return _diff_time;
    }

    /**
     * アイテムリストを指定
     * @param m_itemList アイテムリスト
     */
    public void setItemList(UKItemData[] m_itemList)
    {
        _itemList	= m_itemList;
    }

    /**
     * プレイするイベントのIDを設定
     * @param fuserEventId イベントID
     */
    public void setPlayEventID(int fuserEventId)
    {
        // Writes straight into the event manager's userEventId field, so this throws
        // NullPointerException if setEventManager has not been called yet.
        getEventManager().userEventId = fuserEventId;
    }

    /**
     * ゲームモード（状態）を設定
     * @param mode ゲームの状態
     */
    public void setGameMode(int mode) {
        // The mode stays 0 until this is called.
        _gameMode = mode;
    }


    public String getSysUrl() {
        return _sys_url;
    }

    public String getResListUrl() {
        return _resListUrl;
    }

    public String getHallAppliUrl() {
        return _hallAppliUrl;
    }

    public String getSoundPackUrl() {
        return _soundPackUrl;
    }

  public int getInitStart() {
        return _chk_initstart;
    }

    public int getSetting() {
        return _settingN;
    }

    public int getPlaySessionCode() {
        return _playSessionCode;
    }

    /**
     * 模様替え情報を取得
     * @return 模様替え情報
     */
    public UKControllerNewsInfo getNewsInfo()
    {
        return _newsInfo;
    }

    /**
     * アイテムリストを取得
     * @return アイテムリスト
     */
    public UKItemData[] getItemList()
    {
        // Returns the same array reference passed to setItemList, so changes made through it are
        // seen by every holder.
        return _itemList;
    }

    /**
     * プレイしているイベントのIDを取得
     * @return イベントID
     */
    public int getPlayEventID()
    {
        return getEventManager().userEventId;
    }

    /**
     * ゲームの状態を取得
     * @return ゲームの状態
     */
    public int getGameMode() { return _gameMode; }

    /**
     * サーバ時間を取得
     * @return サーバ時間
     */
    public String getServerTime()
    {
        // Returns the string exactly as given to setServerTime, with no adjustment for the time
        // elapsed since.
        return _serverDt;
    }

    /**
     * ダウンロードリストを設定
     * @param infolist ダウンロードリスト
     */
    public void setDLInfo(UKDLInfo[] infolist) {
        // Replaces any list not yet taken. getDLInfoList returns the list once and clears the
        // field, so a second call returns null until setDLInfo runs again.
        _dlinfo = infolist;
    }
    /**
     * ダウンロードリスト情報を取得
     * 一度取得すると破棄される
     * @return ダウンロードリスト
     */
    public UKDLInfo[] getDLInfoList() { UKDLInfo[] list = _dlinfo; _dlinfo = null; return list; }

    /**
     * ターゲットサーバーを設定
     * @param server ターゲットサーバー
     */
    public void setTargetServer(int server) { _targetServer = server; }

    /**
     * ターゲットサーバーを取得
     * @return ターゲットサーバー
     */
    public int getTargetServer() { return _targetServer; }

    /**
     * s_codeを取得
     * @return s_code
     */
    public String getScode() {
        return _s_code;
    }
    /**
     * s_codeを保存
     * @param s_code s_code
     */
    public void setScode(String s_code){
        _s_code = s_code;
    }

    /**
     * Json_verを取得
     * @return Json_ver
     */
    public int getJsonVer(){ return _json_ver; }
    /**
     * Json_verを保存
     * @param jsonVer json_ver
     */
    public void setJsonVer(int jsonVer){ _json_ver = jsonVer; }

    /**
     * サウンドパック購入状態を保存
     * @param purchase サウンドパック購入状態
     */
    public void setSoundPackPurchase(int purchase){ _soundPackPurchase = purchase; }

    /**
     * サウンドパック購入状態を取得
     * @return サウンドパック購入状態
     */
    public int getSoundPackPurchase(){ return _soundPackPurchase; }
}
