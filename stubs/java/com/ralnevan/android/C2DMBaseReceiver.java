package com.ralnevan.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.android.social.common.RemoteNotification;

/** Stand-in for the Ralnevan SDK's push receiver: hands a pushed intent to RemoteNotification's listener. */
public class C2DMBaseReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (RemoteNotification.getListener() != null) {
			RemoteNotification.getListener().handleReceive(context, intent);
		}
	}

	/** Posts a status-bar notification with the intent's "message" extra. */
	public static void displayStatusBarNotification(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("ralnevan", "Ralnevan",
				NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, "ralnevan")
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra("message")).build();
		manager.notify(1, notification);
	}
}
