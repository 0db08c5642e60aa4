package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import calleren.SnsCalleRen;

import host.AppHost;
import host.Overlay;

import lordetro.uk_JniBridge;

import sys.CustomButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: the menu button cycles its modes; Auto (on, then off) and Setting act on a real touch only, and the menu comes back when the engine waits for the player. */
@RunWith(RobolectricTestRunner.class)
public class MenuBarTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void menuModesAutoAndSetting() throws Exception {
		host.placeResource();
		host.startToGame();
		Object bar = Overlay.menuBar();
		int[] modes = new int[3];
		for (int i = 0; i < 3; i++) {
			Overlay.tapMenu(host, "menuButton");
			modes[i] = Overlay.get(bar, "MenuMode");
		}
		assertArrayEquals(new int[] {1, 2, 0}, modes); // a slot machine: no panel slide (mode 3)
		Overlay.tapMenu(host, "menuButton");

		// a click without a touch (no down/up) does nothing; a touch toggles auto play and its icon
		View auto = Overlay.get(bar, "auto");
		auto.performClick();
		host.run(500);
		assertEquals(0, uk_JniBridge.nscnGetAutoMode());
		int start = uk_JniBridge.nscnGetCntGame();
		Overlay.tapMenu(host, "auto");
		assertNotEquals(0, uk_JniBridge.nscnGetAutoMode());
		assertEquals(SnsCalleRen.mInstance.AppMode.AutoIcon_on, Overlay.shown((ImageView) auto));
		assertTrue(host.waitUntil(() -> uk_JniBridge.nscnGetCntGame() > start && ((CustomButton) auto).isEnable, 10000));
		Overlay.tapMenu(host, "auto");
		assertEquals(0, uk_JniBridge.nscnGetAutoMode());
		assertEquals(SnsCalleRen.mInstance.AppMode.AutoIcon, Overlay.shown((ImageView) auto));

		// auto stopped: the engine gives the menu back with no game played; Setting pauses the game
		// and shows the engine's settings menu; Back closes it and auto starts again at once
		int games = uk_JniBridge.nscnGetCntGame();
		assertEquals(4, Overlay.openSettings(host).size());
		host.tapGame(360, 700);
		host.run(500);
		assertEquals(games, uk_JniBridge.nscnGetCntGame());
		host.moob().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.moob().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(500);
		assertFalse(host.moob().isFinishing());
		assertEquals(0, Overlay.settingsButtons(host).size());
		assertEquals(games, uk_JniBridge.nscnGetCntGame());
		Overlay.tapMenu(host, "auto");
		assertNotEquals(0, uk_JniBridge.nscnGetAutoMode());
	}
}
