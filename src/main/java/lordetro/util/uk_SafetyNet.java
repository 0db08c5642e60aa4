/*
 * Reports whether the device is rooted, but isRoot is only ever set to true, so isRootDevice
 * always returns true.
 */
package lordetro.util;

/**
 * ルート化端末の判定クラス.
 *
 */
public class uk_SafetyNet {
	private boolean isRoot = true;

	/**
	 * コンストラクタ.
	 */
	public uk_SafetyNet(){
		isRoot = true;
	};
	
	/**
	 * ルート化判断した時にtrueを返す.
	 * @return ルート化したときにtrue
	 */
	public boolean isRootDevice()
    {
        return(isRoot);
    }
}
