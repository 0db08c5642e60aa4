/*
 * Robolectric tests of a launch without a user. With the hall app installed, the first handoff
 * goes to its package with auth, app id and package-name extras, the activity finishes and the
 * process is killed. With the hall app removed, a dialog suggests installing it, and confirming
 * hands off a market details view for that package before the activity finishes.
 */
package calleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** J2: unisiteusr なしの起動はホールアプリへ(startHome(1))。未インストールならインストールを勧めて終わる */
@RunWith(RobolectricTestRunner.class)
public class HallGateTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void launchWithoutUserOpensHallAppAndEnds() {
		host.launch(host.launcherIntent(false));
		Intent hall = host.handoffs.get(0);
		assertEquals(AppHost.PORTAL, hall.getComponent().getPackageName());
		assertEquals("auth", hall.getStringExtra("cnrcd"));
		assertEquals("39", hall.getStringExtra("app_id"));
		assertEquals("net.evrilix.ue0307", hall.getStringExtra("pack_name"));
		assertTrue(host.moob().isFinishing());
		// ShadowProcess records the kill request instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void withoutHallAppOffersItsInstall() {
		host.uninstall(AppHost.PORTAL);
		host.launch(host.launcherIntent(false));
		assertTrue(host.texts().contains("ホームアプリがインストールされていません"));
		host.answer("ホームアプリ", AlertDialog.BUTTON_POSITIVE);
		Intent store = host.handoffs.get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + AppHost.PORTAL, store.getDataString());
		assertTrue(host.moob().isFinishing());
	}
}
