package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import def.ListObject.Item;

import host.AppHost;
import host.Overlay;

import lordetro.UK_ItemHighProbability;

import net.evrilix.unikinsdk.controller.UKItemData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J11: an item registered on a shortcut is used from it; while it cannot be used (a rate-up was
 * just used, until the next game) the shortcut offers to swap it; at zero the shortcut says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortCutTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void registerUseDisabledAndRunOut() throws Exception {
		host.placeResource();
		host.startToGame();
		Overlay.tapMenu(host, "menuButton");
		Overlay.tapMenu(host, "menuButton");
		MenuBarView bar = (MenuBarView) Overlay.menuBar();
		View[] slots = Overlay.get(bar, "ShortCutItem");

		// an empty shortcut opens the register window
		AppHost.tap(slots[0]);
		host.waitUntil(() -> SnsCalleRen().getItemView() != null && SnsCalleRen().getItemView().getCount() > 0, 15000);
		ItemView reg = SnsCalleRen().getItemView();
		Overlay.pick(host, reg, "Flg", 1357001);
		AppHost.tap(Overlay.get(reg, "Register"));
		host.run(1500);
		assertTrue(SnsCalleRen().IsItemRegistered(1357001, 1, 10010));

		// a fix with no decide file lowers no shortcut; a slot with no saved record uses nothing
		bar.ShortCutItemUsedFix();
		bar.UseShortCutItem(1);
		assertEquals(2, bar.getItemNum(0));

		// use it: the question, then the engine and the server
		AppHost.tap(slots[0]);
		assertTrue(host.waitUntil(() -> host.texts().contains("を使用しますか？"), 5000));
		AppHost.tap(Overlay.get(AppHost.dialog(), "PositiveButton"));
		host.waitUntil(() -> host.server.itemCount(10010) == 1, 15000);
		host.run(2500);
		assertTrue(UK_ItemHighProbability.UK_isRateUp());
		assertEquals(1, host.server.itemCount(10010));

		// until the next game it cannot be used: the disabled dialog offers to swap it
		AppHost.tap(slots[0]);
		assertTrue(host.waitUntil(() -> host.texts().contains("現在「確率アップ 100G」を使用出来ません。入れ替えますか？"), 5000));
		AppHost.tap(Overlay.get(AppHost.dialog(), "NegativeButton"));
		host.run(500);
		assertFalse(host.texts().contains("入れ替えますか？"));
		host.tapGame(360, 700);
		host.run(1000);

		// the item window with the registered item and another: its count is lowered once
		ItemView view = Overlay.openItems(host);
		Overlay.pick(host, view, "Flg", 1357001);
		Overlay.pick(host, view, "Setting", 1202);
		UKItemData rateUp = Overlay.<Item[]>get(view, "SetItem")[2].itemdataList.get(0);
		assertEquals(1, rateUp.item_n);
		Overlay.ok(host, view);
		assertEquals(0, rateUp.item_n);
		assertEquals(0, host.server.itemCount(10010));

		// none left: the zero dialog
		while ((Integer) Overlay.get(bar, "MenuMode") != 2) {
			Overlay.tapMenu(host, "menuButton");
		}
		host.tapGame(360, 700);
		host.run(1000);
		AppHost.tap(slots[0]);
		assertTrue(host.waitUntil(() -> host.texts().contains("を持ってません。"), 10000));
	}

	private static calleren.SnsCalleRen SnsCalleRen() {
		return calleren.SnsCalleRen.mInstance;
	}
}
