/*
 * Shared colours, label prefixes and rounded background drawables for the debug screens.
 */
package debug.Lib;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class DebugUtil {

	public static final String TEXT_DEBUG_APPLI = "[ アプリ専用 ] ";
	public static final String TEXT_DEBUG_JIKKI = "[ 実機移植 ] ";
	public static final int BUTTON_COLOR_TEXT = Color.WHITE;
	/**
	 * The item colours all use alpha 128, about half opacity, and differ only in their RGB values.
	 */
	public static final int ITEM_COLOR_NORMAL = Color.argb(128, 0xFF, 0xFF, 0xFF);
	public static final int ITEM_COLOR_OFF = Color.argb(128, 0x80, 0x80, 0x80);
	public static final int ITEM_COLOR_EXIT = Color.argb(128, 0xFF, 0x80, 0x80);
	public static final int ITEM_COLOR_SELECT = Color.argb(128, 0x80, 0xFF, 0x80);
	public static final int BUTTON_COLOR_BACKGROUND = Color.argb(128, 0, 0, 0);


	/**
	 * Returns a new GradientDrawable on each call, so views never share one mutable instance. It
	 * is white at half opacity, with 10-pixel corners and a 3-pixel black outline.
	 */
	public static Drawable createDrawable() {
		final int ROUND_SIZE = 10;
		GradientDrawable wd = new GradientDrawable();
		wd.setColor(Color.argb(128, 255, 255, 255));
		wd.setCornerRadius(ROUND_SIZE);
		wd.setStroke(3, Color.BLACK);
		return wd;
	}

	/**
	 * The same shape, with the half-transparent black button fill and a 1-pixel outline.
	 */
	public static Drawable createButtonDrawable() {
		final int ROUND_SIZE = 10;
		GradientDrawable wd = new GradientDrawable();
		wd.setColor(BUTTON_COLOR_BACKGROUND);
		wd.setCornerRadius(ROUND_SIZE);
		wd.setStroke(1, Color.BLACK);
		return wd;
	}

}
