/*
 * Moves the app's expansion OBB files between internal storage and the SD card, in whichever
 * direction is the reverse of where the main OBB currently sits. start() first runs checkOS, which
 * fills the shared static path and free-space arrays. It then calls checkResData to locate the
 * main OBB and isFreeSpace to compare the destination's free bytes with the size summed from
 * ResourceDownload.ResCRC. chkResMoveDialog reports any error code at each of these stages, and a
 * confirmation dialog follows. On OK, csResMoveTask copies each file on a background thread in 20
 * MB chunks into a temporary file, renames it, checks its size and deletes the source. Every
 * dialog's OK or Cancel clears UK_Activity.mukActivity.m_resMoveFlg through dismissDialog.
 */
package lordetro.resdl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import lordetro.base.UK_Activity;

//=========================================================================
//!		内部ストレージとSDカードの間でリソースファイルを移動します。
//-------------------------------------------------------------------------
//		＜概要＞
//			・リソースの移動処理に必要な情報取得（空き容量など）を行う
//			・リソース移動後の完了通知を行う
//			・リソース移動中のステータスをAsyncTaskのPublishProgressで通知させる
//=========================================================================
public class uk_ResMove
{
	/**
	 * Index of the storage holding the main OBB as returned by checkResData: 0 for internal, 1 for
	 * SD, or -1 when neither slot has it.
	 */
	private static int m_iChoiceResData;
	/**
	 * Error code written by checkOS and start and read by chkResMoveDialog to pick its message; it
	 * stays eNON_ERROR while every check passes.
	 */
	private static int m_iResMoveError_flg;

	/**
	 * eSTRAGE_SHORTAGE_ERROR means internal storage lacks room, and eSD_SHORTAGE_ERROR means the
	 * SD card lacks room.
	 */
	private static final int eNON_ERROR = 0;
	private static final int eOS_ERROR = 1;
	private static final int eNON_SD_ERROR = 2;
	private static final int eSTRAGE_SHORTAGE_ERROR = 3;
	private static final int eSD_SHORTAGE_ERROR = 4;

	/**
	 * These also serve as indexes into m_strPath and m_lFreeSpace and as values of
	 * m_iChoiceResData.
	 */
	private static final int eSTORAGE = 0; 	//! 内部ストレージ
	private static final int eSD_CARD = 1;	//! SDカード

	/**
	 * Ids handed to dismissDialog by the OK handlers (ENTER) and the Cancel handler (CANCEL).
	 */
	public static final int DSC_UNI_ENTER = 2008;
	public static final int DSC_UNI_CANCEL = 2009;

	public static final int RES_UNDER_2GB = 0;
	public static final int RES_OVER_2GB = 1;
	/**
	 * Per-storage res directory, ending in "/res/", or "" when that storage could not be read;
	 * checkOS fills it and csResMoveTask receives it.
	 */
	private static String m_strPath[] = new String[2];
	/**
	 * Free bytes per storage taken from StatFs, or 0 when that storage could not be read.
	 */
	private static long m_lFreeSpace[] = new long[2];
	AlertDialog checkdialog = null;

	//! リソース移行処理初期化（条件判定）
	public static void start()
	{
		// Reset first because checkOS only ever sets the flag on an error, so a code from an
		// earlier call would otherwise remain.
		m_iResMoveError_flg = eNON_ERROR;
		checkOS();			//! OSのチェック
		// Reports OS and missing-SD errors before any size check; with eNON_ERROR it shows
		// nothing.
		chkResMoveDialog();	//! エラー時のダイアログ表示

		if (m_iResMoveError_flg != eNON_ERROR)
		{
			return;
		}

		//! リソース移行可否の判定
		m_iChoiceResData = checkResData();
		// When checkResData returns -1, neither branch runs and the flag stays eNON_ERROR, so the
		// confirmation dialog is still shown and the task later treats the move as internal to SD.
		if (m_iChoiceResData == eSTORAGE)
		{
			//! 内部ストレージにリソースデータがある場合
			//! SDカードの空き容量チェック
			if ( !isFreeSpace(eSD_CARD))
			{
				// Example: the OBBs total 1.5 GB and the SD card has 1 GB free, so
				// isFreeSpace(eSD_CARD) is false and this code is set.
				m_iResMoveError_flg = eSD_SHORTAGE_ERROR;
			}
		}
		else if (m_iChoiceResData == eSD_CARD)
		{
			//! SDカードにリソースデータがある場合
			//! 内部ストレージの空き容量チェック
			if ( !isFreeSpace(eSTORAGE))
			{
				m_iResMoveError_flg = eSTRAGE_SHORTAGE_ERROR;
			}
		}

		// Second call, this time to report the shortage codes set just above.
		chkResMoveDialog();	//! エラー時のダイアログ表示

		if (m_iResMoveError_flg != eNON_ERROR)
		{
			return;
		}

		//! リソースの移動開始（ダイアログ)
		UK_Activity.mukActivity.CustomDialog("確認",
											  "現在は「"+((m_iChoiceResData == eSD_CARD) ? "SDカード" : "内部ストレージ")+"」"+
											  "にリソースファイルが保存されています。\n"+
											  "\n内部ストレージ(空き:"+resSize2String(m_lFreeSpace[0])+")"+
											  "\n"+"SDカード(空き:"+resSize2String(m_lFreeSpace[1])+")\n\n"+
 											  "移動先には最低"+resSize2String(getTotalResSize())+
											  "の空き容量が必要です。\n"+
											  "リソースデータを「"+((m_iChoiceResData == eSD_CARD) ? "内部ストレージ" : "SDカード")+"」"+
											  "に移動しますか？",
						      "OK", new DialogInterface.OnClickListener() {
							          @Override
							          public void onClick(DialogInterface dialog, int whichButton){
							        	  dialog.dismiss();
							        	  // Passes the current source index so the task can choose
							        	  // the copy direction; the task keeps this same path
							        	  // array.
							        	  csResMoveTask.start(m_strPath, m_iChoiceResData);
							          }
						          },
						      "キャンセル", new DialogInterface.OnClickListener() {
							          @Override
							          public void onClick(DialogInterface dialog, int which) {
								          // Cancel only closes the dialog and clears the activity
								          // flag; no copy starts.
								          dismissDialog(dialog, DSC_UNI_CANCEL);
							          }
						          }
          	);
	}

	/**
	 * Shows a single dialog matching m_iResMoveError_flg, and nothing for eNON_ERROR; each OK
	 * closes through dismissDialog.
	 */
	private static void chkResMoveDialog()
	{
		if( m_iResMoveError_flg == eOS_ERROR )
		{
			//! アプリリソースの移動処理を終了
			UK_Activity.mukActivity.CustomDialog("確認",
												  "OS4.4未満の端末はリソースファイルを移動できません。",
						  "OK", new DialogInterface.OnClickListener() {
							          @Override
							          public void onClick(DialogInterface dialog, int whichButton){
								     	  dismissDialog(dialog, DSC_UNI_ENTER);
							          }
						          }
						  	 );
		}
		else if( m_iResMoveError_flg == eNON_SD_ERROR )
		{
			//! アプリリソースの移動処理を終了
			UK_Activity.mukActivity.CustomDialog("確認",
												  "SDカードが端末に挿入されていないため、リソースファイルを移動できません。",
						  "OK", new DialogInterface.OnClickListener() {
				                  @Override
				                  public void onClick(DialogInterface dialog, int whichButton){
				                	  dismissDialog(dialog, DSC_UNI_ENTER);
				                  }
				              }
			          );
		}
		else if( m_iResMoveError_flg == eSD_SHORTAGE_ERROR )
		{
			//! アプリリソースの移動処理を終了
			UK_Activity.mukActivity.CustomDialog("確認",
												  "現在は「内部ストレージ」"+
												  "にリソースファイルが保存されています。\n"+
												  "\n内部ストレージ(空き:"+resSize2String(m_lFreeSpace[0])+")"+
												  "\n"+"SDカード(空き:"+resSize2String(m_lFreeSpace[1])+")\n\n"+
												  "移動先には最低"+resSize2String(getTotalResSize())+
												  "の空き容量が必要です。\n"+
												  "移動先の容量が不足しているため移動できません。",
						      "OK", new DialogInterface.OnClickListener() {
				                  @Override
				                  public void onClick(DialogInterface dialog, int whichButton){
				                	  dismissDialog(dialog, DSC_UNI_ENTER);
				                  }
				              }
		          	);
		}
		else if( m_iResMoveError_flg == eSTRAGE_SHORTAGE_ERROR )
		{
			//! アプリリソースの移動処理を終了
			UK_Activity.mukActivity.CustomDialog("確認",
												  "現在は「SDカード」"+
												  "にリソースファイルが保存されています。\n"+
												  "\n内部ストレージ(空き:"+resSize2String(m_lFreeSpace[0])+")"+
												  "\n"+"SDカード(空き:"+resSize2String(m_lFreeSpace[1])+")\n\n"+
												  "移動先には最低"+resSize2String(getTotalResSize())+
												  "の空き容量が必要です。\n"+
												  "移動先の容量が不足しているため移動できません。",
						      "OK", new DialogInterface.OnClickListener() {
				                  @Override
				                  public void onClick(DialogInterface dialog, int whichButton){
				                	  dismissDialog(dialog, DSC_UNI_ENTER);
				                  }
				              }
		          	);
		}
	}

	//! OSのチェック（SDカードの情報取得)
	private static void checkOS()
	{
		// Clearing both slots means a storage that is missing or throws stays at "" and 0.
		for( int i=0; i< m_strPath.length; i++ )
		{
			m_strPath[i] = "";
			m_lFreeSpace[i] = 0;
		}

		//! 現在のOSがAndroid4.4未満は利用できない
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			// Below KITKAT the method returns with the slots still cleared, and
			// getExternalFilesDirs is never called.
			m_iResMoveError_flg = eOS_ERROR;
		}
		else
		{
			//! 現在のOSがAndroid4.4以降の場合はリソース移行が可能
			//! SDカードの情報を取得

			File[] extDirs = UK_Activity.mukActivity.getExternalFilesDirs(null);
			// Only the first two entries are read, to fit the two-slot arrays; with three
			// directories, sd_cnt is 2.
			int sd_cnt = extDirs.length > 2 ? 2 : extDirs.length;
			for (int i = 0; i < sd_cnt; i++)
			{
				// getExternalFilesDirs returns null entries for storage that is currently
				// unavailable, and those slots stay empty.
				if (extDirs[i] != null)
				{
					try
					{
						//! SDカードのパスが存在する場合、ストレージがどの程度あるのかを取得
						String dataPath = extDirs[i].getPath().replace("/files", "");
						// If StatFs throws, the catch below resets the slot, so a path is kept
						// only for storage that StatFs can read.
						StatFs stat = new StatFs(dataPath);
						m_strPath[i] = dataPath + "/res/";
						File resFile = new File( m_strPath[i] );
						if( !resFile.exists() )
						{
							// Creates the res directory so that checkResData's existence check and
							// the copy destination have a directory to use.
							resFile.mkdir();
						}
						// Example: 1,000,000 free blocks times a 4096-byte block size gives
						// 4,096,000,000 free bytes.
						m_lFreeSpace[i] = stat.getFreeBlocksLong() * stat.getBlockSizeLong();
					}
					catch (Exception e)
					{
						//! 例外が発生した場合
						//! ストレージの登録はスルーさせる
						m_strPath[i] = "";
						// The slot is left blank so later code treats this storage as absent.
						m_lFreeSpace[i] = 0;
					}
				}
			}

			//! SDカード情報が取得できなかった場合
			if( m_strPath[1] == "" )
			{
				// Only slot 1 is checked, so a missing or unreadable SD card blocks the move even
				// when internal storage is fine.
				m_iResMoveError_flg = eNON_SD_ERROR;
			}

		}
	}

	//! 登録されているストレージに対し、リソースデータの移行が可能な容量が空いているかチェックする
	private static boolean isFreeSpace(int iStrage)
	{
		//! 定義されているストレージの数を超える場合
		if (eSD_CARD < iStrage)
			return false;

		// Both slots are evaluated, but only the one asked for is returned.
		boolean bRetF[] = new boolean[2];
		for (int i=0; i < bRetF.length; i++)
		{
			bRetF[i] = false;
		}

		for (int i=0; i < m_strPath.length; i++)
		{
			// A slot passes when its free bytes are at least the total OBB size; an unreadable
			// slot has 0 free bytes and fails unless the total is 0.
			if (getTotalResSize() <= m_lFreeSpace[i])
			{
				bRetF[i] = true;
			}
		}

		return bRetF[iStrage];
	}

	//! 現在リソースデータが保存されているストレージの種類を判別する
	private static int checkResData()
	{
		// Internal storage is checked first, so if both storages hold the main OBB, 0 is returned.
		for (int i=0; i<2; i++)
		{
			String pathStr = m_strPath[i];
			if (pathStr != "")
			{
				try
				{
					File resExpFile = new File( pathStr );
					if( resExpFile.exists() )
					{
						// The true argument selects the main OBB name for latestVerCode; only the
						// main file decides where the resources are.
						String expPathStr = Helpers.getExpansionAPKFileName(UK_Activity.mukActivity, true, MyDownloaderService.latestVerCode);
						if (expPathStr != null)
						{
							String obbPath = pathStr+expPathStr;
							File obbExpFile = new File(obbPath);
							if( obbExpFile.exists() )
							{
								return i;
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		}

		// No slot held the main OBB, or every check threw; exceptions above count as "not found"
		// for that slot.
		return -1;
	}

	//! ResourceDownload.ResCRCにセットされているObbファイルの合算サイズを取得する
	private static long getTotalResSize()
	{
		long lRet = 0;
		// In each ResCRC row, only entries at odd positions are summed. Example: row {a, 100, b,
		// 200} adds indexes 1 and 3, giving 300. An odd row length drops its last entry, so length
		// 5 reads only indexes 1 and 3.
		for ( int i=0; i < ResourceDownload.ResCRC.length; i++ )
		{
			for( int j=1; j <= ResourceDownload.ResCRC[i].length/2; j++ )
			{
				lRet += ResourceDownload.ResCRC[i][j*2-1];
			}
		}
		return lRet;
	}

	//! リソースのストレージ使用容量を文字列化
	private static String resSize2String( long lSize )
	{
		StringBuffer strRet = new StringBuffer();
		java.text.DecimalFormat dformat = new java.text.DecimalFormat("##,###.00");

		// Sizes from 1 GiB upward show in GB and smaller ones in MB. Example: 1,610,612,736 gives
		// "1.50GB" and 524,288,000 gives "500.00MB". The pattern has no required integer digit, so
		// 0 gives ".00MB".
		if( 1024L * 1024L * 1024L <= lSize )
		{
			strRet.append( dformat.format(((double)lSize / (1024 * 1024 * 1024))) );
			strRet.append( "GB" );
		}
		else
		{
			strRet.append( dformat.format(((double)lSize / (1024 * 1024))) );
			strRet.append( "MB" );
		}

		return strRet.append("").toString();
	}

	/**
	 * The id argument is not read; every path closes the dialog the same way and clears the
	 * activity's move flag.
	 */
	private static void dismissDialog(DialogInterface dialog, int id)
	{
		dialog.dismiss();
		UK_Activity.mukActivity.m_resMoveFlg = false;
	}

	//===========================================================
	// 別スレッドで処理を実行するための非同期タスククラス
	//-----------------------------------------------------------
	//! リソースファイル移動用スレッドクラス
	//===========================================================
	public static final class csResMoveTask extends AsyncTask<Object, Integer, Boolean>
	{
		/**
		 * Created in onPreExecute on the UI thread; if creation throws it stays null, and
		 * onProgressUpdate checks for that.
		 */
		private CustomDialog progressDialog = null;
		AlertDialog checkdialog = null;
		private String m_strPath[] = new String[2];
		private int m_iChoiceResData;
		/**
		 * mCpResPos counts bytes copied in the current file and is reset for each file;
		 * mProgressPos keeps counting across all files, for the multi-file percentage.
		 */
		private long mCpResPos = 0;
		private long mProgressPos = 0;

	    /**
	     * 20 MiB = 20,971,520 bytes requested per transferTo call.
	     */
	    private static final long GET_SIZE = 1024L * 1024L* 20L;

		private csResMoveTask(String str[], int iPos)
		{
			m_strPath = str;
			m_iChoiceResData = iPos;
		}

		public static void start(String str[], int iPos)
		{
			// The Object argument only satisfies execute; doInBackground never reads params.
			new csResMoveTask(str, iPos ).execute( new Object() );
		}

		@Override
		protected void onPreExecute()
		{
			try {
				progressDialog = new CustomDialog( UK_Activity.mukActivity );
				progressDialog.setMessage("リソース移動中\n"+
						"\nリソース移動中はアプリを終了したり、SDカードの抜き差しを行わないでください。");
				progressDialog.setIndeterminate(false);
            	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            	// Max stays 0 until the first progress update sets it to 100.
            	progressDialog.setMax( 0 );
            	progressDialog.setProgress( 0 );
				// Not cancelable, so the user cannot close it while files are being moved.
				progressDialog.setCancelable( false );
				progressDialog.show();
			}
			catch (Exception e)
			{
			}
		}

		///////////////////////////////////////////////////////////////////
		// バックグラウンド処理
		///////////////////////////////////////////////////////////////////
		@Override
		protected Boolean doInBackground(Object... params)
		{
			try
			{
            	String srcParm = m_strPath[0];
            	String dstParm = m_strPath[1];

            	// Default direction is internal to SD; only an SD-side OBB swaps the paths, so any
            	// other index value copies internal to SD.
            	if( m_iChoiceResData == eSD_CARD )
            	{
            		//! SD側にObbが存在している場合
                	srcParm = m_strPath[1];
                	dstParm = m_strPath[0];
            	}

				// With two files, the main obb is moved first. The patch obb is moved only when
				// the main copy returns false, which means no read, write or size error. Only the last
				// file gets bUKDir true, so the completion dialog appears once.
				if( ResourceDownload.UK_COUNT_FILES >= 2 )
				{
					//! メインObbの移動でエラーがなければパッチObbを移動する
					if( !copyTransfer(srcParm, dstParm, Helpers.getExpansionAPKFileName(
							UK_Activity.mukActivity, true, MyDownloaderService.latestVerCode), false) )
					{
						copyTransfer(srcParm, dstParm, Helpers.getExpansionAPKFileName(
								UK_Activity.mukActivity, false, MyDownloaderService.latestVerCode), true);
					}
				}
				else
				{
					copyTransfer(srcParm, dstParm, Helpers.getExpansionAPKFileName(
							UK_Activity.mukActivity, true, MyDownloaderService.latestVerCode), true);
				}

			}
			catch(IOException e)
			{
		         // Only an IOException thrown while closing channels in copyTransfer's finally
		         // reaches here, because other failures are caught inside copyTransfer.
		         e.printStackTrace();
		         progressDialog.dismiss();
			}

			// Always true, and onPostExecute ignores it; outcomes are reported by the dialogs
			// inside copyTransfer.
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			if( progressDialog == null )
			{
				return;
			}

			// Max of 100 makes the progress value a percentage.
			progressDialog.setMax(100);

			float percent = 0.0f;

			if( ResourceDownload.UK_COUNT_FILES >= 2 )
			{
				// Example with two files: 300 MB moved of a 600 MB TOTAL_FSIZE gives 50; a single
				// file uses only the current file's bytes over MAIN_FSIZE.
				percent = ((float)mProgressPos / (float)MyDownloaderService.TOTAL_FSIZE) * 100;
			}
			else
			{
				percent = ((float)mCpResPos / (float)MyDownloaderService.MAIN_FSIZE) * 100;
			}

			// The cast truncates, so 49.9 shows as 49.
			progressDialog.setProgress( (int)percent );

		}


		/**
		 * ファイルをコピーし、完了後に移動元のファイルを削除する
		 * @param srcPath	移動元ディレクトリ
		 * @param distPath	移動先ディレクトリ
		 * @param fileName	ファイル名
		 * @param bUKDir	trueの場合、完了時に完了ダイアログを表示する
		 * @return			ファイルの読み書きまたはサイズ確認でエラーが発生した場合はtrue
		 * @throws IOException
		 */
        private boolean copyTransfer(String srcPath, String distPath, String fileName, boolean bUKDir) throws IOException
        {
            FileChannel iChannel = null;
            FileChannel oChannel = null;

            try
            {
            	FileInputStream in; // 読み取り用ファイル
            	FileOutputStream out; // 書き込み用ファイル

        		in = new FileInputStream( srcPath+fileName );
        		iChannel = in.getChannel();

        		// Writing under a ".cptmp" name means a partial copy never carries the real OBB
        		// name at the destination.
        		out = new FileOutputStream( distPath + fileName + ".cptmp" );


				// CopyTransfer実行時に転送バイトサイズを保持する
				mCpResPos = 0;

                oChannel = out.getChannel();

                long lGetSize = GET_SIZE;
                int iProgrossCnt = 0;

                //! 20MB単位で転送する
                long lFileSz = iChannel.size();
                // transferTo may move fewer bytes than requested, so the position advances by the
                // actual count. Example: a 50 MB file goes as 20, 20 and 10 MB, giving three
                // progress updates.
                while( mCpResPos < lFileSz )
                {
                    long actualLen = iChannel.transferTo( mCpResPos, lGetSize, oChannel);
                    // A zero-byte transfer would loop forever, so it is thrown and handled by the
                    // failure dialog in the catch below.
                    if (actualLen == 0) {
                      throw new IOException();
                    }
                    mCpResPos += actualLen;
                    mProgressPos += actualLen;
                    // onProgressUpdate ignores this counter and reads the byte fields directly.
                    publishProgress(++iProgrossCnt);
                }

                File tmpFile = new File(distPath + fileName + ".cptmp");
                File resFile = new File(distPath + fileName);
                if(tmpFile.exists()){                       //tmpファイルの存在確認
                    // The final name is given only after the whole file has been written.
                    tmpFile.renameTo(resFile);              //本ファイル名に変更
                }

                //! 実行完了後、サイズ比較
                //! OBBファイルサイズ上、エラーが出るようならはじく
                if( !chkObbSize( distPath + fileName, lFileSz ) )
                {
                	progressDialog.dismiss();
                	return true;
                }

                // The source is deleted only after the copy's size matches the source size.
                new File(srcPath + fileName).delete();

				// Only the last file passes true, so the completion dialog appears once.
				if( bUKDir )
				{
					//! ダイアログクローズを行う
					progressDialog.dismiss();

					//! アプリリソースの移動処理を終了
					UK_Activity.mukActivity.CustomDialog("確認",
														  "リソースファイルの移動が完了しました。",
										  "OK", new DialogInterface.OnClickListener() {
									          @Override
									          public void onClick(DialogInterface dialog, int whichButton){
										     	  dismissDialog(dialog, DSC_UNI_ENTER);
									          }
								          }
		              		);
				}
            }
            catch(Exception e)
            {
				// Any failure while opening, transferring or renaming ends here; returning true
				// stops doInBackground from moving the patch OBB.
				progressDialog.dismiss();
				UK_Activity.mukActivity.CustomDialog("確認",
													  "リソースファイルが見つからないか、読み取り専用ファイルになっているためリソース移動に失敗しました。",
								  "OK", new DialogInterface.OnClickListener() {
									          @Override
									          public void onClick(DialogInterface dialog, int whichButton){
										     	  dismissDialog(dialog, DSC_UNI_ENTER);
									          }
								          }
          	       		);
            	return true;
            }
            finally
            {
                // Closes whichever channels were opened before a failure; a close error propagates
                // to doInBackground.
                if( iChannel != null )
                {
                	iChannel.close();
                }
                if( oChannel != null )
                {
                	oChannel.close();
                }
            }

            // false signals that the file was copied, verified and its source deleted.
            return false;
        }

        /**
         * 配布対象ファイルのパス+ファイル名からリソースディレクトリ以下のパスを取得する
         * @param baseDir		配布対象機器のベースディレクトリ名
         * @param copyPath		コピー対象ファイルのフルパス+ファイル名
         * @return				配布後ディレクトリのベースパスを除いた配置
         */
        private String getLocalPath(String baseDir, String copyPath)
        {
        	// /Android/data/(baseDir)/res/を取り除く
        	return copyPath.replaceAll("/Android/data/"+baseDir+"/res/", "");
        }

        
        /**
         * 配置ファイルのコピーの実行結果後処理
         * コピー後のファイルサイズが指定されているサイズと異なるかをチェックする
         * @param strCopyPath		ObbFileフルパス
         * @param iCopyFileSize		ObbFileサイズ
         * @return					サイズに問題がなければtrue
         */
        private boolean chkObbSize(String strCopyPath, long iCopyFileSize)
        {
        	// A path equal to the empty literal counts as valid without reading any file.
        	if( strCopyPath == "" )
        	{
        		return true;
        	}

        	try
        	{
        		final File file = new File(strCopyPath);
        		// File.length() returns 0 for a missing file, so a missing destination counts as a
        		// mismatch unless the expected size is 0.
        		if( file.length() != iCopyFileSize )
        		{
        			UK_Activity.mukActivity.CustomDialog("確認",
															  "保存したデータサイズに問題があります。再度リソース移動を行って下さい。",
							      "OK", new DialogInterface.OnClickListener() {
							          @Override
							          public void onClick(DialogInterface dialog, int whichButton){
							        	  // The mismatched copy is deleted only when the user taps
							        	  // OK.
							        	  if (file != null)
							        	  {
							        		  file.delete();
							        	  }
							        	  dismissDialog(dialog, DSC_UNI_ENTER);
							          }
							      }
		          	        );
							      
        			return false;
        		}
        	}
        	catch(Exception e)
        	{
    			UK_Activity.mukActivity.CustomDialog("確認",
														  "保存したデータサイズに問題があります。再度リソース移動を行って下さい。",
							  "OK", new DialogInterface.OnClickListener() {
							          @Override
							          public void onClick(DialogInterface dialog, int whichButton){
							        	  dismissDialog(dialog, DSC_UNI_ENTER);
							          }
						          }
	          	);
        		return false;
        	}

        	return true;
        }
		
		/**
		 * 非同期処理完了後の処理
		 */
		@Override
		protected void onPostExecute( Boolean retObj )
		{
		}

	    //===========================================
	    //! ダイアログ
	    //-------------------------------------------
	    //! 進捗数値の表示を非表示にしたプログレスダイアログ
	    //===========================================
		private class CustomDialog extends ProgressDialog {

        	/**
        	 * ProgressDialog subclass used as the move progress bar, whose onCreate hides the
        	 * numeric progress text.
        	 */
        	public CustomDialog(Context context) {
            	super(context);
        	}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		        // Runs after super.onCreate, because the dialog's views exist only then. It finds
		        // the ProgressDialog field named mProgressNumber by reflection and sets that view
		        // to GONE. Any reflection failure is only printed, and the dialog still shows with
		        // the number visible.
		        try
		        {
		            //TextViewを取得できるようにする
		            Method method = TextView.class.getMethod("setVisibility", int.class);
		            Field[] fields = this.getClass().getSuperclass().getDeclaredFields();
		            for (Field field : fields)
		            {
		                if (field.getName().equalsIgnoreCase("mProgressNumber"))
		                {
		                    field.setAccessible(true);
		                    //ProgressDialogのTextViewを非表示にする
		                    method.invoke(field.get(this), View.GONE);
		                }
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		}
	}


}
