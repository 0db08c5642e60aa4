package seq;

import android.os.Debug;

/**
 * Debugger検知クラス
 *
 * デバッガの接続状態を検知します。
 *
 * </p>
 */
public class chkdbg {

	/** Debugger検知結果（True：成功） */
	private boolean	mResult			= false;
	
	/**
	 * コンストラクタ
	 *
	 */
	public chkdbg() {

		// Inverted so that true means pass, like the other checks. It is evaluated once, at
		// construction.
		mResult = !Debug.isDebuggerConnected();
	}

	/**
	 * Debugger検知結果を返却します
	 *
	 * @return	true ：成功　false : 失敗
	 *
	 */
	synchronized public boolean getDbgResult() {
		return mResult;
	}
}
