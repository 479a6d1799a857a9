package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's app info. */
public class MiAppInfo {
	private int mAppId;
	private String mAppKey;
	private MiGameType mAppType;
	private PayMode mPayMode;

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public void setAppType(MiGameType appType) {
		mAppType = appType;
	}

	public void setPayMode(PayMode payMode) {
		mPayMode = payMode;
	}
}
