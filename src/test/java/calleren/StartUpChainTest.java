package calleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import host.AppHost;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J9: the start-up chain (1000 → 15000 → 6000 → news → 6002) with a server error and Retry, the
 * progress dialog, 2002 on returning to the app, and 202 (invalid session) wiping the play data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpChainTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void serverErrorAtStartUpOffersRetryThatGetsThrough() throws Exception {
		host.placeResource();
		host.server.failNext(1000, "100");
		host.launch(host.launcherIntent(true));
		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("サーバーエラー"), 60000));
		AlertDialog error = (AlertDialog) AppHost.dialog();
		assertEquals("リトライ", error.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals("サイトへ", error.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals(1, host.server.requestCount(1000));

		error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(host.dump(), host.waitUntil(() -> host.moob().bLive && SnsCalleRen.getInstance().GetAddViewFinishFlg(), 120000));
		assertEquals(2, host.server.requestCount(1000));
		assertEquals(1, host.server.requestCount(6002));
		boolean progressShown = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			progressShown |= d instanceof ProgressDialog;
		}
		assertTrue("progress dialog while a request runs", progressShown);

		// one game saves the play data; back in the app, 2002 resumes the session
		host.tapGame(360, 700);
		File files = host.app.getFilesDir();
		assertTrue(Arrays.toString(files.list()), host.waitUntil(() -> saved(files), 10000));
		returnToApp();
		assertTrue(host.waitUntil(() -> host.server.requestCount(2002) == 1, 30000));

		// 202 (the session is no longer valid): the site button wipes the play data, then the hall app
		host.server.failNext(2002, "202");
		returnToApp();
		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("セッションエラー"), 30000));
		AlertDialog invalid = (AlertDialog) AppHost.dialog();
		assertEquals("サイトへ", invalid.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		invalid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntilProcessEnds(10000));
		assertFalse(Arrays.toString(files.list()), saved(files));
		Intent hall = host.handoffs.get(host.handoffs.size() - 1);
		assertEquals("start_appli", hall.getStringExtra("cnrcd"));
	}

	@Test
	public void emptyResourceListIsReadAsNoFileListed() {
		host.server.emptyResList(true);
		host.launch(host.launcherIntent(true));
		// no file listed to check: the resource screen asks where to store, then Cancel ends the app
		assertTrue(host.dump(), host.waitUntil(() -> host.texts().contains("保存先を選択"), 60000));
		host.answer("保存先を選択", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(host.answer("ダウンロードをキャンセルしました。", AlertDialog.BUTTON_POSITIVE));
		assertEquals(1, host.server.requestCount(15000));
	}

	private static boolean saved(File files) {
		for (String name : new String[] { "appData_a.bin", "appData_b.bin", "uksaveA.dat", "uksaveB.dat" }) {
			if (new File(files, name).exists()) {
				return true;
			}
		}
		return false;
	}

	/** The user leaves the app (home button) and comes back to it. */
	private void returnToApp() {
		host.stack.peek().pause().stop();
		host.settle();
		host.stack.peek().restart().resume();
		host.settle();
	}
}
