package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi game SDK's platform: sign-in gives a new uid and session once the app
 * info is set (-102 before), and pay answers unpaid (-1).
 */
public class MiCommplatform {
	private static MiCommplatform sInstance;
	private MiAppInfo mAppInfo;
	private boolean mDebugMode;
	private String mUid;
	private String mSession;

	public static MiCommplatform getInstance() {
		if (sInstance == null) {
			sInstance = new MiCommplatform();
		}
		return sInstance;
	}

	/** A new start of the app: nobody is signed in. */
	void init(MiAppInfo appInfo) {
		mAppInfo = appInfo;
		mUid = null;
		mSession = null;
	}

	public void miSetDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public boolean isDebugMode() {
		return mDebugMode;
	}

	public boolean isLogined() {
		return mUid != null;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (mAppInfo == null) {
			listener.finishLoginProcess(-102);
			return;
		}
		// Signs in without any account screen, unlike the Xiaomi SDK, which shows one.
		mUid = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
		mSession = UUID.randomUUID().toString();
		listener.finishLoginProcess(0);
	}

	public String getLoginUid() {
		return mUid;
	}

	public String getSessionId() {
		return mSession;
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline buyInfo, OnPayProcessListener listener) {
		// Always unpaid here; the Xiaomi SDK shows a pay screen.
		listener.finishPayProcess(-1);
	}
}
