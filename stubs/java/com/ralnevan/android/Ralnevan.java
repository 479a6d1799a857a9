package com.ralnevan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the Ralnevan platform SDK (sign-in, splash, lifecycle). Sign-in is a plain dialog
 * asking a user id; the signed-in users are kept in the app's preferences. Each call is logged
 * with the tag "Ralnevan".
 */
public class Ralnevan {
	public enum ServerMode { SANDBOX, PRODUCTION, RESERVED0 }

	public enum Region { CN }

	public interface PlatformListener {
		void onLoginComplete(String uid);

		void onLoginRequired();

		void onLoginCancel();

		void onLoginError(Error err);

		void onSwitchAccount();

		void onSplashComplete();

		void onDashboardClose();
	}

	private interface Report {
		void to(PlatformListener listener);
	}

	private static final Set<PlatformListener> sListeners = new LinkedHashSet<PlatformListener>();
	private static Activity sActivity;
	private static String sResourceClass;

	private static void log(String call) {
		Log.i("Ralnevan", call);
	}

	private static void report(Report report) {
		for (PlatformListener listener : sListeners.toArray(new PlatformListener[0])) {
			report.to(listener);
		}
	}

	private static SharedPreferences session() {
		return sActivity.getApplicationContext().getSharedPreferences("ralnevan", 0);
	}

	/** The signed-in user's id, or null. */
	public static String currentUid() {
		return sActivity == null ? null : session().getString("uid", null);
	}

	/** Every user who has signed in here. */
	public static Set<String> knownUsers() {
		return sActivity == null ? new HashSet<String>() : session().getStringSet("users", new HashSet<String>());
	}

	public static void registerRalnevanResource(Activity activity, String resourceClass) {
		sActivity = activity;
		sResourceClass = resourceClass;
		log("registerRalnevanResource " + resourceClass);
	}

	/** Reads the server mode from the serverMode attribute of the XML resource's first tag. */
	public static ServerMode getPlatformEnvironment(Activity activity, int xmlId)
			throws PackageManager.NameNotFoundException, ClassNotFoundException, XmlPullParserException, IOException {
		Class.forName(sResourceClass);
		XmlResourceParser parser = activity.getResources().getXml(xmlId);
		int type;
		while ((type = parser.next()) != XmlPullParser.START_TAG) {
			if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no server mode");
			}
		}
		return ServerMode.valueOf(parser.getAttributeValue(null, "serverMode"));
	}

	public static void initialize(Region region, ServerMode mode, String consumerKey, String secret, String appId,
			Activity activity) {
		sActivity = activity;
		log("initialize " + region + " " + mode + " " + consumerKey + " secret=" + secret + " app=" + appId);
	}

	public static void addPlatformListener(PlatformListener listener) {
		sListeners.add(listener);
	}

	public static void checkLoginStatus() {
		final String uid = currentUid();
		log("checkLoginStatus " + uid);
		report(listener -> {
			if (uid != null) {
				listener.onLoginComplete(uid);
			} else {
				listener.onLoginRequired();
			}
		});
	}

	public static void showLoginDialog() {
		log("showLoginDialog");
		final EditText input = new EditText(sActivity);
		new AlertDialog.Builder(sActivity).setTitle("Sign in").setMessage("User id").setView(input)
				.setPositiveButton("OK", (dialog, which) -> {
					final String uid = input.getText().toString().trim();
					if (uid.isEmpty()) {
						report(listener -> listener.onLoginError(new Error("empty user id")));
						return;
					}
					Set<String> users = new HashSet<String>(knownUsers());
					users.add(uid);
					session().edit().putString("uid", uid).putStringSet("users", users).commit();
					report(listener -> listener.onLoginComplete(uid));
				})
				.setNegativeButton("Cancel", (dialog, which) -> report(listener -> listener.onLoginCancel()))
				.show();
	}

	public static void onCreate() {
		log("onCreate");
		report(listener -> listener.onSplashComplete());
	}

	public static void hideSplashScreen() {
		log("hideSplashScreen");
	}

	public static void registerTick() {
		log("registerTick");
	}

	public static void setCurrentActivity(Activity activity) {
		sActivity = activity;
		log("setCurrentActivity " + activity.getClass().getSimpleName());
	}

	public static void onPause() {
		log("onPause");
	}

	public static void onResume() {
		log("onResume");
	}

	public static void onStop() {
		log("onStop");
	}

	public static void onRestart() {
		log("onRestart");
	}
}
