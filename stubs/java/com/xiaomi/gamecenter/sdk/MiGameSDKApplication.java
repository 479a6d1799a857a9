package com.xiaomi.gamecenter.sdk;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/** Stand-in for the Xiaomi game SDK's application: hands SDK_Init()'s app info to MiCommplatform. */
public abstract class MiGameSDKApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		MiCommplatform.getInstance().init(SDK_Init());
	}

	public abstract MiAppInfo SDK_Init();
}
