/*
 * A shortcut button with two click paths. When it is disabled, the menu is enabled and no window
 * is open, it records its slot number in SnsCalleRen, pauses the game and opens the item-disabled
 * dialog. When it is enabled, it plays the OK or cancel click and forwards the click to its
 * listener.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import def.DfSNSLIB;

import calleren.SnsCalleRen;

import sys.CustomButton;

class ShortCutButton extends CustomButton
{
	public int no=0;
	public boolean isEnableDialog=true;

	public ShortCutButton(Context context, Bitmap bitmap, boolean isOKButton) 
	{
		super(context,bitmap,isOKButton);
	}
	
	public void onClick(View view)
	{
		// ShortCutDialogLock is set when the dialog opens, so every later shortcut click is
		// ignored until SnsCalleRen clears it.
		if(SnsCalleRen.mInstance.ShortCutDialogLock) return;
		if(!isEnable)
		{
			if(!SnsCalleRen.mInstance.isMenuEnable) return;
			if(SnsCalleRen.mInstance.openWindow==0)
			{
				SnsCalleRen.mInstance.shortCutIndex=no;
				//ショートカットでの制限ダイアログの場合
				SnsCalleRen.mInstance.GamePause();
				SnsCalleRen.mInstance.SetWindowKind(DfSNSLIB.WINDOW_ITEMNG);
				SnsCalleRen.mInstance.OpenItemDisableDialog();
				SnsCalleRen.mInstance.ShortCutDialogLock=true;
				SnsCalleRen.mInstance.ClickOKButton();
			}
			return;
		}
		this.setColorFilter(null);
		this.isLock=false;
		if(mClickLisener!=null)
		{
			if(isOKButton)
				SnsCalleRen.mInstance.ClickOKButton();
			else
				SnsCalleRen.mInstance.ClickCancelButton();
			mClickLisener.ClickEvent(view);
		}
	}
}
