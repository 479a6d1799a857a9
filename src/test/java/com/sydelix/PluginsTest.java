/*
 * Robolectric tests for the advertise and alliance plug-ins and the purchase dialog, each run
 * against a plain Activity built for that test instance. Plug-in effects are read from log tags,
 * toasts and the shadow's queue of started activities. Dialog results come back as Handler
 * messages whose what is the id of the clicked view.
 */
package com.sydelix;

import static cn.ralnevan.g13001141.Support.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.sydelix.advertise.RalnevanAdvertise;
import com.sydelix.alliance.RalnevanAlliance;
import com.sydelix.ctestore.CTEStorePayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mm.purchasesdk.ui.PurchaseCallback;
import mm.purchasesdk.ui.PurchaseDialog;
import mm.purchasesdk.ui.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void advertiseTracksAndPublishesInstall() {
		RalnevanAdvertise advertise = RalnevanAdvertise.getInstance();
		// The JSON config starts tracking with the first value, and after execute plus one resume
		// the install has been published twice with the second value.
		advertise.execute(activity, "{\"madhouse\":\"m1\",\"facebook\":\"f1\"}");
		assertEquals(Collections.singletonList("startTracking m1"), logs("Smartmad"));
		assertTrue(logs("RalnevanAdvertise").contains("mad is set! status code is 0"));
		advertise.doResume(activity);
		assertEquals(Arrays.asList("publishInstallAsync f1", "publishInstallAsync f1"), logs("Facebook"));
		ShadowLog.clear();
		// Malformed JSON, a JSON null, an empty string and null are all ignored without throwing,
		// and none of them logs anything.
		for (String bad : new String[] { "{", "null", "", null }) {
			advertise.execute(activity, bad);
		}
		assertTrue(logs("Smartmad").isEmpty() && logs("Facebook").isEmpty());
	}

	@Test
	public void allianceStartsTheIntentOrToastsWhy() {
		RalnevanAlliance alliance = RalnevanAlliance.getInstance();
		// An intent: URI naming an activity; execute parses it, starts it for a result with the
		// alliance request code, and stores the user agent and cookie domain in static fields.
		String uri = new Intent(activity, CTEStorePayActivity.class).toUri(Intent.URI_INTENT_SCHEME);
		alliance.execute(activity, uri, "agent", "game.example");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RalnevanAlliance.ALLIANCE_REQUEST_CODE, started.requestCode);
		assertEquals(CTEStorePayActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("agent", RalnevanAlliance.USER_AGENT);
		assertEquals("game.example", RalnevanAlliance.COOKIE_DOMAIN);

		// This string fails to parse and shows the link-format toast.
		alliance.execute(activity, "#Intent;S.key;end", "agent", "game.example");
		assertEquals("链接格式有误", ShadowToast.getTextOfLatestToast());
		// checkActivities makes a start with no matching activity throw, which leads to the no-app
		// toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		alliance.execute(activity, "intent:#Intent;action=nobody.answers;end", "agent", "game.example");
		assertEquals("没有可以打开此链接的应用", ShadowToast.getTextOfLatestToast());

		final List<Integer> reported = new ArrayList<Integer>();
		// doTaskBeforeLogin reports 0 to the listener before it returns.
		alliance.doTaskBeforeLogin(activity, reported::add);
		assertEquals(Collections.singletonList(0), reported);
	}

	@Test
	public void mmDialogPaysWhenReadyCancelsAndSubmits() {
		final List<String> results = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper(), message -> results.add(message.what + " " + ((PurchaseCallback) message.obj).resultCode));
		PurchaseDialog dialog = new PurchaseDialog(activity, handler);
		dialog.show();
		// Two clicks on view 4 send only one message, with result -1.
		dialog.findViewById(4).performClick();
		dialog.findViewById(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking 5 reports its result, closes the dialog and leaves transactionState at 0.
		dialog.findViewById(5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("4 -1", "5 222"), results);
		assertFalse(dialog.isShowing());
		assertEquals(0, PurchaseState.transactionState);

		dialog.show();
		// Clicking 3 with the field empty does nothing: the dialog stays open and 3 stays enabled.
		dialog.findViewById(3).performClick();
		assertTrue(dialog.isShowing() && dialog.findViewById(3).isEnabled());
		((EditText) ((android.view.ViewGroup) dialog.findViewById(3).getParent()).getChildAt(0)).setText("1234");
		// With four digits in the first child of 3's parent, the click closes the dialog and
		// disables 3.
		dialog.findViewById(3).performClick();
		assertFalse(dialog.isShowing() || dialog.findViewById(3).isEnabled());
	}
}
