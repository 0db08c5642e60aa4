// Stand-in for the Play APK expansion downloader library's DownloaderClientMarshaller: starts the
// download service when the expansion file is missing, and connects the client to it.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
	// Results of startDownloadServiceIfRequired.
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 1;

	/** Extra of the service's start intent and of its alarm: the PendingIntent that opens the app's download screen. */
	public static final String EXTRA_PENDING_INTENT = "com.google.android.vending.expansion.downloader.PENDING_INTENT";

	/** Message the service sends the client; arg1: the new state. */
	public static final int MSG_DOWNLOAD_STATE_CHANGED = 1;

	/** Starts serviceClass unless main.<versionCode>.<package>.obb is already in place. */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		// No licence answer tells the expected size, so any non-empty file counts as delivered.
		String mainFile = Helpers.getExpansionAPKFileName(context, true, versionCode);
		if (new File(Helpers.generateSaveFileName(context, mainFile)).length() > 0)
			return NO_DOWNLOAD_REQUIRED;
		context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
		return DOWNLOAD_REQUIRED;
	}

	/** The client's end: binds to serviceClass and hands the service's messages to client, on the main thread. */
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DOWNLOAD_STATE_CHANGED)
					client.onDownloadStateChanged(msg.arg1);
			}
		});
		final ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection without a binder (as Robolectric gives when no service is registered) has nothing to talk to.
				if (service != null)
					client.onServiceConnected(new Messenger(service));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		return new IStub() {
			private boolean mBound;

			public Messenger getMessenger() {
				return messenger;
			}

			public void connect(Context c) {
				// Without BIND_AUTO_CREATE: connects once the download service has been started.
				mBound = c.bindService(new Intent(c, serviceClass), connection, 0);
			}

			public void disconnect(Context c) {
				if (mBound)
					c.unbindService(connection);
				mBound = false;
			}
		};
	}
}
