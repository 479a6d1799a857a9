/*
 * Keeps one app id in a static field and reports an app install by calling
 * com.facebook.Settings.publishInstallAsync(Context, String) through reflection, so this class
 * needs that library only at run time. setAppId must come before publishInstallAsync, or the
 * publish is skipped.
 */
package com.sydelix.advertise.facebook;

import android.content.Context;

import com.sydelix.advertise.utils.MLog;

import java.lang.reflect.Method;

public class RalnevanFacebookUtility {
	private static String mAppId = null;
	
	private static RalnevanFacebookUtility mFacebookUtility = null;

	private RalnevanFacebookUtility() {
		
	}
	
	public static RalnevanFacebookUtility getInstance(){
		if (null == mFacebookUtility) {
			mFacebookUtility = new RalnevanFacebookUtility(); 
		}
		return mFacebookUtility;
	}
	
	public void setAppId(String appId){
		mAppId = appId;
	}
	
	public String getAppId(){
		return mAppId;
	}
	
	public void publishInstallAsync(Context ctx){
		if (null != ctx && null != mAppId && !mAppId.equals("")) {
			try {
				Class FBSettings_clazz = Class.forName("com.facebook.Settings");
				Method publishInstallAsync = FBSettings_clazz.getMethod("publishInstallAsync", Context.class, String.class);
				publishInstallAsync.invoke(FBSettings_clazz, ctx, mAppId);
				MLog.d("RalnevanFacebookUtility", "appid = " + mAppId);
				MLog.w("RalnevanFacebookUtility", "fb is set!");
			} catch (Exception e) {
				MLog.i("RalnevanFacebookUtility", "@@Facebook " + e.toString());
				e.printStackTrace();
			}
		}
	}
	

}
