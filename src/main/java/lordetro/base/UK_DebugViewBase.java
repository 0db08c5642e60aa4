package lordetro.base;

import android.widget.TextView;

import calleren.SnsCalleRen;

/**
 * <PRE>
 * 概　要:	デバッグ用
 * </PRE>
 */
public class UK_DebugViewBase {

	/** デバッグ情報表示View */
	protected TextView m_debugView = null;
	/** デバッグ情報のパラメータ */
	protected int[] m_param = null;

	/**
	 * This flag is separate from the view's own visibility. changeVisible and setVisible do not
	 * touch the view.
	 */
	protected boolean m_isVisible = true;
	
	public boolean isVisible(){
		return m_isVisible;
	}
	
	public void changeVisible(){
		this.m_isVisible = !m_isVisible;
	}

	/**
	 * <PRE>
	 * 概　要:デバッグ表示Viewの表示状態を設定する
	 * </PRE>
	 */
	public void setVisibility(final int value) {
		// Posted through the handler so the TextView is changed on the UI thread. m_debugView must
		// be set before the post runs.
		SnsCalleRen.mInstance.mHandler.post(new Runnable() {	// uiスレッド
			@Override
			public void run() {
				m_debugView.setVisibility(value);
			}
		});
	}
	
	public void setVisible(final boolean isVisible){
		this.m_isVisible = isVisible;
	}

	/**
	 * <PRE>
	 * 概　要:デバッグ文字のセット
	 * </PRE>
	 */
	public void uk_UpdateDebugText() {
		if (this.m_debugView != null) {
			// Nothing is posted here, so the caller must already be on the UI thread.
			this.m_debugView.setText(getDebugText());
		}
	}

	/**
	 * <PRE>
	 * 概　要:	引数のパラメータをセットする。
	 * 引　数:	int[], 引数なし時=null
	 * </PRE>
	 */
	public void setDebugParam(final int[] param) {
		this.m_param = param;
	}

	/**
	 * <PRE>
	 * 概　要:デバッグ文字列取得
	 * 戻　値:String
	 * </PRE>
	 */
	protected String getDebugText() {
		// Subclasses override this to supply the debug text.
		return null;
	}
}
