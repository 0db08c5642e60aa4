/*
 * Holds app-wide static configuration: an app ID, an application code, version strings, an
 * encryption key and an ini folder ID. The static initializer calls resetStaticVar, so the
 * defaults exist before any access. getAppVersion overwrites appVer from the package manager.
 */
package net.evrilix.unikinsdk.storage;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 初期設定情報Class
 */
public final class UKStorageInfo {
    // アプリ固有ID(委託)
    public static int appID;

    // アプリケーションコード
    public static String appCode;

    // アプリバージョン
    public static String appVer;

    // リソースデータバージョン
    public static String resVer;

    /**
     * 暗号化共通キー
     */
    public static String secureKey;

    // iniフォルダーID
    public static String iniID;

    static {
        resetStaticVar();
    }

    /**
     * 静的なメンバ変数をクリア
     */
    public static void resetStaticVar() {
        // アプリ固有ID(委託)
        appID = 99;

        // アプリケーションコード
        appCode = "";

        // アプリバージョン
        appVer = "";

        // リソースデータバージョン
        resVer = "0.0.0";

        // 暗号化共通キー
        secureKey = "YOUR_SECURE_KEY_";	// AESの鍵は16バイト
    }

    /**
     * アプリバージョン取得
     * @param activity アクティビティ
     */
    public static void getAppVersion(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();

        try {
            // Any failure, including NameNotFoundException, is swallowed, leaving appVer at its
            // prior value, which is the empty string after a reset.
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            appVer = packageInfo.versionName;
        }
        catch (Exception e) {
        }
    }

}
