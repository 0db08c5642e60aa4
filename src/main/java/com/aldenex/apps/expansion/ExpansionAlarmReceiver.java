/*
 * Restarts the expansion-file download service when its alarm broadcast arrives. It passes the
 * PendingIntent carried in the broadcast to the downloader library, which starts
 * ExpansionDownloaderService only if a download is still required.
 */
package com.aldenex.apps.expansion;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * ダウンロードサービスのアラーム受信時に、サービスを再開させます。
 */
public class ExpansionAlarmReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = ExpansionAlarmReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm carries the PendingIntent the service was started with, which opens the
		// download screen.
		PendingIntent pendingIntent = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, ExpansionDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Cannot find own package!");
			e.printStackTrace();
		}
	}
}
