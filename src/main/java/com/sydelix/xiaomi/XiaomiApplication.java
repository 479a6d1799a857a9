/*
 * Supplies the game SDK's application with its startup configuration. onCreate prepares the shared
 * resource helper before the superclass runs. SDK_Init reads an appid and appkey from the alliance
 * XML resource through initPayInfo and packs them into the static miAppInfo. When either value is
 * missing it returns null, and miAppInfo is left holding an empty object.
 */
package com.sydelix.xiaomi;

import android.content.res.XmlResourceParser;

import com.sydelix.alliance.utils.MLog;
import com.sydelix.alliance.utils.RalnevanResource;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiGameSDKApplication;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.PayMode;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XiaomiApplication extends MiGameSDKApplication {

	public static MiAppInfo miAppInfo;
	private static final String TAG = "Xiaomi";
	private String appid = "";
	private String appkey = "";
	private RalnevanResource R;

	@Override
	public void onCreate() {
		// R must be initialized before initPayInfo reads its parser; doing it ahead of
		// super.onCreate keeps it ready for anything the superclass starts.
		R = RalnevanResource.getInstance();
		R.initialize(this);
		super.onCreate();
		
		MiCommplatform.getInstance().miSetDebugMode(true);
	}

	/**
	 * 用于设置插件的初始化参数
	 *
	 * */
	@Override
	public MiAppInfo SDK_Init() {
		miAppInfo = new MiAppInfo();
		MLog.i(TAG, "init appkey");
		initPayInfo();

		if (appid == null || appid.equals("") || appkey == null
				|| appkey.equals("")) {
			return null;
		}
		// appid must be a decimal integer once trimmed, e.g. " 12345 " becomes 12345; any other
		// text makes Integer.parseInt throw NumberFormatException.
		miAppInfo.setAppId(Integer.parseInt(appid.trim()));
		miAppInfo.setAppKey(appkey);
		miAppInfo.setAppType(MiGameType.online);
		miAppInfo.setPayMode(PayMode.common);
		return miAppInfo;
	}

	public void initPayInfo() {
		XmlResourceParser xrp = R.getAllianceParser();
		try {
			// Walks the pull parser event by event and stops at the first xiaomi start tag. If
			// there is none, appid and appkey keep their empty defaults. A missing attribute
			// yields null, which SDK_Init treats like empty, and parser errors are only logged.
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tag = xrp.getName();
					if (tag.equals("xiaomi")) {
						appid = xrp.getAttributeValue(null, "appid");
						appkey = xrp.getAttributeValue(null, "appkey");
						break;
					}
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			MLog.i("XiaomiPayActivity", e.getMessage());
		} catch (IOException e) {
			MLog.i("XiaomiPayActivity", e.getMessage());
		}
		MLog.i("MMPayActivity", "@appid:" + appid);

	}

}
