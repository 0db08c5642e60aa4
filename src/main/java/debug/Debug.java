/*
 * Builds a debug overlay: a vertical layout with a DEBUG button that shows or hides a text panel
 * split into four sections. Adding and clearing text is posted to a main-looper Handler, so
 * callers on any thread can use these methods. Each add appends a new TextView, so a section grows
 * until it is cleared. Index labels come from the name arrays given to setDebugText, with a
 * numbered fallback.
 */
package debug;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.DebugUtil;

/**
 * デバッグモード(iniのdebug=1)時のオーバーレイ。
 * 評価項目・制御コード・プレイデータ・演出(向き)のテキストを表示し、DEBUGボタンで表示/非表示を切り替える。
 * テキストの更新はエンジンのスレッドからも呼ばれるため、UIスレッドで行う。
 */
public class Debug {

	private Context mContext;
	/**
	 * Bound to the main looper, so view changes posted from other threads run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LinearLayout mLayout;
	private LinearLayout mTextLayout;
	private LinearLayout mEvaLayout;
	private LinearLayout mConLayout;
	private LinearLayout mPlayDataLayout;
	private LinearLayout mDirLayout;
	/**
	 * Starts true, so the text panel is shown until the first toggle.
	 */
	private boolean isVisible = true;

	/** 表示名(評価項目、制御コード、プレイデータ) */
	private String[] mEvaName = null;
	private String[] mConName = null;
	private String[] mPlayDataName = null;

	public Debug(Context context) {
		mContext = context;
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		Button toggle = new Button(context);
		toggle.setBackgroundDrawable(DebugUtil.createButtonDrawable());
		toggle.setTextColor(DebugUtil.BUTTON_COLOR_TEXT);
		toggle.setText("DEBUG");
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeVisible();
			}
		});
		mLayout.addView(toggle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mTextLayout = new LinearLayout(context);
		mTextLayout.setOrientation(LinearLayout.VERTICAL);
		mTextLayout.setBackgroundColor(DebugUtil.BUTTON_COLOR_BACKGROUND);
		// The order of these calls sets the panel's top-to-bottom order: evaluation, control, play
		// data, then direction.
		mEvaLayout = addSection();
		mConLayout = addSection();
		mPlayDataLayout = addSection();
		mDirLayout = addSection();
		mLayout.addView(mTextLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Appends to mTextLayout, so it must run only after the constructor has created mTextLayout.
	 */
	private LinearLayout addSection() {
		LinearLayout section = new LinearLayout(mContext);
		section.setOrientation(LinearLayout.VERTICAL);
		mTextLayout.addView(section);
		return section;
	}

	/**
	 * Appends rather than replaces, so repeated calls for the same index show several lines.
	 */
	private void addText(final LinearLayout section, final String text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				TextView tv = new TextView(mContext);
				tv.setTextColor(Color.GREEN);
				tv.setTextSize(10f);
				tv.setText(text);
				section.addView(tv);
			}
		});
	}

	private void removeText(final LinearLayout section) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				section.removeAllViews();
			}
		});
	}

	/**
	 * Falls back to a one-based label when names is null or index is out of range; for example,
	 * index 2 with no names gives "No.3".
	 */
	private static String getName(String[] names, int index) {
		if (names != null && index >= 0 && index < names.length) {
			return names[index];
		}
		return "No." + (index + 1);
	}

	/**
	 * Detaches the overlay from any earlier parent first, so the caller can add it to a new
	 * container without an IllegalStateException for a view that already has a parent.
	 */
	public View getLayout() {
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		if (parent != null) {
			parent.removeView(mLayout);
		}
		return mLayout;
	}

	/**
	 * Only stores the arrays: lines already shown keep their old labels, and only later adds use
	 * these names.
	 */
	public void setDebugText(String[] evaNames, String[] conNames, String[] playDataNames) {
		mEvaName = evaNames;
		mConName = conNames;
		mPlayDataName = playDataNames;
	}

	/** 表示状態を反映する */
	public void CheckVisible() {
		// Uses GONE rather than INVISIBLE, so the hidden panel takes no space and only the button
		// stays visible.
		mTextLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/** 表示/非表示を切り替える */
	public void ChangeVisible() {
		isVisible = !isVisible;
		CheckVisible();
	}

	public void addEvaText(int index, int value) {
		addText(mEvaLayout, "[評価] " + getName(mEvaName, index) + " : " + value);
	}

	public void addConText(int index) {
		addText(mConLayout, "[制御] " + getName(mConName, index));
	}

	public void addPlayDataLayout(int index, int value) {
		addText(mPlayDataLayout, "[プレイ] " + getName(mPlayDataName, index) + " : " + value);
	}

	public void addDirLayout(int no) {
		addText(mDirLayout, "[演出] ID:" + no);
	}

	public void RemoveEvaText() {
		removeText(mEvaLayout);
	}

	public void RemoveConText() {
		removeText(mConLayout);
	}

	public void RemoveDirText() {
		removeText(mDirLayout);
	}

	/**
	 * The play data section has no public remove method, so it is cleared here directly through
	 * removeText.
	 */
	public void RemoveAllText() {
		RemoveEvaText();
		RemoveConText();
		removeText(mPlayDataLayout);
		RemoveDirText();
	}
}
