/*
 * Builds a vertical overlay of text rows on top of the activity and lets callers set each row's
 * text by index. The constructor stores the activity in a static field, and init reads that field,
 * so an instance must be constructed before init runs. setText reads the row array that init
 * creates, so init must run first. Views are created on the calling thread, but attaching the
 * layout and changing text are posted to the activity's handler.
 */
package debug.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenex.apps.activity.Moob;

import debug.LOG;

public class PayoutView
{
	/**
	 * Static and shared by every instance: each constructor call replaces it, and init, setText
	 * and initLayout all read it.
	 */
	private static Moob m_activity;
	/** デバッグ表示用テキスト */
	static private TextView[] m_debugText;
	/** テキストサイズ */
	static private float m_textSize;

	public PayoutView(Moob activity)
	{
		m_activity = activity;
	}

	/** 画面生成 */
	public static void init(final int textNum)
	{
		// Must run before the loop, because each TextView takes m_textSize as it is created.
		initLayout(); // 画面の大きさからフォントサイズを設定

		final LinearLayout layout = new LinearLayout(m_activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.TOP);
		m_debugText = new TextView[textNum];

		for (int i = 0; i < textNum; i++)
		{
			m_debugText[i] = new TextView(m_activity);
			m_debugText[i].setTextSize(m_textSize);
			m_debugText[i].setTextColor(Color.parseColor("#00ff00"));
			m_debugText[i].setBackgroundColor(Color.parseColor("#80000000"));
			layout.addView(m_debugText[i]);
		}

		// Attaching the layout is posted to the handler rather than done here, so it happens later
		// on the handler's thread and not during this call.
		m_activity.getHandler().post(new Runnable()
		{
			public void run()
			{
				m_activity.addContentView(layout, new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}
		});

	}

	/**
	 * 画面のテキストを設定
	 * 
	 * @param index
	 *            :表示テキスト選択用インデックス
	 * @param text
	 *            :表示するテキスト
	 */
	public static void setText(final int index, final String text)
	{
		// Any index at or past the row count is dropped without posting anything.
		if (index >= m_debugText.length)
			return;

		m_activity.getHandler().post(new Runnable()
		{
			public void run()
			{
				m_debugText[index].setText(text);
			}
		});
	}
	
	/** レイアウトの設定 */
	private static void initLayout()
	{
		// 画面の解像度、大きさを取得
		WindowManager wm = (WindowManager) m_activity.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		// テキストのサイズを設定
		int height = disp.getHeight();
		// The size is one sixtieth of the display height. For example, a height of 800 gives about
		// 13.3, and a height of 1920 gives 32, which the check below lowers to 18.
		m_textSize = height / 60.0f;
		
		// This logs the size before the 18 cap is applied, so a large screen logs the uncapped
		// value.
		LOG.I("DebugView", "m_textSize = " + String.valueOf(m_textSize));
		
		if (m_textSize > 18.0f)
			m_textSize = 18.0f;
	}
}
