/*
 * Tests Moob's static news parsing without launching an activity. Each case stores a raw news
 * string in preferences, has Moob load and analyze it, then reads Moob's private static fields by
 * reflection. Dates are yyyyMMdd strings counted from today, so the window checks hold whatever
 * day the test runs.
 */
package com.aldenex.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5 の規則: お知らせデータの解析(__RN__ 区切り、前後の空白)と表示期間(開始日を含み終了日を含まない) */
@RunWith(RobolectricTestRunner.class)
public class NewsDataTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void fieldsAreSplitOnTheLineMarkerAndTrimmed() throws Exception {
		// The leading space before the id and the spaces around the image URL test trimming. The
		// trailing marker closes the last field.
		analyze(" 307 __RN__android__RN__" + day(-1) + "__RN__" + day(7)
				+ "__RN__ラベル__RN__ http://img.example/a.png __RN__http://link.example/ __RN__");
		assertEquals("307", field("_machineId"));
		assertEquals("android", field("_platform"));
		assertEquals("ラベル", field("_newsLabel"));
		assertEquals("http://img.example/a.png", field("_newsImageUrl"));
		assertEquals("http://link.example/", field("_newsWebUrl"));
	}

	@Test
	public void windowIncludesItsStartDayAndExcludesItsEndDay() throws Exception {
		// A window from today to tomorrow is shown. A window ending today, or one starting
		// tomorrow, is not, because the end day is excluded.
		assertTrue(inWindow(0, 1));
		assertFalse(inWindow(-3, 0));
		assertFalse(inWindow(1, 3));
	}

	/** 項目の欠けたデータ(途中で切れた本文)は何もせず、落ちない */
	@Test
	public void shortDataIsIgnored() throws Exception {
		// Only two fields are given. The test passes as long as no exception escapes the analysis.
		analyze("307__RN__android__RN__");
	}

	private boolean inWindow(int startDays, int endDays) throws Exception {
		analyze("307__RN__android__RN__" + day(startDays) + "__RN__" + day(endDays) + "__RN__l__RN__i__RN__u__RN__");
		return (Boolean) field("_inDisplay");
	}

	/** 保存済みのお知らせとして読み込み、解析する */
	private void analyze(String dat) {
		Moob.putPreferensDataNews(app, "KEY_NEWS", dat);
		Moob.loadNewsData(app);
		Moob.analyzeNewsData();
	}

	/**
	 * The offset in days is added to the current date, so -1 is yesterday and 7 is a week from
	 * today, formatted as eight digits.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private static Object field(String name) throws Exception {
		// getDeclaredField finds private fields, and get(null) reads them as statics; a missing
		// field makes the test fail.
		Field f = Moob.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
