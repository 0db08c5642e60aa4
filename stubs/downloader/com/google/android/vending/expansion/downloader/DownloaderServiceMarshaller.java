// Stand-in for the Play APK expansion downloader library's DownloaderServiceMarshaller: the
// client's requests to the download service, carried as Messenger messages.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
	private static final String LOG_TAG = DownloaderServiceMarshaller.class.getSimpleName();

	// Messages the service's handler takes (impl.DownloaderService).
	public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
	public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
	/** arg1: the flags. */
	public static final int MSG_SET_DOWNLOAD_FLAGS = 3;
	/** replyTo: the client's messenger. */
	public static final int MSG_CLIENT_UPDATED = 4;

	/** The service, as seen through the messenger the client got in onServiceConnected. */
	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			public void requestPauseDownload() {
				send(MSG_REQUEST_PAUSE_DOWNLOAD, 0, null);
			}

			public void requestContinueDownload() {
				send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null);
			}

			public void setDownloadFlags(int flags) {
				send(MSG_SET_DOWNLOAD_FLAGS, flags, null);
			}

			public void onClientUpdated(Messenger clientMessenger) {
				send(MSG_CLIENT_UPDATED, 0, clientMessenger);
			}

			private void send(int what, int arg1, Messenger replyTo) {
				Message msg = Message.obtain(null, what, arg1, 0);
				msg.replyTo = replyTo;
				try {
					service.send(msg);
				} catch (RemoteException e) {
					Log.e(LOG_TAG, "download service is gone", e);
				}
			}
		};
	}
}
