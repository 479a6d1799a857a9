package com.luaproxy;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the engine's Lua bridge: prints each call (log tag "Lua"), so a run shows what Lua receives. */
public class LuaCallback {
	public static void runLuaString(String lua) {
		Log.i("Lua", lua);
	}

	public LuaCallback(Activity activity, int luaFunc, String action, int status, String data) {
		Log.i("Lua", "function " + luaFunc + " <- " + action + " " + status + " " + data);
	}
}
