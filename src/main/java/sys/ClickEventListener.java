package sys;

import android.view.View;

/**
 * クリックイベントリスナークラス
 *
 * CustomButton のクリック時に呼び出されるリスナー
 *
 * </p>
 */
public interface ClickEventListener {
	/**
	* クリックイベントをオーバーライドするためのメソッド
	* ボタンが押されたときに自動的に呼び出される。
	*
	* @param	view	呼び出し元のView
	*
	* @return	なし
	*/
	public abstract void ClickEvent(View view);
}
