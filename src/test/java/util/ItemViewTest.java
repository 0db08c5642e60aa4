package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import calleren.SnsCalleRen;

import host.AppHost;
import host.Overlay;

import lordetro.uk_JniBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the Item menu lists the server's items; OK reserves, applies each to the engine, fixes. */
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

	}
}
