/*
 * Launches the app from its launcher intent with the ADB_ENABLED secure setting at 1. It then
 * checks that the USB-debugging security dialog appears and that its positive button kills the
 * current process.
 */
package seq;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;
import android.provider.Settings;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** J21: USBデバッグがオンの端末で起動するとセキュリティダイアログが出て、OKでアプリを終える */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void usbDebuggingOnShowsTheSecurityDialogAndOkEndsTheApp() throws Exception {
		host.placeResource();
		// Set before launch so the check already sees USB debugging on when the app starts.
		Settings.Secure.putInt(host.app.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
		host.launch(host.launcherIntent(true));
		assertTrue(host.dump(), host.texts().contains("USBデバッグがオンになっています。"));
		host.answer("USBデバッグがオンになっています。", AlertDialog.BUTTON_POSITIVE);
		// ShadowProcess records the kill, so the test can assert it by this process's pid.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
