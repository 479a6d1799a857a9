package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's pay mode. */
public enum PayMode {
	common
}
