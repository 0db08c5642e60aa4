/*
 * Posts and updates one ongoing notification for the given activity, identified by the id passed
 * to the constructor. The constructor looks up the notification layout and its icon, title and
 * text view ids by name. SendNotification builds the notification, using a custom RemoteViews on
 * API 11 and above, and keeps the builder, views and manager in fields. ChangeText edits those
 * kept objects and posts again under the same id, so SendNotification must run first; Dispose
 * cancels the notification and drops them.
 */
package sys;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import atc.snslib.R;

import calleren.SnsCalleRen;

public class CustomNotification
{
	@SuppressWarnings("unused")
	private Activity mContext = null;
	@SuppressWarnings("unused")
	private RemoteViews views = null;
	@SuppressWarnings("unused")
	private NotificationManager nfManager = null;
	@SuppressWarnings("unused")
	private NotificationCompat.Builder builder = null;
	@SuppressWarnings("unused")
	private ApplicationInfo appInfo = null;
	private Intent notifyIntent = null;
	private PendingIntent pendingIntent = null;
	private int appID = 0;
	@SuppressWarnings("unused")
	private Notification.Builder channelBuilder = null;
	private int notifiLayout = 0;
	private int iconRID = 0;
	private int titleRID = 0;
	private int textRID = 0;

	public CustomNotification(Activity activity, int id){
		mContext = activity;
		appID = id;

		// getIdentifier returns 0 for any name it cannot find, so a missing layout or view id goes
		// unnoticed here.
		notifiLayout = mContext.getResources().getIdentifier(
				"notification", "layout", mContext.getPackageName());
		iconRID = mContext.getResources().getIdentifier(
				"icon", "id", mContext.getPackageName());
		titleRID = mContext.getResources().getIdentifier(
				"title", "id", mContext.getPackageName());
		textRID = mContext.getResources().getIdentifier(
				"text", "id", mContext.getPackageName());
	}

	public void SendNotification(){
		if(mContext == null) return;

		// Targets the activity's own class, so tapping the notification brings that activity up;
		// FLAG_IMMUTABLE stops the receiver from changing the intent.
		notifyIntent = new Intent(mContext.getApplicationContext(), mContext.getClass());
		pendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			// From API 26 a notification is built against a channel id; setAutoCancel(false) keeps
			// it shown after it is tapped.
			channelBuilder = new Notification.Builder(mContext, "android_channel_id")
					.setSmallIcon(R.drawable.push_icon)
					.setContentTitle(appInfo.loadLabel(mContext.getPackageManager()))
					.setContentText("アプリ起動中")
					.setAutoCancel(false)
					.setTicker(appInfo.loadLabel(mContext.getPackageManager()))
					.setContentIntent(pendingIntent);
			views = new RemoteViews(mContext.getPackageName(), notifiLayout);
			views.setImageViewResource(iconRID, appInfo.icon);
			views.setTextViewText(titleRID, appInfo.loadLabel(mContext.getPackageManager()));
			views.setTextViewText(textRID, "アプリ起動中です");
			// The builder keeps a reference to this RemoteViews object, which is what lets
			// ChangeText edit views and then rebuild.
			channelBuilder.setCustomContentView(views);
			nfManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			nfManager.notify(appID, channelBuilder.build());
		}
		else{
			builder = new NotificationCompat.Builder(mContext);
			builder.setContentIntent(pendingIntent);
			builder.setSmallIcon(appInfo.icon);
			builder.setAutoCancel(false);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

				views = new RemoteViews(mContext.getPackageName(), notifiLayout);
				views.setImageViewResource(iconRID, appInfo.icon);
				views.setTextViewText(titleRID, appInfo.loadLabel(mContext.getPackageManager()));
				views.setTextViewText(textRID, "アプリ起動中です");
				builder.setContent(views);
			}
			else{
				builder.setContentTitle(appInfo.loadLabel(mContext.getPackageManager()));
				builder.setContentText("アプリ起動中です");
			}
			nfManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			nfManager.notify(appID, builder.build());
		}
	}

	/**
	 * Notifying again with the same appID replaces the shown notification instead of adding a
	 * second one. Below API 11 the text goes to the builder's content text, because no RemoteViews
	 * was made there.
	 */
	public void ChangeText(String text){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			views.setTextViewText(textRID, text);
			nfManager.notify(appID, channelBuilder.build());
		}
		else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				views.setTextViewText(textRID, text);
			}
			else
			{
				builder.setContentText(text);
			}
			nfManager.notify(appID, builder.build());
		}
	}
	/**
	 * mContext is kept, so SendNotification can post again afterwards; ChangeText cannot be used
	 * until it does.
	 */
	public void Dispose(){
		SnsCalleRen.Logger("Notification Dispose");
		if(nfManager != null){
			nfManager.cancel(appID);
			nfManager = null;
		}
		if(views != null)
			views = null;
		if(builder != null)
			builder = null;
		if(channelBuilder != null)
			channelBuilder = null;
		if(appInfo != null)
			appInfo = null;
		if(pendingIntent != null)
			pendingIntent = null;
		if(notifyIntent != null)
			notifyIntent = null;
	}
}
