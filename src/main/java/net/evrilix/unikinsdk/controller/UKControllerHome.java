/*
 * Links the app to a separate hall application chosen by the configured server number.
 * isHomeInstall looks for that package among launcher activities. startHome builds the intent that
 * opens it, adding a connection code and the caller's app id, package name and sound pack URL as
 * extras. getHallUrl gives the store page for the same package, and setSoundPackUrl must run
 * before startHome for the view extra to carry a URL.
 */
package net.evrilix.unikinsdk.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import net.evrilix.unikinsdk.storage.UKStorageInfo;
import net.evrilix.unikinsdk.storage.UKStorageIni;
import net.evrilix.unikinsdk.util.UKUtilLog;

/**
 * ポータルアプリやSIM-TOP画面と連携処理
 *
 */
public final class UKControllerHome {

	/**
	 * These values index the code table in startHome, so only 0 to 9 are valid types; for example
	 * 9 sends the code siteview.
	 */
	public static final int HOME_TYPE_NONE = 0;
	public static final int HOME_TYPE_AUTH = 1;
	public static final int HOME_TYPE_SHOP = 2;
	public static final int HOME_TYPE_MY_PAGE = 3;
	public static final int HOME_TYPE_SITE = 4;
	public static final int HOME_TYPE_VERSIONUP = 5;
	public static final int HOME_TYPE_END_APPLI = 6;
	public static final int HOME_TYPE_START_APPLI = 7;
	public static final int HOME_TYPE_EVENTO_APPLI = 8;
	public static final int HOME_TYPE_SOUND_PACK = 9;

	private String _soundPackUrl = "";
	
	//==================================================================
	// ポータル用SIDアプリ存在確認
	// true:ある ,false:なし
	//==================================================================
	/**
	* ﾎﾟｰﾀﾙｱﾌﾟﾘﾁｪｯｸﾒｿｯﾄﾞ(ﾎｰﾙ)
	* 
	* @return true:ﾎｰﾙｱﾌﾟﾘｲﾝｽﾄｰﾙ済み　false:ﾎｰﾙｱﾌﾟﾘ未ｲﾝｽﾄｰﾙ 
	*/
	public boolean isHomeInstall(Context context){
		List<ResolveInfo> filterInfo = new ArrayList<ResolveInfo>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager packageManager = context.getPackageManager();
		// Only launcher-category activities are listed, so the hall app counts as installed only
		// if it has a launcher entry.
		filterInfo = packageManager.queryIntentActivities(mainIntent, 0);
		
		boolean flag = false;				// 戻り値
		String sPackage = getHallPackage(); // ﾎｰﾙｱﾌﾟﾘﾊﾟｯｹｰｼﾞ
		for( ResolveInfo info : filterInfo){
			if( info.activityInfo.packageName.equals(sPackage) ){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	
	//=================================================================
	// ポータル用SIDアプリ起動処理
	//=================================================================
	/**
	 * ポータルアプリ起動メソッド(多目的)
	 * 
	 * @param context Context
	 * @param type	起動種別
	 * 
	 * @return ポータルアプリのインテント
	 */
	public Intent startHome(Context context, int type) {

		UKUtilLog.d("SIM->HOLL type:" + type);

		String sPackage = getHallPackage();
		String[] codes = {"","auth","shop","my_page","site","vp","end_appli","start_appli","event_appli","siteview"};
		Intent iMainActivity = context.getPackageManager().getLaunchIntentForPackage(sPackage);
		// NEW_TASK is needed when the context passed in is not an Activity, such as an application
		// context.
		iMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// For type 0 the entry is the empty literal, so no extras are added and the hall app opens
		// plainly.
		if (codes[type] != ""){
			iMainActivity.putExtra("cnrcd",codes[type]);
			iMainActivity.putExtra("app_id", UKStorageInfo.appID+"");
			iMainActivity.putExtra("pack_name", context.getPackageName()+"");
			// Appending an empty string turns a null URL into the text null rather than a null
			// extra.
			iMainActivity.putExtra("view", _soundPackUrl+"");
		}

		UKUtilLog.d("SIM->HOLL package=" + sPackage + " cnrcd=" + codes[type] + " app_id=" + UKStorageInfo.appID + " pack_name=" + context.getPackageName() + " view=" + _soundPackUrl );

		return iMainActivity;
	}
	
	
	/**
	* ﾎｰﾙｱﾌﾟﾘﾊﾟｯｹｰｼﾞ返却処理
	* @return ﾎｰﾙｱﾌﾟﾘ
	*/
	private static String getHallPackage() {
		// The server number indexes a four-entry table, so it must be 0 to 3; servers 2 and 3 map
		// to the same package.
		int servernum = UKStorageIni.getServer();
		String[] pack = {
			"com.universal777.portal",
			"net.commseed.st.unig",
			"net.commseed.t.unig",
			"net.commseed.t.unig",
		};
		String sPackage = pack[servernum];
		return sPackage;
	}
	
	public static String getHallUrl() {
		int servernum = UKStorageIni.getServer();
		String[] urls = {
			"market://details?id=com.universal777.portal",
			"market://details?id=net.commseed.st.unig",
			"market://details?id=net.commseed.t.unig",
			"market://details?id=net.commseed.t.unig",
		};
		String url = urls[servernum];
		return url;
	}

	public void setSoundPackUrl(String view) {
		_soundPackUrl = view;
	}
}
