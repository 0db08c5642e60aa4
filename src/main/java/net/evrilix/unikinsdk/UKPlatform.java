/*
 * Connects a host game Activity to the SDK, and serves both the request interface and the event
 * interface. It shares one UKGlobal with the network, event and marquee managers. beginInitialize
 * must run before almost everything else, because it stores the listener and creates the home
 * controller, the popup, dialog and marquee managers, the event and network managers and the save
 * data, and then loads any saved file. beginAppAuth reads the launch intent through beginAppStart
 * and then either opens the home screen or starts a timer. The request methods only queue a
 * network ID on UKNetworkManager. The machine methods pass game state into the event manager, and
 * saves travel as a "majorVer,subVer,encryptedBody" string.
 */
package net.evrilix.unikinsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import net.evrilix.unikinsdk.controller.UKControllerDialog;
import net.evrilix.unikinsdk.controller.UKControllerEventIF;
import net.evrilix.unikinsdk.controller.UKControllerHome;
import net.evrilix.unikinsdk.controller.UKControllerListenerIF;
import net.evrilix.unikinsdk.controller.UKControllerMarquee;
import net.evrilix.unikinsdk.controller.UKControllerNewsInfo;
import net.evrilix.unikinsdk.controller.UKControllerPopup;
import net.evrilix.unikinsdk.controller.UKControllerRequestIF;
import net.evrilix.unikinsdk.controller.UKDLInfo;
import net.evrilix.unikinsdk.controller.UKItemData;
import net.evrilix.unikinsdk.controller.UKManagerDialog;
import net.evrilix.unikinsdk.controller.UKManagerMarquee;
import net.evrilix.unikinsdk.controller.UKManagerPopup;
import net.evrilix.unikinsdk.event.UKEventAchieves;
import net.evrilix.unikinsdk.event.UKEventApps;
import net.evrilix.unikinsdk.event.UKEventCalculates;
import net.evrilix.unikinsdk.event.UKEventInfo;
import net.evrilix.unikinsdk.event.UKEventManager;
import net.evrilix.unikinsdk.event.UKEventWorks;
import net.evrilix.unikinsdk.network.UKNetworkManager;
import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.storage.UKStorageIni;
import net.evrilix.unikinsdk.storage.UKStorageSaveData;
import net.evrilix.unikinsdk.storage.UKStorageSys;
import net.evrilix.unikinsdk.util.UKUtilByteBigArray;
import net.evrilix.unikinsdk.util.UKUtilCrypt;
import net.evrilix.unikinsdk.util.UKUtilLog;

/**
 * UKインターフェースクラスと連動して、SDKの機能を提供するクラス
 *
 */
public final class UKPlatform implements
        UKControllerRequestIF,
        UKControllerEventIF {
    /** マシン状態：未設定 */
    public static final int MACHINE_NONE    = 0;
    /** マシン状態：ゲームスタート */
    public static final int MACHINE_START   = 1;
    /** マシン状態：ゲーム終了 */
    public static final int MACHINE_STOP    = 2;

    /** マシン状態 */
    private int _machine_type;

    /** Activity対象 */
    private Activity _activity;

    /** ホーム画面 */
    private UKControllerHome _home;

    /** マーキー管理 */
    private UKManagerMarquee _managerMarquee;

    /** ポップアップ管理 */
    private UKManagerPopup _managerPupup;

    /** ダイアログ管理 */
    private UKManagerDialog _managerDialog;

    /** リスナー */
    private UKControllerListenerIF _listener;

    /** タイマー */
    private UKTaskTimer _ukTaslTimer;

    /** UniSite認証ユーザ */
    private String _uniSiteUsr;

    /** セーブデータ */
    private UKStorageSaveData _savaData;

    /** グローバル情報 */
    private UKGlobal _global;

    /**
     * Clears the static fields of UKStorageInfo, UKStorageSys and UKTaskTimer, so a new platform
     * in the same process doesn't inherit values left by an earlier one.
     */
    private void callResetStaticVariable(){
        UKStorageInfo.resetStaticVar();
        UKStorageSys.resetStaticVar();
        UKTaskTimer.resetStaticVar();
    }
    /** コンストラクタ */
    public UKPlatform(Activity activity){
        // Statics are reset before any field is set, so nothing below sees stale shared state.
        callResetStaticVariable();

        // マシン状態
        _machine_type = MACHINE_NONE;

        //　タイマー
        _ukTaslTimer = null;
        // スタートユーザ
        _uniSiteUsr = "";

        // アクティビティ
        _activity = activity;
        // ホーム
        _home = null;
        // マーキー
        _managerMarquee = null;
        // ポップアップ
        _managerPupup = null;
        // ダイアログ
        _managerDialog = null;
        // リスナー
        _listener = null;
        // セーブ
        _savaData = null;

        // The global object gets both the activity and this platform; every later call that goes
        // through _global depends on it, and beginAppEnd drops it.
        _global = new UKGlobal(activity, this);
    }

    public boolean isCurrent(){
        // True only when called on the thread of the activity's main looper, which is the UI
        // thread.
        return Thread.currentThread().equals(_activity.getMainLooper().getThread());
    }

    /**
     * アクティビティクラス
     */
    public Activity getActivity(){
        return _activity;
    }

    /**
     * マーキー管理クラス
     */
    public UKManagerMarquee getMarqueeManager(){
        // Null until beginInitialize has run, and null again after beginAppEnd.
        return _managerMarquee;
    }

    /**
     * 作品のイベント情報
     */
    public UKEventWorks[] getEventWorks(){
        // Needs the event manager that beginInitialize creates; before that,
        // _global.getEventManager() returns nothing to call on.
        return _global.getEventManager().getEventWorks();
    }

    /**
     * 作品の実績情報
     */
    public UKEventAchieves[] getEventAchieves(){
        return _global.getEventManager().getEventAchieves();
    }

    /**
     * ゲーム側演算利用情報の提供
     */
    public UKEventCalculates[] getCalcs(){
        // 対象作品判定
        UKEventApps events = _global.getEventManager().getEventApps();
        // Returns null when the event manager has no per-app event data, so callers must check
        // before using the calculation array.
        if(events != null){
            return events.getCalcs();
        }
        return null;
    }

    public UKManagerPopup getManagerPopup(){
        return _managerPupup;
    }

    public UKManagerDialog getManagerDialog(){
        return _managerDialog;
    }

    public UKControllerHome getControllerHome(){
        return _home;
    }

    public UKControllerListenerIF getListenerInterface(){
        return _listener;
    }

    /** 初期化の開始 */
    @Override
    public boolean beginInitialize(UKControllerListenerIF listener) {

        //バージョン情報ログ出力
        Log.d("UKSDK", "SDK v"+_activity.getString(R.string.sdk_version));

        // Sets an initial connection point from the static host; beginAppStart later replaces it
        // with the host read from the ini preferences.
        _global.setSysUrl(UKStorageSys.host);

        // 設定を渡す
        UKStorageIni._activity = _activity;

        // ホーム
        _home = new UKControllerHome();

        // リスナー
        _listener = listener;

        // アプリ情報の取得
        listener.initAppInfo();

        // アプリのバージョンを格納
        final PackageManager pm = _activity.getPackageManager();
        try {
            // Reads this app's own package, so the lookup is expected to succeed; a failure leaves
            // UKStorageInfo.appVer untouched and is swallowed.
            final PackageInfo packageInfo = pm.getPackageInfo(
                    _activity.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            UKStorageInfo.appVer = packageInfo.versionName;
            Log.d("UKSDK", "onCreate appVer:"+packageInfo.versionName);
        } catch (final Exception e) {
            // タグに設定した名前(packageName)が見つからなかった場合(通常ありえない)
        }

        // ユーザーエージェント情報を取得
        final WebView wv = new WebView(_activity);
        // A throwaway WebView exists only to read the device's default user-agent string, which is
        // kept in UKStorageSys.userAgent.
        UKStorageSys.userAgent = wv.getSettings().getUserAgentString();
        // The WebView is destroyed at once, because only its settings string was needed.
        wv.destroy();

        // 暗号化ツールの初期化
        if(!UKUtilCrypt.initialize(UKStorageInfo.secureKey)){
            // An init failure is only logged, and setup goes on, so later encrypt and decrypt
            // calls run with the crypto helper in whatever state initialize left it.
            UKUtilLog.e(_activity.getClass().getSimpleName(), "secureKeyまたはsecureCodeが不正です。");
        }

        // ポップアップ管理
        _managerPupup = new UKManagerPopup(listener);

        // ダイアログ管理
        _managerDialog = new UKManagerDialog(listener);

        // マーキー管理
        _managerMarquee = new UKManagerMarquee(_global);

        // イベント管理
        _global.setEventManager(new UKEventManager(_global, listener));
        // 取引対象アイテムを登録します。
        _global.getEventManager().setEventItemList(listener.initEventItem());

        // ネットワーク管理
        _global.setNetworlManager(new UKNetworkManager(this, _global));

        // セーブ
        _savaData = new UKStorageSaveData();

        // ロードを実行
        loadSystemData();

        // 試験用を実行します。
        UKUtilLog.testProgram();

        // Always returns false; callers get no success signal from this method.
        return false;
    }

    /**
     * 認証の開始。
     */
    @Override
    public boolean beginAppAuth(){
        // インテントを解釈
        beginAppStart(_activity);

        // ユーザ認証
        if(_uniSiteUsr.equals("")){
            // ホームへ
            _listener.startHome(UKControllerHome.HOME_TYPE_AUTH);
            // An empty user, meaning the intent had no "unisiteusr" and the server isn't the stub,
            // sends the app to the home screen in auth mode and returns true.
            return true;
        } else {
            // ユーザ認証
            _ukTaslTimer = new UKTaskTimer(this);
            // With a known user, a UKTaskTimer started with 1000 carries on authentication for
            // this platform, and the method returns false.
            _ukTaslTimer.setTimer(1000);
        }
        return false;
    }

    /** 終了の開始 */
    @Override
    public void beginAppEnd() {

        UKUtilLog.d("beginAppEndの実行");

        // タイマーをキャンセル
        if(_ukTaslTimer != null){
            // The timer is stopped before the references are dropped, so it cannot call back into
            // a platform whose fields are null.
            _ukTaslTimer.stop();
            _ukTaslTimer = null;
        }
        // インスタンスを無効にす
        _home = null;
        // After this point the instance holds no activity, global or listener, so the methods that
        // go through them cannot be used again on this object.
        _managerMarquee = null;
        _managerPupup = null;
        _managerDialog = null;
        _listener = null;
        _activity = null;
        _global = null;
    }

    /** 起動　*/
    @Override
    public void requestStartup(){
        // Each request method only queues a network ID on the network manager; when and how the
        // request is sent is up to that manager.
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_STARTUP);
    }

    /** 課金 */
    @Override
    public void requestExpenses(){
        // 集計データのリフレッシュ
        beginMachineTally();
        // リクエスト
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_EXPENSES);
    }

    /** 再開　*/
    @Override
    public void requestResume(){
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_RESUME);
    }

    /** アイテムリスト取得　*/
    @Override
    public void requestItemList(){
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_ITEMLIST);
    }

    /** アイテム使用 */
    @Override
    public void requestUseItem(){
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_USEITEM);
    }

    /** アイテム使用確定　*/
    @Override
    public void requestUseItemFix(){
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_USEITEMFIX);
    }

    /** イベント情報　*/
    @Override
    public void requestEventInfo(){
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_EVENTINFO);
    }

    /** イベントセッション取得 */
    @Override
    public void requestEventSession(){
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_EVENT_SESSION);
    }

    /** イベントセッション更新 */
    @Override
    public void requestEventSessionRefresh(){
        // Like the other request methods, this needs the network manager created in
        // beginInitialize.
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_EVENT_SESSION_REFRESH);
    }

    /** フリーセッション取得 */
    @Override
    public void requestEventFreeSession(){
        // ゲームモードの変更
        _global.setGameMode(UKEventManager.GAME_MODE_FREE);
        // リクエスト
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_FREE_SESSION);
    }

    /** 追加データリスト */
    @Override
    public void requestResDlList(){
        // Queues the request for the list of downloadable extra data, which is read back later
        // through getDLInfoList.
        _global.getNetworlManager().setRequest(UKNetworkManager.NET_WORK_ID_RES_DL_LIST);
    }

    /*********************************************************************
     * セーブ・ロード
     *********************************************************************/
    /**
     * ロードの実行
     */
    public boolean loadSystemData(){
        // アプリケーション側の処理
        String data = _listener.loadFile();
        // A null from the app's loadFile means no save exists, and the method reports success
        // without touching UKStorageSys or the save data.
        if(data != null){
            // CSV形式がくずれていないか確認
            String[] loads = data.split(",",3);
            // The limit of 3 keeps any commas inside the encrypted body, so "A,B,C,D" splits into
            // "A", "B" and "C,D"; fewer than three fields is treated as a corrupt file.
            if(loads.length < 3){
                return false;
            }

            try{
                // The stored major and sub versions overwrite the static UKStorageSys values
                // before chkAppDataVer checks them. A version that fails the check returns true
                // with nothing loaded, so it counts as "no data" and not as an error.
                UKStorageSys.appDataMajVer = UKUtilByteBigArray.strToObj(loads[0], UKStorageSys.appDataMajVer);
                UKStorageSys.appDataSubVer = UKUtilByteBigArray.strToObj(loads[1], UKStorageSys.appDataSubVer);

                // データバージョンのチェック
                if(!UKStorageSys.chkAppDataVer(0, 1, true)){
                    // 対象外のバージョンは読み込まない
                    return true;
                }

                // データの読み込み
                UKUtilLog.d("ロード(複合化前):"+loads[2]);

                // 複合化
                String dataString = UKUtilCrypt.decryptAES(loads[2]);

                // The body is decrypted with the key UKUtilCrypt got in beginInitialize, which is
                // why loadSystemData runs after that setup.
                UKUtilLog.d("ロード(複合化後):"+dataString);

                // マスターデータをロード
                if(!_savaData.load(this, _global, dataString)){
                    // A false from UKStorageSaveData.load is passed on as a failed load.
                    return false;
                }
            }catch(Exception _e){
                // 読み込みエラー
                UKUtilLog.d("ロード 読み込みエラー:"+data);
                // Any exception from parsing, decrypting or loading is logged with the raw file
                // text, and the method returns false.
                _e.printStackTrace();
                return false;
            }
        }
        // Reached on success and also when no file was supplied.
        return true;
    }

    /**
     * セーブの実行
     */
    @Override
    public String getSaveData(){
        // Serializes the current state through UKStorageSaveData and wraps it in the same
        // versioned CSV that loadSystemData expects.
        return cryptSaveData(_savaData.save(this, _global));
    }

    /**
     * セーブデータを無効化します。
     */
    @Override
    public String clrSaveData(){
        // Produces a cleared save in the same CSV envelope, so the app can overwrite its stored
        // file with empty data.
        return cryptSaveData(_savaData.clear(this, _global));
    }

    private String cryptSaveData(String seStr){
        UKUtilLog.d("セーブ(生):"+seStr);
        // Both save paths encrypt the body with the same AES helper that loadSystemData uses to
        // decrypt it.
        String dataString = UKUtilCrypt.encryptAES(seStr);

        UKUtilLog.d("セーブ(暗号化):"+dataString);

        // The two version fields are always the compiled constants APPDATA_MAJ_VER and
        // APPDATA_SUB_VER, not the values last read from a loaded file.
        StringBuffer csv = new StringBuffer();
        // 識別ID
        csv.append(UKUtilByteBigArray.objToString(
                        Integer.valueOf(UKStorageSys.APPDATA_MAJ_VER)));
        csv.append(",");
        // VER
        csv.append(UKUtilByteBigArray.objToString(
                        Integer.valueOf(UKStorageSys.APPDATA_SUB_VER)));
        csv.append(",");
        // データ
        csv.append(dataString);
        UKUtilLog.d("セーブ(完全):"+csv.toString());

        // The result has the shape "major,sub,cipher"; only the cipher may contain further commas,
        // which the loader's split limit preserves.
        return csv.toString();
    }

    /**
     * イベントのロードを行います。
     */
    public boolean loadEventData(){
        try{
            // 復元対処
            if(_savaData.getEventData() == null || _global.getEventManager().loadData2(_savaData.getEventData())){
                // True when the save holds no event data, or when the event manager's loadData2
                // accepts it. A false from loadData2 falls through to the final false.
                return true;
            }
        }catch(Exception _e){
            UKUtilLog.e("#########################################################");
            UKUtilLog.e("イベントデータのロードに失敗しました！！");
            UKUtilLog.e("#########################################################");
            // Logs the saved event data that failed to load, then the stack trace.
            UKUtilLog.d("イベントデータのロード:"+_savaData.getEventData().toString());
            _e.printStackTrace();
        }
        return false;
    }

    /*********************************************************************
     * インターフェース
     *********************************************************************/
    /**
     * ニュース情報を取得します。
     */
    @Override
    public UKControllerNewsInfo getNewsInfo(){
        return _global.getNewsInfo();
    }

    /**
     * ポップアップ表示要求のデータを取り出す
     */
    @Override
    public UKControllerPopup popPupupData(){
        // Removes and returns the next queued popup; the pop methods below do the same for dialogs
        // and marquees.
        return _managerPupup.popPupupData();
    }

    /**
     * ダイアログ表示要求のデータを取り出す
     */
    @Override
    public UKControllerDialog popDialogData(){
        return _managerDialog.popDialogData();
    }

    /**
     * マーキー表示要求のデータを取り出す
     */
    @Override
    public UKControllerMarquee popMarqueeData(){
        return _managerMarquee.popMarqueeData();
    }

    /*********************************************************************
     * 基本動作
     *********************************************************************/
    /**
     * 　起動インテントを解釈します。
     */
    @Override
    public void beginAppStart(Activity activity){
        UKUtilLog.d("インテント スタート");

        // Intent extras are read from the activity passed in, while preferences are written
        // through the stored _activity.
        Intent intent = activity.getIntent();

        // 接続先サーバーの設定
        String server = intent.getStringExtra("server");
        if(server != null){
            // テストモードの設定
            if(server.equals("test")){
                // "test" and "stage" both save debugmode "1", the server name and the host extra
                // into the private "ini" preferences, so these settings persist across launches.
                SharedPreferences data = _activity.getSharedPreferences("ini", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editer = data.edit();
                editer.putString("debugmode", "1");
                editer.putString("server", "test");
                editer.putString("HOST", intent.getStringExtra("host"));
                editer.commit();
            }else if(server.equals("stage")){
                // Same writes as the test branch, but with the server name "stage".
                SharedPreferences data = _activity.getSharedPreferences("ini", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editer = data.edit();
                editer.putString("debugmode", "1");
                editer.putString("server", "stage");
                editer.putString("HOST", intent.getStringExtra("host"));
                editer.commit();
            }else{
                // 動作を初期化します。
                SharedPreferences data = _activity.getSharedPreferences("ini", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editer = data.edit();
                // Any other server value wipes every "ini" preference, returning to default
                // behaviour. A host extra is then applied straight to UKStorageSys.host, not to
                // the preferences.
                editer.clear();
                editer.commit();

                String host = intent.getStringExtra("host");
                if(host != null){
                    UKStorageSys.host = host;
                }
            }
        }

        // デバッグモードの設定
        String debug = intent.getStringExtra("debug");
        // The debug extra is written after the possible clear above, so it survives even when the
        // server value reset the preferences.
        if(debug != null){
            SharedPreferences data = _activity.getSharedPreferences("ini", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editer = data.edit();
            editer.putString("debug", debug);
            editer.commit();
        }

        // 書き換えたiniを読み直す
        new UKStorageIni();

        // ログの確認 //
        if(UKStorageIni.getDebugMode()){
            // Debug logging is only ever switched on here; a launch without debug mode leaves the
            // flag as it was.
            UKUtilLog.isDebugMode = true;
        }

        String mode = intent.getStringExtra("runmode");
        // "event" selects event mode, any other runmode value selects free mode, and a missing
        // runmode gives GAME_MODE_NONE.
        if(mode != null){
            //ゲームモード
            if(mode.equals("event")){
                _global.setGameMode(UKEventManager.GAME_MODE_EVENT);
            }else{
                _global.setGameMode(UKEventManager.GAME_MODE_FREE);
            }
            UKUtilLog.d("インテント game_mode:"+_global.getGameMode());
        }else{
            _global.setGameMode(UKEventManager.GAME_MODE_NONE);
        }

        //ユーザ
        String usr = intent.getStringExtra("unisiteusr");
        // A missing "unisiteusr" resets the user to an empty string, which beginAppAuth treats as
        // no user.
        if(usr != null){
            _uniSiteUsr = usr;
            UKUtilLog.d("インテント unisiteusr:"+_uniSiteUsr);
        }else{
            _uniSiteUsr = "";
        }
        //イベントID
        _global.setPlayEventID(0);
        // The event ID is reset to 0 first and parsed only in event mode. A non-numeric "event_id"
        // such as "abc" leaves it at 0.
        if(_global.getGameMode() == UKEventManager.GAME_MODE_EVENT){
            String event_id = intent.getStringExtra("event_id");
            if(event_id != null){
                UKUtilLog.d("インテント event_id:"+event_id);
                // イベントIDの設定
                try {
                    _global.setPlayEventID(Integer.parseInt(event_id));
                } catch (Exception _e) {
                    // エラー時何もしない処理

                } // 数字に変換して設定
            }
        }

        // サーバーを取得しておく
        _global.setTargetServer(UKStorageIni.getServer());
        // 接続ポイントを設定
        _global.setSysUrl(UKStorageIni.getHost());
        // 接続ポイントを設定
        _global.setHallAppliUrl(UKControllerHome.getHallUrl());

        // スタブサーバー環境ではユーザを固定
        if(_global.getTargetServer() == UKStorageIni.ServerStab){
            // On the stub server the user is forced to a fixed ID, which sends beginAppAuth down
            // the timer path rather than to the home screen.
            UKUtilLog.d("インテント スタブ");
            _uniSiteUsr  = "123456";
        }

        UKUtilLog.d("インテント MODE:"+_global.getGameMode()+" Event:"+_global.getPlayEventID()+" Usr:"+_uniSiteUsr);
    }

    /**
     * ゲーム起動時にポップアップを発行
     */
    @Override
    public void beginGameStart(){
        // 起動時に通常の起動をポップアップ
        UKControllerPopup pop = new UKControllerPopup();
        // The start notice depends on whether the event manager reports event play; it is queued
        // first and then shown with onMachinePopup.
        if(_global.getEventManager().isEventPlay()){
            pop.setNotice("イベントプレイ開始");
        }else{
            pop.setNotice("通常プレイ開始");
        }
        _managerPupup.pushPupupData(pop);

        // リクエスト
        _managerPupup.onMachinePopup();
    }

    /**
     * 状態の変更を伝達します。
     */
    @Override
    public void beginMachineStart(int stype){
        // Records the state that beginMachineItem and beginMachineComplete later check.
        _machine_type = stype;
    }

    /**
     * マシン動作の状態を変更します。
     */
    @Override
    public void beginMachineProgram(int code){
        // イベントコードの設定
        _global.getEventManager().setEventCode(code);
    }

    /**
     * マシン 動作のプログラムの状態を変更します。
     */
    @Override
    public void beginMachineItem(int code, int val){
        // ストップか判断してください。
        if(_machine_type == MACHINE_STOP){
            // 値を格納
            _global.getEventManager().setEventItemVal(code, val);
        }
    }

    /**
     * マシンの終了を伝達します。
     */
    @Override
    public void beginMachineComplete(int type){
        // マシンの終了処理
        if(type == MACHINE_STOP){
            // イベント処理
            _global.getEventManager().proc(_machine_type);
            // ポップアップのチェックを実行
            if(_managerPupup.getPupupList() != null){
                // メッセージの発行
                _managerPupup.onMachinePopup();
            }
            // フラグのクリア。
            _global.getEventManager().clrAllEventCode();
        }
        // The machine state returns to MACHINE_NONE after every completion, whatever the type, so
        // a new beginMachineStart is needed before items are recorded again.
        _machine_type = MACHINE_NONE;
    }

    /**
     * 投入の集計を行います。
     */
    @Override
    public void beginMachineTally(){
        // 投入合計のリフレッシュ
        _global.getEventManager().beginMachineTally();
    }

    /**
     *　サーバー時間をミリ秒で取得
     */
    public long getSvTimeToMillis(){
        // Local time minus the stored server offset; with a local 10,000 ms and an offset of 2,000
        // the result is 8,000.
        return System.currentTimeMillis() - _global.getSvDiff();
    }

    /**
     * ゲームモードの変更
     */
    public void setGameMode(int mode){
        _global.setGameMode(mode);
    }

    /**
    * スタートユーザ
    */
    public String getUniSiteUsr(){
        return _uniSiteUsr;
    }

    /**
     * プレイセッションコード
     */
    public int getPlaySessionCode(){
        return _global.getPlaySessionCode();
    }

    /**
     * スロット投入クレジット
     */
    public int getUsrPlyCoin(){
        // The play statistics below are not held by the SDK; each call asks the app's listener for
        // the current value.
        return _listener.getUsrPlyCoin();
    }
    /**
     * マシン機能回数
     */
    public int getUsrPlyRot(){
        return _listener.getUsrPlyRot();
    }

    /**
     * スロットプレイデータ
     */
    public int[] getUsrPlyData(){
        return _listener.getUsrPlyData();
    }

    /**
     * スロット方向
     */
    public int[] getUsrDirection(){
        return _listener.getUsrDirection();
    }

    /**
     * マシンusrIn
     */
    public int getUsrPlyIn(){
        return _listener.getUsrPlyIn();
    }

    /**
     * マシンusrOut
     */
    public int getUsrPlyOut(){
        return _listener.getUsrPlyOut();
    }

    /**
     * 　利用アイテム
     */
    public int[] getUseItem(){
        return _listener.getUseItem();
    }

    /**
     * 　プレイ設定
     */
    public int getUsrPlySetting(){
        return _listener.getUsrPlySetting();
    }

    /**
     * Url
     */
    @Override
    public String getHallAppliUrl(){
        return _global.getHallAppliUrl();
    }

    /**
     * ブートモード
     */
    @Override
    public int getBootMode(){
        return _global.getEventManager().getBootMode();
    }

    /**
     * ゲームモード取得
     */
    @Override
    public int getGameMode(){
        return _global.getGameMode();
    }

    /**
     * ゲーム設定モード
     */
    @Override
    public int getSetting(){
        return _global.getSetting();
    }

    /**
     * サーバー時間を取得
     */
    @Override
    public String getServerTime(){
        return _global.getServerTime();
    }

    /**
     * イベントの名称データ
     */
    @Override
    public String[] getEventDataName(boolean total){
        // Returns null outside event play. Otherwise the array is sized to the achievement count
        // the manager reports (total or current) and filled in order with names of achievements
        // for this app that have a positive total or current value.
        String[] res = null;
        int count = total ? _global.getEventManager().getEventAchievesTotalNow() :
                            _global.getEventManager().getEventAchievesNow();
        int cou = 0;
        if(_global.getEventManager().isEventPlay()){
            UKEventAchieves[] atts = _global.getEventManager().getEventAchieves();
            res = new String[count];

            // Slots not filled by a matching achievement stay null.
            if(atts != null){
                // 表示対象判定
                for(int n=0; n<atts.length ; n++){
                    // 取得判定
                    if(atts[n].getTarget() == UKStorageInfo.appID
                            && (total ?
                                    (atts[n].getTotalVal() > 0) :
                                    (atts[n].getVal() > 0))){
                        // データを格納
                        res[cou] = atts[n].getName();
                        cou++;
                    }
                }
            }
        }

        return res;
    }

    /**
     * イベントのメッセージデータ
     */
    @Override
    public String[] getEventDataMsg(boolean total){
        // Same selection as getEventDataName, returning messages instead of names, so the two
        // arrays line up index by index.
        String[] res = null;
        int count = total ? _global.getEventManager().getEventAchievesTotalNow() :
                            _global.getEventManager().getEventAchievesNow();
        int cou = 0;
        if(_global.getEventManager().isEventPlay()){
            UKEventAchieves[] atts = _global.getEventManager().getEventAchieves();
            res = new String[count];

            if(atts != null){
                // 表示対象判定
                for(int n=0; n<atts.length ; n++){
                    // 取得判定
                    if(atts[n].getTarget() == UKStorageInfo.appID
                            && (total ?
                                    (atts[n].getTotalVal() > 0) :
                                    (atts[n].getVal() > 0))){
                        // データを格納
                        res[cou] = atts[n].getMessage();
                        cou++;
                    }
                }
            }
        }
        return res;
    }

    /**
     * アイテム抽選対象か否かのチェック
     */
    @Override
    public boolean isLotParam(){
        return _global.getEventManager().isLotParam();
    }

    /**
     * アイテム抽選対象の基礎情報
     */
    @Override
    public int[][] getLotParam(){
        return _global.getEventManager().getLotParam();
    }

    /**
     * アイテムリスト
     */
    @Override
    public UKItemData[] getItemList(){
        return _global.getItemList();
    }

    /**
     * イベント情報を取得します。
     */
    @Override
    public UKEventInfo getEventinfo(){
        return _global.getEventManager().getEventInfo();
    }

    /**
     * イベントの有効判定
     */
    @Override
    public boolean isEventEnabled(){
        // Unlike the other event getters, this returns false instead of failing when
        // beginInitialize has not yet created the event manager.
        if(_global.getEventManager() != null){
            return _global.getEventManager().getEnabled();
        }
        return false;
    }

    /**
     * イベントの実績管理。
     */
    @Override
    public boolean isEventAchieves(){
        return _global.getEventManager().isEventAchieves();
    }

    /**
     * イベントの達成数 （表示数）
     */
    @Override
    public int getEventAchievesNow(){
        return _global.getEventManager().getEventAchievesNow();
    }

    /**
     * イベントの達成数 （全体数）
     */
    @Override
    public int getEventAchievesTotalNow(){
        return _global.getEventManager().getEventAchievesTotalNow();
    }

    /**
     * イベント最大数 （全体数）
     */
    @Override
    public int getEventAchievesMax(){
        return _global.getEventManager().getEventAchievesMax();
    }

    /**
     * イベントのセーブデータを所持しているかのフラグ
     */
    @Override
    public boolean isSaveEventParticipate(){
        return _savaData.isEventParticipate();
    }

    /**
     * イベントのセーブデータのイベントＩＤ判定
     * セーブデータとイベントＩＤが一致しているか？ false なら一致データなし
     */
    @Override
    public boolean isParticipateEventID(){
        // Compares the event ID in the save with the one set from the intent; true means the save
        // belongs to the event now being played.
        return _savaData.getPlayEventID() == _global.getPlayEventID();
    }

    /**
     * 追加データ取得
     * @return 追加データ情報
     */
    @Override
    public UKDLInfo[] getDLInfoList(){
        return _global.getDLInfoList();
    }

    /**
     * Integer型をInt型に返す
     */
    @Override
    public int[] integerToInt(Integer[] ins) {
        int[] ints = new int[ins.length];
        for (int i = 0; i < ins.length; i++) {
            // Each element is auto-unboxed, so a null entry throws NullPointerException; an empty
            // input gives an empty array.
            ints[i] = ins[i];
        }
        return ints;
    }

    /**
     * セーブデータを検証し、セッションの維持を要求します。
     */
    public void chkSaveEvent(){
        // プレイ中セッションの回復
        int nextEvent = 0;
        // Only a saved session code above 0 counts as an unfinished session to restore.
        if(_savaData.getPlaySessionCode()>0){
            if(getGameMode() != _savaData.getGameMode()){
                // 前モードがある場合、強制変更
                if(getGameMode() != UKEventManager.GAME_MODE_NONE){
                    // A mismatch counts toward the resume notice only when a mode was already
                    // chosen. If the current mode was GAME_MODE_NONE, the saved mode is adopted
                    // silently.
                    nextEvent ++;
                }
                _global.setGameMode(_savaData.getGameMode());// 違う場合要求
            }
            // Session code, sequence code and setting are all restored from the save, so the
            // resumed session continues from its stored position.
            _global.setPlaySessionCode(_savaData.getPlaySessionCode());
            _global.getNetworlManager().setSeq_code(_savaData.getSeqCode());
            _global.setSetting(_savaData.getSetting());
            // The play event ID is zeroed just before the comparison below. Any saved ID above 0
            // in event mode therefore differs and raises the notice: a saved 42 becomes the
            // current ID, and nextEvent goes up by one.
            _global.setPlayEventID(0);
            if(_savaData.getPlayEventID() > 0 && getGameMode() == UKEventManager.GAME_MODE_EVENT){
                if(_savaData.getPlayEventID() != _global.getPlayEventID()){
                    // イベントを再取得します。
                    _global.setPlayEventID(_savaData.getPlayEventID());
                    // 再開を通知
                    nextEvent ++;
                }
            }
        }

        // Any non-zero count queues one warning dialog saying saved play will resume, then asks
        // the dialog manager to show it.
        if(nextEvent>0){
            UKControllerDialog dialog = new UKControllerDialog();
            dialog.setDialog(
                    "ご注意",
                    "プレイ中データがあるため再開します。新規プレイを始める場合は、一旦精算して下さい。",
                    UKControllerDialog.TYPE_NORMAL,
                    7,
                    "000",
                    4);
            _managerDialog.pushDialogData(dialog);

            UKUtilLog.d("表示要求 ダイアログ");
            // リクエスト
            _managerDialog.onMachineDialog();
        }
    }

    /*********************************************************
     * イベント追加情報まとめ
     ********************************************************/
    /**
     * イベントプレイ中判定
     */
    public boolean isEventPlay(){
        // Decided only by the game mode in _global, unlike beginGameStart, which asks the event
        // manager.
        return _global.getGameMode() == UKEventManager.GAME_MODE_EVENT;
    }

    /*********************************************************
     * 追加サウンドパック
     ********************************************************/
    /**
     * サウンドパックのURL
     */
    public String getSoundPackUrl(){
        return _global.getSoundPackUrl();
    }

    /**
     * サウンドパックサポート
     */
    public boolean isSoundPackSupport(){
        // Sound packs count as supported only when the URL is both non-null and non-empty.
        return _global.getSoundPackUrl() != null && !_global.getSoundPackUrl().isEmpty();
    }

    /**
     * サウンドパック購入情報を取得します。
     */
    public int getSoundPackPurchase(){
        return _global.getSoundPackPurchase();
    }
}
