/*
 * Launches with no card and checks that the storage choice preselects internal storage and
 * disables the card option. A 100 MB card is inserted while the dialog is open. Cancelling then
 * shows the cancel notice, and its positive button ends the app.
 */
package lordetro.resdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.RadioButton;

import atc.snslib.R;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7's storage choice: the places with room are offered, a card put in meanwhile is offered at once; Cancel gives -1. */
@RunWith(RobolectricTestRunner.class)
public class StorageChoiceTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Looks the radio button up on the current dialog each call, since inserting a card rebuilds
	 * the dialog and earlier views would belong to the old one.
	 */
	private static RadioButton option(int id) {
		return ResourceDownload.choiceSDCardDialog.findViewById(id);
	}

	@Test
	public void choiceFollowsInsertedCardAndCancelEndsApp() {
		host.launch(host.launcherIntent(true));
		assertTrue(host.waitUntil(() -> host.texts().contains("保存先を選択"), 60000));
		assertTrue(option(R.id.choice_storage_rom).isChecked());
		// The host's default internal free space appears in the label as 8.00GB.
		assertEquals("内部ストレージ(空き:8.00GB)", option(R.id.choice_storage_rom).getText().toString());
		assertFalse(option(R.id.choice_storage_sd).isEnabled());
		host.insertSdCard(100L << 20); // MEDIA_MOUNTED: 選択ダイアログが作り直される
		// 100L << 20 shows as 100.00MB, with a second line saying the card lacks room, and the
		// option stays disabled.
		assertEquals("SDカード(空き:100.00MB)\nSDカードの容量が足りません。", option(R.id.choice_storage_sd).getText().toString());
		assertFalse(option(R.id.choice_storage_sd).isEnabled());
		host.answer("保存先を選択", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(host.answer("ダウンロードをキャンセルしました。", AlertDialog.BUTTON_POSITIVE));
		assertTrue(host.moob().isFinishing());
	}
}
