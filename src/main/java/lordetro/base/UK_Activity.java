/*
 * Activity that waits for a download to finish, then adds a full-screen RelativeLayout and starts
 * a background loop that aims for 60 frames per second. On each running frame, the loop posts a
 * UIThread runnable that advances the library and serves one-shot event-view requests. It then
 * calls checkLordetroView on the loop thread and sleeps until the next frame. onPause,
 * onResume/LordetroResume and onDestroy move the loop between suspended, running and ended. Dialog
 * helpers build non-cancelable AlertDialogs on the UI thread.
 */
package lordetro.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import calleren.SnsCalleRen;

public class UK_Activity extends Activity {
	/**
	 * Gives a frame period of 1,000,000 / 60 = 16666 microseconds after integer division.
	 */
	private static final int	SET_FPS		= 60;
	/** メインのviewGroup */
	public RelativeLayout mViewGroup = null;
	/**
	 * Stays null until startApp runs, so every lifecycle method checks it before changing state.
	 */
	protected mainThread mThread = null;
	
	/**
	 * Overwritten in onCreate by each new instance, so it refers to the most recently created
	 * activity.
	 */
	public static UK_Activity mukActivity = null;

	/**
	 * Set only by uk_DLfinish, before startApp runs; LordetroResume uses it to choose between
	 * resuming the library and checking the download again.
	 */
	protected boolean isDlFinished = false;

	/**リソース移動中に設定するフラグ */
	public boolean m_resMoveFlg = false;
	
	/**
	 * Replaced by each dialog that CustomDialogThread builds.
	 */
	public AlertDialog m_resMoveCustomDialog = null;
	protected UIThread mUIThread = new UIThread();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mukActivity = this;		// Activityインスタンス登録
		super.onCreate(savedInstanceState);
	}

	/** ルーチンダウンロードの終了を条件にアプリのメイン処理を開始させる動作 */
	public void uk_DLfinish() {
		isDlFinished = true;
		startApp();
		Thread.yield();
	}

	/**
	 * Sleeps 500 ms on the calling thread, then adds the layout over the existing content and
	 * starts the loop thread, which begins suspended.
	 */
	public void startApp() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		mViewGroup = new RelativeLayout(this);
		addContentView(mViewGroup, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mThread = new mainThread();
		mThread.start();

	}

	public static void quit(){
		// Ends the process at once, so onDestroy and the STATE_END path are not reached.
		android.os.Process.killProcess(android.os.Process.myPid());
	}	
	
	protected final class mainThread extends Thread {
		public final static int STATE_END = 0;
		public final static int STATE_RUN = 1;
		public final static int STATE_SUSPEND = 2;

		private static final long THREAD_SPEED = (1000L * 1000L / SET_FPS);
		/**
		 * The loop stays idle until onResume or LordetroResume sets STATE_RUN.
		 */
		private volatile int mState = STATE_SUSPEND;
		/**
		 * Absolute deadline for the current frame, in microseconds from System.nanoTime.
		 */
		private long mNextTime = 0L;
		private UIThread mUIThread = new UIThread();
		private int mPointerID1 = -1;
		private int mPointerID2 = -1;
		private int XPOINT1 = 0;
		private int YPOINT1 = 0;
		private int XPOINT2 = 0;
		private int YPOINT2 = 0;

		private mainThread() {
			if (UK_SystemModuleBase.getInstance() != null) {
				if (UK_SystemModuleBase.getInstance().isLibPause == true) {
					mState = mainThread.STATE_SUSPEND;
				}
			}
		}

		/**
		 * mState is volatile, so a state set from the UI thread is seen on the loop's next pass.
		 */
		public void setState(final int state) {
			mState = state;
		}

		/**
		 * Posts the runnable without waiting, so UI work can overlap the rest of the frame.
		 */
		private void updateUI() {
			UK_Activity.this.runOnUiThread(mUIThread);
		}

		private void updateOneFrame() {
			Thread.yield();
			UK_SystemModuleBase.getInstance().checkLordetroView();
		}
		
		private void update() {
			updateOneFrame();
		}

		private long getTimeMillis() {
			return System.nanoTime() / (1000L * 1000L);
		}

		private long getTimeMicro() {
			return System.nanoTime() / 1000L;
		}

		private long timeRest = 0;

		/**
		 * Sleeps until mNextTime, then sets the next deadline to now + 16666 + timeRest. For
		 * example, with 10400 µs left it sleeps 10 ms, keeps the 400 µs remainder, and the next
		 * frame runs 400 µs longer. Lateness shortens the next frame instead, unless it exceeds a
		 * whole frame; then it is dropped and the next frame is a full 16666.
		 */
		private void waitProc() {
			timeRest = mNextTime - getTimeMicro();
			try {
				if (timeRest > 1) {
					Thread.yield();
					Thread.sleep(timeRest / 1000L);
					timeRest = mNextTime - getTimeMicro();
				}
				if (timeRest * -1L > THREAD_SPEED) {
					timeRest = 0L;
				}
			} catch (Exception e) {
				// An interrupted sleep drops the correction, so the next frame gets a full period.
				timeRest = 0L;
			} finally {
				mNextTime = getTimeMicro() + (THREAD_SPEED);
				mNextTime += timeRest;
			}
		}

		@Override
		public void run() {
			mNextTime = getTimeMicro() + (THREAD_SPEED);

			// Any exception inside the loop ends the thread without notice.
			try {
				while (mState != STATE_END) {
					if (mState == STATE_RUN) {
						updateUI();
						update();
						waitProc();
					} else {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						// Resets the deadline while suspended, so resuming does not start with a
						// burst of catch-up frames.
						mNextTime = getTimeMicro() + (THREAD_SPEED);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Used only as a Runnable passed to runOnUiThread, so run executes on the UI thread and the
	 * thread is never started.
	 */
	private final class UIThread extends Thread {
		@Override
		public void run() {
			// UIスレッドで実行する処理
			
			// ライブラリ進行処理
			if (UK_SystemModuleBase.getInstance() != null) {
				UK_SystemModuleBase.getInstance().updateLordetroLib();
			}
			
			// イベントビュー表示があるかどうかチェックする
			if(SnsCalleRen.isOpenEventView){
				// The request flag is cleared even when no instance exists, so such a request is
				// dropped rather than retried.
				if(UK_SystemModuleBase.getInstance() != null){
					SnsCalleRen.OpenEventView_EasyItemUI();
				}
				// リクエストを消す
				SnsCalleRen.isOpenEventView = false;
			}
		}
	}

	public class CustomDialogThread extends Thread implements DialogInterface.OnClickListener{
		private String mTitle;
		private String mMessage;
		private String mPositiveBtn;
		private DialogInterface.OnClickListener mPosListener = null;
		private String mNegativeBtn;
		private DialogInterface.OnClickListener mNegaListener = null;
		
		/**
		 * Leaves the negative-button text and listener null.
		 */
		public CustomDialogThread(final String title, final String message, final String positiveBtn,
				final DialogInterface.OnClickListener posListener) {
			this.mTitle = title;
			this.mMessage = message;
			this.mPositiveBtn = positiveBtn;
			this.mPosListener = posListener;
		}
		
		public CustomDialogThread(final String title, final String message, final String positiveBtn,
				final DialogInterface.OnClickListener posListener,
				final String negativeBtn,
				final DialogInterface.OnClickListener negaListener) {
			this.mTitle = title;
			this.mMessage = message;
			this.mPositiveBtn = positiveBtn;
			this.mPosListener = posListener;
			this.mNegativeBtn = negativeBtn;
			this.mNegaListener = negaListener;
		}
		
		@Override
		public void run(){
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(UK_Activity.this);
			alertBuilder.setTitle(mTitle);
			alertBuilder.setMessage(mMessage);
			// 戻るボタンを無効にする
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton(mPositiveBtn, mPosListener);
			alertBuilder.setNegativeButton(mNegativeBtn, mNegaListener);
			m_resMoveCustomDialog = alertBuilder.create();
			
			// DialogをOutsideタッチ時にDismissさせない
			m_resMoveCustomDialog.setCanceledOnTouchOutside(false);

			// Must run on the UI thread, which is why CustomDialog passes this object to
			// runOnUiThread.
			m_resMoveCustomDialog.show();
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	/**
	 * <PRE>
	 * 概　要:	ダイアログを表示する。
	 * 引　数:	1.タイトル, 2.メッセージ, 3.肯定ボタン文字列, 4.肯定ボタンのリスナー
	 * 　戻り:	なし
	 * </PRE>
	 */
	public void CustomDialog(final String title, final String message, final String positiveBtn,
			final DialogInterface.OnClickListener posListener){

		// ダイアログを宣言する
		CustomDialogThread dialog = new CustomDialogThread(title, message, positiveBtn,
				posListener);
		
		// ダイアログはUIスレッドで表示する
		this.runOnUiThread(dialog);
	}

	/**
	 * <PRE>
	 * 概　要:	ダイアログを表示する。
	 * 引　数:	1.タイトル, 2.メッセージ, 3.肯定ボタン文字列, 4.肯定ボタンのリスナー,
	 * 			5.否定ボタン文字列, 6.否定ボタンのリスナー
	 * 　戻り:	なし
	 * </PRE>
	 */
	public void CustomDialog(final String title, final String message, final String positiveBtn,
			final DialogInterface.OnClickListener posListener,
			final String negativeBtn,
			final DialogInterface.OnClickListener negaListener){

		// ダイアログを宣言する
		CustomDialogThread dialog = new CustomDialogThread(title, message, positiveBtn,
				posListener, negativeBtn, negaListener);
		
		// ダイアログはUIスレッドで表示する
		this.runOnUiThread(dialog);
	}

	protected void LordetroResume() {
		
		// ユニキンの通知がポーズになっている場合は処理しない
		if(UK_SystemModuleBase.getInstance().isLibPause == true){
			return ;
		}
		
		// onResume DLが終わっているかチェックする
		if(isDlFinished == true){
			// onResume停止処理が発行されていたら戻す
			UK_SystemModuleBase.getInstance().resumeLordetroLib();
			// uk_DLfinish sets isDlFinished before startApp's 500 ms sleep, so the flag can be
			// true while the thread does not exist yet.
			if (mThread == null) {
				return;
			}
			mThread.setState(mainThread.STATE_RUN);
		}
		else{
			// Before the download finishes, resuming only checks the download again.
			UK_SystemModuleBase.getInstance().checkLordetroDownload();
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The thread keeps existing while suspended and polls every 500 ms.
		if(mThread == null){
			return;
		}
		mThread.setState(mainThread.STATE_SUSPEND);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(UK_SystemModuleBase.getInstance() == null){
			return;
		}
		
		// ライブラリがポーズ中なら処理しない
		if(UK_SystemModuleBase.getInstance().isLibPause == true){
			Log.d("Moob", "=============ポーズ中");
			return;
		}
		
		// When the download has finished, LordetroResume has already set STATE_RUN; mThread is
		// null until startApp runs.
		LordetroResume();
		if (mThread == null) {
			return;
		}
		mThread.setState(mainThread.STATE_RUN);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			// The loop exits after its current frame or its current 500 ms sleep.
			mThread.setState(mainThread.STATE_END);
		}
	}
}
