/*
 * Robolectric test that drives the app to the game screen and checks the data panel against the
 * engine. The center panel's second value starts at 10000. After three taps the game count is 3,
 * and the coin and current-game digits match the JNI getters. Picking two items raises the value
 * to 10250, and tapping the second in-use icon shows the auto play description.
 */
package calleren;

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

import util.ItemView;

/** J15: the panel's digits follow the engine; a limit extension raises it; in-use icons explain. */
@RunWith(RobolectricTestRunner.class)
public class DataPanelTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void digitsFollowTheEngineAndInUseIconOpensItsDetail() throws Exception {
		host.placeResource();
		host.startToGame();
		host.run(500);
		assertEquals(10000, Overlay.panel("panelcenter", 1));
		for (int i = 0; i < 3; i++) {
			// Each tap at (360, 700) followed by 300 ms of running is expected to play one game,
			// so three taps give a game count of 3.
			host.tapGame(360, 700);
			host.run(300);
		}
		host.run(500);
		assertEquals(3, uk_JniBridge.nscnGetCntGame());
		assertEquals(uk_JniBridge.nscnGetCoinNum(), Overlay.panel("panelcenter", 0));
		assertEquals(uk_JniBridge.nscnGetNowGame(), Overlay.panel("panelleft", 0));

		ItemView view = Overlay.openItems(host);
		Overlay.pick(host, view, "Other", 1100);
		Overlay.pick(host, view, "Support", 1001);
		Overlay.ok(host, view);
		assertEquals(10250, Overlay.panel("panelcenter", 1));

		// back to the game screen (mode 0), then the auto play icon on the panel
		while ((Integer) Overlay.get(Overlay.menuBar(), "MenuMode") != 0) {
			Overlay.tapMenu(host, "menuButton");
		}
		View[] icons = Overlay.get(Overlay.menuBar(), "UseItem");
		// icons[1] is the auto play icon, whose description text is awaited below.
		AppHost.tap(icons[1]);
		assertTrue(host.waitUntil(() -> host.texts().contains("目押し完璧のオートプレイ"), 5000));
	}
}
