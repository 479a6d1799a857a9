/*
 * A lazily created singleton that turns resource names into ids in the running package; initialize
 * must run first, because every lookup uses the stored context.
 */
package com.sydelix.alliance.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

/** Looks the plug-ins' resources up by name in the running package. */
public class RalnevanResource {
	private static RalnevanResource mInstance = null;
	private Context mContext;

	public static RalnevanResource getInstance() {
		if (null == mInstance) {
			mInstance = new RalnevanResource();
		}
		return mInstance;
	}

	public void initialize(Context context) {
		// The application context is kept rather than the caller's, so an activity passed in is
		// not held after it ends.
		mContext = context.getApplicationContext();
	}

	private int getId(String name, String type) {
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public String getString(String name) {
		return mContext.getString(getId(name, "string"));
	}

	public int getLayoutForId(String name) {
		return getId(name, "layout");
	}

	/** The plug-ins' settings, res/xml/ralnevan_alliance.xml. */
	public XmlResourceParser getAllianceParser() {
		return mContext.getResources().getXml(getId("ralnevan_alliance", "xml"));
	}
}
