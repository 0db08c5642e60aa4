/*
 * Shows one non-cancelable alert whose only button finishes the activity and ends the process. The
 * Handler binds to the calling thread, so Create needs a thread with a Looper, and the dialog is
 * built when that Looper runs the posted task.
 */
package com.aldenex.apps.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class FinishDialog 
{
	private static Activity m_activity;
	private static Handler  m_handler;
	private static boolean m_isShowDialog = false;

	public static boolean IsShowDialog()
	{
		return m_isShowDialog;
	}

	public static void Create(final Activity activity, final String a_title, final String a_msg, final String a_btnText)
	{
		// Nothing here clears the flag, so only the first call shows a dialog.
		if(m_isShowDialog == true) {
			return;
		}

		m_isShowDialog = true;
		m_activity = activity;
		m_handler = new Handler();

		m_handler.post(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder alert_con = new AlertDialog.Builder(m_activity);
				alert_con.setTitle(a_title);
				alert_con.setMessage(a_msg);
				alert_con.setCancelable(false);

				alert_con.setPositiveButton(a_btnText, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						m_activity.finish();

						System.exit(0);
					}
				});

				AlertDialog dialog = alert_con.create();
				dialog.show();
			}
		});
	}
}
