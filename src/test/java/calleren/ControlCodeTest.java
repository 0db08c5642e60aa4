/*
 * Robolectric test that starts the app in event mode for event 30701, plays games through the
 * SaveLoadTest helpers and checks what is saved. After one game the B save file does not exist.
 * After four games, the first work value of the event in the latest save is 4.
 */
package calleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: エンジンの1ゲームごとの通知(リール開始・停止、制御コード、評価項目)がイベントエンジンに一度ずつ届き、保存される */
@RunWith(RobolectricTestRunner.class)
public class ControlCodeTest {

	/**
	 * A new host for each test instance; tearDown stops it after each test.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void eachGameReachesEventEngineOnceAndIsSaved() throws Exception {
		host.placeResource();
		SaveLoadTest.start(host, host.launcherIntent(true).putExtra("runmode", "event").putExtra("event_id", "30701"));
		SaveLoadTest.play(host, 1);
		assertFalse(host.app.getFileStreamPath("uksaveB.dat").exists()); // 1ゲームの保存は1回(A)
		SaveLoadTest.play(host, 3);
		// イベントのスクリプトは終わったゲームごとに works[0] を1つ進める(最新のセーブで確かめる)
		String save = DataFileMng.CheckLoadString(host.app);
		// One game plus three more makes four, hence the expected 4.
		assertEquals(4, SaveLoadTest.sdkSave(save).getJSONObject("event").getJSONArray("works").getJSONObject(0).getInt("val"));
	}
}
