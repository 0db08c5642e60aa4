/*
 * Starts the app to the game screen and checks its running notification. The channel
 * "android_channel_id" must exist, and exactly one notification must be posted on it. Its custom
 * content view, inflated into a throwaway FrameLayout, must show the normal-play text in the view
 * whose id is "text".
 */
package sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22: 起動中の通知がチャンネルに出て、文言がゲームモード(通常)に変わる */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void runningNotificationIsPostedOnItsChannelAndFollowsTheGameMode() throws Exception {
		host.placeResource();
		host.startToGame();
		NotificationManager nm = host.app.getSystemService(NotificationManager.class);
		assertNotNull(nm.getNotificationChannel("android_channel_id"));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("android_channel_id", n.getChannelId());
		// apply inflates the notification's RemoteViews into real views that the test can search.
		View v = n.contentView.apply(host.app, new FrameLayout(host.app));
		// The id is found by name at run time in the app's own package, so the test needs no
		// compiled reference to it.
		int text = host.app.getResources().getIdentifier("text", "id", host.app.getPackageName());
		assertEquals("通常プレイ中です", ((TextView) v.findViewById(text)).getText().toString());
	}
}
