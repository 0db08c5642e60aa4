/*
 * Base debug panel: a vertical, rounded, semi-transparent container whose first child is a header
 * row holding a return button and a bold title. Subclasses add their own views after that row, in
 * the order they call addView. setTitle and setReturnListener reach into the header.
 */
package debug.Lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/***
 * デバッグ用のレイアウト基底クラス ダイアログ と ヘッダレイアウト を生成する。
 */
public abstract class AbstractDebugLayout extends LinearLayout {

	private Button mReturnButton = null;
	private TextView mTextView = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context アプリケーションコンテキスト
	 */
	public AbstractDebugLayout(Context context) {
		super(context);
		// Fills the parent, with 30-pixel margins on the left and right.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ll.setMargins(30, 0, 30, 0);

		// ウィンドウ設定
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundDrawable(DebugUtil.createDrawable());
		setLayoutParams(ll);
		setPadding(10, 10, 10, 10);

		// Left at LinearLayout's default horizontal orientation, so the button and the title sit
		// side by side.
		LinearLayout header = new LinearLayout(context);
		addView(header);

		// 戻るボタン
		mReturnButton = new Button(context);
		mReturnButton.setBackgroundDrawable(DebugUtil.createButtonDrawable());
		mReturnButton.setGravity(Gravity.CENTER);
		mReturnButton.setTextColor(Color.WHITE);
		mReturnButton.setText("戻る");
		mReturnButton.setId(0x6FFF0001);
		header.addView(mReturnButton);

		// 画面タイトル
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		// Stretches the glyphs 20% wider.
		mTextView.setTextScaleX(1.2f);
		header.addView(mTextView);
	}

	/**
	 * テキストタイトルをセットする
	 * @param title テキストタイトル
	 */
	public void setTitle(CharSequence title) {
		mTextView.setText(title);
	}

	/**
	 * テキストタイトルを取得する
	 * @return テキストタイトル
	 */
	public CharSequence getTitle() {
		return mTextView.getText();
	}

	/**
	 * 戻るリスナーを登録する
	 * @param  listener 戻るボタン用リスナー
	 */
	public void setReturnListener(View.OnClickListener listener) {
		// Replaces any listener that was set before.
		mReturnButton.setOnClickListener(listener);
	}
}
