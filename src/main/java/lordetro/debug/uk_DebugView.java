/*
 * Builds a semi-transparent text overlay across the lower part of the screen and turns an int
 * array of slot-state codes into a multi-line debug readout. Each Kind constant's ordinal picks a
 * slot in m_param, and the label arrays turn those codes into display text. getDebugText overrides
 * the base hook and builds the whole string each time it runs.
 */
package lordetro.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenex.apps.activity.Moob;

import lordetro.base.UK_DebugViewBase;

public class uk_DebugView extends UK_DebugViewBase 
{
	/**
	 * Ordinals index m_param; MAX must stay last so that its ordinal equals the number of real
	 * entries and sizes the array.
	 */
	enum Kind
	{
		YAKU,			// 成立役
		BNS_YAKU,		// ボーナスフラグ持ち役
		RESULT,			// 入賞結果
		BONUS,			// 確UP成立数
		TOTAL_BONUS,	// 全体成立数
		UP_ID,			// 確UP券発動の有無
		RATE,			// 確率UP券の倍率
		HOSYOU,			// 保障回数
		REST,			// G数 or 秒数
		MAIN_SETTEI,	// 設定値
		STAGE,			// アイテム使用個所
		MAX,
	}
	
	/**
	 * Indexed by the RESULT code; code 0 adds nothing, so the 入賞 line then shows only the role
	 * name.
	 */
	private static final String[] RESULT_TEXT =
	{
		"",
		"獲得",
		"取りこぼし",
	};
	
	/** 役の表示テキスト */
	private final String[] YAKU_TEXT =
	{
		"はずれ",			// 0
		"リプA",			// 1
		"リプB",			// 2
		"涼",				// 3
		"涼B",				// 4
		"提灯A",			// 5
		"提灯B",			// 6
		"チェリA",			// 7
		"チェリB",			// 8
		"特殊役A",			// 9
		"特殊役B",			// 10
		"特殊役C",			// 11
		"特殊役D",			// 12
		"特殊役E",			// 13
		"特殊役F",			// 14
		"リプC",			// 15
		"提灯C",			// 16
		"チェリC",			// 17
		"複合JAC役",		// 18
		"単独JAC役",		// 19
		"RBJAC役A",			// 20
		"RBJAC役B",			// 21
	};
	
	/** フラグつき役のテキスト */
	private final String[] BNS_YAKU_TEXT =
	{
		"",				// 0
		"赤７",			// 1
		"ドンBB",		// 2
		"MB",			// 3
	};
	
	/** 確率UPの発動テキスト */
	private final String[] RATEUP_ITEM_TEXT =
	{
		"無し",			// 0
		"発動中",			// 1
	};
	
	/** アイテムの置き場テキスト */
	private final String[] STAGE_TEXT =
	{
		"無し",			// 0
		"1：通常時",		// 1
		"2：成立後",		// 2
		"3：BB中",		// 3
		"4：RB中",		// 4
		"5：RT中",		// 5
	};
	
	/**
	 * コンストラクタ
	 */
	public uk_DebugView(Activity activity)
	{
		Display disp = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		m_debugView = new TextView(activity);
		
		// 位置
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The top margin is 65% of the display height; for example, a 1280-pixel-tall display
		// gives 832, which keeps the overlay in the lower 35%.
		layoutParams.topMargin = (int)(disp.getHeight() *0.65f);
		m_debugView.setLayoutParams(layoutParams);
		// An alpha of 100 out of 255 darkens the area behind the text while the screen beneath
		// stays visible.
		m_debugView.setBackgroundColor(Color.argb(100, 0, 0, 0));
		m_debugView.setTextColor(Color.parseColor("white"));
		
		// One slot per Kind, all starting at 0, and index 0 exists in every label array, so a
		// fresh view can render at once.
		m_param = new int[Kind.MAX.ordinal()];
				
		// Moob.m_own and its view group must already exist, because the view is attached during
		// construction.
		Moob.m_own.mViewGroup.addView(m_debugView);
	}

	@Override
	protected String getDebugText() 
	{
		// 非表示の場合はnullを返す
		if(!m_isVisible) return null;
		
		// Codes are used directly as array indices, so a YAKU code above 21, BNS_YAKU above 3,
		// RESULT above 2, UP_ID above 1, STAGE above 5, or any negative code throws
		// ArrayIndexOutOfBoundsException. The 入賞 line reuses the YAKU code followed by the result
		// label, so YAKU 7 with RESULT 1 gives チェリA獲得.
		String s = 
				"【成立役】\t"+YAKU_TEXT[m_param[Kind.YAKU.ordinal()]] +
				"\n【フラグ】\t"+BNS_YAKU_TEXT[m_param[Kind.BNS_YAKU.ordinal()]] +
				"\n【入賞】\t\t"+YAKU_TEXT[m_param[Kind.YAKU.ordinal()]] + RESULT_TEXT[m_param[Kind.RESULT.ordinal()]] +
				"\n【確UP成立/全体成立】 ﾎﾞｰﾅｽ:\t"+m_param[Kind.BONUS.ordinal()]+"/"+m_param[Kind.TOTAL_BONUS.ordinal()] +
				"\n【確率UP券発動】"+RATEUP_ITEM_TEXT[m_param[Kind.UP_ID.ordinal()]] +" 【倍率】"+ m_param[Kind.RATE.ordinal()] +
				"\n【残りG or 秒】"+m_param[Kind.REST.ordinal()]+" 【保障回数】"+ m_param[Kind.HOSYOU.ordinal()]+
				"\n【設定値】"+m_param[Kind.MAIN_SETTEI.ordinal()]+
				"\n【アイテム使用個所】"+STAGE_TEXT[m_param[Kind.STAGE.ordinal()]];
		
		return s;
	}
}
