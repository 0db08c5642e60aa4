/*
 * With the resource file in internal storage, opens the engine's settings and taps the resource
 * data button three times: with no card, with a 100 MB card and with an 8 GB card. The card is
 * then removed while the move confirmation is showing.
 */
package lordetro.resdl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.aldenex.apps.activity.Moob;

import host.AppHost;
import host.Overlay;

import java.io.File;

import lordetro.Df.DfUk;
import lordetro.util.uk_JniCustomBtn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8's checks: no card, too little room on the card, the card pulled while moving. */
@RunWith(RobolectricTestRunner.class)
public class ResMoveCheckTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void moveNeedsCardWithRoomAndEndsAppWhenCardIsPulled() throws Exception {
		host.placeResource();
		Moob moob = host.startToGame();
		uk_JniCustomBtn resData = Overlay.openSettings(host).get(ResMoveTest.RES_DATA_BUTTON);
		AppHost.tap(resData);
		assertTrue(host.answer("SDカードが端末に挿入されていないため", AlertDialog.BUTTON_POSITIVE));
		host.insertSdCard(100L << 20);
		AppHost.tap(resData);
		// 100L << 20 bytes shows as 100.00MB in the move dialog's card line.
		assertTrue(host.texts().contains("SDカード(空き:100.00MB)"));
		assertTrue(host.answer("移動先の容量が不足しているため移動できません。", AlertDialog.BUTTON_POSITIVE));
		// A refused move leaves the move flag off and the file where it was, in resDir(0).
		assertFalse(moob.m_resMoveFlg);
		assertTrue(new File(host.resDir(0), DfUk.UK_OBB_FILE_NAME[0]).exists());
		host.insertSdCard(8L << 30);
		AppHost.tap(resData);
		assertTrue(host.texts().contains("移動しますか"));
		// Pulling the card with the confirmation open replaces it with the app-ending notice.
		host.removeSdCard();
		assertFalse(host.texts().contains("移動しますか"));
		assertTrue(host.texts().contains("SDカードが抜かれました。アプリを終了します。"));
	}
}
