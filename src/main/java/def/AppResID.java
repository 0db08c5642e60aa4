/*
 * Maps a color code to one set of drawable resource ids for the menu and item buttons, and offers
 * two helpers that decode bitmaps from a URL or from a resource. The constructor fills the public
 * id fields from a switch on the color. Every color uses its own images, except that Pink under
 * one project borrows a red image. The static helpers hold no state and do not depend on those
 * fields.
 */
package def;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import atc.snslib.R;

import java.io.InputStream;
import java.net.URL;

import calleren.SnsCalleRen;

public class AppResID
{
	/**
	 * Color codes passed to the constructor's color argument. The values 0 to 6 each select one
	 * switch case.
	 */
	public static final int Green = 0;
	public static final int Blue = 1;
	public static final int Pink = 2;
	public static final int Red = 3;
	public static final int Purple = 4;
	public static final int Yellow = 5;
	public static final int White = 6;

	/**
	 * Each field holds an R.drawable id set by the constructor. If the color is outside 0 to 6, no
	 * case matches and every field keeps its default of 0. A 0 here means no image was chosen, not
	 * a valid resource.
	 */
	public int MenuIcon;
	public int NumMenuBack;
	public int MenuIconV2;
	public int AutoIcon;
	public int AutoIcon_on;
	public int ItemIcon;
	public int SetIcon;
	public int MyPageIcon;
	public int ResultIcon;
	public int EventIcon;

	public int OkIcon;
	public int ShopIcon;
	public int EventOkIcon;
	public int RegisterIcon;
	public int RemoveIcon;

	public AppResID(ClassLoader cLoader, int color)
	{
		// All seven cases assign the same fields, so a new color needs a case that sets every one
		// of them, or its missing fields stay 0.
		switch (color)
		{
		case Green:
			MenuIcon = R.drawable.btn_menu_grn_1;
			MenuIconV2 = R.drawable.btn_menu_grn_1_v2;
			AutoIcon = R.drawable.btn_men_ico_grn_01;
			AutoIcon_on = R.drawable.btn_men_ico_grn_01_on;
			ItemIcon = R.drawable.btn_men_ico_grn_02;
			SetIcon = R.drawable.btn_men_ico_grn_03;
			MyPageIcon = R.drawable.btn_men_ico_grn_04;
			ResultIcon = R.drawable.btn_men_ico_grn_05;
			EventIcon = R.drawable.menu_eve_wak_grn_0;
			OkIcon = R.drawable.btn_itm_ok_gre;
			ShopIcon = R.drawable.btn_itm_shop_gre;
			EventOkIcon = R.drawable.btn_ok_gre;
			RegisterIcon = R.drawable.btn_reg_gre;
			RemoveIcon = R.drawable.btn_rm_gre;
			break;
		case Blue:
			MenuIcon = R.drawable.btn_menu_blu_1;
			MenuIconV2 = R.drawable.btn_menu_blu_1_v2;
			AutoIcon = R.drawable.btn_men_ico_blu_01;
			AutoIcon_on = R.drawable.btn_men_ico_blu_01_on;
			ItemIcon = R.drawable.btn_men_ico_blu_02;
			SetIcon = R.drawable.btn_men_ico_blu_03;
			MyPageIcon = R.drawable.btn_men_ico_blu_04;
			ResultIcon = R.drawable.btn_men_ico_blu_05;
			EventIcon = R.drawable.menu_eve_wak_blu_0;
			OkIcon = R.drawable.btn_itm_ok_blu;
			ShopIcon = R.drawable.btn_itm_shop_blu;
			EventOkIcon = R.drawable.btn_ok_blu;
			RegisterIcon = R.drawable.btn_reg_blu;
			RemoveIcon = R.drawable.btn_rm_blu;
			break;
		case Pink:
			MenuIcon = R.drawable.btn_menu_pnk_1;
			// Only under the MAGIC2 project does Pink take the red V2 menu image, while the other
			// Pink ids stay pink. SnsCalleRen.mInstance must already be set when Pink is requested.
			if (SnsCalleRen.mInstance.PROJECTNAME == DfSNSLIB.MAGIC2)
			{
				MenuIconV2 = R.drawable.btn_menu_red_1_v2;
			} else
			{
				MenuIconV2 = R.drawable.btn_menu_pnk_1_v2;
			}
			AutoIcon = R.drawable.btn_men_ico_pnk_01;
			AutoIcon_on = R.drawable.btn_men_ico_pnk_01_on;
			ItemIcon = R.drawable.btn_men_ico_pnk_02;
			SetIcon = R.drawable.btn_men_ico_pnk_03;
			MyPageIcon = R.drawable.btn_men_ico_pnk_04;
			ResultIcon = R.drawable.btn_men_ico_pnk_05;
			EventIcon = R.drawable.menu_eve_wak_pnk_0;
			OkIcon = R.drawable.btn_itm_ok_pnk;
			ShopIcon = R.drawable.btn_itm_shop_pnk;
			EventOkIcon = R.drawable.btn_ok_pnk;
			RegisterIcon = R.drawable.btn_reg_pnk;
			RemoveIcon = R.drawable.btn_rm_pnk;
			break;
		case Red:
			MenuIcon = R.drawable.btn_menu_red_1;
			MenuIconV2 = R.drawable.btn_menu_red_1_v2;
			AutoIcon = R.drawable.btn_men_ico_red_01;
			AutoIcon_on = R.drawable.btn_men_ico_red_01_on;
			ItemIcon = R.drawable.btn_men_ico_red_02;
			SetIcon = R.drawable.btn_men_ico_red_03;
			MyPageIcon = R.drawable.btn_men_ico_red_04;
			ResultIcon = R.drawable.btn_men_ico_red_05;
			EventIcon = R.drawable.menu_eve_wak_red_0;
			OkIcon = R.drawable.btn_itm_ok_red;
			ShopIcon = R.drawable.btn_itm_shop_red;
			EventOkIcon = R.drawable.btn_ok_red;
			RegisterIcon = R.drawable.btn_reg_red;
			RemoveIcon = R.drawable.btn_rm_red;
			break;
		case Purple:
			MenuIcon = R.drawable.btn_menu_vio_1;
			MenuIconV2 = R.drawable.btn_menu_vio_1_v2;
			AutoIcon = R.drawable.btn_men_ico_vio_01;
			AutoIcon_on = R.drawable.btn_men_ico_vio_01_on;
			ItemIcon = R.drawable.btn_men_ico_vio_02;
			SetIcon = R.drawable.btn_men_ico_vio_03;
			MyPageIcon = R.drawable.btn_men_ico_vio_04;
			ResultIcon = R.drawable.btn_men_ico_vio_05;
			EventIcon = R.drawable.menu_eve_wak_vio_0;
			OkIcon = R.drawable.btn_itm_ok_vio;
			ShopIcon = R.drawable.btn_itm_shop_vio;
			EventOkIcon = R.drawable.btn_ok_vio;
			RegisterIcon = R.drawable.btn_reg_vio;
			RemoveIcon = R.drawable.btn_rm_vio;
			break;
		case Yellow:
			MenuIcon = R.drawable.btn_menu_yel_1;
			MenuIconV2 = R.drawable.btn_menu_yel_1_v2;
			AutoIcon = R.drawable.btn_men_ico_yel_01;
			AutoIcon_on = R.drawable.btn_men_ico_yel_01_on;
			ItemIcon = R.drawable.btn_men_ico_yel_02;
			SetIcon = R.drawable.btn_men_ico_yel_03;
			MyPageIcon = R.drawable.btn_men_ico_yel_04;
			ResultIcon = R.drawable.btn_men_ico_yel_05;
			EventIcon = R.drawable.menu_eve_wak_yel_0;
			OkIcon = R.drawable.btn_itm_ok_yel;
			ShopIcon = R.drawable.btn_itm_shop_yel;
			EventOkIcon = R.drawable.btn_ok_yel;
			RegisterIcon = R.drawable.btn_reg_yel;
			RemoveIcon = R.drawable.btn_rm_yel;
			break;
		case White:
			MenuIcon = R.drawable.btn_menu_wht_1;
			MenuIconV2 = R.drawable.btn_menu_wht_1_v2;
			AutoIcon = R.drawable.btn_men_ico_wht_01;
			AutoIcon_on = R.drawable.btn_men_ico_wht_01_on;
			ItemIcon = R.drawable.btn_men_ico_wht_02;
			SetIcon = R.drawable.btn_men_ico_wht_03;
			MyPageIcon = R.drawable.btn_men_ico_wht_04;
			ResultIcon = R.drawable.btn_men_ico_wht_05;
			EventIcon = R.drawable.menu_eve_wak_wht_0;
			OkIcon = R.drawable.btn_itm_ok_wht;
			ShopIcon = R.drawable.btn_itm_shop_wht;
			EventOkIcon = R.drawable.btn_ok_wht;
			RegisterIcon = R.drawable.btn_reg_wht;
			RemoveIcon = R.drawable.btn_rm_wht;
			break;
		}

	}

	/**
	 * Returns null when the connection, the read or the decode fails. Any Throwable is printed
	 * rather than rethrown, so callers must check for null. The read blocks on the network, so it
	 * belongs off the UI thread.
	 */
	public static Bitmap CreateBitmap(URL url)
	{

		Bitmap retBmap = null;
		// try-with-resources closes the stream even when decoding throws.
		try (InputStream is = url.openStream())
		{
			retBmap = BitmapFactory.decodeStream(is);
		} catch (Throwable t)
		{
			t.printStackTrace();
		}

		return retBmap;
	}

	/**
	 * Has no error handling. BitmapFactory returns null when the resource cannot be decoded.
	 */
	public static Bitmap CreateBitmap(Resources res, int resid)
	{
		return BitmapFactory.decodeResource(res, resid);
	}
}
