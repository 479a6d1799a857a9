package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK's install publishing: logs the app id, sends nothing. */
public class Settings {
	/**
	 * Only logs the app id here, unlike the Facebook SDK, which sends the install event to
	 * Facebook in the background.
	 */
	public static void publishInstallAsync(Context context, String appId) {
		Log.i("Facebook", "publishInstallAsync " + appId);
	}
}
