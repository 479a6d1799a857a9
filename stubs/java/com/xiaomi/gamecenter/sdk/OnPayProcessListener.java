package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's pay listener: 0 paid, else an error code. */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
