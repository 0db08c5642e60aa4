/*
 * Decides whether the app's resource files must be downloaded to external storage and then runs
 * that download, reporting the outcome through UK_SystemModuleBase before the activity finishes.
 * onCreate checks what is already stored, using ResCRC and UK_OBB_FILE_NAME, which setResCRC and
 * setUkObbFileName must supply before the activity starts. Depending on the result it finishes at
 * once, reports a capacity error, asks for a storage location, deletes old expansion files, or
 * asks for download confirmation. Confirmation runs AsyncDownloadChkTask, which starts
 * AsyncDownloadTask; that task fills a ".tmp" file per entry, checks sizes and per-part CRC32
 * values, and renames the result. Paths, the URL list, free-space figures and task references are
 * static fields shared by the activity, its dialogs and the tasks.
 */
package lordetro.resdl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import atc.snslib.R;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.zip.CRC32;

import lordetro.base.UK_Activity;
import lordetro.base.UK_SystemModuleBase;

/**
 * リソースダウンロード用アクティビティ 外部ストレージの選択した場所にリソースデータをダウンロードする。
 *
 */

public class ResourceDownload extends Activity {
	//このクラスのインスタンス
	public static ResourceDownload rInstance;

	/////////////////////////////////////
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	// リソース移動用デバッグフラッグ
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	/////////////////////////////////////
	public static boolean IS_RESMOVE_DEBUG = false;


	/////////////////////////////////////
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	// 外部リソースデータダウンロード機能の利用可否
	// true/false trueにするとダウンロードせずに処理スルーする
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	/////////////////////////////////////
	public static boolean IS_SKIP_DOWNLOAD_UK;

	/////////////////////////////////////
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	// 上書きリソースがあるか
	// file数、ファイル名、CRCサイズ
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	/////////////////////////////////////
	public static int UK_COUNT_FILES; // ダウンロードファイル数
	/**
	 * Index i of this array pairs with row i of ResCRC; onCreate checks each existing file of this
	 * name against that row's total size.
	 */
	private static String UK_OBB_FILE_NAME[];
	/**
	 * Each row describes one resource file as alternating pairs: CRC32 value at even indices and
	 * byte size at odd indices. For example {crcA, 100, crcB, 50} is a two-part file of 150 bytes.
	 */
	public static long ResCRC[][];

	/////////////////////////////////////
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	// SDカードチェック定義用
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	/////////////////////////////////////
	public static final int SD_CARD_CHK_NON = 0;
	/**
	 * Stored in m_sdCardCheckState while the storage choice dialog is open.
	 */
	public static final int SD_CARD_CHK_CHOICE_DIALOG = 1;
	/**
	 * Set by AsyncDownloadTask.onProgressUpdate once progress is being reported.
	 */
	public static final int SD_CARD_CHK_DL = 2;


	/**
	 * Static so that a recreated or restarted activity instance can see tasks started by the
	 * earlier instance and rebuild their dialogs.
	 */
	static AsyncDownloadChkTask downloadChkTask;
	static AsyncDownloadTask downloadTask;
	static CustomDialog progressDialog;
	static AlertDialog checkdialog;
	/**
	 * Holds one of the SD_CARD_CHK_* values; reset to SD_CARD_CHK_NON in onCreate and by both
	 * buttons of the storage dialog.
	 */
	public static int m_sdCardCheckState;
	public static AlertDialog choiceSDCardDialog;
	/**
	 * Index into m_strPath of the chosen storage: 0 for the first volume, 1 for the second.
	 */
	public static int m_iChoiceButton;
	/**
	 * Two storage slots filled by checkOS: slot 0 is the primary external volume, slot 1 the
	 * second entry of getExternalFilesDirs. A free space of 0 and an empty path mark a slot as
	 * unavailable.
	 */
	private static long m_lFreeSpace[] = new long[2];
	/**
	 * Each non-empty entry ends with "/res/", so a file name can be appended directly.
	 */
	private static String m_strPath[] = new String[2];

	/**
	 * The file count comes from the array length, so a null array throws here. Must run before
	 * onCreate, which indexes UK_OBB_FILE_NAME up to UK_COUNT_FILES.
	 */
	public static void setUkObbFileName(String[] UKObbFileName) {
		UK_OBB_FILE_NAME = UKObbFileName;
		UK_COUNT_FILES = UKObbFileName.length;
	}

	/**
	 * Rows must follow the order of the distinct file names in DL_URL, because the download task
	 * moves to the next row only after finishing each multi-part file.
	 */
	public static void setResCRC(long[][] reCRC) {
		ResCRC = reCRC;
	}



	/**
	 * Always ends with "/"; every local file path is this prefix plus a name from DL_URL.
	 */
	static String FILE_LOCAL_PATH; // 保存パス
	/**
	 * Used as scratch by onCreate, getTmpLocalResSize and the download loop, so its value depends
	 * on whichever of them ran last.
	 */
	static String FILE_LOCAL_FILE; // ファイルフルパス
	/**
	 * URL of the entry the download loop is currently fetching.
	 */
	static String DOWNLOAD_FILE_URL; // ダウンロード対象のURL
	/**
	 * Even indices hold local file names and odd indices their URLs. Consecutive pairs with the
	 * same name are parts of one file, appended in order to a single ".tmp" file.
	 */
	static String[] DL_URL;

	/**
	 * A download task that still owns a dialog means the activity was recreated mid-download, so
	 * only the progress dialog is rebuilt. Otherwise the steps run in order: clear the OBB
	 * directories, measure storage, locate existing data, validate existing files, then pick one
	 * outcome.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because the dialogs and both tasks end the flow with rInstance.finish().
		rInstance = this;
		// スクリーンオンを維持
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		m_sdCardCheckState = SD_CARD_CHK_NON;
		// isDialog is true only between the task's onPreExecute and its onPostExecute or
		// onCancelled.
		if (downloadTask != null && downloadTask.isDialog) {
			progressDialog = new CustomDialog(this);
			progressDialog.setMessage("ダウンロード開始");
			progressDialog.setButton(
					ProgressDialog.BUTTON_NEGATIVE,
					"キャンセル",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// cancel(false) does not interrupt the worker thread; doInBackground
							// notices isCancelled() between reads and returns.
							downloadTask.cancel(false);
						}
					}
					);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Placeholder values; the next onProgressUpdate sets the real maximum and the file
			// count.
			progressDialog.setMax(0);
			progressDialog.setProgress(0);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} else {

			///////////////////////////////////////////////////////
			// OBB領域削除
			///////////////////////////////////////////////////////
			checkobb();

			// Drops a finished task so that a later onRestart does not take the progress-dialog
			// branch.
			downloadTask = null;

			// ////////////////////////////////////
			// DLデータ保存PATH
			// ////////////////////////////////////

			FILE_LOCAL_PATH = Environment.getExternalStorageDirectory()
					.getPath()
					+
					"/Android/data/"
					+
					UK_Activity.mukActivity.getPackageName() + "/res"
					+ "/";




			// checkOS must run before checkResData, isFreeSpace and choiceStorageDialog, because
			// all three read m_strPath and m_lFreeSpace.
			checkOS();
			int pathNum = -1;

			// Returns the slot that already holds the first resource file or its ".tmp" file, so
			// an earlier download continues on the same storage. -1 means nothing was found, which
			// later opens the storage choice dialog.
			pathNum = checkResData();
			if(pathNum != -1) {
				m_iChoiceButton = pathNum;
				FILE_LOCAL_PATH = m_strPath[pathNum];
			}

			// ディレクトリがない場合は作成
			try {
				// Failures are ignored; a directory that still cannot be created shows up later as
				// an IOException in the download task.
				File file = new File(FILE_LOCAL_PATH);
				if (file.exists() == false) {
					file.mkdirs();
				}
			} catch (Exception e) {
			}


			// isNoFile starts true, so a null or empty URL list never counts as "all files
			// present" unless IS_SKIP_DOWNLOAD_UK is set.
			boolean isNoFile = true;
			boolean isNoObbData = false;

			// Also stores the list in DL_URL for the download task. A null list skips both checks
			// and leaves isNoFile true.
			if (!IS_SKIP_DOWNLOAD_UK && ((DL_URL = UK_SystemModuleBase.mSnsCalleRen.getDLURL()) != null)) {
				// URL検証(ファイルが存在しない場合に検出)
				for (int i = 0; i < DL_URL.length; i = i + 2) {
					// Every named file must exist and be non-empty. The first missing file stops
					// the loop with isNoFile true. Repeated names of a multi-part file are
					// checked, and counted into TMP_FILE_SIZE, once per part.
					FILE_LOCAL_FILE = FILE_LOCAL_PATH + DL_URL[i];
					try {
						File file = new File(FILE_LOCAL_FILE);
						if (file.exists()) {
							// A zero-length file is deleted and forces a download even if every
							// other file is present.
							if (file.length() == 0) {
								isNoObbData = true;
								file.delete();
							} else {
								TMP_FILE_SIZE = TMP_FILE_SIZE + file.length();
								isNoFile = false;
							}
						} else {
							isNoFile = true;
							break;
						}
					} catch (Exception e) {
						isNoFile = true;
						break;
					}

				}
				// 上書きファイルチェック(ファイルが存在する場合に検出)
				for (int i = 0; i < UK_COUNT_FILES; i = i + 1) {
					// Existing files whose length differs from their ResCRC row total are deleted
					// and downloaded again. Files that are absent leave the flags unchanged here.
					FILE_LOCAL_FILE = FILE_LOCAL_PATH + UK_OBB_FILE_NAME[i];
					try {
						File file = new File(FILE_LOCAL_FILE);
						if (file.exists()) {
							if (!CheckResDLSize(file.length(), i)) {
								file.delete();
								isNoFile = true;
								isNoObbData = true;
							}
						}
					} catch (Exception e) {
						isNoFile = true;
					}
				}
			}

			// Either every file passed both checks or downloading is disabled; flag 1 reports the
			// resources as ready.
			if ((isNoFile == false && isNoObbData == false) || IS_SKIP_DOWNLOAD_UK) {


				UK_SystemModuleBase.setUKResDLFlg(1);

				rInstance.finish();
			}

			// SDカード容量チェック(エラー処理)
			else if(isFreeSpace() == false && (m_strPath[1] == "" || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)){
				UK_SystemModuleBase.download_flg = UK_SystemModuleBase.DL_FLAG_SD_CAP_ERR;
				rInstance.finish();
			}
			// 保存先チェック(エラー処理)
			else if(isFreeSpace() == false){
				UK_SystemModuleBase.download_flg = UK_SystemModuleBase.DL_FLAG_CAP_ERR;
				rInstance.finish();
			}// 未ダウンロードの場合
			else if(pathNum == -1){
				// 保存先変更ダイアログ表示
				choiceStorageDialog(false);
				m_sdCardCheckState = SD_CARD_CHK_CHOICE_DIALOG;
				}
			else if (GetIsOldResource(FILE_LOCAL_PATH, MyDownloaderService.latestVerCode)) {
				// 古いOBBファイルが存在している場合

				// 確認ダイアログ
				showDialog(this, "確認",
								"新しいリソースデータがありますので、古いデータの削除を行います。",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// BUTTON1 is the positive button, the only one this dialog
										// has.
										if (which == DialogInterface.BUTTON1) {
											delFiles(FILE_LOCAL_PATH,
													MyDownloaderService.latestVerCode);
											startDownload();
											dialog.dismiss();
										}
									}
								}
								);

			} else {

				startDownload();
			}
		}
	}

	/**
	 * Rebuilds whichever dialog onStop dismissed. A pending confirmation is shown again through
	 * startDownload, which replaces the check task with a fresh one.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		// 再開時は表示中だったダイアログを再表示する
		if (downloadChkTask != null && downloadChkTask.isDialog) {
			startDownload();
		} else if (downloadTask != null && downloadTask.isDialog) {
			progressDialog = new CustomDialog(this);
			progressDialog.setMessage("ダウンロード開始");
			progressDialog.setButton(
					ProgressDialog.BUTTON_NEGATIVE,
					"キャンセル",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadTask.cancel(false);
						}
					}
					);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(0);
			progressDialog.setProgress(0);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}


	/**
	 * Dismisses both dialogs when the activity leaves the screen so no window stays attached to a
	 * stopped activity; onRestart rebuilds them.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (checkdialog != null) {
			checkdialog.dismiss();
		}
	}

	/**
	 * 指定フォルダの指定数ファイルを削除する
	 *
	 * @param storagePath
	 *            ファイルパス
	 * @param iCnt
	 *            ファイル数
	 */
	public void delFiles(final String storagePath, final int iCnt) {
		// Builds each name with Helpers.getExpansionAPKFileName as a main file with version i, for
		// i from 0 to iCnt - 1, and deletes it from storagePath. Missing files are skipped.
		for (int i = 0; i < iCnt; i = i + 1) {

			String fileName = Helpers.getExpansionAPKFileName(this, true, i);
			File file = new File(storagePath + fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 古い（設定以外のバージョン) OBBファイルが存在するか判定する
	 *
	 *
	 * @param storagePath
	 *            ファイルパス
	 * @param iCnt
	 *            ファイルカウント
	 * @return boolean ファイル存在有無
	 */
	public boolean GetIsOldResource(final String storagePath, final int iCnt) {
		// Uses the same names as delFiles and returns true if any of them exists. An iCnt of 0
		// always gives false.
		boolean isOldDataUse = false;
		for (int i = 0; i < iCnt; i = i + 1) {
			String fileName = Helpers.getExpansionAPKFileName(this, true, i);
			File file = new File(storagePath + fileName);
			if (file.exists()) {
				isOldDataUse = true;
			}
		}
		return isOldDataUse;

	}

	/**
	 * 確認ダイアログ表示
	 *
	 * @param act
	 *            呼び出しｱｸﾃｨﾋﾞﾃｨ
	 * @param title
	 *            確認タイトル
	 * @param message
	 *            確認メッセージ
	 * @param choiceListener
	 *            選択リスナー
	 */
	static void showDialog(Context act, String title, String message,
			DialogInterface.OnClickListener choiceListener) {
		// Kept in checkdialog so onStop can dismiss it; a later call replaces the reference. Not
		// cancelable, so only the OK button closes it.
		android.app.AlertDialog.Builder adb = new AlertDialog.Builder(act);
		adb.setTitle(title);
		adb.setMessage(message);
		adb.setPositiveButton("OK", choiceListener);
		adb.setCancelable(false);
		checkdialog = adb.create();
		checkdialog.show();
	}

	/**
	 * 選択ダイアログ表示
	 *
	 * @param act
	 *            呼び出しｱｸﾃｨﾋﾞﾃｨ
	 * @param title
	 *            確認タイトル
	 * @param message
	 *            確認メッセージ
	 * @param Posstr
	 *            選択文字列
	 * @param Negstr
	 *            否定文字列
	 * @param choiceListener
	 *            選択リスナー
	 */
	static void showDialog(Context act, String title, String message,
			String Posstr, String Negstr,
			DialogInterface.OnClickListener choiceListener) {
		// Both buttons share one listener, which tells them apart by the which argument.
		android.app.AlertDialog.Builder adb = new AlertDialog.Builder(act);
		adb.setTitle(title);
		adb.setMessage(message);
		adb.setPositiveButton(Posstr, choiceListener);
		adb.setNegativeButton(Negstr, choiceListener);
		adb.setCancelable(false);
		checkdialog = adb.create();
		checkdialog.show();
	}

	/**
	 * ダウンロード開始
	 */
	private void startDownload() {
		// An AsyncTask runs at most once, so each confirmation gets a new check task. isDialog is
		// set before the dialog appears so onRestart can tell that the confirmation was still
		// open.
		if (downloadChkTask != null) {
			downloadChkTask = null;
		}
		downloadChkTask = new AsyncDownloadChkTask();
		downloadChkTask.isDialog = true;

		// 確認ダイアログ
		showDialog(
				this,
				"確認",
				"大きなサイズのデータダウンロードが発生する為、Wifi接続を推奨します。よろしいですか？",
				"ＯＫ",
				"キャンセル",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON1) {
							// BtnFlg is set before execution so onPostExecute reads the user's
							// choice: 1 starts the download, 2 cancels.
							downloadChkTask.BtnFlg = 1;
							downloadChkTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Integer[0]);
						} else if (which == DialogInterface.BUTTON2) {
							downloadChkTask.BtnFlg = 2;
							downloadChkTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Integer[0]);
						}
						dialog.dismiss();
					}
				}
				);
	}

	/**
	 * Sum of the lengths of the files found by the first check loop in onCreate; parts of one
	 * multi-part file each add the file's full length.
	 */
	long TMP_FILE_SIZE = 0;

	//DLファイルチェック
	private boolean CheckResDLSize(long RESDLSize, int DLNum){
		// Sums the size entries (odd indices) of row DLNum and compares that sum with the file
		// length. With row {crcA, 100, crcB, 50}, only a length of 150 passes.
		long size = 0;
		for (int x = 1; x <= ResCRC[DLNum].length / 2; x++) {
			size += ResCRC[DLNum][2 * x - 1];
		}
		if(RESDLSize == size){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Progress dialog whose numeric "n/max" label is hidden. Reflection finds ProgressDialog's
	 * declared field named mProgressNumber and calls setVisibility(GONE) on it. If the field is
	 * absent or not accessible, the exception is printed and the dialog shows normally.
	 */
	private class CustomDialog extends ProgressDialog {
		public CustomDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			try {

				final Method method = TextView.class.getMethod("setVisibility", int.class);

				for (final Field field : getClass().getSuperclass().getDeclaredFields()) {
					if (field.getName().equalsIgnoreCase("mProgressNumber")) {

						field.setAccessible(true);
						//進捗数値の表示を非表示にする
						method.invoke(field.get(this), View.GONE);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 非同期処理クラス リソースダウンロード、ファイルチェック処理を行う
	 *
	 */
	private class AsyncDownloadTask extends AsyncTask<Integer, Integer, Integer> {

		// マルチデータ可否
		boolean multiData = false;
		/**
		 * True only for the first pair of a multi-part file.
		 */
		boolean isMultiFirst = false;
		/**
		 * Index of the part being downloaded within the current multi-part file. It stays above 0
		 * for the last part even though multiData is false there, which is how that part is
		 * recognised.
		 */
		int multiDataNum = 0;

		public boolean isDialog = false;

		/**
		 * The network state is taken once, when the task is constructed, and onPostExecute uses
		 * that snapshot to choose between the two connection errors.
		 */
		private ConnectivityManager connect = (ConnectivityManager) UK_Activity.mukActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		private final NetworkInfo network = connect.getActiveNetworkInfo();
		/**
		 * downloadFileSize is the expected size from the HEAD request; downloadFileSizeCount
		 * counts the bytes of the current file or part already stored. The two "All" fields hold
		 * the whole multi-part file's expected total and its current ".tmp" length.
		 */
		Long downloadFileSize = 0l;
		Long downloadFileSizeCount = 0l;
		Long downloadAllFileSize = 0l;
		Long downloadAllFileSizeCount = 0l;

		boolean downloadComplete = false;
		boolean downloadErr = false;
		/**
		 * downloadFileNum is the number of URL pairs and downloadFileNumCount the 1-based position
		 * of the current pair. downloadCompleteFileNum is the ResCRC row in use.
		 */
		int downloadFileNum = 0;
		int downloadFileNumCount = 0;
		int downloadCompleteFileNum = 0;
		boolean downloadCRCErr = false;
		boolean downloadSizeErr = false;

		boolean downloadStart = false;

		/**
		 * Runs on the UI thread before doInBackground. isDialog marks the dialog for onCreate and
		 * onRestart to rebuild.
		 */
		@Override
		public void onPreExecute() {
			progressDialog = new CustomDialog(ResourceDownload.rInstance);
			progressDialog.setMessage("ダウンロード開始");
			progressDialog.setButton(
					ProgressDialog.BUTTON_NEGATIVE,
					"キャンセル",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AsyncDownloadTask.this.cancel(false);
						}
					}
					);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(0);
			progressDialog.setProgress(0);
			progressDialog.setCancelable(false);
			progressDialog.show();
			isDialog = true;
		}

		@Override
		public Integer doInBackground(Integer... params) {
			if(DL_URL == null){
				downloadErr = true;
				return 0;
			}
			// リソースダウンロード処理

			downloadFileNum = DL_URL.length / 2;
			downloadComplete = false;
			for (int x = 0; x < DL_URL.length; x = x + 2) {
				//MULITI判定初期化
				multiData = false;
				isMultiFirst = false;

				// 1-based pair position, e.g. x = 4 gives 3.
				downloadFileNumCount = (x / 2) + 1;

				FILE_LOCAL_FILE = FILE_LOCAL_PATH + DL_URL[x];
				DOWNLOAD_FILE_URL = DL_URL[x + 1];

				//マルチファイル設定
				if ((x + 2) < DL_URL.length) {
					if (DL_URL[x].equals(DL_URL[x + 2])) {
						multiData = true;
					}
				}

				//マルチ1個目か判定
				if (multiData) {
					// A new multi-part file starts when there is no previous pair or its name
					// differs; the running total is cleared for it.
					if ((x - 2) < 0) {
						isMultiFirst = true;
					} else if (!DL_URL[x].equals(DL_URL[x - 2])) {
						isMultiFirst = true;
						//マルチDLサイズリセット
						downloadAllFileSize = 0l;
					}
				}

				try {
					File file = new File(FILE_LOCAL_FILE);
					// An existing final file means the entry is complete. For the first part of a
					// multi-part file the ResCRC row also advances, and the later parts of that
					// name then skip here too.
					if (file.exists()) {
						if (multiData && isMultiFirst)
							downloadCompleteFileNum++;

						downloadComplete = true;
						publishProgress(downloadFileNumCount);
						continue;
					} else {
						downloadComplete = false;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				// 既に一時ファイルがあるならファイルサイズ取得
				File file = new File(FILE_LOCAL_FILE + ".tmp");
				// Resume path: the ".tmp" length decides where this file or part continues.
				if (file.exists()) {
					//すべてのDLファイルサイズを取得
					downloadAllFileSizeCount = file.length();

					if (multiData) {
						//1個目はマルチファイルカウントの処理
						if (isMultiFirst) {
							//１個目はMulti処理の初期化
							multiDataNum = 0;
							downloadFileSize = 0l;
							//ダウンロード中ファイルのサイズを取得
							downloadFileSizeCount = file.length();

							//マルチデータは同一名のファイルが存在する為、定義ファイルより合計サイズを取得
							long size = 0;
							// The multi-part total is taken from the ResCRC row, because all parts
							// share one local name. For example {c, 100, c, 50} adds 150.
							for (int count1 = 0; count1 < ResCRC[downloadCompleteFileNum].length / 2; count1++) {
								size += ResCRC[downloadCompleteFileNum][count1 * 2 + 1];
							}
							downloadAllFileSize = downloadAllFileSize + size;

						} else {
							//2個目以降は表示サイズから前のパートのサイズを除去
							multiDataNum++;
							// Subtracts part 0's size once per part index, so the offset assumes
							// every earlier part has part 0's size. With ".tmp" at 150 bytes and
							// parts of 100, part 1 resumes at 150 - 100 = 50.
							long size = file.length();
							for (int count1 = 0; count1 < multiDataNum; count1++) {
								size -= ResCRC[downloadCompleteFileNum][count1 * 2 + 1];
							}
							//ダウンロード中ファイルのサイズを取得
							downloadFileSize = 0l;
							downloadFileSizeCount = size;
						}
					} else {
						//マルチファイルの残りか判定
						if (multiDataNum != 0) {
							//マルチファイルカウント+1
							multiDataNum++;
							//前のパートのサイズを除去して表示
							long size = file.length();
							for (int count1 = 0; count1 < multiDataNum; count1++) {
								size -= ResCRC[downloadCompleteFileNum][count1 * 2 + 1];
							}
							//ダウンロード中ファイルのサイズを取得
							downloadFileSize = 0l;
							downloadFileSizeCount = size;
						} else {
							//ダウンロード中ファイルのサイズを取得
							downloadFileSize = 0l;
							downloadFileSizeCount = file.length();
						}
					}
				} else {
					// ファイルが存在しないので新規作成
					downloadFileSize = 0l;
					downloadFileSizeCount = 0l;
					//マルチデータ ファイルが無い場合は全てのファイルサイズ表示リセット
					downloadAllFileSizeCount = 0l;
					//マルチデータの場合のリセット
					multiDataNum = 0;
					//マルチデータの場合は全体サイズを加算する
					if (multiData) {
						long size = 0;
						for (int count1 = 0; count1 < ResCRC[downloadCompleteFileNum].length / 2; count1++) {
							size += ResCRC[downloadCompleteFileNum][count1 * 2 + 1];
						}
						downloadAllFileSize = downloadAllFileSize + size;
					}

					try {
						// Creates an empty ".tmp" so the append stream and the later rename have a
						// file to work on.
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// ダウンロード
				try {
					if (isCancelled()) {
						return 0;
					}

					URL url = new URL(DOWNLOAD_FILE_URL);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					// HEAD is used only for Content-Length. If the reply is not 200,
					// downloadFileSize keeps the 0 set above.
					con.setRequestMethod("HEAD");
					con.setRequestProperty("Connection", "close");
					con.setRequestProperty("Accept-Encoding", "");
					con.setRequestProperty("Content-Type",
							"application/octet-stream");
					con.connect();

					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						downloadFileSize = (long) con.getContentLength();
						//マルチファイルで既にダウンロード済みの場合は次へ
						if ((multiData) && (downloadFileSizeCount >= downloadFileSize)) {
							publishProgress(downloadFileNumCount);
							continue;
						}
					}

					url = new URL(DOWNLOAD_FILE_URL);
					con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("GET");
					con.setRequestProperty("Connection", "close");
					// Requests the bytes from the stored count onwards; with 0 stored and a size
					// of 100 this sends "bytes=0-100".
					con.setRequestProperty("Range", String.format(
							"bytes=%d-%d", downloadFileSizeCount,
							downloadFileSize));
					con.connect();

					// Accepts both a full reply and a partial-content reply.
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK
							|| con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						downloadStart = true;

						InputStream in = con.getInputStream();
						FileOutputStream out = new FileOutputStream(file, true);
						byte[] buf = new byte[100000];
						int len;

						// Single files are appended straight to ".tmp", and progress counts bytes.
						if (!multiData && multiDataNum <= 0) {
							// 通常ファイルはそのまま追記
							len = in.read(buf);
							while (len != -1) {
								out.write(buf, 0, len);
								downloadFileSizeCount += len;
								downloadAllFileSizeCount += len;
								publishProgress((int) (long) downloadFileSizeCount);
								// キャンセル時終了
								if (isCancelled()) {
									return 0;
								}
								// ストリーム更新
								len = in.read(buf);
							}
						} else if (downloadFileSizeCount == 0) {
							//マルチの時はDL直後保存せず一時変数に保持してCRCチェック後に保存する
							CRC32 crc = new CRC32();
							byte[] DownloadTMPBYTE = new byte[(int) ResCRC[downloadCompleteFileNum][multiDataNum * 2 + 1]];
							len = in.read(buf);

							//バッファにデータを書き込みUpdate
							while (len != -1) {
								for (int z = 0; z < len; z++) {
									//ファイルを一時変数に書き込み
									DownloadTMPBYTE[downloadFileSizeCount.intValue() + z] = buf[z];
								}
								downloadFileSizeCount += len;
								downloadAllFileSizeCount += len;
								publishProgress((int) (long) downloadFileSizeCount);

								//キャンセル時終了
								if (isCancelled()) {
									return 0;
								}
								// ストリーム更新
								len = in.read(buf);
							}

							// Only the declared part size is hashed, regardless of how many bytes
							// arrived.
							crc.update(DownloadTMPBYTE, 0, (int) ResCRC[downloadCompleteFileNum][multiDataNum * 2 + 1]);

							//CRCが一致しなければエラー
							if (crc.getValue() != ResCRC[downloadCompleteFileNum][multiDataNum * 2 + 0]) {
								crc.reset();
								downloadCRCErr = true;
								out.close();
								return 0;
							}

							//ＣＲＣエラーがおきなければ一時ファイルに書き込み
							out.write(DownloadTMPBYTE, 0, (int) ResCRC[downloadCompleteFileNum][multiDataNum * 2 + 1]);
							crc.reset();

							//書き込んだデータを読み直して再度ＣＲＣチェックを行う
							byte[] DownloadTMPBYTE2 = new byte[(int) ResCRC[downloadCompleteFileNum][multiDataNum * 2 + 1]];
							RandomAccessFile raf = new RandomAccessFile(file, "rw");
							raf.seek(multiDataNum * ResCRC[downloadCompleteFileNum][1]);
							len = raf.read(buf);
							int count1 = 0;
							while (len != -1) {
								for (int z = 0; z < len; z++) {
									DownloadTMPBYTE2[count1 + z] = buf[z];
								}
								count1 += len;
								len = raf.read(buf);
							}

							crc = new CRC32();
							crc.update(DownloadTMPBYTE2, 0, (int) ResCRC[downloadCompleteFileNum][multiDataNum * 2 + 1]);

							//CRCが一致しなければ書き込んだ部分を切り詰めてエラー
							if (crc.getValue() != ResCRC[downloadCompleteFileNum][multiDataNum * 2 + 0]) {
								// Truncates ".tmp" back to the start of this part, so the next run
								// retries from that point.
								raf.setLength(multiDataNum * ResCRC[downloadCompleteFileNum][1]);
								raf.close();
								crc.reset();
								downloadCRCErr = true;
								return 0;
							}

							raf.close();
							crc.reset();
						} else {
							//マルチファイルの途中から再開はできないため、該当部分を切り詰めてエラーとする
							RandomAccessFile raf = new RandomAccessFile(file, "rw");
							raf.seek(multiDataNum * ResCRC[downloadCompleteFileNum][1]);
							raf.setLength(raf.getFilePointer());
							raf.close();
							downloadSizeErr = true;
							return 0;
						}

						out.close();
					}

					// No size check for a part followed by more parts; single files must match the
					// HEAD size, and the last part must make ".tmp" match the row total.
					downloadComplete = true;
					if (multiData || multiDataNum <= 0) {
						if (!multiData && file.length() != downloadFileSize) {
							downloadSizeErr = true;
							downloadComplete = false;
							return 0;
						}
					} else {
						//マルチファイルの最後は全パートの合計サイズと比較
						long size = 0;
						for (int count1 = 0; count1 < ResCRC[downloadCompleteFileNum].length / 2; count1++) {
							size += ResCRC[downloadCompleteFileNum][count1 * 2 + 1];
						}
						if (file.length() == size) {
							// Only a fully verified multi-part file moves on to the next ResCRC
							// row.
							downloadCompleteFileNum++;
						} else {
							downloadSizeErr = true;
							downloadComplete = false;
							RandomAccessFile raf = new RandomAccessFile(
									file, "rw");
							raf.seek(multiDataNum
									* ResCRC[downloadCompleteFileNum][1]);
							raf.setLength(raf.getFilePointer());
							raf.close();
							return 0;
						}
					}

				} catch (MalformedURLException e) {
					downloadErr = true;
					e.printStackTrace();
					return 0;
				} catch (ProtocolException e) {
					downloadErr = true;
					e.printStackTrace();
					return 0;
				} catch (IOException e) {
					downloadErr = true;
					e.printStackTrace();
					return 0;
				} finally {
					// Runs on every exit from the download step, but renames ".tmp" only for
					// finished single files or last parts. Earlier exits in this pass have already
					// cleared downloadComplete or left it false.
					if (true == downloadComplete && false == multiData) {
						file.renameTo(new File(FILE_LOCAL_FILE));
					}
				}
			}

			// The return value is not used; the outcome lives in the flag fields, and
			// downloadComplete is still true after a finished last pass.
			return 0;
		}

		/**
		 * The argument is ignored; the method reads fields written by the worker thread. The bar
		 * counts files, and the text shows GB to three decimals, e.g. 1610612736 bytes gives
		 * "1.500". Before the first GET succeeds it shows the file-check text.
		 */
		@Override
		protected void onProgressUpdate(Integer... data) {

			m_sdCardCheckState = SD_CARD_CHK_DL;
			progressDialog.setMax(downloadFileNum);
			progressDialog.setProgress(downloadFileNumCount);
			if (downloadStart) {
				if (multiData || multiDataNum > 0) {
					double dReceiveGByte = downloadAllFileSizeCount
							.doubleValue() / 1024 / 1024 / 1024;
					double dReceivedGByte = downloadAllFileSize.doubleValue()
							/ 1024 / 1024 / 1024;
					BigDecimal bReceiveGByte = new BigDecimal(dReceiveGByte);
					BigDecimal bReceivedGByte = new BigDecimal(dReceivedGByte);
					bReceiveGByte = bReceiveGByte.setScale(3,
							BigDecimal.ROUND_HALF_UP);
					bReceivedGByte = bReceivedGByte.setScale(3,
							BigDecimal.ROUND_HALF_UP);
					progressDialog.setMessage("ダウンロード中\n"
							+ bReceiveGByte.toString() + "GB / "
							+ bReceivedGByte.toString() + "GB");
				} else {
					double dReceiveGByte = downloadFileSizeCount.doubleValue()
							/ 1024 / 1024 / 1024;
					double dReceivedGByte = downloadFileSize.doubleValue()
							/ 1024 / 1024 / 1024;
					BigDecimal bReceiveGByte = new BigDecimal(dReceiveGByte);
					BigDecimal bReceivedGByte = new BigDecimal(dReceivedGByte);
					bReceiveGByte = bReceiveGByte.setScale(3,
							BigDecimal.ROUND_HALF_UP);
					bReceivedGByte = bReceivedGByte.setScale(3,
							BigDecimal.ROUND_HALF_UP);
					progressDialog.setMessage("ダウンロード中\n"
							+ bReceiveGByte.toString() + "GB / "
							+ bReceivedGByte.toString() + "GB");
				}
			} else {
				progressDialog.setMessage("ファイルチェック中");
			}
		}

		/**
		 * Dismisses the dialog, then reports one result in a fixed order: complete, then
		 * connection error (connected or not, from the snapshot), then CRC error, then size error,
		 * then cancel.
		 */
		@Override
		public void onPostExecute(Integer result) {
			Log.i("AsyncDownloadTask", "onPostExecute");

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				isDialog = false;
			}

			if (true == downloadComplete) {
				UK_SystemModuleBase.setUKResDLFlg(1);
			} else if (downloadErr) {
				if (network != null && network.isAvailable()
						&& network.isConnectedOrConnecting()) {
					UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_CONNECT_ERR);
				} else {
					UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_NOT_CONNECT);
				}
			} else if (downloadCRCErr) {
				UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_CRC_ERR);
			} else if (downloadSizeErr) {
				UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_SIZE_ERR);
			} else {
				UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_CANCEL);
			}
			rInstance.finish();
		}

		/**
		 * Called instead of onPostExecute after cancel. It leaves the progress dialog to onStop,
		 * which runs as the activity finishes.
		 */
		@Override
		public void onCancelled() {
			Log.i("AsyncDownloadTask", "onCancelled");

			if (true == downloadComplete) {
				UK_SystemModuleBase.setUKResDLFlg(1);
			} else if (downloadErr) {
				UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_NOT_CONNECT);
			} else {
				UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_CANCEL);
			}

			isDialog = false;
			rInstance.finish();
		}
	}

	/**
	 * 非同期処理クラス SDカードチェックを行う
	 *
	 */
	private class AsyncDownloadSDChkTask extends
			AsyncTask<Integer, Integer, Integer> {
		/**
		 * doInBackground loops until the OK listener sets this to 1; onPostExecute then reports
		 * cancel and finishes the activity.
		 */
		Integer BtnFlg = 0;

		@Override
		public void onPreExecute() {
			showDialog(ResourceDownload.this,
					"確認",
					"最低"	+ getStringTotalResSize() + "程度の空き容量が必要です。容量を確保してから再起動して下さい。",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON1) {
								BtnFlg = 1;
								dialog.dismiss();
							}
						}
					}
					);
		}

		@Override
		public Integer doInBackground(Integer... params) {

			while (BtnFlg == 0) {
			}
			return 0;
		}

		@Override
		public void onPostExecute(Integer result) {
			if (BtnFlg == 1) {
				UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_CANCEL);
				rInstance.finish();
			}
		}

	}

	/**
	 * 非同期処理クラス リソースダウンロードチェック処理
	 *
	 */
	private class AsyncDownloadChkTask extends
			AsyncTask<Integer, Integer, Integer> {
		/**
		 * Does no background work: it only carries the confirmation choice into onPostExecute,
		 * which starts the download task or reports cancel.
		 */
		boolean isDialog = false;
		Integer BtnFlg = 0;

		@Override
		public void onPreExecute() {

		}

		@Override
		public Integer doInBackground(Integer... params) {

			return 0;
		}

		@Override
		public void onPostExecute(Integer result) {
			isDialog = false;
			if (BtnFlg == 1) {
				downloadTask = new AsyncDownloadTask();
				downloadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
			}
			if (BtnFlg == 2) {
				UK_SystemModuleBase.setUKResDLFlg(UK_SystemModuleBase.DL_FLAG_CANCEL);
				rInstance.finish();
			}

		}

		/**
		 * ダウンロード済みファイルサイズを取得する
		 *
		 * @return ファイルサイズ
		 */
		private int getDownLoadSize() {
			// Length of the ".tmp" file for the current FILE_LOCAL_FILE, cast to int; 0 if that
			// file cannot be read.
			int size = 0;
			String tmpFileName = FILE_LOCAL_FILE + ".tmp";
			File file = new File(tmpFileName);
			if (file.canRead()) {
				size = (int) file.length();
			}
			return size;
		}
	}
	//OBBディレクトリ内のファイルを削除する
	public void checkobb(){
		// From KitKat on, deletes the entries of the first one or two OBB directories. Non-empty
		// subdirectories are not removed by File.delete.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			File[] dirArray = getObbDirs();
			int max;
			max= dirArray.length;
			if(max > 1){
				max = 2;
			}
			for(int i = 0; i < max; i++){
				if(dirArray[i] != null){
					if(dirArray[i].isDirectory()){
						File[] files;
						files = dirArray[i].listFiles();
						for(int j = 0; j < files.length; j++){
							files[j].delete();
						}
					}
				}
			}
		}
	}


	public static String getLocalPath(String Pkgname){
		// Removes the "/Android/data/<package>/res/" suffix to leave the storage root, e.g.
		// "/root/Android/data/pkg/res/" becomes "/root". replaceAll reads this as a regular
		// expression, so dots in the package name match any character.
		String Path = FILE_LOCAL_PATH.replaceAll("/Android/data/" + Pkgname + "/res/", "");
		return Path;

	}

	/**
	 * Clears both slots, then measures storage. Before KitKat only slot 0 is filled from the
	 * primary external directory. From KitKat on, up to two volumes come from
	 * getExternalFilesDirs. A null entry or any exception leaves a slot at "" and 0.
	 */
	public void checkOS(){
		for(int i = 0; i < m_strPath.length;i++){
			m_strPath[i] = "";
		}

		for(int i = 0; i < m_lFreeSpace.length;i++){
			m_lFreeSpace[i] = 0;
		}

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){//SDKバージョンがKITKAT(19)未満ならば
			// 外部Storageの状態を取得
			File file = Environment.getExternalStorageDirectory();
			File file_path = file.getAbsoluteFile();
			StatFs fs;
			try{
				// 外部Strageのパスを取得
				fs = new StatFs(file_path.getPath());
				m_strPath[0] = file_path.getPath() + "/Android/data/" + this.getPackageName() + "/res/";
				// Casting to long before the multiplication avoids int overflow on large volumes.
				m_lFreeSpace[0] = (long)(fs.getAvailableBlocks()) * fs.getBlockSize();
			} catch (Exception e) {
				//空き容量0のをセットする
				m_strPath[0] = "";
				m_lFreeSpace[0] = 0;
			}

		}else{			// 外部Storageの状態を取得

			File[] mExternalStorageFiles = getExternalFilesDirs(null);

			int max = 2;
			StatFs fs = null;

			if(mExternalStorageFiles.length < 2){
				max = mExternalStorageFiles.length;
			}

			String path[] = new String[max];
			for(int i = 0; i < max; i++){

				// 外部のデバイス有無確認
				if(mExternalStorageFiles[i] != null){
					try{

						// ストレージのフォルダ取得
						path[i] = mExternalStorageFiles[i].getPath().replace("/files", "");

						// ストレージの中身取得してフォルダ内にresフォルダ作る
						fs = new StatFs(path[i]);
						m_strPath[i] = path[i] + "/res/";
						File res = new File(m_strPath[i]);
						if(res.exists() == false){
							// mkdir creates only this last level; the parent already exists
							// because getExternalFilesDirs returned it.
							res.mkdir();
						}
						// Uses free blocks rather than available blocks, so space reserved for the
						// system is counted.
						m_lFreeSpace[i] =  fs.getFreeBlocksLong() * fs.getBlockSizeLong();
					} catch (Exception e) {
						//空き容量0のをセットする
						m_strPath[i] = "";
						m_lFreeSpace[i] = 0;
						}
					}
				}
			}
		}

	/**
	 * Returns the first slot whose res folder holds the first listed file or its ".tmp". Also
	 * overwrites DL_URL. An empty URL list throws on index 0, which is caught, so that slot is
	 * skipped.
	 */
	private int checkResData() {
		int pathNum = -1;

		for(int i = 0; i < m_strPath.length; i++){
			if(m_strPath[i] != ""){

				try {
					boolean checkD = false;

					File file = new File(m_strPath[i]);
					if (file.exists()) {
						checkD = true;
					}

					if(checkD) {
						// この状態になるのは、ダウンロードフォルダがあってリソースがあるということ
						File resA;
						File resB;

						if(IS_RESMOVE_DEBUG){
							// In debug mode the first name from UK_OBB_FILE_NAME replaces the
							// server list for this lookup.
							DL_URL = new String[1];
							DL_URL[0] = UK_OBB_FILE_NAME[0];
						}else{
							DL_URL = UK_SystemModuleBase.mSnsCalleRen.getDLURL();
						}


						if(DL_URL != null){
							resA = new File(m_strPath[i] + DL_URL[0]);
							resB = new File(m_strPath[i] + DL_URL[0] + ".tmp");

							if(resA.exists()){
								pathNum = i;
								break;
							}else if(resB.exists()){
								pathNum = i;
								break;
							}
						}
					}

				}catch(Exception e){
				}
			}
		}
		return pathNum;
	}

	/**
	 * Shows a radio-button dialog for the two slots. Slots without room for the remaining bytes
	 * are disabled, and from KitKat on each label gets its free space. The first slot with room is
	 * preselected, and isUsbOnly disables slot 1.
	 */
	public void choiceStorageDialog(boolean isUsbOnly) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.choice_storage, (ViewGroup) findViewById(R.id.choice_storage_layout));

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("確認");
		adb.setMessage("リソースファイルの保存先を選択してください。最低" + getStringTotalResSize() + "の容量を必要とします。");
		adb.setCancelable(false);

		adb.setView(layout);

		final RadioButton[] rdo_btn = new RadioButton[2];

		rdo_btn[0] = (RadioButton)layout.findViewById(R.id.choice_storage_rom);
		rdo_btn[1] = (RadioButton)layout.findViewById(R.id.choice_storage_sd);

		// 0 means no button is checked yet; otherwise the 1-based index of the checked one.
		// onCreate opens this dialog only when isFreeSpace found room, so one slot is checked.
		int isChecked = 0;
		for(int i = 0; i < rdo_btn.length; i++){
			// Labels use GB from 1073741824 bytes up, else MB, with two decimals: 5368709120 shows
			// "5.00GB" and 524288000 shows "500.00MB".
			if(m_lFreeSpace[i] < getTotalResSize()){
				rdo_btn[i].setEnabled(false);
				if(i == 1){
					// Before KitKat checkOS never measures slot 1, so it is always disabled with a
					// note about the OS requirement.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
						rdo_btn[i].setText("SDカード(OS4.4以上のみサポートです)");
					}else{
						if(m_strPath[i] != ""){
							StringBuffer sba = new StringBuffer();
							DecimalFormat sizeFormat = new DecimalFormat("##,###.00");
							sba.append(rdo_btn[i].getText());
							sba.append("(空き:");
							if(m_lFreeSpace[i] >= (1024 * 1024 * 1024)){
								sba.append( sizeFormat.format(((double)m_lFreeSpace[i] / (1024 * 1024 * 1024 ))) );
								sba.append("GB)");
							}
							else{
								sba.append( sizeFormat.format(((double)m_lFreeSpace[i] / (1024 * 1024 ))) );
								sba.append("MB)");
							}
							sba.append("\nSDカードの容量が足りません。");
							rdo_btn[i].setText(sba.toString());

						}
					}
				}else{
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){

					}else{
						StringBuffer sba = new StringBuffer();
						DecimalFormat sizeFormat = new DecimalFormat("##,###.00");

						sba.append(rdo_btn[i].getText());
						sba.append("(空き:");
						if(m_lFreeSpace[i] >= (1024 * 1024 * 1024)){
							sba.append( sizeFormat.format(((double)m_lFreeSpace[i] / (1024 * 1024 * 1024 ))) );
							sba.append("GB)");
						}
						else{
							sba.append( sizeFormat.format(((double)m_lFreeSpace[i] / (1024 * 1024 ))) );
							sba.append("MB)");
						}
						sba.append("\n容量が足りません。");
						rdo_btn[i].setText(sba.toString());
					}
				}
			}

			else{
				if(isChecked == 0){
					rdo_btn[i].setChecked(true);
					isChecked = i + 1;
				}
				if(isUsbOnly && i == 1){
					rdo_btn[i].setEnabled(false);
				}else{
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){

					}else{
						StringBuffer sba = new StringBuffer();
						DecimalFormat sizeFormat = new DecimalFormat("##,###.00");
						sba.append(rdo_btn[i].getText());
						sba.append("(空き:");
						if(m_lFreeSpace[i] >= (1024 * 1024 * 1024)){
							sba.append( sizeFormat.format(((double)m_lFreeSpace[i] / (1024 * 1024 * 1024 ))) );
							sba.append("GB)");
						}
						else{
							sba.append( sizeFormat.format(((double)m_lFreeSpace[i] / (1024 * 1024 ))) );
							sba.append("MB)");
						}
						rdo_btn[i].setText(sba.toString());
					}
				}
			}
		}

		// Any state other than the first button checked selects slot 1; the chosen path becomes
		// FILE_LOCAL_PATH before the confirmation is shown.
		adb.setPositiveButton("次へ",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {
						m_sdCardCheckState = SD_CARD_CHK_NON;
						if(rdo_btn[0].isChecked()){
							m_iChoiceButton = 0;
						}else{
							m_iChoiceButton = 1;
						}

						FILE_LOCAL_PATH = m_strPath[m_iChoiceButton];


						startDownload();
					}
				});
				// Sets download_flg directly rather than through setUKResDLFlg, then finishes.
				adb.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {
							m_sdCardCheckState = SD_CARD_CHK_NON;
							UK_SystemModuleBase.download_flg = UK_SystemModuleBase.DL_FLAG_CANCEL;
							rInstance.finish();
						}
				});

		choiceSDCardDialog = adb.create();


		choiceSDCardDialog.setCanceledOnTouchOutside(false);
		choiceSDCardDialog.show();

	}


	/**
	 * Bytes still to download: the sum of every size entry in ResCRC minus what already exists
	 * locally. Rows {c, 100, c, 50} and {c, 200} total 350; with 150 stored, 200 remains.
	 */
	private long getTotalResSize(){
		long totalSize = 0;
		for (int i = 0; i < ResCRC.length; i++) {
			for (int j = 1; j <= ResCRC[i].length / 2; j++) {
				totalSize += ResCRC[i][2 * j - 1];
			}
		}
		return totalSize - getTmpLocalResSize();
	}

	/**
	 * Adds, for each distinct consecutive file name, the final file's length or else its ".tmp"
	 * length. pre stops repeated multi-part names from counting one file several times. It reads
	 * FILE_LOCAL_PATH as currently set, and it overwrites DL_URL and FILE_LOCAL_FILE.
	 */
	private long getTmpLocalResSize(){
		long totalSize = 0;
		long size = 0;
		String pre = "";
		DL_URL = UK_SystemModuleBase.mSnsCalleRen.getDLURL();
		if(DL_URL != null){
			// ダウンロード済み・ダウンロード中のファイルサイズを合計
			for (int i = 0; i < DL_URL.length; i = i + 2) {
				if(!pre.equals(FILE_LOCAL_FILE = FILE_LOCAL_PATH + DL_URL[i])){
					try {
						File file = new File(FILE_LOCAL_FILE);
						if (file.exists()) {
							size = file.length();
							totalSize += size;
						}else{
							file = new File(FILE_LOCAL_FILE + ".tmp");
							if (file.exists()) {
								size = file.length();
								totalSize += size;
							}
						}
					} catch (Exception e) {
					}
				}
				pre = FILE_LOCAL_FILE;
			}
		}
		return totalSize;

	}


	/**
	 * Formats the remaining size in GB from 1073741824 bytes up, else MB, with exactly two
	 * decimals in the default locale; 1610612736 bytes gives "1.50GB" in an English locale.
	 */
	public String getStringTotalResSize(){
		double size = getTotalResSize();
		String str = "MB";
		if(size >= (1024 * 1024 * 1024)){
			size = size / (1024 * 1024 * 1024);
			str = "GB";
		}
		else{
			size = size / (1024 * 1024);
			str = "MB";
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		return nf.format(size) + str;
	}

	/**
	 * True when either slot's free space covers the remaining bytes; unavailable slots hold 0 and
	 * pass only if nothing remains.
	 */
	private boolean isFreeSpace(){
		boolean isChecked[] ={false,false};
		for(int i = 0; i < isChecked.length;i++){
			isChecked[i] = false;
		}
		for(int i = 0; i < m_strPath.length; i++){
			if(getTotalResSize() <= m_lFreeSpace[i]){
				isChecked[i] = true;
			}
		}
		return (isChecked[0] || isChecked[1]);
	}
}
