package lordetro.resdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.aldenex.apps.activity.Moob;

import host.AppHost;
import host.Overlay;

import java.io.File;

import lordetro.Df.DfUk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the engine's "resource data" menu button moves the resource file to the other storage. */
@RunWith(RobolectricTestRunner.class)
public class ResMoveTest {

	/** uk_MenuBtn's id of the resource data button, handed to the engine on a click */
	static final int RES_DATA_BUTTON = 2;

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void fileOnSdCardIsFoundAndMovedToInternalStorage() throws Exception {
		host.insertSdCard(8L << 30);
		host.placeResourceOnSdCard();
		Moob moob = host.startToGame();
		assertEquals(host.resDir(1) + "/", ResourceDownload.FILE_LOCAL_PATH);
		AppHost.tap(Overlay.openSettings(host).get(RES_DATA_BUTTON));
		assertTrue(moob.m_resMoveFlg);
		assertTrue(host.answer("現在は「SDカード」にリソースファイルが保存されています。", AlertDialog.BUTTON_POSITIVE));
		assertTrue(host.waitUntil(() -> host.answer("リソースファイルの移動が完了しました。", AlertDialog.BUTTON_POSITIVE), 120000));
		String name = DfUk.UK_OBB_FILE_NAME[0];
		assertEquals(host.server.resourceSize(), new File(host.resDir(0), name).length());
		assertFalse(new File(host.resDir(1), name).exists());
		assertFalse(moob.m_resMoveFlg);
	}
}
