/*
 * Runs three environment checks in sequence (USB debugging via chkadb, an attached debugger via
 * chkdbg, and the manufacturer string via chkemu), and turns the first failure into a title and
 * body message pair. chkSecurity stores each outcome in the isXxxValid fields, and getErrString
 * reads only those fields, so runSecurityCheck must call them in that order. Release drops the
 * check objects once the flags are set.
 */
package seq;

import android.app.Activity;

/**
 * セキュリティチェッククラス
 *
 * <p>
 * 主にUSBデバック、エミュレータからのアクセスを制御します。<br>
 * ルート権限、自動操作プログラムについては検知することができないため、<br>
 * 悪意を持ったユーザーや画像解析ツールには変更される可能性があります。<br>
 * </p>
 */
public class SecurityCheck {

	/** セキュリティチェック無効化フラグ(開発Mode) */
	private static final boolean IS_NOCHECK = false;

	/** セキュリティエラー文言(ID指定)	*/
	private static final String[][] errString = {
		{"セキュリティエラー", "USBデバッグがオンになっています。オフにしてから起動して下さい。詳細はダウンロードサイトの説明をご確認下さい。"},
		{"セキュリティエラー", "このプログラムを解析に使用するのはご遠慮願います。"},
	};
	
	/** エミュレータ検知 */
	private chkemu mEmu			= null;
	/** ADBロック	*/
	private chkadb mAdb			= null;
	/** Debugger検知	*/
	private chkdbg mDbg			= null;
	
	/** ADBロックチェック結果	*/
	private boolean isAdbValid = false;
	/** Debugger検知チェック結果	*/
	private boolean isDbgValid = false;
	/** エミュレータ検知チェック結果	*/
	private boolean isEmuValid = false;

	/** アプリインスタンス */
	Activity mInstance;
	
	/** エラーメッセージ: 0 - USBデバッグ有効	*/
	private static final int ERR_APPLY_USB_DEBUG = 0;
	/** エラーメッセージ: 1 - 不正解析ツール	*/
	private static final int ERR_ANALYZED = 1;

	///////////////////////////////////////////////////////////////////////////////////
	//MARK:public function
	///////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 */
	public SecurityCheck(Activity instance) {
		mInstance		= instance;
	}

	/**
	 * セキュリティチェックを行います
	 *
	 * 以下のチェックを行い全て通った場合のみtrueを返却します。<br>
	 * ・USBデバック<br>
	 * ・Debugger<br>
	 * ・エミュレータ<br>
	 * </p>
	 *
	 * @return true	：チェックOK
	 * @return false：チェックNG
	 */
	private boolean chkSecurity(){
		boolean result = false;

		// Every check runs and stores its flag before any result is tested, so getErrString can
		// see all three outcomes even when the first one fails.
		try {
			//USBデバッグのチェック
			mAdb		= new chkadb(mInstance);
			isAdbValid	= mAdb.getAdbResult();

			//Debuggerのチェック
			mDbg		= new chkdbg();
			isDbgValid	= mDbg.getDbgResult();

			//エミュレータのチェック
			mEmu		= new chkemu();
			isEmuValid	= mEmu.getEmuResult();

			// Throwing only jumps to the empty catch, which leaves result false; the flags already
			// hold each outcome.
			if( !isAdbValid ) {
				throw new Exception();
			}
			if( !isDbgValid ) {
				throw new Exception();
			}
			if( !isEmuValid ) {
				throw new Exception();
			}
			result = true;
		} catch( Exception e ){
		}

		Release();

		return result;
	}

	/**
	 * エラー文言の取得を行います
	 *
	 * USBデバッグ、Debugger、エミュレータのいずれかが検知された場合に<br>
	 * 対応するエラーメッセージを返却します
	 *
	 * </p>
	 *
	 * @return メッセージ文言(タイトル、本文の順で返却する)、エラーがない場合はnull
	 */
	private String[] getErrString() {

		// The order sets priority: if both ADB and emulator fail, the USB debugging message at
		// index 0 is returned, while debugger and emulator failures share the message at index 1.
		if( !isAdbValid ) {
			return errString[ERR_APPLY_USB_DEBUG];
		}

		if( !isDbgValid ) {
			return errString[ERR_ANALYZED];
		}
			
		if( !isEmuValid ) {
			return errString[ERR_ANALYZED];
		}
		
		return null;
	}

	///////////////////////////////////////////////////////////////////////////////
	//MARK:public function
	///////////////////////////////////////////////////////////////////////////////

	
	/**
	 * セキュリティチェック
	 *
	 * チェックを実行し、エラー文言を返却します。
	 *
	 */
	public String[] runSecurityCheck(){
		chkSecurity();
		return getErrString();
	}

	/**
	 * クラス解放
	 *
	 */
	public void Release() {
		mAdb = null;
		mDbg = null;
		mEmu = null;
	}

}
