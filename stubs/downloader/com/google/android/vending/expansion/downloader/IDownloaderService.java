// Stand-in for the Play APK expansion downloader library's IDownloaderService: the requests the
// download screen sends to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	/** Flag for setDownloadFlags: the download may use the mobile network. */
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	void requestPauseDownload();

	void requestContinueDownload();

	void setDownloadFlags(int flags);

	/** Tells the service where to send state changes from now on. */
	void onClientUpdated(Messenger clientMessenger);
}
