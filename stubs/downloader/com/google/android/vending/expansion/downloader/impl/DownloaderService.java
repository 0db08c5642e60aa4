// Stand-in for the Play APK expansion downloader library's DownloaderService. The licence check
// always refuses, so after STATE_FETCHING_URL it reports STATE_FAILED_UNLICENSED and nothing is
// downloaded. It talks to its client over Messengers (see the two marshallers).
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
	/** How long after an interrupted licence check the alarm restarts the service. */
	private static final long RETRY_DELAY_MS = 60 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
					// Only a check under way can be paused; any other state is reported back unchanged.
					setState(mState == IDownloaderClient.STATE_FETCHING_URL ? IDownloaderClient.STATE_PAUSED_BY_REQUEST : mState);
					break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
					if (mState != IDownloaderClient.STATE_FETCHING_URL)
						fetchUrl();
					break;
				case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
					// The flags only matter to a download waiting for the mobile network, which never
					// happens here, so the state stays as it is and is reported back.
					setState(mState);
					break;
				case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
					mClient = msg.replyTo;
					setState(mState);
					break;
			}
		}
	};
	private final Messenger mMessenger = new Messenger(mHandler);
	private Messenger mClient;
	private PendingIntent mPendingIntent;
	private int mState = IDownloaderClient.STATE_IDLE;

	/** The app's licence public key (Base64). */
	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	/** Receiver the retry alarm goes to; it restarts this service. */
	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
			mPendingIntent = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
		if (mState != IDownloaderClient.STATE_FETCHING_URL)
			fetchUrl();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mClient = null;
		return false;
	}

	@Override
	public void onDestroy() {
		// Stopped before the licence answer came: the alarm starts the service again later.
		if (mState == IDownloaderClient.STATE_FETCHING_URL) {
			Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName())
					.putExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT, mPendingIntent);
			((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS,
					PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		super.onDestroy();
	}

	/** Asks for the download's URL, which takes a licence check; its answer comes on the next turn of the main looper. */
	private void fetchUrl() {
		setState(IDownloaderClient.STATE_FETCHING_URL);
		mHandler.post(new Runnable() {
			public void run() {
				// There is no licence server behind this stand-in: whatever getPublicKey() and getSALT()
				// hold, the check refuses. A pause meanwhile has already ended the check.
				if (mState == IDownloaderClient.STATE_FETCHING_URL)
					setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
			}
		});
	}

	private void setState(int state) {
		mState = state;
		if (mClient == null)
			return;
		try {
			mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_DOWNLOAD_STATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			mClient = null;
		}
	}
}
