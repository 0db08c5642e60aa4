/*
 * Reads the ADB_ENABLED secure setting once, at construction, and keeps true only when it is 0,
 * which means USB debugging is off.
 */
package seq;

import android.content.Context;
import android.provider.Settings;

/**
 * ADBロックからのアクセスコントロールクラス
 *
 * USBデバッグの設定状態を検知します。
 *
 * </p>
 */
public class chkadb {
	
	/** ベースとなるアプリケーション */
	private Context mContext		= null;

	/** ADBロック検知結果（True：USBデバッグ無効） */
	private boolean	mResult			= false;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public chkadb(Context context) {
		mContext = context;

		// Because this defaults to 0, the check passes when the setting cannot be read.
		int usbDebugState = 0;
		try {
			usbDebugState = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ADB_ENABLED);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if( usbDebugState == 0 ) {
			mResult = true;
		}
		else {
			mResult = false;
		}
	}

	/**
	 * ADBロック検知結果を返却します
	 *
	 * @return	true ：成功　false : 失敗
	 *
	 */
	synchronized public boolean getAdbResult() {
		return mResult;
	}
}
