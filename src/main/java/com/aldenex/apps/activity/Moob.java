/*
 * Hosts the game: it builds a letterboxed OpenGL view whose renderer passes frames, resizes and
 * touches to NativeMainModule, and a fixed-rate timer thread drives its redraws. Startup waits on
 * storage and notification permissions. Only once startflg is set does uk_SystemModule start, and
 * rendering, resume and layout updates all check that flag. bLive marks native init as done:
 * init_native sets it on the GL thread, and onPause and the back-to-close path clear it. The
 * renderer object is the shared lock for render, pause, key and touch work. Static helpers wrap
 * BillingManager, and a news banner is fetched over HTTP, cached in SharedPreferences and built as
 * hidden views that showNews and hideNews toggle.
 */
package com.aldenex.apps.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.aldenex.apps.billing.BillingManager;
import com.aldenex.apps.nativemodule.NativeMainModule;
import com.aldenex.apps.util.CConFile;
import com.aldenex.apps.util.MosAndroidSystem;
import com.aldenex.apps.util.SoundManager;
import com.aldenex.apps.util.SoundPlayer;
import com.aldenex.apps.util.WindowSleep;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.evrilix.ue0307.R;

import lordetro.Df.DfUk;
import lordetro.base.UK_Activity;
import lordetro.resdl.ResourceDownload;
import lordetro.uk_SystemModule;

/**
 * メインアクティビティ
 */
public class Moob extends UK_Activity
	implements ActivityCompat.OnRequestPermissionsResultCallback
{

	/**
	 * Request code for the notification permission. The storage request uses 0, and
	 * onRequestPermissionsResult tells the two apart by these values.
	 */
	static final int REQUEST_CODE = 1;
	/**
	 * True only when analyzeNewsData found the current time inside the news start and end days;
	 * checkAndShowNews builds the banner only then.
	 */
	private static boolean _inDisplay = false;
	private static String _newsWebUrl;
	private static ImageView _newsViewWindow = null;
	private static ImageView _newsViewImage = null;
	private static TextView _newsViewLabelTop = null;
	private static TextView _newsViewLabelBottom = null;
	/**
	 * Raw news text. At startup it holds the cached copy from preferences; the download result
	 * then replaces it, which is empty on failure. Fields are joined by NEWS_SEPARATOR.
	 */
	private static String newsDatText;
	private static String _machineId = null;             //機種ID
	private static String _platform = null;             //プラットホーム
	private static String _newsLabel;
	private static String _newsImageUrl;
	/**
	 * PNG bytes of the downloaded news image as Base64 text, cached in preferences and decoded by
	 * createNews.
	 */
	private static String _newsImageData = null;
	/**
	 * Created on the main thread in onCreate, so createNews, which is posted through it, runs on
	 * that thread.
	 */
	private static Handler m_news_handler = null;

	/**
	 * Set at the start of onCreate. The static billing and news helpers rely on it and on
	 * m_billingManager being set.
	 */
	public static Moob m_own = null;
	/**
	 * True once init_native has finished. It gates native render, resize, touch and back-key work,
	 * and onPause clears it, so the next surface change runs init_native again.
	 */
	public boolean bLive = false;
	public ImageView mNowLoadingView;
	/**
	 * Set by the back key on screen kind 1. The next onDrawFrame with bLive false calls nativeExit
	 * once and then clears it.
	 */
	public boolean mRequestKill = false;
	private MoobRenderer mRenderer;
	private MoobGLSurface mGLView;
	/**
	 * Non-null only while the frame timer runs. onPause shuts it down and nulls it, so resume
	 * knows it must start a new one.
	 */
	private ScheduledExecutorService scheduledExecutorService = null;
	private TextView mDebugTextView = null;
	private Handler m_handler = null;
	private PackageInfo mPackageInfo = null;
	public static BillingManager m_billingManager;
	/**
	 * Becomes true only when uk_SystemModule has been started, either directly in onCreate or from
	 * a permission result.
	 */
	private Boolean startflg = false;

	//外部ライブラリ
	static {
		// Loads the native library "mos" once, when the class is first initialized, before
		// onCreate runs.
		System.loadLibrary("mos");
	}

	//############################################################################
	//onCreate
	//############################################################################
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		// Assigned before super.onCreate, so code reached through the base class already finds
		// this instance via m_own.
		m_own = this;
		super.onCreate(savedInstanceState);
		m_handler = new Handler();

		// お知らせ: 保存済みのものを読み込み、新しいものを取得する
		m_news_handler = new Handler();
		// The cached news text and image load first, then a background fetch replaces the text.
		// The image fetch starts only after that text has been parsed.
		loadNewsData( this );
		taskRequestNewsDat();

		// 課金機能構築
		m_billingManager = new BillingManager( this );
		// Binds billing and then loads the saved pack flags; the static call* helpers below use
		// this manager.
		m_billingManager.bind();
		BillingManager.loadSettingData( this );

		//システムインスタンス取得・初期化
		WindowSleep.setTitleBar( this, R.layout.main_single, -1 );
		WindowSleep.invalid( this );
		MosAndroidSystem.init( this );
		CConFile.Initialize( this);

		setContentView(R.layout.main_single);

		//画面サイズ取得
		Point size = new Point();
		WindowManager     wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		// The display size in pixels sets both the hidden loading view and the letterbox of the
		// game surface.
		wm.getDefaultDisplay().getSize( size );
		int widthPx = size.x;
		int heightPx = size.y;

		// 通常ローディング画面の表示設定
		FrameLayout vg = (FrameLayout)findViewById(R.id.frameMain);
		vg.setBackgroundColor(Color.BLACK);
		// Full-screen loading image, added hidden. start_timer hides it again once the native
		// surface is valid, if it has been shown meanwhile.
		mNowLoadingView = new ImageView(this);
		// 一旦非表示
		{
			int viewWidth = size.x ;
			int viewHeight = size.y ;
			FrameLayout.LayoutParams params =
				new FrameLayout.LayoutParams( viewWidth, viewHeight );
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;
			vg.addView(mNowLoadingView, params);
			mNowLoadingView.setVisibility(View.INVISIBLE);
		}

		//ゲーム画面のサイズを決定
		int surfaceWidth = 0;
		int surfaceHeight = 0;
		//キャンバスを格納するレイアウト
		LinearLayout layout = (LinearLayout)findViewById(R.id.lytMain);
		LinearLayout.LayoutParams lp;

		//画面の縦横が比率オーバーしてるかをチェック
		if( (widthPx * 960) < (heightPx * 640) ){
			surfaceWidth = widthPx;
			surfaceHeight = (surfaceWidth * 1386) / 640;
			if( surfaceHeight>heightPx ){
				surfaceHeight = heightPx;
			}
		}
		else{
			// Wider screens fill the height at 640:960. Example 1600 x 2000: 1,536,000 is not
			// below 1,280,000, so the surface is 1,280,000 / 960 = 1333 wide after truncation.
			surfaceHeight = heightPx;
			surfaceWidth = (surfaceHeight * 640) / 960;
		}

			//GLビューを生成
			mRenderer = new MoobRenderer();
			mGLView = new MoobGLSurface(this);
			lp = new LinearLayout.LayoutParams(surfaceWidth,surfaceHeight);
			// Equal margins center the surface. 1600 x 2000 gives (1600 - 1333) / 2 = 133 on each
			// side; 1080 x 2340 gives 0 sideways and 1 at top and bottom.
			lp.leftMargin = (widthPx-surfaceWidth) / 2;
			lp.rightMargin = lp.leftMargin;
			lp.topMargin  = (heightPx-surfaceHeight) / 2;
			lp.bottomMargin = lp.topMargin;
			layout.addView( mGLView, lp );

		//サウンドシステム初期化
		SoundManager.Init();
		// The sound player is created and handed to native code before the native system is
		// started.
		SoundPlayer soundPlayer = new SoundPlayer();
		soundPlayer.init();
		NativeMainModule.nativeSetSoundPlayer( soundPlayer );

		// 画面解像度を取得
		DisplayMetrics dm = new DisplayMetrics();
		// Initial view size from display metrics; onWindowFocusChanged later replaces it with the
		// size of the layout.
		m_own.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mViewW = dm.widthPixels;
		mViewH = dm.heightPixels;

		Log.d("MainActivity", "mViewW:"+mViewW);
		Log.d("MainActivity", "mViewH:"+mViewH);

		// バージョンが 13未満の場合 WRITE_EXTERNAL_STORAGE の許可チェック
		if ( ( Build.VERSION.SDK_INT < 33 ) &&
		(PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PermissionChecker.PERMISSION_GRANTED ) )
		{
			// 拒否されていた場合、explanationをダイアログとして表示
			if( ActivityCompat.shouldShowRequestPermissionRationale( m_own, Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
			{
				// On API below 33 without storage access: if the user declined before, a
				// non-cancelable dialog explains and then requests again with code 0; otherwise
				// the request goes out directly. Either way, onRequestPermissionsResult continues
				// startup.
				new AlertDialog.Builder( m_own )
					.setTitle( "パーミッションの追加説明" )
					.setMessage( "本アプリでは外部ストレージにアクセスします。" )
					.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialogInterface, int i )
						{
							//拒否された場合、アノテーションの表示後もう一度権限の許可を求めます
							ActivityCompat.requestPermissions( m_own, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0 );
						}
					} )
					.setCancelable( false )
					.show();
			}
			else
			{
				//許可していない場合には権限の許可を求める
				ActivityCompat.requestPermissions( m_own, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0 );
			}
		}
		else // バージョンが 13以上、または、許可がもらってる場合
		{
			// Reached on API 33 and above, or when storage access is already held. From API 26 a
			// low-importance channel is registered before anything starts.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String CHANNEL_ID = "android_channel_id";

				// Create the NotificationChannel
				CharSequence name = "通知";
				int importance = NotificationManager.IMPORTANCE_LOW;
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

				NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
				mNotificationManager.createNotificationChannel(mChannel);

				// On API 33 and above without notification permission, startup waits for
				// onRequestPermissionsResult with REQUEST_CODE; otherwise the system starts now.
				if(Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
				}
				else{
					startflg = true;
					uk_SystemModule.getInstance().startLordetroSystem( m_own );
				}
			}
			else {
				startflg = true;
				uk_SystemModule.getInstance().startLordetroSystem( m_own );
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Storage result: if granted, the system starts. If denied, a dialog appears whose only
		// button finishes the activity, so the game never starts.
		if ( requestCode == 0 ) {  // 外部ストレージへのアクセス許可
			if ( grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED ) {
				startflg = true;
				uk_SystemModule.getInstance().startLordetroSystem( m_own );
			} else {
				new AlertDialog.Builder(this)
					.setTitle("パーミッションエラー")
					.setMessage("外部ストレージへのアクセスが拒否されました。。\nアプリのご利用には外部ストレージへのアクセスが必要です。")
					.setPositiveButton("終了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setCancelable( false )
					.show();
			}
		}
		else if ( requestCode == REQUEST_CODE ) { // 通知アクセス許可
			// The notification result starts the system whether or not the permission was granted.
			startflg = true;
			uk_SystemModule.getInstance().startLordetroSystem( m_own );
		}
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus ){
		super.onWindowFocusChanged(hasFocus);
		final LinearLayout layout = (LinearLayout)findViewById(R.id.lytMain);

		// Replaces the display-metrics size from onCreate with the real size of the layout that
		// holds the surface. The layout goes to uk_SystemModule only after it has started.
		mViewW = layout.getWidth();
		mViewH = layout.getHeight();
		if( startflg ){
			uk_SystemModule.getInstance().updateLayout();
		}
	}

	//############################################################################
	//ネイティブ実行初期化
	//############################################################################
	public void init_native() {

		// Runs on the GL thread from onSurfaceChanged while the renderer lock is held. A missing
		// package becomes a RuntimeException, so nativeInit never runs without package data.
		final PackageManager packageManager = getPackageManager();
		final String packageName = getPackageName();
		PackageInfo packageInfo = null;
		ApplicationInfo info = null;

		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			mPackageInfo = packageInfo;
			info = packageManager.getApplicationInfo( packageName, 0 );
		}
		catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
			throw new RuntimeException("Unable get packageInfo");
		}

		String strMainOBBName = DfUk.UK_OBB_FILE_NAME[0];

		// The resource directory is built under ResourceDownload's local path. Save data goes
		// under the external storage root, in the same /Android/data/<package>/ layout.
		String strMainOBB = ResourceDownload.getLocalPath( getPackageName() ) + "/Android/data/" + packageName + "/res/";
		String strSaveDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/";

		// 実際の初期化処理
		NativeMainModule.nativeInit(info.sourceDir, packageName, packageInfo.versionCode, packageInfo.versionName, strMainOBB, strMainOBBName, "", 0, strSaveDataPath);

		// リソースのロード完了
		bLive = true ;
	}

	//############################################################################
	// グラフィックレンダリングスレッド起動
	//############################################################################
	public void start_timer() {
		// タイマータスクを非同期実行
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Fires after 1000 microseconds and then every INTERVAL_PERIOD (16666) microseconds, about
		// 16.7 ms or roughly 60 times a second. The GL view draws only when dirty, so these
		// requests are what trigger onDrawFrame.
		scheduledExecutorService.scheduleAtFixedRate( new Runnable() {
			@Override
			public void run () {
				//フレーム更新指示
				mGLView.requestRender();
				if( mNowLoadingView != null &&
				mNowLoadingView.getVisibility() != View.INVISIBLE &&
				NativeMainModule.nativeIsSurfaceValid() ){
					//ローディング画像を非表示にする
					runOnUiThread(new Runnable() {
						public void run() {
							// Visibility is checked again on the UI thread, because the timer
							// thread's check may be stale by the time this runs.
							if( mNowLoadingView.getVisibility() != View.INVISIBLE ){
								mNowLoadingView.setVisibility( View.INVISIBLE );
							}
						}
					});
				}
			}
			}, 1000, INTERVAL_PERIOD, TimeUnit.MICROSECONDS);
	}

	//############################################################################
	//onPause
	//############################################################################
	@Override
	public void onPause(){
		android.util.Log.d("Moob", "===================== onPause");
		// Cleared first, so onDrawFrame stops calling nativeRender as soon as it next takes the
		// lock.
		bLive = false;
		super.onPause();
		WindowSleep.valid(this);
		// Takes the same renderer lock as onDrawFrame and onSurfaceChanged, so a pause can't
		// interleave with a frame. The GL-side pause is queued onto the GL thread, where GL work
		// must run, before mGLView.onPause is called.
		synchronized (mRenderer) {
			if( scheduledExecutorService != null ){
				scheduledExecutorService.shutdown();
				scheduledExecutorService = null;
			}
			NativeMainModule.nativePause();
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run() { NativeMainModule.nativePauseForGL(); }
			});
		}
		mGLView.onPause();
		mbPaused = true;
	}

	//############################################################################
	//onResume
	//############################################################################
	@Override
	public void onResume(){
		android.util.Log.d("Moob", "===================== onResume");
		super.onResume();
		// Nothing resumes until the system has started; the first start comes from onCreate or the
		// permission callback instead.
		if(!startflg) return;

		// While uk_SystemModule's isLibPause is set, resume is skipped here.
		if( uk_SystemModule.getInstance().isLibPause ){
			android.util.Log.d("Moob","=============ポーズ中");
			return;
		}
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService( Context.KEYGUARD_SERVICE );
		// When the lock screen is up, resuming waits for ACTION_USER_PRESENT; UnLockReceiver then
		// unregisters itself and calls resume.
		if( keyguardManager.inKeyguardRestrictedInputMode() ){	//デバイスがロックされているかどうか
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_USER_PRESENT);
			registerReceiver(receiver, filter);
		}else{
			resume();
		}
	}

	/**
	 * Set by onPause and cleared by resume.
	 */
	private boolean mbPaused = false;
	private UnLockReceiver receiver = new UnLockReceiver();
	private class UnLockReceiver extends BroadcastReceiver {
		// ロック解除で呼ばれる
		public void onReceive(Context context, Intent intent) {
			unregisterReceiver(receiver);
			resume();
		}
	}

	//############################################################################
	//レジューム
	//############################################################################
	public void resume(){
		//スレッド再開
		WindowSleep.invalid(this);
		mGLView.onResume();
		// The timer start is posted to the current thread's looper rather than run inline. It
		// starts only if onPause shut the previous timer down, so a second resume does not add
		// another timer.
		if( scheduledExecutorService == null ) {
			new Handler().post( new Runnable() {
				@Override
				public void run() {
					start_timer();
				}
			});
		}
		mbPaused = false;
		// The system helper is initialized again with this activity on each resume.
		MosAndroidSystem.init( this );
	}

	//############################################################################
	//開放処理
	//############################################################################
	@Override
	protected void onDestroy(){
		//課金処理の終了
		m_billingManager.unbind();

		super.onDestroy();

		// Ends the whole process right after the activity is torn down, including native code and
		// background tasks.
		System.exit(0);
	}

	//############################################################################
	//ボリュームボタン対処
	//############################################################################
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler always runs first; the return value below is decided separately.
		super.onKeyDown(keyCode, event);
		switch (keyCode){
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys always adjust the music stream with the system volume UI shown, and
				// are consumed.
				AudioManager currentGmanager_up= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				currentGmanager_up.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				AudioManager currentGmanager_down= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				currentGmanager_down.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_BACK:
				// Until native init is done, back is consumed and ignored. After that, screen kind
				// 1 stops live rendering, flags a native exit for the next frame and quits sound.
				// Kind 3 does nothing, and any other kind is passed to native code. Both of those
				// return false.
				if( bLive == true )
				{
					int screen_kind = NativeMainModule.nativeGetCurrentScreenKind();
					switch ( screen_kind ) {
						case 1:
							{
								// 閉じる
								synchronized ( mRenderer ){
									// Held under the renderer lock, so the flag change can't land
									// between the bLive check and nativeRender in onDrawFrame.
									bLive = false ;
									mRequestKill = true ;
									SoundManager.Quit();
									return true ;
								}
							}
						case 3:
							// 何もしない
							break ;
						default:
							{
								NativeMainModule.nativeNotifyBackButtonPressed();
							}
							break ;
					}
					return false;
				}
				return true;
		}
		return false;
	}

	//## MoobRenderer ############
	class MoobRenderer implements GLSurfaceView.Renderer {
		//############################################################################
		public synchronized void onSurfaceCreated( GL10 gl, EGLConfig config ){
		}

		//############################################################################
		@Override
		public synchronized void onSurfaceChanged( GL10 gl, int width, int height ){

			// isDlFinished gates native init. init_native sets bLive, so this runs once per live
			// period, and a surface change after a pause runs it again.
			if( isDlFinished &&
				!bLive
			  ) {
				//システムの初期化
				init_native();
			}
			if( bLive ) {
				// Resize happens only after init, so the first change after download both
				// initializes and resizes.
				NativeMainModule.nativeResize( width, height );
			}
		}

		//############################################################################
		public void onDrawFrame ( GL10 gl ){
			//レンダリング実行
			synchronized ( Moob.this.mRenderer ){
				// Frames before the system starts draw nothing.
				if ( !startflg )
					return;

				if ( Moob.this.bLive ) {
					NativeMainModule.nativeRender();
				}
				else if ( Moob.this.mRequestKill ){
					// With bLive false and a kill request, native exit is called once and the flag
					// is cleared, so later frames draw nothing.
					NativeMainModule.nativeExit();
					Moob.this.mRequestKill = false;
				}
			}
		}
	}

	/**
	 * Static so getViewWidth and getViewHeight can serve callers without an instance; written in
	 * onCreate and onWindowFocusChanged.
	 */
	private static int mViewW;   //サーフェスビュー幅
	private static int mViewH;   //サーフェスビュー高

	//############################################################################
	public static int getViewWidth() {
		return mViewW;
	}
	public static int getViewHeight() {
		return mViewH;
	}

	//## MoobGLSurface ############
	class MoobGLSurface extends GLSurfaceView {
		//############################################################################
		public MoobGLSurface( Context context )
		{
			super( context );

			// Defaults to ES 2 when no feature entry reports a version.
			int	glEsVersion	= 2;

			FeatureInfo[] feaList = context.getPackageManager().getSystemAvailableFeatures();
			if ( feaList != null && feaList.length > 0 )
			{
				for ( FeatureInfo fea : feaList )
				{
					// The feature entry with no name carries the device's GL ES version. Its upper
					// 16 bits are the major number, so 0x00030002 gives 3.
					if ( fea.name == null && 0 != fea.reqGlEsVersion )
					{
						glEsVersion	= (fea.reqGlEsVersion & 0xffff0000) >> 16;
						break;
					}
				}
			}

			setEGLContextClientVersion( glEsVersion );
			setRenderer(mRenderer);
			// Draws only on requestRender, so the frame rate comes from start_timer.
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
		//############################################################################
		@Override
		public boolean onTouchEvent(MotionEvent event){
			// リソースロード中は処理しない
			if( bLive == false ) return true ;
			// Events are still consumed while loading. The renderer lock keeps touches from
			// reaching native code in the middle of a frame or a pause.
			synchronized ( mRenderer ){
				switch ( event.getActionMasked() ){
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_POINTER_2_DOWN:
					case MotionEvent.ACTION_POINTER_3_DOWN:
					case 0x305:
					case 0x405:
						// For down events, only the pointer at getActionIndex is reported. Its id
						// is passed so native code can follow each finger, and coordinates are
						// truncated to whole pixels.
						for ( int i = 0, max = event.getPointerCount(); i < max; ++i ){
							int id = event.getPointerId( i );
							int index = event.findPointerIndex( id );
							if ( index != -1
							&& event.getActionIndex() == index ){
								float _x = event.getX(index);
								float _y = event.getY(index);
								NativeMainModule.nativeTouchDown( (int)_x, (int)_y, id );
							}
						}
						break;
					// Cancel takes the same path as a lift: the pointer at getActionIndex is
					// reported as released.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_POINTER_2_UP:
					case MotionEvent.ACTION_POINTER_3_UP:
					case 0x306:
					case 0x406:
					case MotionEvent.ACTION_CANCEL:
						for ( int i = 0, max = event.getPointerCount(); i < max; ++i ){
							int id = event.getPointerId( i );
							int index = event.findPointerIndex( id );
							if ( index != -1
							&& event.getActionIndex() == index ){
								float _x = event.getX(index);
								float _y = event.getY(index);
								NativeMainModule.nativeTouchUp( (int)_x, (int)_y, id );
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// 移動はすべての指について通知する
						for ( int i = 0, max = event.getPointerCount(); i < max; ++i ){
							int id = event.getPointerId( i );
							int index = event.findPointerIndex( id );
							if ( index != -1 ){
								float _x = event.getX(index);
								float _y = event.getY(index);
								NativeMainModule.nativeTouchMoved( (int)_x, (int)_y, id );
							}
						}
						break;
				}
			}
			return true;
		}
	}


	//############################################################################
	//アクティビティリザルトコードの受け取り
	//############################################################################
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intentData ){
		Log.i( "onAcvitiyResult", "requestCode:"+requestCode+" resultCode:"+resultCode );

		//課金処理へリクエスト
		if( m_billingManager != null ){
			// Each activity result is forwarded to the billing manager with its request code and
			// data.
			m_billingManager.analyzeResponse( this, requestCode, intentData );
		}
	}

	//----------------------------------------------------------------
	// Billing機能の呼び出し
	//----------------------------------------------------------------
	//課金購入のリクエスト
	public static void callRequestPurchase( int index ){
		// These static entry points need onCreate to have set m_own and m_billingManager.
		m_billingManager.buyItem( m_own.getPackageName(), index );
	}
	
	//過去に課金したかどうかの判定
	public static boolean callIsRestored(){
		return( BillingManager.isRestored() );
	}

	//パック購入判定
	public static boolean callIsEnable( int index ){
		return( BillingManager.isPack( index ) );
	}

	//パック購入設定
	public static void callDebugSetEnable( int index ){
		BillingManager.setIsPack( index, true );
	}

	//パック購入取り消し
	public static void callDebugSetDisable( int index ){
		BillingManager.setIsPack( index, false );
	}

	//設定データの記録
	public static void callDebugSave(){
		BillingManager.saveSettingData( m_own );
	}

	//購入済み未消費のものがあれば消化する
	public static void callCheckPurchases(){
		Log.i( "callCheckPurchases", "callCheckPurchases" );
		// Restore runs on the calling thread between showing and dismissing the progress dialog;
		// pack flags are saved only when restorePurchases returns true.
		m_billingManager.showNowRestoreDialog();
		if( m_billingManager.restorePurchases( m_own.getPackageName() ) ){
			BillingManager.saveSettingData( m_own );
		}
		m_billingManager.dismissNowRestoreDialog();
	}

	//デバックコマンド
	public static void debugOnAllPackAndSave(){
		// Sets pack indices 0 to 5.
		for( int i=0; i<6; i++ ){
			BillingManager.setIsPack( i, true );
		}
		BillingManager.saveSettingData( m_own );
	}

	public static void debugOffAllPackAndSave(){
		for( int i=0; i<6; i++ ){
			BillingManager.setIsPack( i, false );
		}
		BillingManager.saveSettingData( m_own );
	}

	// アイテム一覧の取得
	public static void callGetItemList(){
		Log.i( "callGetItemList", "callGetItemList" );
		m_billingManager.getItemList( m_own.getPackageName(), m_own.getApplicationContext() );
	}

	//お知らせノーティスの表示・非表示判定
	public static void checkAndShowNews()
	{

		// The banner needs the parsed machine id to equal NEWS_MACHINE_ID, the platform to be
		// "android", and today to fall in the display window. The build is posted through
		// m_news_handler, so it runs on the main thread that created that handler.
		if (_machineId != null) {
			if ( NEWS_MACHINE_ID.compareTo(_machineId) == 0 ) {
				if (_platform != null) {
					if ( "android".compareTo(_platform) == 0 ) {
						if (_inDisplay) {
							m_news_handler.post(new Runnable() {
								@Override
								public void run() {
									createNews();
								}
							});
						}
					}
				}
			}
		}
	}

	//画像のダウンロード処理
	private static void taskNewsImgDownLoadExe() {
		// Downloads on the thread pool; onPostExecute runs on the main thread. Only a decoded
		// image is used: text and image are then saved together and the banner check runs. A
		// failed download leaves the cached image as it was.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			Bitmap bmp = null;
			@Override
			protected Void doInBackground( Void... params ) {
				// URLから画像をダウンロード
				bmp = downloadNewsImage(_newsImageUrl);
				return(null);
			}

			@Override
			protected void onPostExecute(Void result) {
				//　ダウンロードした画像があるときにそれのBase64文字列を保存
				if (bmp != null) {
					_newsImageData = encodeToBase64(bmp, Bitmap.CompressFormat.PNG, 100);
					saveNewsData(m_own);
					//ニュースの表示
					checkAndShowNews();
				}
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}



	//お知らせデータをダウンロード
	private static void taskRequestNewsDat()
	{
		// The fetch runs off the main thread. Parsing and the image fetch follow in onPostExecute,
		// so the image step reads the fields this parse just set.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				newsDatText = requestNewsDat();
				return(null);
			}

			@Override
			protected void onPostExecute(Void result) {
				//　ダウンロードしたデータを解析
				analyzeNewsData();
				taskNewsImgDownLoadExe();
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	//##########################################################################
	// 定数群
	//##########################################################################
	private static final int INTERVAL_PERIOD = 16666;
	/**
	 * Fixed location of the news data file, fetched once per onCreate.
	 */
	private static final String NEWS_URL = "http://news.example/sp/in_app_news/307a.dat";
	/**
	 * Must equal the first field of the news data for the banner to be built.
	 */
	private static final String NEWS_MACHINE_ID = "307";
	/**
	 * Appended after every downloaded line and used again to split the text into fields.
	 */
	private static final String NEWS_SEPARATOR = "__RN__";
	/**
	 * Preference keys for the cached news text and image.
	 */
	private static final String KEY_NEWS = "KEY_NEWS";
	private static final String KEY_NEWS_IMAGE = "KEY_NEWS_IMAGE";
	/**
	 * Screen density. It stays 1 until createNews reads it, and the dp/pixel helpers depend on it.
	 */
	private static float m_scaleDpi = 1.f;

	/**
	 * Returns the body of a 200 response with each line followed by NEWS_SEPARATOR, so lines "307"
	 * and "android" become "307__RN__android__RN__". Any other status or an exception yields the
	 * empty string.
	 */
	public static String requestNewsDat()
	{
		String result = "";
		InputStream is = null;
		BufferedReader br = null;

		try {
			HttpURLConnection con = (HttpURLConnection) new URL(NEWS_URL).openConnection();

			//タイムアウト設定
			con.setReadTimeout(10000);
			con.setConnectTimeout(20000);
			//リクエストメソッド
			con.setRequestMethod("GET");
			//リダイレクトを自動で許可しない設定
			con.setInstanceFollowRedirects(false);
			//リクエストヘッダー
			con.setRequestProperty("Accept-Language", "jp");
			// データ受信
			con.connect();

			// レスポンス
			int status = con.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				is = con.getInputStream();

				// 行ごとに区切り文字を付けて連結
				br = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line + NEWS_SEPARATOR);
				}
				result = sb.toString();
				br.close();

				Log.d("requestNewsDat", "dat:" + result);
			}
		}
		catch( Exception e ){
			Log.d("requestNewsDat", "download text error");
			e.printStackTrace();
		}
		return result;
	}

	public static void analyzeNewsData()
	{
		// データが無いときは何もしない
		if( (newsDatText == null) || newsDatText.isEmpty() ){
			return;
		}

		// split drops the trailing empty piece left by the final separator, so seven lines give
		// exactly seven fields, and extra fields are ignored. Field order: machine id, platform,
		// start day, end day, label, image URL, page URL.
		String[] datArray = newsDatText.split(NEWS_SEPARATOR);
		// 項目(7つ)が揃っていないときも何もしない
		if( datArray.length < 7 ){
			return;
		}
			
		//機種ID
		_machineId = datArray[0].trim();
		_platform = datArray[1].trim();

		// 表示始まりのお知らせの日付
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar calstart = Calendar.getInstance(Locale.JAPAN);
		try
		{
			// A start day that fails to parse leaves the calendar at its creation time, which is
			// not after the current time taken below.
			Date date = sdf.parse(datArray[2].trim());
			calstart.setTime(date);
		}
		catch(ParseException ex)
		{
		}

		//　表示終わりのお知らせの日付
		Calendar calend = Calendar.getInstance(Locale.JAPAN);
		try
		{
			// An end day that fails to parse leaves its creation time, which can't be after the
			// current time taken below, so the banner is not shown.
			Date date = sdf.parse(datArray[3].trim());
			calend.setTime(date);
		}
		catch(ParseException ex)
		{
		}

		//　今の日付
		Calendar calnow = Calendar.getInstance(Locale.JAPAN);
		//表示判定　日付が表示日に含まれているか
		_inDisplay = false;
		// Shown from the start day's midnight up to, but not including, the end day's midnight, so
		// the end day itself is excluded.
		if( (0 <= calnow.compareTo(calstart)) && (0 > calnow.compareTo(calend)) ){
			_inDisplay = true;
		}

		// The label keeps its spaces; every other field is trimmed.
		_newsLabel = datArray[4];
		//android用画像
		_newsImageUrl = datArray[5].trim();
		//アクセス先URL
		_newsWebUrl = datArray[6].trim();
	}

	//##########################################################################
	// オリジナル通知バナーの生成
	//##########################################################################
	public static void createNews()
	{
		Log.d("news", "createNews _newsViewWindow" + _newsViewWindow);
		// 二重生成を防ぐ
		if ( _newsViewWindow == null ) {
			Log.d("news", "createNews _newsImageUrl:" + _newsImageUrl);
			Log.d("news", "createNews _newsLabel:" + _newsLabel);
			// The banner sits in a full-screen layer added over the content view.
			RelativeLayout rl = new RelativeLayout(m_own);
			m_own.addContentView(rl, new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			Point point = new Point();

			DisplayMetrics metrics = new DisplayMetrics();
			m_own.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int widthPx = metrics.widthPixels;
			int heightPx = metrics.heightPixels;
			// サイズはpixel単位で定義
			float scaleW = (float)widthPx / 1440.f;
			float scaleH = (float)heightPx / 2368.f;
			// dpiも取得
			m_scaleDpi = m_own.getResources().getDisplayMetrics().density;

			Log.i("MainActivity : ", "画面幅 = " + widthPx + "　scaleW = " + scaleW + " dpi = " + m_scaleDpi );
			Log.i("MainActivity : ", "画面高さ = " + heightPx + "　scaleH = " + scaleH);

			point.x = widthPx;
			point.y = heightPx;

			// 台枠
			_newsViewWindow = new ImageView(m_own){
				// Any press on the frame opens _newsWebUrl in a viewing activity; returning false
				// leaves the event unconsumed.
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							Log.d( "", "ACTION_DOWN" );
							//URLの表示
							Uri uri = Uri.parse( _newsWebUrl );
							Intent intent = new Intent( Intent.ACTION_VIEW, uri );
							m_own.startActivity( intent );
							break;
					}
					return false;
				}
			};
			try {
				// The frame image comes from the assets. If it can't be read, the frame is still
				// added, just without an image.
				Bitmap bmp = BitmapFactory.decodeStream(m_own.getResources().getAssets().open("menu/news_frm.png"));
				_newsViewWindow.setImageBitmap(bmp);
			}
    		catch (IOException e) {
    			Log.d("Assets", "Error");
			}

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(1152.f*scaleW), (int)(592.f*scaleH));
			lp.setMargins(0, (int)(1658.f*scaleH), 0, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 2);

			rl.addView(_newsViewWindow, lp);
			// All four banner views start hidden; showNews makes them visible.
			_newsViewWindow.setVisibility(View.GONE);

			//　画像
			_newsViewImage = new ImageView( m_own );
			// The image comes from the cached Base64 text, not straight from the download.
			Bitmap bmp = decodeBase64( _newsImageData );
			_newsViewImage.setImageBitmap(bmp);
			RelativeLayout.LayoutParams il = new RelativeLayout.LayoutParams( (int)(1140.f*scaleW), (int)(395.f*scaleH) );
			il.setMargins( (int)(10.f*scaleW), (int)(1658.f*scaleH), 0, 0 );
			il.addRule( RelativeLayout.CENTER_HORIZONTAL, 2 );
			rl.addView( _newsViewImage, il );
			_newsViewImage.setVisibility(View.GONE);

			// 23文字目で2行に分割
			int splitPos = Math.min( 23, _newsLabel.length() );
			String topLabel		= _newsLabel.substring(  0, splitPos );
			String bottomLabel	= _newsLabel.substring( splitPos );

			// ラベル（1行目）
			_newsViewLabelTop = new TextView( m_own );
			_newsViewLabelTop.setTextColor( Color.WHITE );
			_newsViewLabelTop.setText( topLabel );
			_newsViewLabelTop.setTextSize( TypedValue.COMPLEX_UNIT_PX, 47.f*scaleW );

			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams( (int)(1110.f*scaleW), (int)(99.f*scaleH) );
			ll.setMargins( 0, (int)(2050.f*scaleH), 0, 0 );
			ll.addRule( RelativeLayout.CENTER_HORIZONTAL, 2 );
			rl.addView( _newsViewLabelTop, ll );
			_newsViewLabelTop.setVisibility( View.GONE );

			// ラベル（2行目）
			_newsViewLabelBottom = new TextView( m_own );
			_newsViewLabelBottom.setTextColor( Color.WHITE );
			_newsViewLabelBottom.setText( bottomLabel );
			_newsViewLabelBottom.setTextSize( TypedValue.COMPLEX_UNIT_PX, 47.f*scaleW );

			RelativeLayout.LayoutParams llb = new RelativeLayout.LayoutParams( (int)(1110.f*scaleW), (int)(493.f*scaleH) );
			llb.setMargins( 0, (int)(2150.f*scaleH), 0, 0 );
			llb.addRule( RelativeLayout.CENTER_HORIZONTAL, 2 );
			rl.addView( _newsViewLabelBottom, llb );
			_newsViewLabelBottom.setVisibility( View.GONE );

		}
	}


	//##########################################################################
	// URLから画像をダウンロード
	//##########################################################################
	private static Bitmap downloadNewsImage( String url ){

		Bitmap bmp = null;
		InputStream is = null;

		try {
			// Same request setup as requestNewsDat. Returns null on a non-200 status, on any
			// exception, or when BitmapFactory can't decode the data.
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();

			//タイムアウト設定
			con.setReadTimeout(10000);
			con.setConnectTimeout(20000);
			//リクエストメソッド
			con.setRequestMethod("GET");
			//リダイレクトを自動で許可しない設定
			con.setInstanceFollowRedirects(false);
			//リクエストヘッダー
			con.setRequestProperty("Accept-Language", "jp");
			// データ受信
			con.connect();

			// レスポンス
			int status = con.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				is = con.getInputStream();
				bmp = BitmapFactory.decodeStream(is);

				is.close();
			}
		}
		catch (Exception e) {
			Log.d("downloadNewsImage", "downloadNewsImage error");
			e.printStackTrace();
		}
		return bmp;

	}

	//Bitmap -> Base64へエンコード
	public static String encodeToBase64( Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality ){
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value. Base64.DEFAULT inserts line breaks, which
		// decodeBase64 accepts because it uses the same flag.
		bitmap.compress( compressFormat, quality, byteArrayOutputStream );
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}

	//Base64 -> Bitmapへデコード
	public static Bitmap decodeBase64(String input){
		byte[] encode = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(encode, 0, encode.length);
	}

	//SharedPreferencesへ値をセット
	public static void putPreferensDataNews( Context activity, String key, String value )
	{
		// Both news helpers share the private preferences file "pref", and commit writes
		// synchronously.
		SharedPreferences sp = activity.getSharedPreferences( "pref", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = sp.edit();
		editor.putString( key, value );
		editor.commit();
	}

	//SharedPreferencesから値を取り出す
	public static String getPreferensDataNews( Context activity, String key )
	{
		SharedPreferences sp = activity.getSharedPreferences( "pref", Context.MODE_PRIVATE );
		// A missing key comes back as the empty string.
		return sp.getString( key, "" );
	}

	/**
	 * Stores text and image together; in this class it is called only after an image has decoded.
	 */
	public static void saveNewsData( Context activity )
	{
		//preferenceへセット
		putPreferensDataNews( activity, KEY_NEWS, newsDatText );
		putPreferensDataNews( activity, KEY_NEWS_IMAGE, _newsImageData );
	}

	public static void loadNewsData( Context activity )
	{
		//preferenceから取り出し
        newsDatText = getPreferensDataNews( activity, KEY_NEWS );
        _newsImageData = getPreferensDataNews( activity, KEY_NEWS_IMAGE );
	}

	public static void setNewsState( boolean enable ){
	}

	public static Moob getInstance(){
		return m_own;
	}
	/**
	 * Null until init_native has run.
	 */
	public PackageInfo getPackageInfo() {
		return mPackageInfo;
	}
	public Handler getHandler() {
		return m_handler;
	}
	public static void createAd(){
	}
	public static void showAd() {
	}
	public static void hideAd(){
	}
	//#################################################
	// 広告の表示設定
	//#################################################
	public static void setAdvState( boolean enable ){
	}

	//#################################################
	// 通知覧の表示
	//#################################################
	public static void showNews() {
		// Each view is checked, because showNews may be called before createNews has built them.
		if( _newsViewWindow != null ){
			_newsViewWindow.setVisibility( View.VISIBLE );
		}
		if( _newsViewImage != null ){
			_newsViewImage.setVisibility( View.VISIBLE );
		}
		if( _newsViewLabelTop != null ){
			_newsViewLabelTop.setVisibility( View.VISIBLE );
		}
		if( _newsViewLabelBottom != null ){
			_newsViewLabelBottom.setVisibility( View.VISIBLE );
		}

	}

	//#################################################
	// 通知覧の非表示
	//#################################################
	public static void hideNews(){
		if( _newsViewWindow != null ){
			_newsViewWindow.setVisibility( View.GONE );
		}
		if( _newsViewImage != null ){
			_newsViewImage.setVisibility( View.GONE );
		}
		if( _newsViewLabelTop != null ){
			_newsViewLabelTop.setVisibility( View.GONE );
		}
		if( _newsViewLabelBottom != null ){
			_newsViewLabelBottom.setVisibility( View.GONE );
		}
	}

	//#################################################
	// dp->pix変換
	//#################################################
	public static int calcDpToPix( int dp )
	{
		// Truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
		float ret = (float)dp * m_scaleDpi ;
		return (int)ret ;
	}

	//#################################################
	// pix->dp変換
	//#################################################
	public static int calcPixToDp( int pix )
	{
		// Adds 0.5 before truncating, so the result rounds: 5 px at density 2.0 gives 2.5 + 0.5 =
		// 3.
		float ret = ((float)pix / m_scaleDpi) + 0.5f ;
		return (int)ret ;
	}

}
