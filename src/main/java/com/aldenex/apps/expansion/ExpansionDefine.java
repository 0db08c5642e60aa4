/*
 * Fixed constants for the downloaded OBB expansion data: its expected size, free-space text, file
 * count, resource file names and checksums.
 */
package com.aldenex.apps.expansion;

public class ExpansionDefine {
	/** ダウンロードデータ容量 */
	public static final long DOWNLOAD_SIZE_OBB = 967670136; // 967670136byte
	/**
	 * The patch entry has both its size and its checksum set to zero, which agrees with
	 * DOWNLOAD_NUM_OBB counting one file.
	 */
	public static final long DOWNLOAD_SIZE_OBB_PATCH = 0;
	/** Google Play空き容量 */
	public static final String DOWNLOAD_FREE_SIZE = "1000MB";
	/** ダウンロードOBB数 */
	public static final int DOWNLOAD_NUM_OBB = 1;

	/** バージョンファイル名 */
	public static final String RES_VER_FILE_NAME = "res_ver.dat";
	/** パーミッションファイル名 */
	public static final String PERMISSION_FILE_NAME = "permission.dat";

	/** OBBファイルチェックサム */
	public static final long RES_CHECKSUM_OBB = 3033101861L;
	public static final long RES_CHECKSUM_OBB_PATCH = 0L;

	/** チェックサムブロックサイズ */
	public static final int CHECKSUM_DATA_BLOCK_SIZE = 16*1024;
}
