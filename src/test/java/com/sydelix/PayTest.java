/*
 * Robolectric tests for the payment activities and their background tasks: the eStore activity
 * started with order extras, CTEPaytask posting to a notify URL, and the Xiaomi pay activity
 * signing in through a confirm server. Outcomes are steered with the static setPaying switches and
 * with loopback servers that answer, refuse or are closed. Work on other threads is awaited with
 * idleUntil, which idles the main looper while it polls.
 */
package com.sydelix;

import static cn.ralnevan.g13001141.Support.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import cn.ralnevan.g13001141.Support.Server;

import com.estore.iap.TypaySdkActivity;
import com.sydelix.ctestore.CTEPaytask;
import com.sydelix.ctestore.CTEStorePayActivity;
import com.sydelix.xiaomi.XiaomiApplication;
import com.sydelix.xiaomi.XiaomiPayActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Pairs are given as key then value; an odd count throws ArrayIndexOutOfBoundsException at the
	 * last key.
	 */
	private static Intent extras(Class<? extends Activity> activity, String... pairs) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
		for (int i = 0; i < pairs.length; i += 2) {
			intent.putExtra(pairs[i], pairs[i + 1]);
		}
		return intent;
	}

	/** Runs the eStore SDK activity on the request and hands its result back. */
	private static void pay(CTEStorePayActivity activity) {
		// getNext removes the started request from the queue, so each call to pay() uses up one
		// pending start.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		TypaySdkActivity sdk = Robolectric.buildActivity(TypaySdkActivity.class, request).setup().get();
		shadowOf(activity).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
	}

	@Test
	public void eStorePayStartsTheSdkAndChecksAPaidOrder() throws Exception {
		CTEStorePayActivity activity = Robolectric.buildActivity(CTEStorePayActivity.class,
				extras(CTEStorePayActivity.class, "tranId", "T1", "appId", "A1", "code", "P1", "apsecret", "S1")).setup().get();
		// peek leaves the request queued, so pay() can take it next.
		Bundle sent = shadowOf(activity).peekNextStartedActivityForResult().intent.getExtras();
		// The order extras are copied through unchanged, and testFlag is true while
		// ScreenHorizontal is false.
		assertEquals(Arrays.asList("T1", "A1", "P1", "S1", true, false), Arrays.asList(sent.getString("tranId"), sent.getString("appId"),
				sent.getString("code"), sent.getString("apsecret"), sent.getBoolean("testFlag"), sent.getBoolean("ScreenHorizontal")));
		pay(activity);
		// When not paying, the SDK result shows no dialog and the activity only finishes.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
		activity = Robolectric.buildActivity(CTEStorePayActivity.class,
				extras(CTEStorePayActivity.class, "tranId", "T1", "appId", "A1", "code", "P1", "apsecret", "S1")).setup().get();
		// A cancelled result with no intent also finishes the activity.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(CTEStorePayActivity.class,
				extras(CTEStorePayActivity.class, "tranId", "T2", "appId", "A1", "code", "P1", "apsecret", "S1")).setup().get();
		// Paying is switched on only around pay() and reset in finally, because it is static.
		TypaySdkActivity.setPaying(true);
		try {
			pay(activity);
		} finally {
			TypaySdkActivity.setPaying(false);
		}
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message joins type, TransId, endtime and ResultCode with '|'; only endtime varies
		// between runs, so just the two ends are compared.
		assertTrue(shown, shown.startsWith("鉴权成功：type=P1|TransId=T2|endtime=") && shown.endsWith("|ResultCode=0"));

		// Started with no extras, the activity finishes at once.
		assertTrue(Robolectric.buildActivity(CTEStorePayActivity.class).setup().get().isFinishing());
	}

	@Test
	public void payTaskPostsTheTransactionAndReportsTheReply() throws Exception {
		final List<Integer> replies = new ArrayList<Integer>();
		// Each reply's what code is recorded on the main looper.
		Handler handler = new Handler(Looper.getMainLooper(), message -> replies.add(message.what));
		Server accepting = new Server(200, "{\"code\":\"0\"}");
		GameServer closed = new GameServer(0, "/notify");
		closed.stop();
		GameServer refusing = new GameServer(0, "/notify", "missing");
		// The cookie set for the accepting server's URL must show up on its request, as checked
		// below.
		CookieManager.getInstance().setCookie(accepting.url("/"), "sid=7");
		for (String url : new String[] { accepting.url("/notify"), "http://127.0.0.1:" + closed.port() + "/notify",
				"http://127.0.0.1:" + refusing.port() + "/notify" }) {
			CTEPaytask task = new CTEPaytask();
			task.setParams("T9", handler);
			task.execute(url);
			int before = replies.size();
			// Waiting for the count to grow before the next task starts keeps the replies in URL
			// order.
			assertTrue(idleUntil(() -> replies.size() > before));
		}
		accepting.close();
		refusing.stop();
		// The accepted reply gives 10000; the refused connection and the refusing server both give
		// 20000.
		assertEquals(Arrays.asList(10000, 20000, 20000), replies);
		String posted = accepting.requests.get(0);
		// The body is form-encoded: tranId=T9 becomes tranId%3DT9 inside the data field, followed
		// by an empty sign.
		assertTrue(posted.endsWith(" data=tranId%3DT9&sign="));
		assertTrue(posted.contains("Cookie=[sid=7]") && posted.contains("User-agent=[" + CTEPaytask.DEFAULT_USER_AGENT + "]"));
	}

	@Test
	public void xiaomiApplicationReadsItsKeys() {
		XiaomiApplication application = (XiaomiApplication) RuntimeEnvironment.getApplication();
		// SDK_Init returns an object, and the platform ends up in debug mode.
		assertNotNull(application.SDK_Init());
		assertTrue(MiCommplatform.getInstance().isDebugMode());
	}

	@Test
	public void xiaomiPaySignsInThroughTheConfirmServerThenPays() throws Exception {
		Intent order = extras(XiaomiPayActivity.class, "amount", " 6 ", "orderId", "O1", "userInfo", "U1");
		GameServer confirm = new GameServer(80, "/_xiaomi_confirm", "uid", "session");
		try {
			XiaomiPayActivity activity = Robolectric.buildActivity(XiaomiPayActivity.class, order).setup().get();
			// The end is a failure toast with the progress dialog dismissed, just as
			// XiaomiPayProcessListener does for a nonzero code.
			assertTrue(idleUntil(activity::isFinishing));
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// The sign-in posts session and uid as form fields: session is hex digits and dashes,
			// uid is digits.
			assertTrue(confirm.posted.get(0).matches("session=[-0-9a-f]+&uid=[0-9]+"));
			// A second start finishes without posting again, since the confirm server still holds
			// one request.
			assertTrue(Robolectric.buildActivity(XiaomiPayActivity.class, order).setup().get().isFinishing());
			assertEquals(1, confirm.posted.size());
		} finally {
			confirm.stop();
		}
	}

	@Test
	public void xiaomiSignInFailuresToastAndFinish() throws Exception {
		Intent order = extras(XiaomiPayActivity.class, "amount", "6", "orderId", "O1", "userInfo", "U1");
		GameServer confirm = new GameServer(80, "/_xiaomi_confirm", "uid", "session", "missing");
		try {
			XiaomiPayActivity activity = Robolectric.buildActivity(XiaomiPayActivity.class, order).setup().get();
			// This confirm server's answer makes sign-in fail, so the activity shows the sign-in
			// failure toast before finishing.
			assertTrue(idleUntil(activity::isFinishing));
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		} finally {
			confirm.stop();
		}
		// With no order extras the activity finishes at once but still accepts login callbacks.
		XiaomiPayActivity empty = Robolectric.buildActivity(XiaomiPayActivity.class).setup().get();
		assertTrue(empty.isFinishing());
		String[] toasts = { "取消登录", "登录失败", "使用游戏账户登录" };
		// Each code maps to the toast at the same index: -12, then -102, then -106.
		int[] codes = { -12, -102, -106 };
		for (int i = 0; i < codes.length; i++) {
			empty.finishLoginProcess(codes[i]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
