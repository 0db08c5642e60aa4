/*
 * Creates the app's directory Android/data/<package name>/ under external storage when it is
 * missing; mkdirs also creates any missing parent directories.
 */
package com.aldenex.apps.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 設定・セーブデータ格納先の初期化
 */
public class CConFile {

	/**
	 * ネイティブに渡すセーブデータ格納先(外部ストレージ/Android/data/パッケージ名/)を用意する
	 */
	public static void Initialize(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
