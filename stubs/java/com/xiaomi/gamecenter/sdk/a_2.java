package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's request error holder: the exception a request met. */
public class a_2 {
	private Exception a;

	public a_2(Exception exception) {
		a = exception;
	}

	public Exception a() {
		return a;
	}

	public void a(Exception exception) {
		a = exception;
	}
}
