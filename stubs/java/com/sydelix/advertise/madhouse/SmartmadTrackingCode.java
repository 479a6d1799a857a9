package com.sydelix.advertise.madhouse;

import android.content.Context;
import android.util.Log;

/** Stand-in for Madhouse's install tracking: nothing is sent; the listener hears that tracking started (0). */
public class SmartmadTrackingCode {
	private static SmartmadTrackingCode sInstance;
	private SmartmadTrackingCodeListener mListener;

	public static SmartmadTrackingCode getInstance() {
		if (sInstance == null) {
			sInstance = new SmartmadTrackingCode();
		}
		return sInstance;
	}

	public void setTrackingListener(SmartmadTrackingCodeListener listener) {
		mListener = listener;
	}

	public void startTracking(Context context, String appId) {
		Log.i("Smartmad", "startTracking " + appId);
		if (mListener != null) {
			mListener.onTrackingStatus(0);
		}
	}
}
