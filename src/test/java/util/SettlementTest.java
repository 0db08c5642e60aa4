/*
 * Launches in event mode for event 30701, plays two games, then walks the settle path: menu
 * button, result button, and the confirmation's positive button. It checks that the result text
 * shows the engine's current setting. It also checks that the server got exactly one settlement
 * whose session and event totals match. Finally, the game-end dialog's positive button must end
 * the process and hand an end_appli intent to the hall app.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import calleren.SnsCalleRen;

import host.AppHost;
import host.Overlay;


import lordetro.uk_JniBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J13: the menu's settle button asks, sends 2000 with the play and event totals, shows the result
 * with the engine's setting, then hands off to the hall app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void settleSendsTheTotalsShowsTheSettingAndHandsOff() throws Exception {
		host.placeResource();
		host.launch(host.launcherIntent(true).putExtra("runmode", "event").putExtra("event_id", "30701"));
		SnsCalleRen sns = SnsCalleRen.getInstance();
		assertTrue(host.dump(), host.waitUntil(() -> host.moob() != null && host.moob().bLive && sns.GetAddViewFinishFlg(), 120000));
		// Each tap waits until the engine's game count reaches that game, so exactly two games are
		// counted before settling.
		for (int game = 1; game <= 2; game++) {
			int played = game;
			host.tapGame(360, 700);
			assertTrue(host.waitUntil(() -> uk_JniBridge.nscnGetCntGame() == played, 10000));
		}
		// Read before settling, so the sent play total and the shown setting are compared with the
		// engine's own values after two games.
		int playIn = uk_JniBridge.nscnGetPlayIn();
		int setting = uk_JniBridge.nscnGetSetNum();

		Object menubar = Overlay.get(sns, "menubar");
		AppHost.tap(Overlay.get(menubar, "menuButton"));
		// Gives the menu bar time to open before its result button is tapped.
		host.run(1500);
		AppHost.tap(Overlay.get(menubar, "result"));
		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("精算しますか？"), 10000));
		AppHost.tap(Overlay.get(Overlay.get(sns, "ResultDialog"), "PositiveButton"));

		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("今回の設定は 「 " + setting + " 」 でした"), 30000));
		// Exactly one settlement: the flow must not send 2000 twice.
		assertEquals(1, host.server.settlements().size());
		JSONObject sent = new JSONObject(host.server.settlements().get(0));
		assertEquals(2, sent.getJSONObject("session").getInt("usr_ply_rot"));
		assertEquals(playIn, sent.getJSONObject("session").getInt("usr_ply_in"));
		JSONObject event = sent.getJSONObject("event");
		assertEquals(30701, event.getInt("usr_event_id"));
		// The expected array is 0, 0 and then 2, the last value matching the two games played.
		assertEquals("[0,0,2]", event.getJSONArray("usr_event_data_works").toString());

		AppHost.tap(Overlay.get(Overlay.get(sns, "GameEndDialog"), "PositiveButton"));
		assertTrue(host.runUntilProcessEnds(10000));
		Intent hall = host.handoffs.get(0);
		// The hand-off may name its target by package or only by component, so either form is
		// accepted.
		assertEquals("net.commseed.t.unig", hall.getPackage() != null ? hall.getPackage() : hall.getComponent().getPackageName());
		assertEquals("end_appli", hall.getStringExtra("cnrcd"));
	}

}
