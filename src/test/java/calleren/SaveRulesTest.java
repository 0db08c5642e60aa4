/*
 * Checks the save-file rules after two games. CheckLoadString picks whichever of uksaveA.dat and
 * uksaveB.dat was modified later, and getLoadCode reports which one it picked: 2 for B and 1 for
 * A. After settlement through StartExpenses, only ukclear.dat is left, nothing is loadable, the
 * cleared save has no system section, and the game count is 0.
 */
package calleren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import java.io.File;

import lordetro.uk_JniBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** セーブの規則: A/B 交互、新しい方を読む、精算で消す */
@RunWith(RobolectricTestRunner.class)
public class SaveRulesTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void newerSlotWinsAndSettlementClears() throws Exception {
		host.placeResource();
		SaveLoadTest.start(host, host.launcherIntent(true));
		SaveLoadTest.play(host, 2);
		// 1ゲーム目は A、2ゲーム目は B: 新しい B を読む。A を新しくすれば A
		File a = host.app.getFileStreamPath("uksaveA.dat"), b = host.app.getFileStreamPath("uksaveB.dat");
		assertEquals(DataFileMng.LoadString(host.app, "uksaveB.dat"), DataFileMng.CheckLoadString(host.app));
		assertEquals(2, SnsCalleRen.mInstance.getLoadCode());
		// Moving A's timestamp two seconds past B's makes A the newer slot without touching its
		// contents.
		assertTrue(a.setLastModified(b.lastModified() + 2000));
		assertEquals(DataFileMng.LoadString(host.app, "uksaveA.dat"), DataFileMng.CheckLoadString(host.app));
		assertEquals(1, SnsCalleRen.mInstance.getLoadCode());

		// 精算(2000)の後: セーブは消え、次の起動が読むのは精算済みの ukclear.dat だけ
		SnsCalleRen.mInstance.StartExpenses();
		// Settlement finishes later than the call that starts it, so the test polls for up to 30 s
		// for ukclear.dat to appear.
		assertTrue(host.dump(), host.waitUntil(() -> host.app.getFileStreamPath("ukclear.dat").exists(), 30000));
		// The files directory must list exactly this one name, which shows that both save slots
		// were deleted.
		assertArrayEquals(new String[] {"ukclear.dat"}, host.app.getFilesDir().list());
		assertNull(DataFileMng.CheckLoadString(host.app));
		assertFalse(SaveLoadTest.sdkSave(DataFileMng.LoadString(host.app, "ukclear.dat")).has("system"));
		assertEquals(0, uk_JniBridge.nscnGetCntGame());
	}
}
