/*
 * Writes a message at Android debug level under the given tag.
 */
package cn.com.evteria.basetool.log;

import android.util.Log;

public final class Logger {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
