package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import host.AppHost;
import host.Overlay;

import lordetro.uk_JniBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: an item registered on a shortcut is used from it; at zero the shortcut says so. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void registerUseAndRunOut() throws Exception {
		host.placeResource();
		host.startToGame();
		Overlay.tapMenu(host, "menuButton");
		Overlay.tapMenu(host, "menuButton");
		View[] slots = Overlay.get(Overlay.menuBar(), "ShortCutItem");

		// an empty shortcut opens the register window
		AppHost.tap(slots[0]);
		host.waitUntil(() -> SnsCalleRen().getItemView() != null && SnsCalleRen().getItemView().getCount() > 0, 15000);
		ItemView reg = SnsCalleRen().getItemView();
		Overlay.pick(host, reg, "Support", 1003);
		AppHost.tap(Overlay.get(reg, "Register"));
		host.run(1500);
		assertTrue(SnsCalleRen().IsItemRegistered(1003, 0, 10003));

		// use it: the question, then the engine and the server
		AppHost.tap(slots[0]);
		assertTrue(host.waitUntil(() -> host.texts().contains("を使用しますか？"), 5000));
		AppHost.tap(Overlay.get(AppHost.dialog(), "PositiveButton"));
		host.waitUntil(() -> host.server.itemCount(10003) == 0, 15000);
		host.run(2500);
		assertEquals(3, uk_JniBridge.nscnGetAutoMode());
		assertEquals(0, host.server.itemCount(10003));

		// none left: the zero dialog
		uk_JniBridge.nscnAuto();
		AppHost.tap(slots[0]);
		assertTrue(host.waitUntil(() -> host.texts().contains("を持ってません。"), 10000));
	}

	private static calleren.SnsCalleRen SnsCalleRen() {
		return calleren.SnsCalleRen.mInstance;
	}
}
