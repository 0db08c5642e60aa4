/*
 * Gates app start-up on a verified expansion resource file. It checks that the native library
 * loaded, obtains external-storage write permission, and then requires the main expansion file to
 * have the expected byte length and CRC32 before it hands off to the next activity. When the file
 * is missing or the wrong size, it asks the expansion downloader service to fetch it and drives a
 * progress screen from the IDownloaderClient callbacks, delivered through a stub connected in
 * onResume and disconnected in onStop. A completed download, or an existing file with no matching
 * record, goes through an asynchronous CRC32 pass. Success records the app's versionCode in
 * res_ver.dat; failure deletes the file and shows an exit dialog. Permission request results are
 * remembered in permission.dat, so a later launch without the permission sends the user to the
 * settings page instead of asking again.
 */
package com.aldenex.apps.expansion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.aldenex.apps.activity.Moob;
import com.aldenex.apps.common.ProjectDefine;
import com.aldenex.apps.util.WindowSleep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import net.evrilix.ue0307.R;

public class ExpansionDownloaderActivity extends Activity
implements ActivityCompat.OnRequestPermissionsResultCallback, IDownloaderClient {
	private static final String LOG_TAG = ExpansionDownloaderActivity.class.getSimpleName();
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult. The
	 * same value 1 is used for the settings-page startActivityForResult calls, whose result
	 * onActivityResult handles whatever the code.
	 */
	static final int REQUEST_CODE = 1;
	//C++ライブラリが正常にロード可能な場合trueが格納される。
	static boolean SUC_LOAD_LIBRARY = true;

	//拡張リソースファイルのサイズ
	private static final long RESOURCE_FILE_SIZE = 967670136L;
	//拡張リソースファイルのCRC32チェックサム
	private static final long RESOURCE_FILE_CHECK_SUM = 3033101861L;

	/**
	 * Reference to this activity for the permission dialog's anonymous listener, where this would
	 * denote the listener; it is set first thing in onCreate.
	 */
	public ExpansionDownloaderActivity own = null;

	//メッセージダイアログビルダー
	protected AlertDialog.Builder mMsgDlg;
	/**
	 * Created in startExpansionDownloader on the thread running onCreate. When it exists,
	 * createMsgDlgFinish shows the exit dialog through a message on this handler instead of
	 * directly.
	 */
	protected Handler mMsgHandler;

	private TextView mStatusText;
	private TextView mProgressFraction;
	private TextView mProgressPercent;
	private TextView mAverageSpeed;
	private TextView mTimeRemaining;
	private View mDashboard;
	private View mCellMessage;
	private Button mPauseButton;
	private Button mWiFiSettingsButton;

	/**
	 * Last state reported by the service; the status text is only rewritten when a new value
	 * differs from it.
	 */
	private int mState;
	/**
	 * Proxy to the download service, null until onServiceConnected runs; the pause and cellular
	 * button handlers call it, so they rely on the service having connected first.
	 */
	private IDownloaderService mRemoteService;
	/**
	 * Activity launched by nextActivity; it is set in startExpansionDownloader, so nextActivity
	 * must not run before that.
	 */
	private Class mNextClass;
	private ProgressDialog mProDlg;

	private ProgressBar mPB;
	/**
	 * True while the pause button shows the resume label; changed only through
	 * setButtonPausedState.
	 */
	private boolean mStatePaused;
	/**
	 * Guards validateXAPKFiles against a second pass; it is cleared only in
	 * startExpansionDownloader, so at most one validation task starts per run of that method.
	 */
	private boolean mCheckSumRunning;
	/**
	 * Client stub from the downloader library, created in initializeDownloadUI; onResume and
	 * onStop connect and disconnect it only once it exists.
	 */
	private IStub mDownloaderClientStub;

	private ImageView kokoku_img;

	//リソースダウンロードチェックをスキップします
	boolean NON_CHECK_RESOURCE;

	//リソースファイル名
	public static String RESOURCE_FILE_NAME = null;
	public static String RESOURCE_FILE_PATCH_NAME = null;

	//ライブラリの正常ロード確認
	//端末で正常動作しない場合falseがロード時にセットされる。
	static {
		// If the native library cannot be loaded, the flag is cleared, and onCreate shows the exit
		// dialog instead of continuing.
		try {
			System.loadLibrary("mos");
		} catch (UnsatisfiedLinkError ex) {
			SUC_LOAD_LIBRARY = false;
			Log.e(LOG_TAG, "アプリが正常にインストール出来ませんでした。\n端末の空き容量を確認の上、\n再度インストールを行なって下さい。");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		own = this;

		// Paired with WindowSleep.valid in onPause, and repeated in onResume, so it is reapplied
		// each time the activity returns to the foreground.
		WindowSleep.invalid(this);

		// Stops before any permission or download work; the exit dialog is shown directly because
		// mMsgHandler does not exist yet.
		if(!SUC_LOAD_LIBRARY) {
			createMsgDlgFinish("アプリが正常にインストール出来ませんでした。\n端末の空き容量を確認の上、\n再度インストールを行なって下さい。");
			return;
		}

		// The service receives 1 only when the project_local_check string is exactly TRUE,
		// otherwise 0; this is set before the service can be started from this activity.
		if("TRUE".equals(getString(R.string.project_local_check)))
			ExpansionDownloaderService.setPublicKeyState(1);
		else
			ExpansionDownloaderService.setPublicKeyState(0);

		//初回の許可リクエスト結果が記録されていればinitはfalse
		boolean init = true;
		// permission.dat is written by onRequestPermissionsResult; a missing file leaves init true
		// through the FileNotFoundException branch. If the file exists but is empty, read returns
		// -1, the String constructor throws, and the generic catch also leaves init true.
		try {
			FileInputStream inStream = openFileInput("permission.dat");
			byte[] buff = new byte[16];
			if(inStream != null) {
				int marker_size = inStream.read(buff);
				inStream.close();
				String marker = new String(buff, 0 ,marker_size);
				if(marker_size != 0)
					init = false;
			}
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "checkCheckSumFileState::file not found.");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// There are three outcomes. A recorded earlier request with the permission still missing
		// leads to the settings page. No recorded request and a missing permission show an
		// explanation and then the system request. A granted permission starts the download logic
		// directly.
		if(!init && ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			//権限設定のページへ飛ぶ確認ダイアログ
			AlertDialog.Builder gotoDlg = new AlertDialog.Builder(this);
			gotoDlg.setTitle("【注意】").setMessage("許可がないとアプリで遊べません。\n設定内の権限をオンに\n切り替えてください。")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				//（ストレージのみ言及）
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					Uri uri = Uri.parse("package:" + getPackageName());
					intent.setData(uri);
					// Returning from the settings screen reaches onActivityResult, which finishes
					// and exits, so the app must be relaunched after the permission is changed.
					startActivityForResult(intent, 1);
				}
			});
			gotoDlg.setCancelable(false);
			AlertDialog dlg = gotoDlg.create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();

		} else if(ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			//権限付与依頼ダイアログ
			AlertDialog.Builder gotoDlg = new AlertDialog.Builder(this);
			gotoDlg.setTitle("【注意】").setMessage("このアプリはデータ保存の為にファイルへのアクセスが必要です。")
			.setPositiveButton("進む", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses own because this here is the click listener; the result arrives in
					// onRequestPermissionsResult with REQUEST_CODE.
					ActivityCompat.requestPermissions(own,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
				}
			});
			gotoDlg.setCancelable(false);
			AlertDialog dlg = gotoDlg.create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();

		} else {
			startExpansionDownloader();
		}
	}

	@Override
	protected void onResume() {
		WindowSleep.invalid(this);
		// The stub is null until initializeDownloadUI runs, so no connection is attempted on
		// launches that never show the download screen.
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
		super.onResume();
	}

	/**
	 * The notification intent built in start_download carries FLAG_ACTIVITY_CLEAR_TOP, so a
	 * running instance can be delivered here; the body is empty, so the current screen keeps its
	 * state.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Status bar click goes here
	}

	@Override
	protected void onPause() {
		super.onPause();
		WindowSleep.valid(this);
	}

	@Override
	protected void onStop() {
		// Balances the connect in onResume; both are skipped when the stub was never created.
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//リソース拡張ファイルのファイル名・バージョンの取得
	public static String getSDResFileName(Context context, boolean is_main) {
		// The version comes from the expansion_version or expansion_patch_version string resource,
		// and Integer.valueOf throws NumberFormatException if that string is not numeric. The
		// library builds the name from main or patch, that version and the package name, with an
		// .obb suffix.
		if(is_main)
			return Helpers.getExpansionAPKFileName(context, is_main, Integer.valueOf(context.getString(R.string.expansion_version)));
		else
			return Helpers.getExpansionAPKFileName(context, is_main, Integer.valueOf(context.getString(R.string.expansion_patch_version)));
	}

	/**
	 * Chooses between skipping, downloading and validating. Each early return leaves the activity
	 * waiting: an exit dialog is already showing, or start_download has put up the download screen
	 * and progress arrives through the service callbacks.
	 */
	protected void resourceDownload() {
		//リソースファイルのダウンロードチェックが必要か
		if(NON_CHECK_RESOURCE) {
			nextActivity();
			return;
		}

		//ストレージ接続状態チェック
		if(!checkExternalStorageConnect()) {
			Log.e(LOG_TAG, "SDアクセス不可");
			return;
		}

		//ダウンロードリソースの状態をチェック
		if(!checkExpansionFileState()) {
			// Removes the record of a passed checksum, so the file must be validated again once it
			// is present.
			deleteFile("res_ver.dat");
			//ストレージの空き容量チェック
			if(!checkExternalStorageFreeMem()) {
				Log.e(LOG_TAG, "空き容量不足");
				return;
			}
			//ダウンロード処理をサービスに委譲
			if(ProjectDefine.isSingleProject(this)) {
				// start_download returns true only when a download was needed and the download
				// screen was built. Otherwise, or when the project is not single, flow falls
				// through to the record check, which fails after the delete above and leads to
				// validation.
				if(start_download())
					return;
			}
		}

		// A record matching the current versionCode lets the CRC32 pass be skipped entirely.
		if(checkCheckSumFileState()) {
			//チェックサムチェックに合格しているなら次へ
			nextActivity();
			return;
		}
		
		//カスタムUI設定
		initializeDownloadUI();
		
		//既にリソースが存在しているなら、それらのチェックサムチェック実行
		Log.d(LOG_TAG, "cksum::validateXAPKFiles-1");
		// The validation writes into the views bound by initializeDownloadUI just above, and on
		// success it moves on through nextActivity.
		validateXAPKFiles();
	}

	/**
	 * 外部ストレージへ接続可能状態か判断します。
	 * 接続完了状態でなければそれをダイアログを通して通知します。
	 * @return 読み書き完了の場合trueを返却します。
	 */
	private final boolean checkExternalStorageConnect() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// Older main expansion names are checked against size 0 with delete-on-mismatch set,
			// so any non-empty older file found is removed; with expansion_version 4 the loop
			// checks versions 3, 2 and 1. Every other storage state ends in the exit dialog and a
			// false return.
			for (int i = Integer.valueOf(this.getString(R.string.expansion_version)) - 1; i > 0; i--) {
				String fileName = Helpers.getExpansionAPKFileName(this, true, i);
				Helpers.doesFileExist(this, fileName, 0, true);
			}
			return true;
		} else if (Environment.MEDIA_REMOVED.equals(state)) {
			createMsgDlgFinish("SDカードがありません。\nアプリを終了します。");
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			createMsgDlgFinish("SDカードに書き込む事が出来ません。\nアプリを終了します。");
		} else if (Environment.MEDIA_SHARED.equals(state)) {
			createMsgDlgFinish("PCにデータを転送中です。\nアプリを終了します。");
		} else {
			createMsgDlgFinish("SDカードを読み込む事が出来ません。\nアプリを終了します。");
		}
		return false;
	}

	/**
	 * チェックサムチェックが正常通過されているか否かを判断します。
	 * @return 問題なければtrueを返却します。
	 */
	private boolean checkCheckSumFileState() {
		try {
			// res_ver.dat holds the versionCode as decimal text, written by
			// createCheckSumVersionFile after a passed CRC32 check; at most 16 bytes are read
			// back.
			FileInputStream inStream = openFileInput("res_ver.dat");
			if(inStream == null || inStream.available() == 0) {
				Log.d(LOG_TAG, "checkCheckSumFileState::チェックサムチェック用ファイルがない(またはファイルの中身が空っぽ)");
				return false;
			}
			byte[] buff = new byte[16];
			int length = inStream.read(buff);
			inStream.close();

			PackageInfo pInfo = null;
			String pkgName = this.getPackageName();
			try {
				PackageManager manager = getPackageManager();
				pInfo = manager.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// A record of "57" matches only while the installed versionCode is 57, so an app
			// update forces the CRC32 pass again. Any exception in this method, including one from
			// a failed package lookup, yields false.
			String nowVer = Integer.toString(pInfo.versionCode);
			String savedVer = new String(buff, 0, length);
			if(nowVer != null && nowVer.equals(savedVer)) {
				Log.d(LOG_TAG, "checkCheckSumFileState::成功");
				return true;
			} else {
				Log.d(LOG_TAG, "checkCheckSumFileState::失敗");
				return false;
			}
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "checkCheckSumFileState::file not found.");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private final boolean checkExpansionFileState() {
		// Only the main file decides the result: it must exist and its length must equal
		// RESOURCE_FILE_SIZE exactly, so a partial or larger file counts as absent.
		File resFile = new File(Helpers.generateSaveFileName(this, RESOURCE_FILE_NAME));
		File patFile = new File(Helpers.generateSaveFileName(this, RESOURCE_FILE_PATCH_NAME));
		Log.d(LOG_TAG, "RESOURCE_FILE_PATCH_NAME = " + RESOURCE_FILE_PATCH_NAME);
		if(resFile.exists() && resFile.length() == RESOURCE_FILE_SIZE)
			return true;
		else
			return false;
	}
	
	private final boolean checkExternalStorageFreeMem() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long nowFreeSize = 0;
		// Available blocks are cast to long before being multiplied by the block size, so the byte
		// count does not overflow int.
		long sdcardSize = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		try {
			// Bytes already held by the main file and its .tmp download file are credited, because
			// a resumed download only needs the remainder.
			File tmpFile = new File(Helpers.generateSaveFileName(this, RESOURCE_FILE_NAME));
			if(tmpFile.exists())
				nowFreeSize += tmpFile.length();
		} catch (Exception e) {
		}
		try {
			File tmpFile = new File(Helpers.generateSaveFileName(this, RESOURCE_FILE_NAME + ".tmp"));
			if(tmpFile.exists())
				nowFreeSize += tmpFile.length();
		} catch (Exception e) {
		}
		//空き容量インストール可能かチェック
		if(sdcardSize < RESOURCE_FILE_SIZE - nowFreeSize) {
			createMsgDlgFinish("空き容量が足りません。\n1000MB以上の空き容量を確保して下さい。\n\n残り空き容量：約" + (sdcardSize / 1048576) + "MB");
			return false;
		}
		return true;
	}

	private void initializeDownloadUI() {
		// The stub is created first so onResume can connect it. The view fields are bound only
		// here, so the callbacks that touch them assume this method has run.
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ExpansionDownloaderService.class);
		//TODO:任意のレイアウトでダウンロードUIを表示させたい場合、ここでそのレイアウトを指定↓
		setContentView(R.layout.downloader);

		mPB = (ProgressBar) findViewById(R.id.progressBar);
		mStatusText = (TextView) findViewById(R.id.statusText);
		mProgressFraction = (TextView) findViewById(R.id.progressAsFraction);
		mProgressPercent = (TextView) findViewById(R.id.progressAsPercentage);
		mAverageSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
		mTimeRemaining = (TextView) findViewById(R.id.progressTimeRemaining);
		mDashboard = findViewById(R.id.downloaderDashboard);
		mCellMessage = findViewById(R.id.approveCellular);
		mPauseButton = (Button) findViewById(R.id.pauseButton);
		mWiFiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);

		// Toggles from mStatePaused, and resuming also shows the image again. The label flips
		// immediately rather than waiting for the service's state callback.
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mStatePaused) {
					kokoku_img.setVisibility(View.VISIBLE);
					mRemoteService.requestContinueDownload();
				} else {
					mRemoteService.requestPauseDownload();
				}
				setButtonPausedState(!mStatePaused);
			}
		});

		mWiFiSettingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				overridePendingTransition(0, 0);
			}
		});

		Button resumeOnCell = (Button) findViewById(R.id.resumeOverCellular);
		resumeOnCell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Allows cellular downloads on the service before continuing, then hides the
				// cellular prompt that onDownloadStateChanged showed.
				mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
				mRemoteService.requestContinueDownload();
				mCellMessage.setVisibility(View.GONE);
				kokoku_img.setVisibility(View.VISIBLE);
			}
		});

		// The image view id comes from the atc.snslib resources, not from this app's R.
		kokoku_img = (ImageView)findViewById(atc.snslib.R.id.image);
		//TODO:メインファイルのダウンロードの広告を変更する場合
		kokoku_img.setImageResource(R.mipmap.kokoku);
	}

	/**
	 * When paused the button offers resume; otherwise it offers pause.
	 */
	private void setButtonPausedState(boolean paused) {
		mStatePaused = paused;
		int stringResourceID = paused ? R.string.text_button_resume : R.string.text_button_pause;
		mPauseButton.setText(stringResourceID);
	}

	/**
	 * False covers both "no download needed" and a failed package lookup; true means the download
	 * screen is now up.
	 */
	private boolean start_download() {
		int startResult = 0;
		boolean result = true;
		try {
			// check if expansion files are available before going any further
			Intent mainIntent = getIntent();
			// Build an Intent to start this activity from the Notification
			Intent notifierIntent = new Intent(this, this.getClass());
			// The notification reopens this activity with the same action and categories as the
			// launching intent.
			notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifierIntent.setAction(mainIntent.getAction());
			if (mainIntent.getCategories() != null) {
				for (String category : mainIntent.getCategories()) {
					notifierIntent.addCategory(category);
				}
			}

			// Build PendingIntent used to open this activity from
			// Notification
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// Request to start the download
			startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
					pendingIntent, ExpansionDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
			Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
			e.printStackTrace();
		}

		if (result && startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
			initializeDownloadUI();
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public void onServiceConnected(Messenger m) {
		// Registering the stub's messenger lets the service send progress and state callbacks back
		// to this activity; the buttons can only send commands once this proxy exists.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	/**
	 * サービスよりダウンロードの進行状況の報告を受け取ります。
	 */
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		mAverageSpeed.setText(getString(atc.snslib.R.string.kilobytes_per_second,
				Helpers.getSpeedString(progress.mCurrentSpeed)));
		mTimeRemaining.setText(getString(atc.snslib.R.string.time_remaining,
				Helpers.getTimeRemaining(progress.mTimeRemaining)));

		// プログレスバーはint範囲に収めるため256で割った値を使う
		mPB.setMax((int) (progress.mOverallTotal >> 8));
		// Shifting right by 8 divides by 256, the same scale as the max. For a total of
		// 967,670,136 bytes the max is 3,779,961, and progress of 483,835,068 bytes gives
		// 1,889,980.
		mPB.setProgress((int) (progress.mOverallProgress >> 8));

		// Integer arithmetic on the raw byte counts rounds down: 500,000,000 of 967,670,136 bytes
		// shows 51%.
		mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
		mProgressFraction.setText(Helpers.getDownloadProgressString
				(progress.mOverallProgress, progress.mOverallTotal));
	}

	/**
	 * ダウンロードの進行状態をリアルタイムでサービスよりパラメータ経由で受渡します。
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
		// Each case sets the pause and indeterminate flags; visibility is then changed only where
		// it differs from the current state.
		boolean showDashboard = true;
		boolean showCellMessage = false;
		boolean paused;
		boolean indeterminate;
		///ダウンロード状態の変更が有れば取り出す
		if (mState != newState) {
			mState = newState;
			mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
		}
		switch (newState) {
			case IDownloaderClient.STATE_IDLE:
			case IDownloaderClient.STATE_FETCHING_URL:
			case IDownloaderClient.STATE_CONNECTING:
				//TODO:Idle状態、接続中、または、URL取得中
				showDashboard = true;
				paused = false;
				indeterminate = true;
				break;
			case IDownloaderClient.STATE_DOWNLOADING:
				//TODO:ダウンロード中
				showDashboard = true;
				paused = false;
				indeterminate = false;
				break;
			//TODO:ダウンロード成功ステータス
			case IDownloaderClient.STATE_COMPLETED:
				Log.d(LOG_TAG, "cksum::validateXAPKFiles-2");
				// Completion skips the visibility updates below and hands over to the CRC32 pass,
				// which sets up the views itself.
				validateXAPKFiles();
				return;
			//以下「STATE_PAUSED_」と接頭語がついてるものは一時停止要因である
			case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			case IDownloaderClient.STATE_PAUSED_ROAMING:
			case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
				//TODO:PAUSED_BY_REQUEST:一時停止リクエストされました。
				//TODO:PAUSED_ROAMING:ローミング状態です
				//TODO:PAUSED_SDCARD_UNAVAILABLE:SDCARDが利用できません、ファイルをロードできません。
				paused = true;
				indeterminate = false;
				break;
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
				//TODO:PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
				//Wi-Fiが無いためダウンロード不可だが、
				//端末のダウンロード許可設定がオフなためダウンロードが行われない。
				//TODO:PAUSED_NEED_CELLULAR_PERMISSION:モバイル通信でのダウンロードの確認を求めます
				kokoku_img.setVisibility(View.GONE);
				showDashboard = false;
				showCellMessage = true;
				paused = true;
				indeterminate = false;
				break;
			case IDownloaderClient.STATE_FAILED_UNLICENSED:
			case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			case IDownloaderClient.STATE_FAILED_CANCELED:
			case IDownloaderClient.STATE_FAILED:
				//TODO:FAILED_UNLICENSED:非ライセンスステータス
				paused = true;
				showDashboard = false;
				indeterminate = false;
				break;
			default:
				//TODO:default:
				paused = true;
				indeterminate = true;
				showDashboard = true;
		}
		int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
		if (mDashboard.getVisibility() != newDashboardVisibility) {
			mDashboard.setVisibility(newDashboardVisibility);
		}
		int cellVisibility = showCellMessage ? View.VISIBLE : View.GONE;
		if (mCellMessage.getVisibility() != cellVisibility) {
			mCellMessage.setVisibility(cellVisibility);
		}

		mPB.setIndeterminate(indeterminate);
		setButtonPausedState(paused);
	}

	/**
	 * 拡張リソースのチェックサムチェックを非同期で処理します。<br>
	 * チェックサムチェック完了のダイアログが表示されます。
	 */
	public void validateXAPKFiles() {
		// Returns at once once a pass has started, so the call here from resourceDownload and the
		// call from the completed state never launch overlapping tasks.
		if (mCheckSumRunning) return;
		mCheckSumRunning = true;
		final ExpansionDownloaderActivity activity = this;
		AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {
			@Override
			protected void onPreExecute() {
				if (mDashboard != null)
					mDashboard.setVisibility(View.VISIBLE);
				if (mCellMessage != null)
					mCellMessage.setVisibility(View.GONE);
				if (mStatusText != null)
					mStatusText.setText(R.string.text_verifying_download);
				if (mPauseButton != null) {
					// A no-op handler, so pressing the button during the check sends nothing to
					// the service.
					mPauseButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
					mPauseButton.setText(R.string.text_button_cancel_verify);
				}
				// チェック中、ユーザを待たせてるのを明確化する為のダイアログ表示
				mProDlg = new ProgressDialog(ExpansionDownloaderActivity.this);
				mProDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProDlg.setTitle("データチェック");
				//TODO:チェックサムメッセージ変更
				mProDlg.setMessage("データチェック処理を実行中");
				// Uses one step per 16384-byte buffer. 967,670,136 / 16384 is 59,061 with a
				// remainder, so full reads take 59,061 steps plus one partial read, matching the
				// max of 59,062.
				mProDlg.setMax((int) (RESOURCE_FILE_SIZE / 16384L) + 1);
				mProDlg.setCancelable(false);
				mProDlg.show();
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Object... params) {
				boolean result = false;
				Log.d(LOG_TAG, "チェックサム::getCheckSumLocalResource::start");

				//リソースファイルが存在しない場合、問答無用でfalse
				if(!Helpers.doesFileExist(activity, ExpansionDownloaderActivity.RESOURCE_FILE_NAME, RESOURCE_FILE_SIZE, false)) {
					return result;
				}
				File srcFile = new File(Helpers.generateSaveFileName(activity, RESOURCE_FILE_NAME));
				File patFile = new File(Helpers.generateSaveFileName(activity, RESOURCE_FILE_PATCH_NAME));
				//読み込んだブロック数を累計
				int totalCount = 0;
				CheckedInputStream in = null;
				try {
					in = new CheckedInputStream(new FileInputStream(srcFile), new CRC32());

					// CheckedInputStream feeds every byte read into the CRC32, so the loop only
					// has to drain the file; the buffer contents are not used.
					byte[] buf = new byte[16384];
					while (in.read(buf) >= 0) {
						// A cancelled task returns false before any checksum comparison.
						if (isCancelled())
							return result;
						totalCount++;
						mProDlg.setProgress(totalCount);
					}
					mProDlg.setProgress(totalCount + 1);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// The checksum is read after close. If an IOException interrupted the loop, the
				// CRC32 covers only the bytes read so far.
				if(in != null && in.getChecksum().getValue() == RESOURCE_FILE_CHECK_SUM)
					result = true;

				return result;
			}

			@Override
			protected void onProgressUpdate(DownloadProgressInfo... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				Log.d(LOG_TAG, "チェックサム4::result=" + result);
				// Runs on the UI thread after the background pass. The dialog reference is cleared
				// so that a later pass builds a new one.
				mProDlg.dismiss();
				mProDlg = null;
				if (result) {
					Log.d(LOG_TAG, "チェックサム5::成功");
					// Writing res_ver.dat lets checkCheckSumFileState skip this pass on later
					// launches with the same versionCode.
					createCheckSumVersionFile();
					Toast.makeText(activity, "ダウンロード処理が完了しました。", Toast.LENGTH_LONG).show();
					if (mDashboard != null)
						mDashboard.setVisibility(View.VISIBLE);
					if (mCellMessage != null)
						mCellMessage.setVisibility(View.GONE);
					if (mStatusText != null)
						mStatusText.setText(R.string.text_validation_complete);
					if (mPauseButton != null) {
						mPauseButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								nextActivity();
							}
						});
						mPauseButton.setText(android.R.string.ok);
					}
					// nextActivity is called right away, so the OK handler above only matters
					// while this activity is still on screen.
					nextActivity();
				}else{
					Log.d(LOG_TAG, "チェックサム6::失敗");
					// Size 0 with delete-on-mismatch removes a non-empty main file, so the next
					// launch downloads it again.
					Helpers.doesFileExist(activity, ExpansionDownloaderActivity.RESOURCE_FILE_NAME, 0, true);
					createMsgDlgFinish("データのダウンロードに失敗しました。\n電波状況を確認して再度ダウンロードを行なって下さい。\nアプリを終了します。");
					if (mDashboard != null)
						mDashboard.setVisibility(View.VISIBLE);
					if (mCellMessage != null)
						mCellMessage.setVisibility(View.GONE);
					if (mStatusText != null)
						mStatusText.setText(R.string.text_validation_failed);
					if (mPauseButton != null) {
						mPauseButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						});
						mPauseButton.setText(android.R.string.cancel);
					}
				}
				Log.d(LOG_TAG, "cksum::onPostExecute-1");
				super.onPostExecute(result);
			}
		};
		// The argument is ignored by doInBackground.
		validationTask.execute(new Object());
	}

	/**
	 * チェックサムのバージョンリビジョンの情報の記録されたファイル作成します。
	 */
	private final boolean createCheckSumVersionFile() {
		// Stores the installed versionCode as UTF-8 decimal text, replacing earlier contents. A
		// failed package lookup is rethrown as a RuntimeException, which the catch below turns
		// into a false result.
		boolean result = false;
		try {
			FileOutputStream outStream = openFileOutput("res_ver.dat", MODE_PRIVATE);
			if(outStream != null) {
				PackageInfo pInfo = null;
				try {
					PackageManager manager = getPackageManager();
					String pkgName = this.getPackageName();
					pInfo = manager.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					throw new RuntimeException("Unable get packageInfo");
				}
				String veriStr = Integer.toString(pInfo.versionCode);
				byte[] buff = veriStr.getBytes("UTF-8");
				outStream.write(buff, 0, buff.length);
				outStream.close();

				result = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "versionFile : file not found.");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "versionFile : file writing failed.");
		}
		return result;
	}

	/**
	 * ダイアログを作成し、クリック時にアプリを終了をします。
	 * @param msg ダイアログに表示される文章です。
	 */
	public void createMsgDlgFinish(String msg) {
		//ダウンロード処理開始前に呼ばれた場合はビルダーを用意する
		if (mMsgDlg == null) {
			// Reuses the builder from startExpansionDownloader when present; each call resets the
			// title, message and OK action.
			mMsgDlg = new AlertDialog.Builder(this);
		}
		mMsgDlg.setTitle("終了").setMessage(msg).setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ExpansionDownloaderActivity.this.finish();
				// OK finishes the activity and then ends the whole process.
				System.exit(0);
			}
		});
		// When the handler exists, the dialog is shown by a message handled on the handler's
		// thread.
		if (mMsgHandler != null) {
			mMsgHandler.sendEmptyMessage(0);
		} else {
			mMsgDlg.show();
		}
	}

	/**
	 * 次のアクティビティへ画面遷移を行います。
	 * これから呼び出すアクティビティはmNextClassメンバ変数によって決まります。
	 */
	public void nextActivity() {
		//画面切り替えのアニメは無し
		finish();
		// finish runs first, through the overridden finish with no animation. The new intent
		// copies all extras from the launching intent, so launch parameters reach the next
		// activity.
		Intent moobIntent = new Intent(this, mNextClass);
		// ホールアプリから渡された起動パラメータ(unisiteusr など)を引き継ぐ
		moobIntent.putExtras(getIntent());
		startActivity(moobIntent);
		overridePendingTransition(0,0);
	}

	/**
	 * リソースのダウンロードや、チェックsumチェックなどのその他関連処理を実行します。<br>
	 */
	private void startExpansionDownloader() {
		// Called from onCreate when permission is already granted, or from
		// onRequestPermissionsResult after a grant. It resets the dialog state and the checksum
		// guard before resourceDownload runs.
		NON_CHECK_RESOURCE = "TRUE".equals(getString(R.string.non_res_check));

		//ダイアログビルダーの初期化
		mMsgDlg = new AlertDialog.Builder(this);
		mMsgHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        mMsgDlg.show();
		    }
		};
		mProDlg = null;
		mCheckSumRunning = false;

		//TODO:リソースダウンロード後に次に移動するクラス
		mNextClass = Moob.class;

		//ダウンロードするリソースファイルの設定
		RESOURCE_FILE_NAME = getSDResFileName(this, true);
		// RESOURCE_FILE_NAME must be set before resourceDownload, which resolves every main-file
		// path from it.
		resourceDownload();
	}

	/**
	 * 外部ストレージのアクセス許可リクエストの許諾時の処理を行います。
	 * @param requestCode 許可リクエストと同じcode
	 * @param permissions 許可もらったものリスト
	 * @param grantResults 許可結果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//許可リクエスト済みであることを記録
		try {
			// The marker is written for every result, granted or not, so a later launch without
			// the permission takes the settings-page branch in onCreate.
			FileOutputStream outStream = openFileOutput("permission.dat", MODE_PRIVATE);
			String marker = "First time result view";
			byte[] buff = marker.getBytes("UTF-8");
			outStream.write(buff, 0, buff.length);
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "versionFile : file not found.");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "versionFile : file writing failed.");
		}
		switch (requestCode) {
			case REQUEST_CODE: {
				//外部ストレージアクセス許可時
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startExpansionDownloader();
				} else {
					// A denial points the user to the app settings, and returning from there exits
					// through onActivityResult.
					AlertDialog.Builder gotoDlg = new AlertDialog.Builder(this);
					gotoDlg.setTitle("【注意】").setMessage("ファイルアクセスの許可がありません。\n設定内の権限をオンに\n切り替えてください。")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						//（ストレージのみ言及）
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							Uri uri = Uri.parse("package:" + getPackageName());
							intent.setData(uri);
							startActivityForResult(intent, 1);
						}
					});
					gotoDlg.setCancelable(false);
					AlertDialog dlg = gotoDlg.create();
					dlg.setCanceledOnTouchOutside(false);
					dlg.show();
				}
			}
		}
	}

	/**
	 * 権限設定から復帰後、アプリを終了させます
	 * @param requestCode リクエスト時のコード
	 * @param resultCode 結果コード
	 * @param data 返却データ
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//これは権限設定から帰ってきた時の処理、アプリ再起動するしかなさそう
		finish();
		// Every result, whatever the request code, ends the activity and the process, so the user
		// relaunches to pick up a changed permission.
		System.exit(0);
	}

	/**
	 * アクティビティの終了時にアニメーションのキャンセル処理を追加します。
	 */
	@Override
	public void finish() {
		// Suppresses the close animation on every finish, including those from nextActivity and
		// the exit dialog.
		super.finish();
		//アニメ―ションが選択出来る端末なら付与する機能ですが、ここではアニメキャンセルだけ
		overridePendingTransition(0,0);
	}

	public static int getSDResFileNum() {
		// Fixed count of one expansion resource file.
		return 1;
	}
}
