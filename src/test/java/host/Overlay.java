package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import calleren.SnsCalleRen;

import def.ListObject.Item;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lordetro.playData;
import lordetro.util.uk_JniCustomBtn;

import util.ItemView;

/** What the user sees of the overlay (menu bar, item window, data panel) and the device clock. */
public final class Overlay {

	private Overlay() {
	}

	/** A field of the overlay's objects, as the screen shows it (views, panels, flags). */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// the superclass may hold it
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static Object menuBar() {
		return get(SnsCalleRen.mInstance, "menubar");
	}

	/** A view of the menu bar (menuButton, auto, item, setting, ...), tapped with a real touch. */
	public static void tapMenu(AppHost host, String button) {
		AppHost.tap(get(menuBar(), button));
		host.run(700);
	}

	/** A tap on row pos of a list (down, then up), as a finger does. */
	public static void tapRow(AppHost host, ListView list, int pos) {
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		host.run(200);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		host.run(500);
	}

	/** The number a row of 7-segment digits shows (digit 0 first), or -1 when it is blank. */
	public static int digits(ImageView[] row) {
		int value = -1;
		for (int i = row.length - 1; i >= 0; i--) {
			Drawable d = row[i].getBackground();
			if (d instanceof BitmapDrawable) {
				int res = shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId();
				String name = row[i].getResources().getResourceEntryName(res);
				value = Math.max(value, 0) * 10 + (name.charAt(name.length() - 1) - '0');
			}
		}
		return value;
	}

	/** The data panel's row i of the group (panelcenter: coins, limit; panelleft: games; panelright). */
	public static int panel(String group, int i) {
		ImageView[][] rows = get(SnsCalleRen.mInstance.panelMng, group);
		return digits(rows[i]);
	}

	/**
	 * The device's wall clock moves on by ms while the rate-up item runs: the times the item keeps
	 * (its start and end, and the last check) lie ms further back, as they do after that time.
	 */
	public static void elapse(long ms) {
		int[] s = playData.getInstance().int_s_value;
		int[] m = playData.getInstance().int_m_value;
		shift(s, 19, 20, -ms);
		shift(s, 17, 18, -ms);
		shift(m, 2, 3, -ms);
	}

	/** A time kept as two ints (high part << 31, low 31 bits), moved by ms when it is set. */
	private static void shift(int[] a, int hi, int lo, long ms) {
		long t = (a[lo] & 0x7FFFFFFFL) + ((long) a[hi] << 31);
		if (t > 0) {
			t += ms;
			a[lo] = (int) t;
			a[hi] = (int) (t >> 31);
		}
	}

	/** Menu, then Item: the item window with the server's items (3001). */
	public static ItemView openItems(AppHost host) {
		while ((Integer) get(menuBar(), "MenuMode") != 1) {
			tapMenu(host, "menuButton");
		}
		tapMenu(host, "item");
		host.waitUntil(() -> SnsCalleRen.mInstance.getItemView() != null
				&& (Boolean) get(SnsCalleRen.mInstance.getItemView(), "isOpenWindow")
				&& SnsCalleRen.mInstance.getItemView().getCount() > 0, 15000);
		return SnsCalleRen.mInstance.getItemView();
	}

	/** Menu, then Setting: the engine's settings menu, its buttons (uk_MenuBtn: data, how to, resource move, save). */
	public static List<uk_JniCustomBtn> openSettings(AppHost host) {
		while ((Integer) get(menuBar(), "MenuMode") != 1) {
			tapMenu(host, "menuButton");
		}
		tapMenu(host, "setting");
		return settingsButtons(host);
	}

	/** The engine's settings buttons on screen (shown, in the order uk_MenuBtn adds them). */
	public static List<uk_JniCustomBtn> settingsButtons(AppHost host) {
		List<uk_JniCustomBtn> buttons = new ArrayList<>();
		collect(host.moob().getWindow().getDecorView(), buttons);
		return buttons;
	}

	private static void collect(View v, List<uk_JniCustomBtn> out) {
		if (v instanceof uk_JniCustomBtn && v.getVisibility() == View.VISIBLE) {
			out.add((uk_JniCustomBtn) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** In the item window: the tab (Setting, Support, Flg, Other), then the row of the item type. */
	public static void pick(AppHost host, ItemView view, String tab, int type) {
		if (!"Flg".equals(tab) || (Integer) get(view, "itemChoiceID") != 2) {
			AppHost.tap(get(view, tab));
			host.run(500);
		}
		ListView list = get(view, "list");
		for (int pos = 0; pos < view.getCount(); pos++) {
			Item it = (Item) view.getItem(pos);
			if (it.mItemGenre != 9000 && it.mItemType == type) {
				list.setSelection(pos);
				host.run(300);
				tapRow(host, list, pos);
				return;
			}
		}
		throw new AssertionError("no item " + type + " in tab " + tab);
	}

	/** OK in the item window: reserve (3002), use, fix (3003), and the window closes. */
	public static void ok(AppHost host, ItemView view) {
		AppHost.tap(get(view, "OK"));
		host.waitUntil(() -> !(Boolean) get(view, "isOpenWindow"), 20000);
		host.run(500);
	}

	/** The resource an ImageView shows (its image, else its background), 0 when none. */
	public static int shown(ImageView v) {
		Drawable d = v.getDrawable() != null ? v.getDrawable() : v.getBackground();
		return d instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() : 0;
	}
}
