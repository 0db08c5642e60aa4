package com.aldenex.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import lordetro.uk_JniBridge;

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
		System.out.println(host.dump());
		int games = uk_JniBridge.nscnGetCntGame();
		int coins = uk_JniBridge.nscnGetCoinNum();
		host.tapGame(360, 700);
		host.run(500);
		System.out.println("games " + games + " -> " + uk_JniBridge.nscnGetCntGame() + " coins " + coins + " -> " + uk_JniBridge.nscnGetCoinNum());
		System.out.println(host.dump());
		assertTrue(moob.bLive);
		assertEquals(games + 1, uk_JniBridge.nscnGetCntGame());
	}
}
