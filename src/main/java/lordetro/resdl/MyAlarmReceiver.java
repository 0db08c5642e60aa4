/*
 * Restarts MyDownloaderService when the downloader alarm arrives, passing the broadcast's
 * PendingIntent to DownloaderClientMarshaller, which starts the service only if a download is
 * still required.
 */
package lordetro.resdl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class MyAlarmReceiver extends BroadcastReceiver {
	/**
	 * ダウンロードサービスのアラームを受け、サービスを再開する
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent pendingIntent = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, MyDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is only printed, and onReceive returns normally.
			e.printStackTrace();
		}
	}
}
