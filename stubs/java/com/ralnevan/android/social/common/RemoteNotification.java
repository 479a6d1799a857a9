package com.ralnevan.android.social.common;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the Ralnevan SDK's push notifications: holds the listener C2DMBaseReceiver hands pushes to. */
public class RemoteNotification {
	public interface RemoteNotificationListener {
		void handleReceive(Context context, Intent intent);
	}

	private static RemoteNotificationListener sListener;

	public static void setListener(RemoteNotificationListener listener) {
		sListener = listener;
	}

	public static RemoteNotificationListener getListener() {
		return sListener;
	}
}
