/*
 * Parses a JSON advertising config string and, for each of its "madhouse" and "facebook" keys
 * holding a non-empty string, starts the matching install tracking: SmartmadTrackingCode with a
 * listener that only logs, or RalnevanFacebookUtility's asynchronous install publish. The Facebook
 * app id is kept in that utility's static field, so doResume can publish again later without the
 * config.
 */
package com.sydelix.advertise;

import android.content.Context;

import com.sydelix.advertise.facebook.RalnevanFacebookUtility;
import com.sydelix.advertise.madhouse.SmartmadTrackingCode;
import com.sydelix.advertise.madhouse.SmartmadTrackingCodeListener;
import com.sydelix.advertise.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RalnevanAdvertise {
	private static RalnevanAdvertise mAdvertiseBase = null;

	private RalnevanAdvertise(){
		
	}
			
	public static RalnevanAdvertise getInstance(){
		if (null == mAdvertiseBase) {
			mAdvertiseBase = new RalnevanAdvertise();
		}
		return mAdvertiseBase;
	}
	
	/**
	 * Returns at once on a null context, or on an advertise string that is empty or the literal
	 * "null". A parse failure is only logged, and any id not yet read stays null, which both do
	 * methods treat as absent. Example: {"facebook":"x"} runs only the Facebook path.
	 */
	public void execute(Context ctx, String advertise){
		
		if (null == ctx || null == advertise || advertise.equals("") || advertise.equalsIgnoreCase("null")) {
			return;
		}
		
		String MadHouseId = null;
		String FacebookId = null;
		try {
			JSONObject advertiseJson = new JSONObject(advertise);
			if (advertiseJson.has("madhouse")) {
				MadHouseId = advertiseJson.getString("madhouse");	
			}
			if (advertiseJson.has("facebook")) {
				FacebookId = advertiseJson.getString("facebook");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MLog.w("RalnevanAdvertise", "Something wrong with ralnevan advertise string = " + advertise);
		}
		
		doMadHouse(ctx, MadHouseId);
		doFacebook(ctx, FacebookId);
	}
	
	private void doMadHouse(Context ctx, String appId){
		if (null != ctx && null != appId && !appId.equals("")) {
			SmartmadTrackingCode smtc = SmartmadTrackingCode.getInstance();
			
			SmartmadTrackingCodeListener smtcl = new RalnevanMadHouseListener();
			smtc.setTrackingListener(smtcl);
			smtc.startTracking(ctx, appId);

		}
		
	}
	
	private void doFacebook(Context ctx, String appId){
		if (null != ctx && null != appId && !appId.equals("")) {
			RalnevanFacebookUtility.getInstance().setAppId(appId);
			RalnevanFacebookUtility.getInstance().publishInstallAsync(ctx);
		}
	}
	
	/**
	 * Does nothing until execute has stored a non-empty Facebook app id, because
	 * publishInstallAsync checks that stored id.
	 */
	public void doResume(Context ctx){
		RalnevanFacebookUtility.getInstance().publishInstallAsync(ctx);
	}

	/**
	 * Listener handed to SmartmadTrackingCode; it only logs the status code it receives.
	 */
	class RalnevanMadHouseListener implements SmartmadTrackingCodeListener {

		@Override
		public void onTrackingStatus(int code) {
			MLog.w("RalnevanAdvertise", "mad is set! status code is " + code);
		}
	}
}
