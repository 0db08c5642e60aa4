/*
 * Reads debug overrides (host, server type and debug flag) from the private "ini"
 * SharedPreferences of _activity into a static Properties table. open loads the table once and
 * reports whether debugmode is "1". The getters call open each time and fall back to release
 * settings when it is false, so _activity must be set before the first getter call. All state is
 * static, and the constructor's reset drops the cached table so that the next open re-reads
 * preferences.
 */
package net.evrilix.unikinsdk.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.Properties;

/**
 * INIファイル設定
 */
public final class UKStorageIni {
    // サーバー種別
    public static final int ServerRelease         = 0;                    // リリース
    /**
     * Values returned by getServer; any unrecognised server string maps to ServerRelease.
     */
    public static final int ServerStage           = 1;                    // ステージ
    public static final int ServerTest            = 2;                    // テスト
    public static final int ServerStab            = 3;                    // スタブ

    public static Properties _properties;
    private static boolean _isOpen;

    // 端末のアクティビティ情報
    public static Activity _activity;

    /**
     * コンストラクタ
     */
    public UKStorageIni() {
        _isOpen  = false;
        _properties  = null;
    }

    public boolean isOpen() {
        return _isOpen;
    }

    /**
     * INIファイルより値を取得
     * @param key             設定値キー
     * @param defaultValue    デフォルト値
     * @return                値
     */
    public static String getProperty(String key, String defaultValue) {
        // Returns "" rather than defaultValue when the ini is not open, i.e. outside debug mode.
        if (_isOpen == true && _properties != null  ) {
            return _properties.getProperty(key, defaultValue);
        } else {
            return "";
        }
    }

    /**
     * INIファイルオープン
     * @return true=成功値
     */
    public static boolean open() {
        // Once the table is loaded, later calls do not re-read preferences; they answer from the
        // cached debugmode through getProperty. getProperty returns "" unless _isOpen is true, so
        // a non-debug cache yields false.
        if(_properties != null){
            // 設定内容が読み込み済みの場合、処理を抜ける
            if(getProperty("debugmode", "0").equals("1")){
                return true;
            } else {
                return false;
            }
        } else {
            _properties = new Properties();
        }

        // Defaults are written first so that the table holds every key even when a non-debug mode
        // stops loading early.
        _properties.setProperty("debugmode", "0");
        _properties.setProperty("HOST",    "");
        _properties.setProperty("server",    "");
        _properties.setProperty("debug",    "0");

        // プリファレンス取得
        SharedPreferences ini = _activity.getSharedPreferences ("ini", Context.MODE_PRIVATE);

        // デバッグモード
        String debugMode = ini.getString("debugmode", "0");
        _properties.setProperty("debugmode", debugMode);

        if(debugMode.equals("1")){
            // iniデバッグモード
            // デバッグモードの場合、次の処理へ
            _isOpen = true;
        } else {
            // Outside debug mode, HOST, server and debug keep their defaults and _isOpen stays
            // false, so getProperty returns "" for every key.
            _isOpen = false;
            return _isOpen;
        }

        // ホスト
        String host			= ini.getString("HOST", "");
        _properties.setProperty("HOST", host);

        // サーバ
        String server       = ini.getString("server", "");
        _properties.setProperty("server", server);

        // デバッグ情報
        String theDebug = ini.getString("debug", "");
        _properties.setProperty("debug", theDebug);

        return _isOpen;
    }

    //---------------------------------------------------
    // ゲッターメソッド
    //---------------------------------------------------

    /**
     * HOST取得
     * @return アクセス先ホストアドレス
     */
    public static String getHost() {
        // 通信先ホスト
        String HOST = UKStorageSys.host;
        // デバッグ時はiniに設定されたホストを使用
        if(open() == true) {
            // trim strips surrounding whitespace. With debug mode on, an unset HOST yields the
            // empty string written by open, not UKStorageSys.host, because the key always exists
            // in the table.
            HOST = getProperty("HOST", UKStorageSys.host).trim();
        }
        return HOST;
    }
    /**
     * サーバ取得
     * ※本番とかテストとか
     * @return サーバー種別
     */
    public static int getServer() {

        if (open() == true) {
            String server  = getProperty("server", "");
            // Matching is exact and case-sensitive; for example "Stage" gives ServerRelease.
            if(server.equals("stage")){
                // ステージ
                return ServerStage;
            } else if(server.equals("test")){
                // テスト
                return ServerTest;
            } else if(server.equals("stab")){
                // スタブ
                return ServerStab;
            } else {
                // 本番
                return ServerRelease;
            }
        } else {
            return ServerRelease;
        }
    }
    /**
     * デバッグモード取得
     * @return true = デバッグモード
     */
    public static boolean getDebugMode() {

        if (open() == true) {
            if (getProperty("debug", "0").trim().equals("1")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * iniファイルパス取得
     * @return 内部ini格納先パス
     */
    private static String getIniFilePath()
    {
        String str = Environment.getExternalStorageDirectory().getPath() + "/";
        str += "commseed/uk/";
        str += UKStorageInfo.iniID;
        return str;
    }

}
