package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's sign-in listener: 0 signed in, else an error code. */
public interface OnLoginProcessListener {
	void finishLoginProcess(int code);
}
