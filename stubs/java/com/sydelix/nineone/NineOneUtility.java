package com.sydelix.nineone;

import android.app.Activity;

import com.sydelix.alliance.RalnevanAllianceLoginListener;

/** Stand-in for the 91 platform's sign-in plug-in: reports at once that its task finished (0). */
public class NineOneUtility {
	private static NineOneUtility sInstance;

	public static NineOneUtility getInstance() {
		if (sInstance == null) {
			sInstance = new NineOneUtility();
		}
		return sInstance;
	}

	public void initial(Activity activity, RalnevanAllianceLoginListener listener) {
		listener.onLoginTaskFinished(0);
	}
}
