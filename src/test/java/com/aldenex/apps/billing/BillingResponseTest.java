/*
 * Tests BillingManager against a fake in-app billing service that is bound in place of the store.
 * TestStore answers every call with a bundle carrying RESPONSE_CODE, and each test sets the buy
 * code and the owned list. setUp loads settings, registers the fake for the store's bind intent,
 * binds, and runs the main looper so the connection exists before any test call. The cases cover
 * buy codes 7 and 1, purchase results with no data, valid data and unparsable data, and restoring
 * an owned product.
 */
package com.aldenex.apps.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J24 の規則: ストアの応答コードごとの扱い(所有済み、エラー、購入結果、キャンセル、復元) */
@RunWith(RobolectricTestRunner.class)
public class BillingResponseTest {

	/**
	 * The message BillingManager shows for each failure these tests cause.
	 */
	private static final String ERROR = "アプリ内課金で問題が発生しました。処理を継続できません";

	/** テスト用のストア: 応答コードと所有済みの商品を決められる */
	static class TestStore extends IInAppBillingService.Stub {
		int buyCode;
		ArrayList<String> owned = new ArrayList<>();

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			// Every details query gets code 6 and no detail list.
			return code(6);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			// buyCode is 0 until a test sets it, so getBuyIntent returns exactly the code the test
			// chose.
			return code(buyCode);
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			// Returns success with the owned list as purchase data. owned starts empty, so a
			// restore finds nothing unless a test fills it.
			Bundle b = code(0);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
			return b;
		}

		private static Bundle code(int code) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", code);
			return b;
		}
	}

	private final TestStore store = new TestStore();
	private Activity activity;
	private BillingManager billing;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BillingManager.loadSettingData(activity);
		// Registers the fake so that a bind with the store's action and package reaches store.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Store"), store);
		billing = new BillingManager(activity);
		billing.bind();
		// Running the main looper delivers the service-connected callback; without this, the test
		// calls would reach BillingManager before the service is connected.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buyAnswers() {
		// Both checks are needed: isPack shows the pack is on in memory, and the preference shows
		// it was stored under don2_2019_addon_04.
		store.buyCode = 7;	// 所有済み: パックを有効にして保存する
		billing.buyItem("p", BillingManager.PACK_TYPE_AUTO);
		assertTrue(BillingManager.isPack(BillingManager.PACK_TYPE_AUTO));
		assertTrue(BillingManager.getPreferensData(activity, "don2_2019_addon_04"));

		store.buyCode = 1;	// それ以外はエラー
		billing.buyItem("p", BillingManager.PACK_TYPE_SAVE);
		// The error dialog is posted to the main looper, so the looper must run before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ERROR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(BillingManager.isPack(BillingManager.PACK_TYPE_SAVE));
	}

	@Test
	public void purchaseResults() {
		// A null data intent must neither enable anything nor show any dialog.
		billing.analyzeResponse(activity, 1001, null);	// キャンセル: データなし
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		// Purchase data with productId don2_2019_addon_06 turns on the value pack.
		billing.analyzeResponse(activity, 1001, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"packageName\":\"p\",\"productId\":\"don2_2019_addon_06\","
						+ "\"purchaseTime\":\"1\",\"purchaseState\":\"0\",\"developerPayload\":\"d\"}"));
		assertTrue(BillingManager.isPack(BillingManager.PACK_TYPE_VALUEPACK));

		// "?" is not JSON, so parsing the purchase fails and the error dialog appears.
		billing.analyzeResponse(activity, 1001, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "?"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ERROR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void restoreTurnsOnOwnedPacks() {
		// A single owned entry with productId don2_2019_addon_03 turns on the setting pack only;
		// the force pack stays off.
		store.owned = new ArrayList<>(Arrays.asList("{\"productId\":\"don2_2019_addon_03\"}"));
		assertTrue(billing.restorePurchases("p"));
		assertTrue(BillingManager.isRestored());
		assertTrue(BillingManager.isPack(BillingManager.PACK_TYPE_SETTING));
		assertFalse(BillingManager.isPack(BillingManager.PACK_TYPE_FORCE));
	}
}
