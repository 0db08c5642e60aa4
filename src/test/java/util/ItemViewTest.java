package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import calleren.SnsCalleRen;

import host.AppHost;
import host.Overlay;

import lordetro.uk_JniBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J10: the Item menu lists the server's items; OK reserves, applies each to the engine, fixes;
 * Back (J3) closes the window; Shop hands off to the hall app.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemViewTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void itemsChosenInTheWindowReachTheEngineAndTheServerCounts() throws Exception {
		host.placeResource();
		host.startToGame();
		ItemView view = Overlay.openItems(host);
		assertTrue(host.texts().contains("確率アップ 30分"));
		Overlay.pick(host, view, "Support", 1001);
		Overlay.pick(host, view, "Setting", 1202);
		Overlay.ok(host, view);

		assertEquals(1, uk_JniBridge.nscnGetAutoMode());
		assertEquals(6, uk_JniBridge.nscnGetSetNum());
		assertEquals(2, host.server.itemCount(10001));
		assertEquals(0, host.server.itemCount(10014));
		assertEquals(SnsCalleRen.mInstance.AppMode.AutoIcon_on, Overlay.shown((ImageView) Overlay.get(Overlay.menuBar(), "auto")));

		// J3: Back on the game screen goes through the engine (SendBackPressed) and closes the window
		view = Overlay.openItems(host);
		host.moob().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.moob().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ItemView back = view;
		assertTrue(host.waitUntil(() -> !(Boolean) Overlay.get(back, "isOpenWindow") && SnsCalleRen.mInstance.openWindow == 0, 5000));
		assertFalse(host.moob().isFinishing());

		// Shop hands off to the hall app (startHome(2)) and the app stays
		view = Overlay.openItems(host);
		AppHost.tap(Overlay.get(view, "Shop"));
		assertTrue(host.waitUntil(() -> !host.handoffs.isEmpty(), 5000));
		Intent shop = host.handoffs.get(0);
		assertEquals(AppHost.PORTAL, shop.getComponent().getPackageName());
		assertEquals("shop", shop.getStringExtra("cnrcd"));
		assertEquals("39", shop.getStringExtra("app_id"));
		assertEquals("net.evrilix.ue0307", shop.getStringExtra("pack_name"));
		assertTrue(shop.getStringExtra("view").endsWith("/soundpack/39")); // the start-up's sound_pack_url
		assertFalse(host.moob().isFinishing());
	}
}
