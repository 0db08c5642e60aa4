package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import calleren.SnsCalleRen;

import host.AppHost;
import host.Overlay;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lordetro.uk_JniBridge;
import lordetro.uk_SystemController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J12: event play (runmode=event, event 30701 of the server stand-in): the event definition and
 * session, the script's pop-up after five games, the achievements in the event list, the event's
 * marquee line, 204's Yes refreshing the event session and 200's version-up hand-off.
 */
@RunWith(RobolectricTestRunner.class)
public class EventPlayTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void eventPlayPopsUpAfterFiveGamesAndListsTheAchievement() throws Exception {
		host.placeResource();
		Intent intent = host.launcherIntent(true).putExtra("runmode", "event").putExtra("event_id", "30701");
		host.launch(intent);
		SnsCalleRen sns = SnsCalleRen.getInstance();
		assertTrue(host.dump(), host.waitUntil(() -> host.moob() != null && host.moob().bLive && sns.GetAddViewFinishFlg(), 120000));
		assertTrue(host.server.lastRequest(6000), host.server.lastRequest(6000).contains("\"event_id\":\"30701\""));
		assertEquals(1, host.server.requestCount(6001));

		for (int game = 1; game <= 5; game++) {
			int played = game;
			host.tapGame(360, 700);
			assertTrue(host.waitUntil(() -> uk_JniBridge.nscnGetCntGame() == played, 10000));
		}
		// the script's pop-up shows; PopView takes the achievement's after it and both go
		assertTrue(host.dump(), within(5000, () -> host.texts().contains("イベント5ゲーム消化！ 現在0ポイント")));
		View pop = ((PopView) Overlay.get(sns, "popview")).getLayout();
		assertTrue(within(30000, () -> sns.ukplatform.getManagerPopup().getPupupList() == null
				&& pop.getVisibility() == View.GONE));

		// the event list: the engine's event button (its own scene, easy item UI) asks for it
		uk_SystemController.OpenEventView();
		assertTrue(host.dump(), within(5000, () -> host.texts().contains("イベント期間中のプレイでポイントを集めよう")));
		assertTrue(host.texts().contains("5ゲーム消化\n"));
		AppHost.tap(Overlay.get(Overlay.get(sns, "eventview"), "okButton"));
		host.run(1500);

		// back in the app: 2002 brings the event's marquee line; the menu bar slides it in, and
		// out before the next line
		returnToApp();
		Object menubar = Overlay.get(sns, "menubar");
		String eventLine = "イベント「花火の夜」開催中！ 5ゲーム消化でミッション達成！";
		assertTrue(within(120000, () -> eventLine.equals(Overlay.get(menubar, "markeyText"))));
		assertTrue(within(120000, () -> !eventLine.equals(Overlay.get(menubar, "markeyText"))));

		// 204: Yes asks for the event session again (force_f 1)
		host.server.failNext(2002, "204");
		returnToApp();
		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("イベントエラー"), 30000));
		((AlertDialog) AppHost.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitUntil(() -> host.server.requestCount(6001) == 2, 30000));
		assertTrue(host.server.lastRequest(6001).contains("\"force_f\":\"1\""));

		// 200: version up hands off to the hall app
		host.server.failNext(2002, "200");
		returnToApp();
		assertTrue(host.dump(), host.waitUntil(() -> AppHost.dialog() != null && host.texts().contains("新しいバージョンがあります"), 30000));
		AlertDialog versionUp = (AlertDialog) AppHost.dialog();
		assertEquals("バージョンアップ", versionUp.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		versionUp.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(host.runUntilProcessEnds(10000));
		assertEquals("vp", host.handoffs.get(host.handoffs.size() - 1).getStringExtra("cnrcd"));
	}

	/** The user leaves the app (home button) and comes back to it. */
	private void returnToApp() {
		host.stack.peek().pause().stop();
		host.settle();
		host.stack.peek().restart().resume();
		host.settle();
	}

	/**
	 * Lets the app's own time (the main looper's clock: animations, delayed posts) run until cond
	 * holds, 100 ms at a time, with a little real time for the app's own threads (main loop, network).
	 */
	private boolean within(long appMs, BooleanSupplier cond) throws InterruptedException {
		for (long t = 0; t < appMs && !cond.getAsBoolean(); t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			host.settle();
			Thread.sleep(10);
		}
		return cond.getAsBoolean();
	}
}
