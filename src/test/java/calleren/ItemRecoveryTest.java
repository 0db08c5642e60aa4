package calleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import host.AppHost;
import host.Overlay;

import lordetro.uk_JniBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.ItemView;

/** J10: an item use left half-done (its fix, 3003, failed, then the app ended) is fixed at the next start. */
@RunWith(RobolectricTestRunner.class)
public class ItemRecoveryTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void halfDoneUseIsFixedAtTheNextStart() throws Exception {
		host.placeResource();
		Intent launch = host.launcherIntent(true);
		SaveLoadTest.start(host, launch);
		ItemView view = Overlay.openItems(host);
		Overlay.pick(host, view, "Setting", 1202);
		host.server.failNext(3003, "100");
		AppHost.tap(Overlay.get(view, "OK"));
		// reserved (3002) and applied, the fix fails; the app ends while its error dialog shows
		assertTrue(host.waitUntil(() -> host.texts().contains("サーバーエラー"), 15000));
		assertEquals(6, uk_JniBridge.nscnGetSetNum());
		assertEquals(1, host.server.itemCount(10014));
		assertNotNull(DataFileMng.Load(host.app, "decideitem0"));

		SaveLoadTest.stop(host);
		SaveLoadTest.start(host, launch);
		assertTrue(host.waitUntil(() -> host.server.itemCount(10014) == 0, 15000));
		assertEquals(1, host.server.requestCount(3002));
		assertEquals(2, host.server.requestCount(3003));
		assertNull(DataFileMng.Load(host.app, "decideitem0"));
		assertEquals(6, uk_JniBridge.nscnGetSetNum());
	}
}
