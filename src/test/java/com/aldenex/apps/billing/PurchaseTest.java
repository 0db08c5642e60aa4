/*
 * Starts to the game through the real billing path and checks that the engine received six add-on
 * prices. It then requests a value pack purchase, which ends in the billing error dialog. After
 * the purchase check runs, restore is reported as done but none of the six packs is enabled.
 */
package com.aldenex.apps.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.aldenex.apps.activity.Moob;
import com.aldenex.apps.nativemodule.EngineProbe;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: ストアの価格がエンジンに届き、エンジンからの購入はストアに断られてダイアログ、復元しても何も有効にならない */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void pricesReachTheEngineAndTheUnpaidStoreRefusesThePurchase() throws Exception {
		host.placeResource();
		host.startToGame();
		for (int i = 0; i < 6; i++) {
			// The price for index i is 120 × (i + 1): 120 for index 0 up to 720 for index 5.
			assertEquals(120 * (i + 1), EngineProbe.addonPrice(i));
		}

		Moob.callRequestPurchase(BillingManager.PACK_TYPE_VALUEPACK);
		host.settle();
		assertTrue(host.texts().contains("アプリ内課金で問題が発生しました。処理を継続できません"));
		// Presses OK on the billing error dialog so that no dialog is open during the purchase
		// check that follows.
		host.answer("アプリ内課金", AlertDialog.BUTTON_POSITIVE);

		Moob.callCheckPurchases();
		host.settle();
		assertTrue(Moob.callIsRestored());
		for (int i = 0; i < 6; i++) {
			assertFalse(Moob.callIsEnable(i));
		}
	}
}
