/*
 * Runs the SDK's UKPlatform against a local GameServer and checks what comes back through the
 * listener and the platform's queues. Each test starts the platform through start(), which hands
 * an activity the launch extras and installs Listener. Listener puts every network response on
 * responses, and next() takes them off in order with a timeout, checking each interface id.
 * Dialogs, pop-ups and marquees are read through the platform's pop methods.
 */
package net.evrilix.unikinsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lordetro.uk_LibMethodListener;

import net.evrilix.unikinsdk.controller.UKControllerDialog;
import net.evrilix.unikinsdk.controller.UKControllerListenerIF;
import net.evrilix.unikinsdk.controller.UKControllerMarquee;
import net.evrilix.unikinsdk.controller.UKControllerPopup;
import net.evrilix.unikinsdk.event.UKEventAchieves;
import net.evrilix.unikinsdk.event.UKEventItem;
import net.evrilix.unikinsdk.event.UKEventManager;
import net.evrilix.unikinsdk.event.UKEventMeasures;
import net.evrilix.unikinsdk.network.UKResponseData;
import net.evrilix.unikinsdk.storage.UKStorageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/**
 * J9/J12: the SDK (UKPlatform and its network thread) against the server stand-in, without the
 * game: each if_result's dialog, the hash check's retries (also with a request queued behind),
 * the event script on the stand-in's event 30701 (and a condition 42 variant), the event-end
 * notice and the marquee's time window.
 */
@RunWith(RobolectricTestRunner.class)
public class UKPlatformServerTest {

	/**
	 * Not final because one test stops this server and swaps in one over edited data; tearDown
	 * stops whichever is current.
	 */
	private GameServer server = new GameServer().start();
	/**
	 * Filled by Listener.onNetworkResponse from the SDK's network thread and drained by next(), so
	 * the test thread can block until each answer arrives.
	 */
	private final BlockingQueue<UKResponseData> responses = new LinkedBlockingQueue<>();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void eachIfResultQueuesItsDialog() throws Exception {
		UKPlatform platform = start("normal");
		// if_result, buttons (UKControllerDialog b_type: SnsCalleRen's button set), home (startHome mode)
		int[][] table = { { 1, 7, 4 }, { 100, 4, 4 }, { 101, 2, 4 }, { 102, 1, 4 }, { 200, 5, 5 }, { 201, 2, 4 },
				{ 202, 6, 7 }, { 203, 6, 6 }, { 204, 8, 3 }, { 500, 2, 4 }, { 501, 2, 4 }, { 900, 6, 6 } };
		// For each row, the server fails the next 3001 request with that result code, formatted to
		// three digits (1 becomes "001") and used as the assertion message. The item-list request
		// must then yield an error, and the queued dialog must carry the row's button type and
		// home id.
		for (int[] row : table) {
			String code = String.format("%03d", row[0]);
			server.failNext(3001, code);
			platform.requestItemList();
			assertTrue(code, next(3001, 20).getError());
			UKControllerDialog dialog = platform.popDialogData();
			assertEquals(code, dialog.getCode());
			assertEquals(code, row[1], dialog.getBType());
			assertEquals(code, row[2], dialog.getHomeId());
			assertFalse(code, dialog.getTitle().isEmpty());
		}
		// Result 101 is sent once more through lastMessage to check its message text.
		assertEquals("サーバーでエラーが発生しました。リトライしてください。", lastMessage(platform, "101"));
	}

	@Test
	public void badHashIsRetriedFourTimesThenGivesTheConnectionDialog() throws Exception {
		UKPlatform platform = start("normal");
		// Five bad hashes in a row: the first try plus four retries all fail, so the one response
		// is an error and the server saw exactly five requests.
		server.breakNextHash(3001, 5);
		platform.requestItemList();
		assertTrue(next(3001, 40).getError());
		assertEquals(5, server.requestCount(3001));
		UKControllerDialog dialog = platform.popDialogData();
		assertEquals("通信エラー", dialog.getTitle());
		assertEquals(3, dialog.getBType()); // アプリ終了 / リトライ
	}

	@Test
	public void aRetryRunsBeforeTheRequestQueuedBehindIt() throws Exception {
		UKPlatform platform = start("event");
		// 3001 signed wrongly three times while 6000 waits: the retries keep their own count
		// (the fourth try goes through) and 6000 is sent as prepared, not as a retry
		server.breakNextHash(3001, 3);
		// Both requests go out before either answer. next() insists the first response is 3001, so
		// 3001's retries complete before 6000's answer comes.
		platform.requestItemList();
		platform.requestEventInfo();
		assertFalse(next(3001, 40).getError());
		assertFalse(next(6000, 20).getError());
	}

	@Test
	public void eventScriptCountsGamesPopsUpAndAwardsAchievements() throws Exception {
		UKPlatform platform = start("event");
		// Event info (6000) and event session (6001) must both succeed before the event counts
		// games.
		platform.requestEventInfo();
		assertFalse(next(6000, 20).getError());
		platform.requestEventSession();
		assertFalse(next(6001, 20).getError());
		assertTrue(platform.isEventEnabled());
		assertEquals(3, platform.getEventAchievesMax());

		// each game as the engine reports it: control codes (start 2), evaluation items, end
		List<String> pops = new ArrayList<>();
		// Thirty games, each reported as start, two evaluation items and completion; game 7 is the
		// first with a big bonus count of 1. Pop-ups are drained after each game and tagged with
		// its number, so the expected list fixes both the text and the game.
		for (int game = 1; game <= 30; game++) {
			platform.beginMachineStart(2);
			platform.beginMachineItem(1, game); // 総プレイ数
			platform.beginMachineItem(3, game >= 7 ? 1 : 0); // ビッグボーナス回数
			platform.beginMachineComplete(2);
			for (UKControllerPopup pop; (pop = platform.popPupupData()) != null;) {
				pops.add(game + ":" + pop.getMsg());
			}
		}
		// The points add up: 0 by game 5, 30 from the big bonus at game 7, then 50 more at game
		// 30, giving 80.
		assertEquals(Arrays.asList(
				"5:イベント5ゲーム消化！ 現在0ポイント",
				"5:5ゲーム消化達成しました！(1/3)",
				"7:ビッグボーナス回数\n30ポイント獲得!現在30ポイント",
				"7:ビッグボーナス初当選達成しました！(2/3)",
				"30:30ゲーム達成ボーナス 50ポイント獲得！ 現在80ポイント",
				"30:30ゲーム消化達成しました！(3/3)"), pops);
		assertArrayEquals(new String[] { "5ゲーム消化", "ビッグボーナス初当選", "30ゲーム消化" },
				platform.getEventDataName(true));
	}

	@Test
	public void condition42TakesTotalPointGreaterThanItem() throws Exception {
		// the stand-in's event, its 5-game pop-up asking condition 42: total point > item 1 (games)
		Path dir = Files.createTempDirectory("standin");
		// Copies the server's data files into a temporary directory so the event file can be
		// edited without touching stubs/server/data.
		for (Path f : Files.list(Paths.get("stubs", "server", "data")).toList()) {
			Files.copy(f, dir.resolve(f.getFileName()));
		}
		Path event = dir.resolve("event_30701.json");
		// Turns the 5-game pop-up's condition 28 (a 0, b 5) into condition 42 (a 0, b 1). The
		// search text must match the file exactly for the edit to apply.
		Files.writeString(event, Files.readString(event)
				.replace("\"condition\": 28, \"a\": 0, \"b\": 5,", "\"condition\": 42, \"a\": 0, \"b\": 1,"));
		server.stop();
		// The running server is stopped first, then one serving the edited directory replaces it.
		server = new GameServer(dir).start();
		UKPlatform platform = start("event");
		platform.requestEventInfo();
		assertFalse(next(6000, 20).getError());
		platform.requestEventSession();
		assertFalse(next(6001, 20).getError());
		List<String> pops = new ArrayList<>();
		for (int game = 1; game <= 8; game++) {
			platform.beginMachineStart(2);
			platform.beginMachineItem(1, game);
			platform.beginMachineItem(3, game >= 7 ? 1 : 0); // 30 points from the next game on
			platform.beginMachineComplete(2);
			for (UKControllerPopup pop; (pop = platform.popPupupData()) != null;) {
				// Only the event-count pop-ups are kept; achievement pop-ups are ignored here.
				if (pop.getMsg().startsWith("イベント")) {
					pops.add(game + ":" + pop.getMsg());
				}
			}
		}
		// Only game 8 qualifies: there the total of 30 points is greater than the 8 games played,
		// while before it the total is 0, never more than the game count.
		assertEquals(Arrays.asList("8:イベント8ゲーム消化！ 現在30ポイント"), pops);
	}

	@Test
	public void missionCountTakesTheMeasuresAchievementIds() {
		// Runs without the server: an event manager over a bare activity, fed achievements and
		// measures directly.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UKEventManager manager = new UKEventManager(new UKGlobal(activity, new UKPlatform(activity)), null);
		UKStorageInfo.appID = 39;
		// Two achievements, one built with 12 and one with 39, the value just set as appID. With
		// one sequential mission listing id 1, the expected maximum is 1.
		manager.setEventAchieves(new UKEventAchieves[] { new UKEventAchieves("other app", 12, 1, ""),
				new UKEventAchieves("this app", 39, 1, "") });
		UKEventMeasures mission = new UKEventMeasures();
		mission.type_id = UKEventManager.TYPE_ID_MISSION_SEQUENTIAL;
		mission.achieveIdList = new int[] { 1 };
		manager.setEventMeasures(new UKEventMeasures[] { mission });
		assertEquals(1, manager.getEventAchievesMax());
	}

	@Test
	public void eventEndNoticeAndTheMarqueeTimeWindow() throws Exception {
		UKPlatform platform = start("event");
		platform.requestEventInfo();
		assertFalse(next(6000, 20).getError());
		// end_date is text, so end dates are written in this second-precision pattern.
		SimpleDateFormat second = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
		long now = System.currentTimeMillis();
		// more than a day left: no notice; 2.5 hours left: "ends at" once, from about now to the end
		platform.getEventinfo().end_date = second.format(now + 30 * 3600_000L);
		platform.getMarqueeManager().chkMarquee();
		assertNull(platform.popMarqueeData());
		platform.getEventinfo().end_date = second.format(now + 9000_000L);
		platform.getMarqueeManager().chkMarquee();
		UKControllerMarquee notice = platform.popMarqueeData();
		assertNotNull(notice);
		assertEquals(platform.getEventinfo().end_date + "に終了します。", notice.msg);
		// Only one notice was queued by that check.
		assertNull(platform.popMarqueeData());

		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
		// isDrawTime must accept the minute-precision window around now and reject one that ended
		// an hour ago or starts in an hour.
		assertTrue(window(minute.format(now - 3600_000L), minute.format(now + 3600_000L)).isDrawTime());
		assertFalse("ended", window(minute.format(now - 7200_000L), minute.format(now - 3600_000L)).isDrawTime());
		assertFalse("not yet", window(minute.format(now + 3600_000L), minute.format(now + 7200_000L)).isDrawTime());
	}

	/**
	 * Builds a marquee holding only the given start and end times.
	 */
	private static UKControllerMarquee window(String start, String end) {
		UKControllerMarquee m = new UKControllerMarquee();
		m.startTime = start;
		m.endTime = end;
		return m;
	}

	/**
	 * Fails the next item-list request with the given code and returns the message of the dialog
	 * it queues. The response is still taken off the queue so later next() calls stay in step.
	 */
	private String lastMessage(UKPlatform platform, String code) throws Exception {
		server.failNext(3001, code);
		platform.requestItemList();
		next(3001, 20);
		return platform.popDialogData().getMsg();
	}

	/** The SDK started as SnsCalleRen starts it, with the hall app's extras and this listener. */
	private UKPlatform start(String runmode) {
		// The launch extras: runmode is "normal" or "event" per test, event_id names the server's
		// event 30701, and host gives this test's server address.
		Intent intent = new Intent().putExtra("unisiteusr", "user0307").putExtra("runmode", runmode)
				.putExtra("event_id", "30701").putExtra("server", "test").putExtra("host", server.host());
		Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
		UKPlatform platform = new UKPlatform(activity);
		// The listener is installed before the app start, in the order SnsCalleRen uses.
		platform.beginInitialize(new Listener());
		platform.beginAppStart(activity);
		return platform;
	}

	/**
	 * Waits up to the given seconds for the next response. A timeout fails with the expected id,
	 * and a response for another interface fails the id check.
	 */
	private UKResponseData next(int ifId, int seconds) throws InterruptedException {
		UKResponseData r = responses.poll(seconds, TimeUnit.SECONDS);
		assertNotNull("no answer to " + ifId, r);
		assertEquals(ifId, r.getIf_Id());
		return r;
	}

	/** The SDK's listener, the part SnsCalleRen plays: app info, event items, and the responses. */
	private final class Listener implements UKControllerListenerIF {
		@Override public void initAppInfo() {
			// The same appID 39 that the measures test sets by hand.
			UKStorageInfo.appID = 39;
			UKStorageInfo.appCode = "ue0307";
		}
		@Override public String loadFile() { return null; }
		@Override public void onApplicationStop() { }
		@Override public void startHome(int type) { }
		@Override public void onNetworkStart() { }
		@Override public void onNetworkEnd() { }
		@Override public void onExpenses() { }
		/**
		 * Every response goes to the queue next() reads; the other callbacks do nothing or return
		 * empty values.
		 */
		@Override public void onNetworkResponse(UKResponseData data) { responses.add(data); }
		@Override public int getUsrPlyCoin() { return 0; }
		@Override public int getUsrPlyIn() { return 0; }
		@Override public int getUsrPlyOut() { return 0; }
		@Override public int getUsrPlySetting() { return 0; }
		@Override public int getUsrPlyRot() { return 0; }
		@Override public int[] getUsrDirection() { return new int[0]; }
		@Override public int[] getUsrPlyData() { return new int[0]; }
		@Override public int[] getUseItem() { return new int[0]; }
		/**
		 * Event items come from the game's own uk_LibMethodListener, so the event script sees the
		 * same items as in the app.
		 */
		@Override public UKEventItem[] initEventItem() { return new uk_LibMethodListener().CreateEventItemList(); }
		@Override public void onMachinePouup() { }
		@Override public void onMachineDialog() { }
	}
}
