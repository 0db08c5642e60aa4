/*
 * Calls SecurityCheck.runSecurityCheck directly on a bare activity, changing one device condition
 * at a time: manufacturer, attached debugger, then ADB_ENABLED. A null result means no check
 * stopped the app; otherwise element 1 of the returned array holds the message. Each case is built
 * on the one before without undoing it, so the last check runs with a debugger attached and
 * debugging on, and shows that the USB-debugging message comes first.
 */
package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

/** J21 の規則: USBデバッグ、デバッガ接続、メーカー名 "unknown" のそれぞれが止め、USBデバッグの文言が先 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SecurityConditionsTest.AttachedDebugger.class)
public class SecurityConditionsTest {

	/** 端末: デバッガの接続状態 */
	@Implements(className = "dalvik.system.VMDebug")
	public static class AttachedDebugger {
		/**
		 * Shared by the shadow and the test; the test sets it to true to make the device report a
		 * connected debugger.
		 */
		static boolean attached = false;

		@Implementation
		protected static boolean isDebuggerConnected() {
			return attached;
		}
	}

	@Test
	public void eachConditionStopsWithItsMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowBuild.setManufacturer("Device");
		Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
		// A known manufacturer, no debugger and debugging off: nothing stops, so the result is
		// null.
		assertNull(new SecurityCheck(activity).runSecurityCheck());

		ShadowBuild.setManufacturer("unknown");
		assertEquals("このプログラムを解析に使用するのはご遠慮願います。", new SecurityCheck(activity).runSecurityCheck()[1]);
		// The manufacturer is set back first so only the debugger condition is in play for the
		// next assert.
		ShadowBuild.setManufacturer("Device");
		AttachedDebugger.attached = true;
		assertEquals("このプログラムを解析に使用するのはご遠慮願います。", new SecurityCheck(activity).runSecurityCheck()[1]);
		Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
		assertEquals("USBデバッグがオンになっています。オフにしてから起動して下さい。詳細はダウンロードサイトの説明をご確認下さい。",
				new SecurityCheck(activity).runSecurityCheck()[1]);
	}
}
