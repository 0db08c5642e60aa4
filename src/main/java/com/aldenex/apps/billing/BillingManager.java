/*
 * Manages in-app purchases of add-on packs through a bound billing service (API version 3, item
 * type "inapp"). Ownership is held in static flags shared by every instance and mirrored to
 * SharedPreferences by saveSettingData and loadSettingData. The usual order is: construct on the
 * UI thread, bind(), which fetches prices once connected, then buyItem, whose result the activity
 * passes to analyzeResponse with request code 1001. restorePurchases rebuilds the flags from the
 * service, and the dialog methods post their UI work to handlers created in the constructor.
 */
package com.aldenex.apps.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.aldenex.apps.nativemodule.NativeMainModule;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The array index of each pack is shared by PACK_TYPE_*, SKU and the native price setter, so their
 * order must stay aligned.
 */
public class BillingManager {
	// 復元処理中のダイアログ
	public static ProgressDialog m_nowRestoreProgressDialog = null;
	// リストア処理中のダイアログ
	public static Handler m_nowRestoreDialogHandler = null;
	// エラーダイアログ
	public static Handler m_errorDialogHandler = null;

	// 成功
	static public final Integer BILLING_RESPONSE_RESULT_OK = 0;
	// ユーザーによるキャンセル
	static public final Integer BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	// 請求を処理できない
	static public final Integer BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// リクエストされた商品が利用できない
	static public final Integer BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	// リクエスト APIが不完全
	static public final Integer BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	// エラーが発生したことを示します
	static public final Integer BILLING_RESPONSE_RESULT_ERROR = 6;
	// すでに所有している商品を購入しようとした
	static public final Integer BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	// 所有していない製品を消費しようとした
	static public final Integer BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// アドオン一覧
	public final static int PACK_TYPE_SAVE = 0;
	/**
	 * Indices 0 to 4 are single packs; index 5 stands for all of them together.
	 */
	public final static int PACK_TYPE_WAITCUT = 1;
	public final static int PACK_TYPE_SETTING = 2;
	public final static int PACK_TYPE_AUTO = 3;
	public final static int PACK_TYPE_FORCE = 4;
	public final static int PACK_TYPE_VALUEPACK = 5;// バリューパック(0〜4をまとめたもの)
	public final static int PACK_TYPE_NUM = 6;// パックの種類

	/**
	 * Set only when a restore reply came back OK or could not be parsed; saved under KEY_RESTORED.
	 */
	private static boolean isRestored = false;
	// 購入済みチェック
	private static boolean isPack[] = new boolean[PACK_TYPE_NUM];
	// SKUリスト
	private static final String[] SKU = { "don2_2019_addon_01", "don2_2019_addon_02", "don2_2019_addon_03",
			"don2_2019_addon_04", "don2_2019_addon_05", "don2_2019_addon_06" };

	/**
	 * Used for binding, starting the purchase flow and as the dialogs' context.
	 */
	private Activity m_bindActivity = null;
	/**
	 * Null until onServiceConnected runs and again after a disconnect.
	 */
	private IInAppBillingService m_billingService = null;
	private ServiceConnection m_serviceConnection = null;

	// 設定データ
	private static final String KEY_RESTORED = "isRestored";

	public BillingManager(Activity activity) {
		m_bindActivity = activity;
		// リストア処理中のダイアログ
		// エラーダイアログ
		m_nowRestoreDialogHandler = new Handler();
		// Handler() binds to the calling thread's Looper, so the dialogs later posted here run on
		// the thread that built this object.
		m_errorDialogHandler = new Handler();
	}

	public void bind() {
		m_serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				m_billingService = IInAppBillingService.Stub.asInterface(service);
				// Prices are fetched as soon as the service is available, so the first price query
				// never sees a null service.
				getItemList(m_bindActivity.getPackageName(), m_bindActivity.getApplicationContext());
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				m_billingService = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// An explicit package is set on the bind intent so that only that app's service is bound.
		serviceIntent.setPackage("com.android.vending");
		m_bindActivity.bindService(serviceIntent, m_serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		// If bind() was never called the connection is still null and nothing is unbound.
		if (m_serviceConnection != null && m_bindActivity != null) {
			m_bindActivity.unbindService(m_serviceConnection);
		}
	}

	// 課金アイテムリストの取得
	public void getItemList(String pack_name, Context c){
		//インターネットに接続できない場合はリターン
		ConnectivityManager conn_manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn_manager.getActiveNetworkInfo();
		// Offline, prices are left unchanged and no service call is made.
		if(info == null || !info.isConnected()){
			return;
		};
	    ArrayList<String> arraySKU = new ArrayList<String>(Arrays.asList(SKU));
	    Bundle query_itemsBundle = new Bundle();
	    query_itemsBundle.putStringArrayList("ITEM_ID_LIST", arraySKU);
	    try{
		    // Asks only about the six SKUs in the list.
		    Bundle skuDetails = m_billingService.getSkuDetails(3, pack_name,
		                    "inapp", query_itemsBundle);
	    	int response = skuDetails.getInt("RESPONSE_CODE");
		    if(response == BILLING_RESPONSE_RESULT_OK){
			    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				String price;
				int price_num;
				for (String thisResponse : responseList){
				  JSONObject object = new JSONObject(thisResponse);
				  Log.v("result", "productId = " + object.getString("productId"));
				  Log.v("result", "type = " + object.getString("type"));
				  Log.v("result", "price = " + object.getString("price"));
				  Log.v("result", "title = " + object.getString("title"));
				  Log.v("result", "description = " + object.getString("description"));
				  //アドオン値段
				  String pack_name_r = object.getString("productId");
				  price = object.getString("price");
				  // Drops the first character (a currency sign) and parses the rest as a whole
				  // number, e.g. "X250" gives 250. A value containing a comma or decimal point
				  // throws NumberFormatException, which the outer catch takes, so later entries
				  // are skipped.
				  price_num = Integer.parseInt(price.substring(1, price.length()));
				  for(int i = 0;i < arraySKU.size();i++){
					  // Prices below 20 are not sent to the native side; a matching productId
					  // sends its SKU index with the price.
					  if(price_num >= 20){
						  if(pack_name_r.equals(arraySKU.get(i))){
							  NativeMainModule.setAddonPrice(i,price_num);
						  }
					  }
				  }
				}
		    }
		}
	    catch (Exception e){
	    	e.printStackTrace();
	    }
	}

	// 購入
	public void buyItem(String pack_name, int pack_index) {
		try {
			// Request code 1001 used below must match the check in analyzeResponse.
			Bundle buyIntentBundle = m_billingService.getBuyIntent(3, pack_name, SKU[pack_index], "inapp",
					"developerPayload");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				m_bindActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
						Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			} else if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
				// 購入済みだった場合
				setIsPack(pack_index, true);
				saveSettingData(m_bindActivity);
			} else {
				// エラーだった場合
				showErrorDialog();
			}
		} catch (Exception e) {
			showErrorDialog();
			e.printStackTrace();
		}
	}

	// 結果分析
	public void analyzeResponse(Context context, int requestCode, Intent responseIntent) {
		if (requestCode == 1001) {
			// A missing intent yields -1, which matches no response code, so nothing happens; a
			// user cancel (1) is also ignored without a dialog.
			int response = (responseIntent != null) ? responseIntent.getIntExtra("RESPONSE_CODE", -1) : -1;
			if (response == BILLING_RESPONSE_RESULT_OK) {
				String purchaseData = responseIntent.getStringExtra("INAPP_PURCHASE_DATA");
				try {
					JSONObject object = new JSONObject(purchaseData);
					Log.v("result", "packageName = " + object.getString("packageName"));
					Log.v("result", "productId = " + object.getString("productId"));
					Log.v("result", "purchaseTime = " + object.getString("purchaseTime"));
					Log.v("result", "purchaseState = " + object.getString("purchaseState"));
					Log.v("result", "developerPayload = " + object.getString("developerPayload"));

					String pack_name = object.getString("productId");
					// Stops at the first SKU match; a match on index 5 marks packs 0 to 4 through
					// setIsPack.
					for (int i = 0; i < SKU.length; i++) {
						if (SKU[i].equals(pack_name)) {
							setIsPack(i, true);
							saveSettingData(context);
							break;
						}
					}
				} catch (JSONException e) {
					showErrorDialog();
					e.printStackTrace();
				}
			}
		} else {
			// エラーダイアログ
			showErrorDialog();
		}
	}

	// 購入済みの商品を復元する
	public boolean restorePurchases(String pack_name) {
		boolean isRestore = false;
		try {
			// A null continuation token is passed and no token is read back, so only the items in
			// this one reply are applied.
			Bundle ownedItems = m_billingService.getPurchases(3, pack_name, "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				for (int i = 0; i < ownedSkus.size(); ++i) {
					String purchaseData = ownedSkus.get(i);
					JSONObject object = new JSONObject(purchaseData);
					String pack_name_r = object.getString("productId");
					for (int j = 0; j < SKU.length; j++) {
						if (SKU[j].equals(pack_name_r)) {
							// Flags are only ever set to true here, so packs already owned stay
							// owned; the result is not saved until saveSettingData runs.
							setIsPack(j, true);
							isRestore = true;
						}
					}
				}
				isRestored = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			// 解析に失敗してもリストア済みとして扱う
			isRestored = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True when at least one owned item matched a known SKU.
		return isRestore;
	}

	public static void setIsPack(int i, boolean iscall) {
		if (i == PACK_TYPE_VALUEPACK) {
			// Buying the value pack writes the five single flags; slot 5 itself is left as it was.
			isPack[PACK_TYPE_SAVE] = isPack[PACK_TYPE_WAITCUT] = isPack[PACK_TYPE_SETTING] = isPack[PACK_TYPE_AUTO] = isPack[PACK_TYPE_FORCE] = iscall;
		} else {
			isPack[i] = iscall;
		}
	}

	public static boolean isPack(int i) {
		if (i == PACK_TYPE_VALUEPACK) {
			// The value pack counts as owned only when all five single packs are, whatever slot 5
			// holds.
			return isPack[PACK_TYPE_SAVE] && isPack[PACK_TYPE_WAITCUT] && isPack[PACK_TYPE_SETTING]
					&& isPack[PACK_TYPE_AUTO] && isPack[PACK_TYPE_FORCE] == true;
		} else {
			return isPack[i];
		}
	}

	public static boolean isRestored() {
		return isRestored;
	}

	public static void putPreferensData(Context context, String key, boolean data) {
		SharedPreferences sp = context.getSharedPreferences("pref", Activity.MODE_PRIVATE);
		// commit() writes synchronously to the "pref" file before returning.
		sp.edit().putBoolean(key, data).commit();
	}

	public static boolean getPreferensData(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("pref", Activity.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public static void saveSettingData(Context context) {
		// Keys are the SKU strings themselves, one boolean per index 0 to 5, plus the restored
		// flag.
		putPreferensData(context, KEY_RESTORED, isRestored);
		for(int i = 0;i < SKU.length;++i){
			putPreferensData(context, SKU[i], isPack[i]);
		}
	}

	public static void loadSettingData(Context context) {
		// Keys never written read as false, so a fresh install starts with nothing owned and not
		// restored.
		isRestored = getPreferensData(context, KEY_RESTORED);
		for(int i = 0;i < SKU.length;++i){
			isPack[i] = getPreferensData(context, SKU[i]);
		}
	}

	// エラーダイアログ
	public void showErrorDialog() {
		// Posting lets any thread request the dialog while it is still built on the handler's
		// thread.
		m_errorDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(m_bindActivity);
				// Not cancelable, so the user must press OK; OK only closes the dialog.
				builder.setCancelable(false);
				builder.setTitle("エラー");
				builder.setMessage("アプリ内課金で問題が発生しました。処理を継続できません");
				builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {
					// 「OK」ボタン押下時は何もしない
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
				builder.create();
				builder.show();
			}
		});
	}

	// リストア処理中のダイアログ
	public void showNowRestoreDialog() {
		m_nowRestoreDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				// Each call replaces the shared field, so dismissNowRestoreDialog closes only the
				// newest dialog.
				m_nowRestoreProgressDialog = new ProgressDialog(m_bindActivity);
				m_nowRestoreProgressDialog.setTitle("");
				m_nowRestoreProgressDialog.setMessage("リストア処理中...");
				m_nowRestoreProgressDialog.setIndeterminate(false);
				m_nowRestoreProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_nowRestoreProgressDialog.setCancelable(false);
				m_nowRestoreProgressDialog.show();
			}
		});
	}

	// 処理中のダイアログを閉じる
	public void dismissNowRestoreDialog() {
		m_nowRestoreDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				// The null check covers a dismiss posted before any dialog was shown.
				if (m_nowRestoreProgressDialog != null) {
					m_nowRestoreProgressDialog.dismiss();
				}
			}
		});
	}

}
