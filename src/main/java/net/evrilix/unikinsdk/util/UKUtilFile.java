/*
 * Copies streams into files, reads a whole file into memory, and saves a Bitmap as a PNG in a
 * folder under external storage, registering it with the media store. openFileOutput opens an
 * app-private file and hands it to writeOutputStream, which does the copy and closes both streams.
 */
package net.evrilix.unikinsdk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * ファイル関連Utility関数群
 */
public class UKUtilFile {

	/**
	 * ファイル出力用
	 *
	 * @param fileId 出力ファイルID
	 * @param is     出力ファイルストリーム
	 * @param context 現在の情報
	 * @return 出力したサイズ
	 * @throws IOException
	 */
	public static int openFileOutput(String fileId, InputStream is, Context context) throws IOException {
		// MODE_PRIVATE replaces any existing file with the same name; writeOutputStream closes the
		// stream.
		FileOutputStream fos = context.openFileOutput(fileId, Context.MODE_PRIVATE);
		return writeOutputStream(is, fos);
	}

	/**
	 * imputStream の内容を outputStream に出力
	 * @param is imputStream情報
	 * @param os outputStream情報
	 * @return 出力したサイズ
	 * @throws IOException
	 */
	public static int writeOutputStream(InputStream is, OutputStream os)throws IOException {
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		int totalReadSize = 0;
		byte buf[] = new byte[4096];
		try {
			// バッファ化
			if (is instanceof BufferedInputStream) {
				// Streams that are already buffered are used as they are, so no second buffer
				// layer is added.
				bis = (BufferedInputStream) is;
			} else {
				bis = new BufferedInputStream(is);
			}
			if (os instanceof BufferedOutputStream) {
				bos = (BufferedOutputStream) os;
			} else {
				bos = new BufferedOutputStream(os);
			}
			// 読み込み
			while (true) {
				// Copies in chunks of up to 4096 bytes until end of stream and returns the total
				// copied; 10000 bytes can take reads of 4096, 4096 and 1808.
				int readSize = bis.read(buf, 0, buf.length);
				if (-1 == readSize) break;
				bos.write(buf, 0, readSize);
				totalReadSize += readSize;
			}
			bos.flush();
		} finally {
			// Both streams, and so the caller's is and os beneath them, are closed even when
			// copying throws; errors from close are ignored.
			if (null != bos) try {bos.close();} catch (Exception e) {}
			if (null != bis) try {bis.close();} catch (Exception e) {}
		}
		return totalReadSize;
	}

	/**
	 * 指定したファイルをバイト配列で取得
	 *
	 * @param file
	 * @return
	 */
	public static byte[] readInPutStreamByte(File file) {
		FileInputStream fileinputstream = null;
		ByteArrayOutputStream baos = null;
		try {
			// If the file cannot be opened, baos is still null and the method returns null.
			fileinputstream = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
			int i;
			// Reads one byte per call and holds the whole file in memory.
			while ((i = fileinputstream.read()) != -1) {
				baos.write(i);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A read error also discards the partial data, so the result is null.
			baos = null;
		} finally {
			try {
				if (null != fileinputstream) fileinputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte[] filebyte = null;
		if (null != baos) filebyte = baos.toByteArray();

		return filebyte;
	}

	/**
	 * 情報画像出力
	 *
	 * @param context
	 * @param folder
	 * @param filename
	 * @param bmp
	 */
	public static void outImageFile(Context context, String folder,
			String filename, Bitmap bmp) {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/" + folder + "/";
		File file = new File(path, filename);
		// An existing file is left untouched, and nothing is registered.
		if (!file.exists()) {

			// mkdir creates only the final folder level; if that fails, opening the stream below
			// throws and the error is logged.
			file.getParentFile().mkdir();

			try {
				OutputStream os = new FileOutputStream(file, true);
				// PNG is lossless, so the quality value 100 has no effect on it.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();

				ContentValues values = new ContentValues();
				ContentResolver mContentResolver = context
						.getContentResolver();

				values.put("mime_type", "image/png"); // setting the MIME type
				values.put("title", filename); // the file name
				// Points the media store entry at the file just written, so it is listed among
				// external images.
				values.put("_data", file.getPath()); // file path

				mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						values);
			} catch (Exception e) {
				// Failures are only logged; a failure after compress leaves the file on disk
				// without a media store entry.
				Log.e("Error", "" + e.toString());
			}

		}

	}
}
