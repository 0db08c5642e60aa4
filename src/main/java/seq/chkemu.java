package seq;

import android.os.Build;

/**
 * エミュレータ検知クラス
 *
 * 端末の製造元情報からエミュレータでの動作を検知します。
 *
 * </p>
 */
public class chkemu {

	/** Emulater検知結果（True：エミュレータ以外で動作） */
	private boolean	mResult			= false;
	
	/**
	 * コンストラクタ
	 *
	 */
	public chkemu() {

		String strMan = Build.MANUFACTURER;
		
		// Only an exact, case-sensitive match of "unknown" counts as an emulator. Any other
		// manufacturer passes.
		if( strMan.equals( "unknown" ) )
		{
			mResult = false;
		}
		else
		{
			mResult = true;
		}
	}

	/**
	 * エミュレータ検知結果を返却します
	 *
	 * @return	true ：成功　false : 失敗
	 *
	 */
	synchronized public boolean getEmuResult() {
		return mResult;
	}
}
