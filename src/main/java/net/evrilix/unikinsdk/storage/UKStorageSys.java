/*
 * Holds the static interface version, user agent and host, plus the loaded data version in
 * appDataMajVer and appDataSubVer. Both version fields start at -1, and chkAppDataVer compares
 * them against a given major and minor version.
 */
package net.evrilix.unikinsdk.storage;

public final class UKStorageSys {
	// ゲーム基本情報
	public static String ifVer;
	public static String userAgent;
	public static String host;
	
	/**
	 * ロードデータ規定バージョン
	 */
	public static final int APPDATA_MAJ_VER = 0;
	public static final int APPDATA_SUB_VER = 2;
	
	public static int appDataMajVer = -1;
	public static int appDataSubVer = -1;
	
	static {
		resetStaticVar();
	}
	
  	/**
  	 * 静的なメンバ変数をクリア
  	 */
	public static void resetStaticVar() {
		ifVer = "1.0.0";
		userAgent = "";
		host = "";				
	}
	
	/**
	 * 各GameのDataVerと比較
	 * minがtrueの場合 指定バージョン以上ならtrue。falseの場合 指定バージョン以下ならtrue
	 */
	public static boolean chkAppDataVer(int majVer, int subVer, boolean min) {
		// The major version decides first, and the minor only breaks a tie. With data 0.2,
		// chkAppDataVer(0,1,true) is true and chkAppDataVer(0,1,false) is false. With the -1
		// defaults, every min=true check against a major of 0 or more is false.
		boolean result = false;
		if (min) {
			if (appDataMajVer >= majVer) {
				if (appDataMajVer > majVer || appDataSubVer >= subVer) {
					result = true;
				}
				else {
					result = false;
				}
			}
			else {
				result = false;	
			}
		}
		else{
			if (appDataMajVer <= majVer) {
				if (appDataMajVer < majVer || appDataSubVer <= subVer) {
					result = true;
				}
				else {
					result = false;
				}
			}
			else {
				result = false;	
			}
		}
		return result;
	}
}
