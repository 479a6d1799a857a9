package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's header pair: name a, value b. */
public class al {
	public final String a;
	public final String b;

	public al(String a, String b) {
		this.a = a;
		this.b = b;
	}
}
