package sys;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import calleren.SnsCalleRen;

/**
 * カスタムボタンを生成するクラス
 * 
 * カスタムボタンのタッチ判定を行う場合は
 * 生成されたクラスを取得しisLockを呼び出す
 *
 * タッチ判定のみを行う場合、
 * クリックイベントリスナーの呼び出しは不要
 *
 * クリックイベントを使用する場合はリスナーを作成し
 * クラス登録完結させる
 * CustomButton btn = new CustomButton(this, bitmap, false);
 * btn.SetClickEventListener(
 	 *	new ClickEventListener()
	 *	{
 	 *	 	@Override
	 *		public void ClickEvent(View view)
	 *		{
	 *			//クリック時の処理を記述
	 *		}
	 *	});
 */
public class CustomButton extends ImageView implements View.OnClickListener, View.OnTouchListener
{
	/** カスタムボタンエフェクト描画	暗い*/
	private int filterColor			= 0x88000000;
	/**
	 * Filter applied while the button is disabled. By default it is the same value as filterColor.
	 */
	private int enableColor			= 0x88000000;

	/** クリックリスナー	*/
	public ClickEventListener mClickLisener = null;
	/**
	 * Called instead of mClickLisener when a disabled button is clicked.
	 */
	public ClickEventListener mUnableClickLisener = null;
	
	/** ボタンのロック状態	*/
	public boolean isEnable			= true;
	/** 決定ボタンか	*/
	public boolean isOKButton = false;
	/** タッチ状態	*/
	public boolean isLock = false;
	/** タッチのダウン、アップ判定	*/
	public boolean isTouchUp = false;
	/** フィルターの切り替えを行わない */
	public boolean isNotChangeFilter = false;

	/**
	 * コンストラクタ
	 *
	 */
	public CustomButton(Context context, Bitmap bitmap, boolean isOK)
	{
		super(context);

		setImageBitmap(bitmap);
		this.setOnClickListener(this);
		this.setOnTouchListener(this);

		isOKButton = isOK;
	}

	/**
	 * デストラクタ
	 * <p>	データを解放する	</p>
	 * @param	なし
	 * @return	なし
	 */
	public void Delete()
	{
		// Detaches both listeners so the view no longer calls back into this instance.
		this.setImageDrawable(null);
		this.setOnClickListener(null);
		this.setOnTouchListener(null);
	}

	/**
	 * DownAlpha を設定
	 * <p>	フィルター色を設定	</p>
	 * @param	col		フィルター色
	 * @return	なし
	 */
	public void SetFilterColor(int col)
	{
		filterColor = col;
	}

	/**
	 * EnableAlpha を設定
	 * <p>	無効時の色を設定	</p>
	 * @param	col		フィルター色
	 * @return	なし
	 */
	public void SetEnableColor(int col)
	{
		enableColor = col;
	}

	/**
	 * ボタン画像を変更する
	 * <p>	ボタン画像を変更する。	</p>
	 * @param	セットするビットマップ
	 * @return	なし
	 */
	public void SetBackgroundImage(Bitmap bitmap)
	{
		this.setImageDrawable(null);
		setImageBitmap(bitmap);
	}
	
	/**
	 * ボタン画像を変更する
	 * <p>	ボタン画像を変更する。	</p>
	 * @param	セットする画像のリソースID
	 * @return	なし
	 */
	public void SetImageResource(int res)
	{
		setImageBitmap(null);
		setImageResource(res);
	}

	/**
	 * タッチリスナー
	 * <p>	タッチダウン、タッチアップを監視して画像の表示を変える	</p>
	 * @param	view	呼び出し元View
	 * @param	event	タッチ情報
	 * @return	常にfalseを返却
	 */
	@Override
		public boolean onTouch(View view, MotionEvent event) 
		{
	    // A disabled button ignores touches, leaving isLock and the filter as ButtonEnable set
	    // them.
	    if( !isEnable ) return false;

	    switch (event.getAction())
		{
	    case MotionEvent.ACTION_DOWN:
			setColorFilter(filterColor);
			// isLock stays true from down until up, cancel, click or disabling. Callers poll it to
			// tell whether the button is held.
			isLock = true;
			isTouchUp = false;
	        break;

		case MotionEvent.ACTION_MOVE:
			//移動中の操作を許可
	        break;

		case MotionEvent.ACTION_UP:
			setColorFilter(null);
			isLock = false;
			isTouchUp = true;
	        break;

		case MotionEvent.ACTION_CANCEL:
			// Cancel clears the press without marking a touch-up, so isTouchUp stays false.
			setColorFilter(null);
			isLock = false;
			isTouchUp = false;
	        break;
		}
		
		// Returning false leaves the event unconsumed, so the view still delivers onClick.
		return false;
	}

	
	/**
	 * OKボタンが押されたときの状態変更を行う
	 * <p>
	 * フィルターを解除し、クリックイベントリスナーを呼び出す。
	 * </p>
	 * @param	view	呼び出し元のView
	 * @return	なし
	 */
	@Override
		public void onClick(View view)
		{
		// Disabled clicks go only to mUnableClickLisener, and SnsCalleRen gets no OK or cancel
		// notice.
		if( !isEnable )
		{
			if( mUnableClickLisener != null )
			{
				mUnableClickLisener.ClickEvent(view);
			}
			return;
		}
		
		setColorFilter(null);
		isLock = false;

		// The OK or cancel notice to SnsCalleRen is sent only when a click listener is set, and
		// always before that listener runs.
		if (mClickLisener != null)
		{
			if (isOKButton)
			{
				SnsCalleRen.mInstance.ClickOKButton();
			}
			else
			{
				SnsCalleRen.mInstance.ClickCancelButton();
			}
			
			mClickLisener.ClickEvent(view);
		}

	}
	
	/**
	 * クリックイベントリスナーを登録
	 *
	 * @param	CustomButtonクリックイベントリスナー
	 * @return	なし
	 */
	public void SetClickEventListener(ClickEventListener listener)
	{
		mClickLisener = listener;
	}

	/**
	 * 無効時のクリックイベントリスナーを登録
	 * <p>
	 * ボタンが無効な状態でクリックされた時に呼び出される
	 *<p>
	 * 
	 * 使い方
	 *	btn.SetUnableClickEventListener(
 	 *		new ClickEventListener()
	 *		{
 	 *		 	@Override 
 	 *		 	public void ClickEvent(View view)
					{
					// 使用不可時の処理を記述
					}
 	 *		 });
	 * @param	listener	ClickEventListener	呼び出すリスナー
	 * @return	なし
	 */
	public void SetUnableClickEventListener(ClickEventListener listener)
	{
		mUnableClickLisener = listener;
	}
	
	/**
	 * ボタンのEnableを変更する
	 *
	 * ボタンを無効、有効にするメソッド。
	 * ボタン無効にするとisEnableがfalseになり
	 * OnTouchでの反応がなくなります。
	 * また画像自体も変化します。
	 *
	 * @param	enable	true：有効　false：無効
	 * @return	なし
	 */
	public void ButtonEnable(boolean enable){
		if (enable) {
			// With isNotChangeFilter set, the current filter is kept and only isEnable and isLock
			// change.
			if( !isNotChangeFilter )
			{
				setColorFilter(null);
			}
			isEnable = true;
		} else {
			if( !isNotChangeFilter )
			{
				setColorFilter(enableColor);
			}
			isEnable = false;
			// Clears any press in progress, since once disabled onTouch will not see the matching
			// up.
			isLock = false;
		}
	}
}
