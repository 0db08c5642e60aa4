/*
 * Reacts to an unmount broadcast in one of three exclusive ways, tested in order. If the storage
 * choice dialog is up, it is rebuilt as MountReceiver does. During a download with m_iChoiceButton
 * at 1, the download is flagged cancelled and the activity is finished. Otherwise, if UK_Activity
 * is moving resources, a dialog tells the user and its OK button ends the app.
 */
package lordetro.resdl.SDCard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import lordetro.base.UK_Activity;
import lordetro.base.UK_SystemModuleBase;
import lordetro.resdl.ResourceDownload;

/**
 * アンマウントintentを受け取った.
 *
 */
public class UnMountReceiver extends BroadcastReceiver {

    /* (non javadoc)
     * アンマウントintentを受け取った際に呼び出される.
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    public void onReceive(Context context, Intent intent) {
       if (ResourceDownload.m_sdCardCheckState == ResourceDownload.SD_CARD_CHK_CHOICE_DIALOG){
            if (ResourceDownload.choiceSDCardDialog!= null){
                ResourceDownload.choiceSDCardDialog.dismiss();
            }
            ResourceDownload.rInstance.checkOS();
            ResourceDownload.rInstance.choiceStorageDialog(true);
        }else if (ResourceDownload.m_sdCardCheckState == ResourceDownload.SD_CARD_CHK_DL && ResourceDownload.m_iChoiceButton == 1){
	    		UK_SystemModuleBase.getInstance().UnMountSDCardFlg = true;
	    		UK_SystemModuleBase.getInstance().download_flg = UK_SystemModuleBase.DL_FLAG_CANCEL;
	    		//－－アプリ終了する.--
				ResourceDownload.rInstance.finish();
				// The check state returns to SD_CARD_CHK_NON after finish, so a later broadcast no
				// longer matches the first two branches.
				ResourceDownload.m_sdCardCheckState = ResourceDownload.SD_CARD_CHK_NON;
        }else if(UK_Activity.mukActivity != null && UK_Activity.mukActivity.m_resMoveFlg){//リソース移動中の場合 .
        	UK_Activity.mukActivity.m_resMoveCustomDialog.dismiss();//ダイアログを閉じる.
			UK_Activity.mukActivity.CustomDialog("確認", "SDカードが抜かれました。アプリを終了します。", "OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
			    	dialog.dismiss();
			        //snsLibをきる.
					UK_SystemModuleBase.mSnsCalleRen.Dispose();
					// Dispose runs before the static reference is cleared so the library is
					// released through it, and quit follows.
					UK_SystemModuleBase.mSnsCalleRen = null;

			        UK_Activity.quit();
				}
			});
        }
    }

}
