/*
 * Starts with 200 MB of internal free space and no card. Checks that the not-enough-room dialog
 * names internal storage alone, and that its positive button ends the app.
 */
package lordetro.resdl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7's free-space check: without room for the resource file the download is not offered (-7). */
@RunWith(RobolectricTestRunner.class)
public class FreeSpaceTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void fullInternalStorageWithoutCardEndsApp() {
		// 200L << 20 is 200 MiB, less than the amount the dialog asks for.
		host.internalFree(200L << 20);
		host.launch(host.launcherIntent(true));
		assertTrue(host.waitUntil(() -> host.texts().contains("内部ストレージに最低838.95MB程度"), 60000));
		assertFalse(host.texts().contains("SDカードまたは"));
		host.answer("内部ストレージに最低", AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.moob().isFinishing());
	}
}
