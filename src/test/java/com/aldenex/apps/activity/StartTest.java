/*
 * Runs a first launch through to the game screen and checks the menu bar text, the data panel in
 * the host's dump, and the version value the engine reads. It then taps once and expects the game
 * counter to rise by exactly one and the coin count to change.
 */
package com.aldenex.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import lordetro.uk_JniBridge;
import lordetro.uk_SystemController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1/J3: 初回起動(ダウンロードを含む)からゲーム画面、タップで1ゲーム */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void firstStartReachesGameAndTapPlaysOneGame() {
		Moob moob = host.startToGame();
		assertTrue(moob.bLive);
		// メニューバー(マーキー)とデータパネル
		assertTrue(host.texts().contains("ようこそ"));
		// The dump is the host's text rendering of the view tree; the dp_seg_w_0 tag appears there
		// only when the data panel is built.
		assertTrue(host.dump().contains("<dp_seg_w_0>"));
		// エンジンが読むアプリのバージョン("1.1.0" を1桁1バイト、足りない桁は 0xff)
		assertEquals(0x010100FF, uk_SystemController.GetVersionName_UK());

		int games = uk_JniBridge.nscnGetCntGame();
		int coins = uk_JniBridge.nscnGetCoinNum();
		host.tapGame(360, 700);
		// Running for 500 ms gives the engine time to finish the game before the counters are
		// read.
		host.run(500);
		assertEquals(games + 1, uk_JniBridge.nscnGetCntGame());
		assertNotEquals(coins, uk_JniBridge.nscnGetCoinNum());
	}
}
