/*
 * When a mount broadcast arrives while the storage choice dialog is showing, closes that dialog
 * and rebuilds it through the shared ResourceDownload instance; in any other check state the
 * broadcast is ignored.
 */
package lordetro.resdl.SDCard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lordetro.resdl.ResourceDownload;

/**
 * マウントintentを受け取った.
 *
 */
public class MountReceiver extends BroadcastReceiver {

    /* (Non Javadoc)
     * マウントintentを受け取った際に呼び出される.
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    public void onReceive(Context context, Intent intent) {
        if (ResourceDownload.m_sdCardCheckState == ResourceDownload.SD_CARD_CHK_CHOICE_DIALOG){
            if (ResourceDownload.choiceSDCardDialog!= null){
                ResourceDownload.choiceSDCardDialog.dismiss();
            }
            ResourceDownload.rInstance.checkOS();
            // Passes false here, where UnMountReceiver passes true, once checkOS has run again.
            ResourceDownload.rInstance.choiceStorageDialog(false);
        }
    }

}
