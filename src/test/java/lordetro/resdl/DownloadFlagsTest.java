/*
 * Launches into the resource download and forces each failure in turn, answering every dialog with
 * its positive button: a leftover partial file, a server refusing the resource, and no network.
 * The second test pulls an SD card during a download. Tests run in name order because the second
 * launch starts from the flags the first leaves behind.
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
import java.io.IOException;
import java.nio.file.Files;

import lordetro.Df.DfUk;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** J7's failures: each download flag's dialog, Retry opening the download again, OK ending the app. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // 二つ目の起動は一つ目が残したフラグ(OKで初期値)から
public class DownloadFlagsTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Accepts the Wi-Fi recommendation dialog once it shows, which lets the download run, then
	 * waits up to a minute for the given failure text; either wait timing out fails the test.
	 */
	private void download(String failure) {
		assertTrue(host.waitUntil(() -> host.answer("Wifi接続を推奨", AlertDialog.BUTTON_POSITIVE), 60000));
		assertTrue(host.waitUntil(() -> host.texts().contains(failure), 60000));
	}

	@Test
	public void sizeAndConnectionFailuresRetryUntilOffline() throws IOException {
		// 前回のダウンロードがパートの書き込み途中で止まっていた(保存先は内部ストレージ)
		File tmp = new File(host.resDir(0), DfUk.UK_OBB_FILE_NAME[0] + ".tmp");
		tmp.getParentFile().mkdirs();
		// A thousand zero bytes play the half-written part; after the size check fails, this file
		// is expected to be cut to zero length.
		Files.write(tmp.toPath(), new byte[1000]);
		host.online(true);
		host.launch(host.launcherIntent(true));
		download("サイズチェック失敗"); // -5: 書きかけのパートは切り詰められる
		assertEquals(0, tmp.length());
		host.answer("サイズチェック失敗", AlertDialog.BUTTON_POSITIVE);
		// From here the server refuses the resource while the network stays up, so the Retry above
		// leads to the connection failure.
		host.server.refuseResource(true);
		download("通信失敗"); // -3: つながっているが接続に失敗
		host.answer("通信失敗", AlertDialog.BUTTON_POSITIVE);
		host.online(false);
		download("ネットワークエラー"); // -2: ネットワークがない
		host.answer("ネットワークエラー", AlertDialog.BUTTON_POSITIVE);
		// With no network, the positive answer ends the activity instead of opening the download
		// again.
		assertTrue(host.moob().isFinishing());
	}

	@Test
	public void unmountedCardsFailedDownloadStartsNoGame() throws Exception {
		host.online(true);
		host.insertSdCard(8L << 30);
		host.launch(host.launcherIntent(true));
		assertTrue(host.waitUntil(() -> host.texts().contains("保存先を選択"), 60000));
		((RadioButton) ResourceDownload.choiceSDCardDialog.findViewById(R.id.choice_storage_sd)).performClick();
		host.answer("保存先を選択", AlertDialog.BUTTON_POSITIVE);
		host.answer("Wifi接続を推奨", AlertDialog.BUTTON_POSITIVE);
		// Waits until the check state reaches SD_CARD_CHK_DL, with the download to the card under
		// way, before the server starts refusing.
		assertTrue(host.waitUntil(() -> ResourceDownload.m_sdCardCheckState == ResourceDownload.SD_CARD_CHK_DL, 60000));
		// ダウンロード中にSDカードが抜かれる: 次のパートは失敗し(-3)、その後でアンマウントが届く
		host.server.refuseResource(true);
		((android.os.AsyncTask<?, ?, ?>) ResourceDownload.downloadTask).get();
		host.removeSdCard();
		host.run(1000);
		assertFalse(host.moob().bLive); // 失敗したダウンロードでゲームを始めない
	}
}
