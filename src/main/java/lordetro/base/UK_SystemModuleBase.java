/*
 * Connects an activity to one shared SnsCalleRen library object, runs it each cycle, and turns a
 * static download status code into dialogs or navigation. The latest constructed module is kept in
 * a static field. setAddMenuBarFlg and setRemoveMenuBarFlg raise one-shot flags that
 * checkLordetroView acts on and then clears. setUKResDLFlg writes download_flg, and
 * checkLordetroDownload later reads it and either starts ResourceDownload, shows an error dialog
 * whose buttons retry or reset the flag and finish the activity, or reports completion. A debug
 * view is created lazily only when a subclass enables isDispDebug and the library reports debug
 * mode.
 */
package lordetro.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import calleren.SnsCalleRen;

import lordetro.UK_ItemHighProbability;
import lordetro.resdl.ResourceDownload;
import lordetro.util.uk_DataPanelView;

/**
 * Subclasses can change the debug behaviour by overriding isDispDebug and createDebugView; all
 * other behaviour is shared through the static library and download fields.
 */
public class UK_SystemModuleBase {

	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently built
	 * module, or null before any construction or after dispose.
	 */
	private  static UK_SystemModuleBase mukSystemModuleBase = null;

	// ユニキン管理エンジン
	public static SnsCalleRen mSnsCalleRen;

	/**
	 * One-shot requests used by checkLordetroView: each is reset to false after its action runs.
	 * If both are true in one call, the add runs first and the remove follows straight after.
	 */
	protected boolean isAdd = false;
	protected boolean isRemove = false;
	public boolean isLibPause = false;

	/**
	 * Built on first need by updateLordetroLib and replaced on each resumeLordetroLib while debug
	 * display is active.
	 */
	protected UK_DebugViewBase mUkDebugView = null;

	public static UK_SystemModuleBase getInstance(){
		return mukSystemModuleBase;
	}
	public UK_SystemModuleBase(){
		mukSystemModuleBase = this;
	}

	/**
	 * Clears only the static reference; the shared library stays alive until disposeLordetroSystem is
	 * called.
	 */
	public static void dispose(){
		if(mukSystemModuleBase != null){
			mukSystemModuleBase = null;
		}
	}

	/**
	 * Calls Dispose once and then nulls the shared field, so a second call does nothing. Methods
	 * that null-check the library then skip their work.
	 */
	public void disposeLordetroSystem(){
		if (mSnsCalleRen != null) {
			mSnsCalleRen.Dispose();
			mSnsCalleRen = null;
		}
	}

	/**
	 * Requires mSnsCalleRen to be set.
	 */
	public boolean getDebugMode(){
		return mSnsCalleRen.getDebugMode();
	}

	/**
	 * Created by initDataPanel; stays null until that runs.
	 */
	uk_DataPanelView ukPanelMng = null;

	/**
	 * Binds the panel to whatever mSnsCalleRen holds at call time, so the library should be assigned
	 * first.
	 */
	protected void initDataPanel(Activity owner){

		ukPanelMng = new uk_DataPanelView(owner);
		ukPanelMng.setLordetroDataPanel(mSnsCalleRen);
	}

	/**
	 * When the library is null, nothing happens and any pending add or remove flag stays set until
	 * a later call finds the library. The add path needs UK_Activity.mukActivity and its
	 * mViewGroup to exist. UpdateUsingTelop runs on every non-null call, whether or not a flag was
	 * set.
	 */
	public void checkLordetroView(){

		if(mSnsCalleRen!=null){
			if(isAdd){
				mSnsCalleRen.AddView( UK_Activity.mukActivity.mViewGroup );
				if(mUkDebugView!=null){
					mUkDebugView.setVisible(true);
					// The view's visibility changes only when isVisible reports true after
					// setVisible(true). The remove branch below mirrors this with false and GONE.
					if(mUkDebugView.isVisible()){
						mUkDebugView.setVisibility(View.VISIBLE);
					}
				}
				isAdd = false;
			}
			if(isRemove){
				mSnsCalleRen.RemoveView();
				if(mUkDebugView!=null){
					mUkDebugView.setVisible(false);
					if(!mUkDebugView.isVisible()){
						mUkDebugView.setVisibility(View.GONE);
					}
				}
				isRemove = false;
			}
			mSnsCalleRen.UpdateUsingTelop();
		}
	}

	/**
	 * Calc runs before the telop draw, so the draw sees this cycle's state. In the debug branch
	 * the first call only creates the view, and later calls refresh its text.
	 */
	public void updateLordetroLib(){
		if( mSnsCalleRen!=null){
			mSnsCalleRen.Calc();
			UK_ItemHighProbability.UK_drawHatsudoTelop();
		}
		// Short-circuit order matters: getDebugMode dereferences the library, so the null check
		// must come first.
		if(mSnsCalleRen!=null && getDebugMode() && isDispDebug()){
			if(mUkDebugView==null){
				mUkDebugView = createDebugView();
			}else{
				mUkDebugView.uk_UpdateDebugText();
			}

		}
	}

	/**
	 * Each resume builds a fresh debug view in place of any earlier one, but only while the
	 * library exists and debug display is enabled.
	 */
	public void resumeLordetroLib(){
		if( mSnsCalleRen!=null){
			mSnsCalleRen.LibResume();

			if(getDebugMode() && isDispDebug()){
				if(mUkDebugView!=null){
					mUkDebugView = null;
				}

				mUkDebugView = createDebugView();
			}
		}
	}

	/**
	 * Zero means a download is still needed and negative values are failures. Any other value is
	 * treated as a finished download by checkLordetroDownload.
	 */
	public static final int DL_FLAG_INIT			= 0;
	public static final int DL_FLAG_CANCEL		= -1;
	public static final int DL_FLAG_NOT_CONNECT	= -2;
	public static final int DL_FLAG_CONNECT_ERR	= -3;
	public static final int DL_FLAG_CRC_ERR		= -4;
	public static final int DL_FLAG_SIZE_ERR		= -5;
	public static final int DL_FLAG_CAP_ERR		= -6;
	public static final int DL_FLAG_SD_CAP_ERR 	= -7;

	/**
	 * Shared by every instance and by the dialog handlers. For example, setUKResDLFlg(-3) followed
	 * by checkLordetroDownload shows the retry/cancel dialog for the connect-error state.
	 */
	public static int download_flg = DL_FLAG_INIT;
	/**
	 * The cancel branch clears this. While it is true, the connect-error state shows no dialog.
	 */
	public static boolean UnMountSDCardFlg= false;

	/**
	 * Performs exactly one action per call, chosen by download_flg, and does not change the flag
	 * itself; only the button handlers do. Every dialog is non-cancelable, so the user must press
	 * a button. Every path that finishes the activity first resets the flag to DL_FLAG_INIT, so
	 * the next launch starts a new download.
	 */
	public void checkLordetroDownload(){

		if(download_flg == DL_FLAG_CANCEL){
			UnMountSDCardFlg = false;
			Builder alertDialog = new AlertDialog.Builder(UK_Activity.mukActivity);

			alertDialog.setMessage("ダウンロードをキャンセルしました。");
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download_flg = DL_FLAG_INIT;
					UK_Activity.mukActivity.finish();
				}
			});
			AlertDialog mDialog = alertDialog.create();
			mDialog.show();

		}else if(download_flg == DL_FLAG_NOT_CONNECT){

			Builder alertDialog = new AlertDialog.Builder(UK_Activity.mukActivity);

			alertDialog.setTitle("ネットワークエラー");
			alertDialog.setMessage("ダウンロードに失敗しました。"
					+ "Wi-Fi接続または、モバイルネットワーク接続に問題が発生している"
					+ "可能性がございます。端末設定、接続設定をご確認頂き、"
					+ "時間をおいて再びお試しください。");
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download_flg = DL_FLAG_INIT;
					UK_Activity.mukActivity.finish();
				}
			});
			AlertDialog mDialog = alertDialog.create();
			mDialog.show();

		}else if(download_flg == DL_FLAG_CONNECT_ERR){
			if(UnMountSDCardFlg == false){

				// Shown only when UnMountSDCardFlg is false; otherwise this state does nothing.
				Builder alertDialogBuilder = new AlertDialog.Builder(UK_Activity.mukActivity);

				alertDialogBuilder.setTitle("通信失敗");
				alertDialogBuilder.setMessage("通信できません。制限設定、電波状況などを確認してください。");
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton("リトライ",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Retry starts ResourceDownload again without touching download_flg, which
						// keeps its error value until the download code sets a new one.
						Intent intent = new Intent(UK_Activity.mukActivity.getApplicationContext(), ResourceDownload.class);
						UK_Activity.mukActivity.startActivity(intent);
					}
				});
				alertDialogBuilder.setNegativeButton("キャンセル",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag becomes DL_FLAG_CANCEL while the confirmation dialog is
						// showing. Pressing OK then resets it to DL_FLAG_INIT and finishes the
						// activity.
						download_flg = DL_FLAG_CANCEL;

						Builder alertDialog = new AlertDialog.Builder(UK_Activity.mukActivity);
						alertDialog.setMessage("ダウンロードをキャンセルしました。");
						alertDialog.setCancelable(false);
						alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								download_flg = DL_FLAG_INIT;
								UK_Activity.mukActivity.finish();
							}
						});
						AlertDialog mDialog = alertDialog.create();
						mDialog.show();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}else if(download_flg == DL_FLAG_CRC_ERR){

			Builder alertDialogBuilder = new AlertDialog.Builder(UK_Activity.mukActivity);

			alertDialogBuilder.setTitle("データチェック失敗");
			alertDialogBuilder.setMessage("ダウンロードしたデータに問題があります。再ダウンロードをお試し下さい。");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("リトライ",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent(UK_Activity.mukActivity.getApplicationContext(), ResourceDownload.class);
					UK_Activity.mukActivity.startActivity(intent);
				}
			});
			alertDialogBuilder.setNegativeButton("キャンセル",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same cancel sequence as the connect-error dialog: DL_FLAG_CANCEL first, then
					// DL_FLAG_INIT on OK.
					download_flg = DL_FLAG_CANCEL;

					Builder alertDialog = new AlertDialog.Builder(UK_Activity.mukActivity);
					alertDialog.setMessage("ダウンロードをキャンセルしました。");
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							download_flg = DL_FLAG_INIT;
							UK_Activity.mukActivity.finish();
						}
					});
					AlertDialog mDialog = alertDialog.create();
					mDialog.show();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}else if(download_flg == DL_FLAG_SIZE_ERR){

			Builder alertDialogBuilder = new AlertDialog.Builder(UK_Activity.mukActivity);

			alertDialogBuilder.setTitle("サイズチェック失敗");
			alertDialogBuilder.setMessage("保存したデータサイズに問題があります。再ダウンロードを行って下さい。");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("リトライ",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent(UK_Activity.mukActivity.getApplicationContext(), ResourceDownload.class);
					UK_Activity.mukActivity.startActivity(intent);

				}
			});
			alertDialogBuilder.setNegativeButton("キャンセル",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same cancel sequence again, here for the size-check failure.
					download_flg = DL_FLAG_CANCEL;

					Builder alertDialog = new AlertDialog.Builder(UK_Activity.mukActivity);
					alertDialog.setMessage("ダウンロードをキャンセルしました。");
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							download_flg = DL_FLAG_INIT;
							UK_Activity.mukActivity.finish();
						}
					});
					AlertDialog mDialog = alertDialog.create();
					mDialog.show();

				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}else if(download_flg == DL_FLAG_CAP_ERR){

			// The message text includes the size from ResourceDownload.rInstance, so that instance
			// must already exist when this state is reached.
			Builder alertDialog = new AlertDialog.Builder(UK_Activity.mukActivity);

			alertDialog.setTitle("確認");
			alertDialog.setMessage("SDカードまたは内部ストレージに最低"
					+ ResourceDownload.rInstance.getStringTotalResSize() + "程度の空き容量が必要です。容量を確保してから再起動して下さい。");
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download_flg = DL_FLAG_INIT;
					UK_Activity.mukActivity.finish();
				}
			});
			AlertDialog mDialog = alertDialog.create();
			mDialog.show();

		}else if(download_flg == DL_FLAG_SD_CAP_ERR){

			// Same flow as DL_FLAG_CAP_ERR, with its own message and the same size lookup through
			// ResourceDownload.rInstance.
			Builder alertDialog = new AlertDialog.Builder(UK_Activity.mukActivity);

			alertDialog.setTitle("確認");
			alertDialog.setMessage("内部ストレージに最低" + ResourceDownload.rInstance.getStringTotalResSize()
					+ "程度の空き容量が必要です。容量を確保してから再起動して下さい。");
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download_flg = DL_FLAG_INIT;
					UK_Activity.mukActivity.finish();
				}
			});
			AlertDialog mDialog = alertDialog.create();
			mDialog.show();
		}
		else if(download_flg == DL_FLAG_INIT){

			// ダウンロード画面
			Log.d("===","ResourceDownloadへ");
			// Uses the application context to start the download activity. The flag stays
			// DL_FLAG_INIT until ResourceDownload reports a result.
			Intent intent = new Intent(UK_Activity.mukActivity.getApplicationContext(), ResourceDownload.class);
			UK_Activity.mukActivity.startActivity(intent);
		}else{
			// ダウンロードが完了している
			Log.d("===","uk_DLfinish");
			// Reached by any value not matched above, for example 1, and also by a negative value
			// such as -8 that has no constant.
			UK_Activity.mukActivity.uk_DLfinish();
		}
	}

	/**
	 * Calls the library without a null check, so mSnsCalleRen must already be assigned.
	 * CalcMenuView below has the same requirement.
	 */
	public void updateLayout(){
		mSnsCalleRen.UpdateLayout();
	}
	/**
	 * Takes effect on the next checkLordetroView call, which clears it again.
	 */
	public void setAddMenuBarFlg(boolean flg){
		isAdd = flg;
	}
	public void setRemoveMenuBarFlg(boolean flg){
		isRemove = flg;
	}
	/**
	 * Returns false in this class, so the debug-view paths in updateLordetroLib and resumeLordetroLib
	 * run only when a subclass overrides it.
	 */
	public boolean isDispDebug(){
		return false;
	}
	public void CalcMenuView(){
		mSnsCalleRen.CalcMenuView();
	}

	/**
	 * Default factory used by updateLordetroLib and resumeLordetroLib. Override it to supply a
	 * subclass view.
	 */
	public UK_DebugViewBase createDebugView(){
		return new UK_DebugViewBase();
	}

	/**
	 * リソースダウンロードフラグ
	 * @param value
	 */
	public static void setUKResDLFlg( int value ){
		UK_SystemModuleBase.getInstance();
		// Only stores the value. Nothing is shown and no navigation happens until
		// checkLordetroDownload runs next.
		download_flg = value;
	}
}
