/*
 * Launches online with an 8 GB card, picks the card in the storage choice and damages one part.
 * Checks that the data check fails and the Wi-Fi prompt comes back for another try. Finally the
 * game starts with the whole file on the card and none in internal storage.
 */
package lordetro.resdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.RadioButton;

import atc.snslib.R;

import host.AppHost;

import java.io.File;

import lordetro.Df.DfUk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the first start downloads the resource file in parts, checked against ResCRC. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void damagedPartIsFetchedAgainOntoChosenSdCard() {
		host.online(true);
		host.insertSdCard(8L << 30);
		host.launch(host.launcherIntent(true));
		assertTrue(host.waitUntil(() -> host.texts().contains("保存先を選択"), 60000));
		RadioButton sd = ResourceDownload.choiceSDCardDialog.findViewById(R.id.choice_storage_sd);
		// 8L << 30 bytes is shown as 8.00GB in the card option's label.
		assertTrue(sd.getText().toString().contains("(空き:8.00GB)"));
		sd.performClick();
		host.answer("保存先を選択", AlertDialog.BUTTON_POSITIVE);
		// Set before the download is accepted, so the next part fetched fails its check against
		// ResCRC.
		host.server.damageNextPart();
		assertTrue(host.answer("Wifi接続を推奨", AlertDialog.BUTTON_POSITIVE));
		assertTrue(host.waitUntil(() -> host.answer("データチェック失敗", AlertDialog.BUTTON_POSITIVE), 60000));
		assertTrue(host.waitUntil(() -> host.answer("Wifi接続を推奨", AlertDialog.BUTTON_POSITIVE), 60000));
		// The game going live marks the end of the download; the wait allows up to four minutes
		// (240000 ms).
		assertTrue(host.waitUntil(() -> host.moob().bLive, 240000));
		String name = DfUk.UK_OBB_FILE_NAME[0];
		assertEquals(host.server.resourceSize(), new File(host.resDir(1), name).length());
		assertFalse(new File(host.resDir(0), name).exists());
		// The download path is left pointing at the card's directory, resDir(1), with a trailing
		// slash.
		assertEquals(host.resDir(1) + "/", ResourceDownload.FILE_LOCAL_PATH);
	}
}
