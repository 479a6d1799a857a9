package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the Xiaomi game SDK's carrier-network probes. They read the active network's APN, so
 * they are false on Wi-Fi and on plain mobile data: c is China Telecom's ctwap (proxy 10.0.0.200),
 * e and f the cmwap and uniwap/3gwap gateways (10.0.0.172), b any of them.
 */
public class b {
	private static String apn(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return "";
		}
		return info.getExtraInfo().toLowerCase();
	}

	public static boolean b(Context context) {
		return c(context) || e(context) || f(context);
	}

	public static boolean c(Context context) {
		return apn(context).equals("ctwap");
	}

	public static boolean e(Context context) {
		return apn(context).equals("cmwap");
	}

	public static boolean f(Context context) {
		String apn = apn(context);
		return apn.equals("uniwap") || apn.equals("3gwap");
	}
}
