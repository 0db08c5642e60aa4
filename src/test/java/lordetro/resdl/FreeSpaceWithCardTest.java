/*
 * Same launch as the internal-only case, but with a 300 MB card too. The dialog naming both places
 * is answered inside the wait, and that answer ends the app.
 */
package lordetro.resdl;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7's free-space check with a card: neither place has room for the resource file (-6). */
@RunWith(RobolectricTestRunner.class)
public class FreeSpaceWithCardTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void fullInternalStorageAndCardEndApp() {
		host.internalFree(200L << 20);
		// 300L << 20 bytes on the card, also short of what the dialog asks for.
		host.insertSdCard(300L << 20);
		host.launch(host.launcherIntent(true));
		assertTrue(host.waitUntil(() -> host.answer("SDカードまたは内部ストレージに最低838.95MB程度", AlertDialog.BUTTON_POSITIVE), 60000));
		assertTrue(host.moob().isFinishing());
	}
}
