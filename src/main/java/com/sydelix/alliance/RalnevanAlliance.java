/*
 * Launches an activity described by an intent URI and keeps the given user agent and cookie domain
 * in public static fields. RalnevanResource is initialised first because the error paths read
 * their toast texts from it. doTaskBeforeLogin only passes the activity and login listener on to
 * NineOneUtility.
 */
package com.sydelix.alliance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.sydelix.alliance.utils.MLog;
import com.sydelix.alliance.utils.RalnevanResource;
import com.sydelix.nineone.NineOneUtility;

import java.net.URISyntaxException;

public class RalnevanAlliance {
	public final static int ALLIANCE_REQUEST_CODE = 1;
	public final static int ALLIANCE_COIN_HIST_REFRESH_CODE = 9;
	private static final String TAG = "RalnevanAlliance";
	public static String USER_AGENT;
	public static String COOKIE_DOMAIN;
	private static RalnevanAlliance mAllianceBase = null;
	
	private RalnevanAlliance(){
		MLog.w(TAG, "RalnevanAlliance_CN_Common v1.0");
	}

	public static RalnevanAlliance getInstance() {
		if (null == mAllianceBase) {
			mAllianceBase = new RalnevanAlliance();
		}
		return mAllianceBase;
	}

	/**
	 * The URI is parsed with flags 0. A malformed URI, or one that no installed activity can
	 * handle, shows a short toast instead of throwing. Any result comes back to act's
	 * onActivityResult with request code 1.
	 */
	public void execute(Activity act, String url, String userAgent,String cookieDomain) {
		try {
			RalnevanResource.getInstance().initialize(act);

			USER_AGENT = userAgent;
			COOKIE_DOMAIN = cookieDomain;
			Intent mintent = Intent.parseUri(url, 0);
			if (mintent != null) {
				MLog.d(TAG, "mintent=" + mintent);
				act.startActivityForResult(mintent, ALLIANCE_REQUEST_CODE);
			}

		} catch (URISyntaxException e) {
			MLog.e(TAG, e.toString());

			showToast(act,
					RalnevanResource.getInstance().getString("URISyntaxException"));
		} catch (ActivityNotFoundException e) {
			MLog.e(TAG, e.toString());
			showToast(act, RalnevanResource.getInstance().getString(
					"ActivityNotFoundException"));
		}
	}

	public void doTaskBeforeLogin(Activity activity,RalnevanAllianceLoginListener listener) {
		NineOneUtility.getInstance().initial(activity, listener);
	}

	public void showToast(Activity act, String msg) {
		Toast toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

}
