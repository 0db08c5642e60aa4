/*
 * Starts the app to the game screen and keeps asking Moob to show news until the banner text
 * appears. It then checks that the banner has an image, that tapping it hands off an ACTION_VIEW
 * intent for the news link, and that hideNews removes the text. findText searches the decor view
 * depth-first to find the banner's text view.
 */
package com.aldenex.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: 起動時に取得したお知らせがバナーになり(日付の範囲内)、タップでリンク先を開く */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * TOP is the first line of the banner label. The full on-screen text is TOP, a newline, and
	 * then the rest of the label.
	 */
	private static final String TOP = "花火の夜イベント開催中！ミッションを達成して称";
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void bannerInsideItsWindowShowsLabelAndImageAndOpensTheLink() throws Exception {
		host.placeResource();
		Moob moob = host.startToGame();
		// エンジンがお知らせ欄を表示する
		assertTrue(host.dump(), host.waitUntil(() -> {
			// Calling showNews inside the polled condition repeats the request on every poll, for
			// up to 20 s, until the label is on screen.
			Moob.showNews();
			return host.texts().contains(TOP + "\n号を手に入れよう！");
		}, 20000));
		// findText needs an exact match, so a view whose text is just TOP must exist. In its
		// parent, child 0 is the part that is tapped and child 1 is the image, which must have a
		// drawable.
		ViewGroup banner = (ViewGroup) findText(moob.getWindow().getDecorView(), TOP).getParent();
		assertNotNull(((ImageView) banner.getChildAt(1)).getDrawable());

		AppHost.tap(banner.getChildAt(0));
		host.settle();
		// The most recent handoff recorded by the host is the intent that the tap opened.
		Intent open = host.handoffs.get(host.handoffs.size() - 1);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://news.example/sp/307/", open.getDataString());

		Moob.hideNews();
		assertFalse(host.texts().contains(TOP));
	}

	/**
	 * Returns the first TextView, in depth-first order, whose text equals the given text, or null
	 * if there is none.
	 */
	private static TextView findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
