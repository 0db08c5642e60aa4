// Stand-in for the Play APK expansion downloader library's DownloadProgressInfo: one progress
// report of a download.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	/** Bytes of all files to download. */
	public long mOverallTotal;
	/** Bytes downloaded so far. */
	public long mOverallProgress;
	/** Estimated milliseconds left. */
	public long mTimeRemaining;
	/** Current speed in bytes per millisecond. */
	public float mCurrentSpeed;
}
