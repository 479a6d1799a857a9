package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's online purchase: order, user info and amount in Mi coins. */
public class MiBuyInfoOnline {
	private String mCpOrderId;
	private String mCpUserInfo;
	private int mMiBi;

	public void setCpOrderId(String cpOrderId) {
		mCpOrderId = cpOrderId;
	}

	public void setCpUserInfo(String cpUserInfo) {
		mCpUserInfo = cpUserInfo;
	}

	public void setMiBi(int miBi) {
		mMiBi = miBi;
	}
}
