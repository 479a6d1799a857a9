/*
 * Robolectric tests for RalnevanSocial's bridge to Lua. Most calls answer at once with one Lua
 * line: the callback id, the kind, a status, then a payload or an error text. luaAfter clears the
 * log, runs one call and returns what reached Lua, so each assertion sees only that call.
 */
package com.lorriza.pod2;

import static cn.ralnevan.g13001141.Support.answerSignIn;
import static cn.ralnevan.g13001141.Support.logs;
import static cn.ralnevan.g13001141.Support.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.ralnevan.g13001141.POD2;
import cn.ralnevan.g13001141.Support.Server;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.bank.Debit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RalnevanSocialTest {
	private static List<String> luaAfter(Runnable call) {
		ShadowLog.clear();
		call.run();
		return logs("Lua");
	}

	@Test
	public void httpResponseStringPostsSignedAndReadsAnyStatus() throws Exception {
		for (int status : new int[] { 200, 500 }) {
			try (Server server = new Server(status, "body" + status)) {
				// The body is returned whatever the status, 500 included.
				assertEquals("body" + status, RalnevanSocial.getHttpResponseString(server.url("/api"), "key", "secret"));
				assertTrue(server.requests.get(0).startsWith("POST /api "));
				// Each call is a POST signed with an OAuth Authorization header that names the
				// consumer key.
				assertTrue(server.requests.get(0).contains("Authorization=[OAuth oauth_consumer_key=\"key\""));
			}
		}
		// The port of a closed server refuses the connection, and the failure comes back as null.
		Server closed = new Server(200, "");
		closed.close();
		assertNull(RalnevanSocial.getHttpResponseString(closed.url("/api"), "key", "secret"));
	}

	@Test
	public void decodeUrlKeepsPairsAndBareKeysAndDropsThreeParts() {
		// Traced: a=1 and then a=3 leaves 3; bare b maps to an empty string; c=1=2 splits into
		// three parts and is dropped; %20 decodes to a space. That leaves three keys: a, b and d.
		Bundle params = RalnevanSocial.decodeUrl("a=1&b&c=1=2&d=%20x&a=3");
		assertEquals("3", params.getString("a"));
		assertEquals("", params.getString("b"));
		assertEquals(" x", params.getString("d"));
		assertEquals(3, params.size());
		// Null input gives an empty Bundle, not null.
		assertTrue(RalnevanSocial.decodeUrl(null).isEmpty());
	}

	@Test
	public void usersReachLuaAsJsonOrError() {
		Robolectric.buildActivity(POD2.class).setup();
		// Before sign-in, an empty id reports status 0 with the not-signed-in text.
		assertEquals(Collections.singletonList("function 1 <- user 0 not signed in"), luaAfter(() -> RalnevanSocial.getUser("", 1)));
		answerSignIn("u1");
		String u1 = "{\"id\":\"u1\",\"nickname\":\"u1\",\"has_app\":true}";
		// An empty id means the signed-in user; its JSON repeats the id as the nickname.
		assertEquals(Collections.singletonList("function 2 <- user 1 " + u1), luaAfter(() -> RalnevanSocial.getUser("", 2)));
		assertEquals(Collections.singletonList("function 3 <- user 1 " + u1), luaAfter(() -> RalnevanSocial.getUser("u1", 3)));
		assertEquals(Collections.singletonList("function 4 <- user 0 unknown user u9"), luaAfter(() -> RalnevanSocial.getUser("u9", 4)));
		// Signing in u2 makes a second user known; getUsers answers in the order given, and one
		// unknown id fails the whole call.
		Ralnevan.showLoginDialog();
		answerSignIn("u2");
		assertEquals(Collections.singletonList("function 5 <- users 1 [" + u1 + "," + u1.replace("u1", "u2") + "]"),
				luaAfter(() -> RalnevanSocial.getUsers(new ArrayList<String>(Arrays.asList("u1", "u2")), 5)));
		assertEquals(Collections.singletonList("function 6 <- users 1 []"), luaAfter(() -> RalnevanSocial.getUsers(new ArrayList<String>(), 6)));
		assertEquals(Collections.singletonList("function 7 <- users 0 unknown user u9"),
				luaAfter(() -> RalnevanSocial.getUsers(new ArrayList<String>(Arrays.asList("u1", "u9")), 7)));
	}

	@Test
	public void authorizeTokenGivesAVerifierOrTheError() {
		startAndSignIn("u1");
		String verifier = UUID.nameUUIDFromBytes("u1:cred".getBytes()).toString();
		assertEquals(Collections.singletonList("function 1 <- authorize 1 " + verifier),
				luaAfter(() -> RalnevanSocial.authorizeToken("cred", 1)));
		assertEquals(Collections.singletonList("function 2 <- authorize 0 empty credential"),
				luaAfter(() -> RalnevanSocial.authorizeToken("", 2)));
	}

	@Test
	public void transactionsReportStatusAndKeepTheirId() {
		startAndSignIn("u1");
		// While not paying, create reports -1 with an empty payload, and cancel, open and close
		// send Lua nothing.
		assertEquals(Collections.singletonList("function 1 <- create -1 "), luaAfter(() -> RalnevanSocial.transCreate("gem", 1, 1)));
		assertTrue(luaAfter(() -> {
			RalnevanSocial.transCancel(2);
			RalnevanSocial.transOpen(2);
			RalnevanSocial.transClose(2);
		}).isEmpty());
		// Paying is static state, so the finally block resets it for other tests.
		Debit.setPaying(true);
		try {
			assertEquals(Arrays.asList("function 3 <- create 1 ", "function 4 <- open 1 ", "function 5 <- close 1 ",
					"function 6 <- cancel 1 "), luaAfter(() -> {
						RalnevanSocial.transCreate("gem", 1, 3);
						RalnevanSocial.transOpen(4);
						RalnevanSocial.transClose(5);
						RalnevanSocial.transCancel(6);
					}));
			// Open right after cancel reports the transaction as unknown.
			assertTrue(luaAfter(() -> RalnevanSocial.transOpen(7)).get(0).startsWith("function 7 <- open 0 unknown transaction "));
			assertEquals(Arrays.asList("function 8 <- continue 0 unknown transaction t9", "function 9 <- open 0 unknown transaction t9"),
					luaAfter(() -> {
						// Continue with a never-created id fails, and the next open names that id.
						RalnevanSocial.transContinue("t9", 8);
						RalnevanSocial.transOpen(9);
					}));
		} finally {
			Debit.setPaying(false);
		}
	}

	@Test
	public void itemReachesLuaAsJsonOrError() {
		// getItem needs no sign-in, and the item's JSON holds just its id.
		assertEquals(Collections.singletonList("function 1 <- item 1 {\"id\":\"gem\"}"), luaAfter(() -> RalnevanSocial.getItem("gem", 1)));
		assertEquals(Collections.singletonList("function 2 <- item 0 empty item id"), luaAfter(() -> RalnevanSocial.getItem("", 2)));
	}

	@Test
	public void pushedMessageShowsANotification() {
		startAndSignIn("u1");
		Context context = RuntimeEnvironment.getApplication();
		// A broadcast with the RECEIVE action and a message extra; idling delivers it, and the
		// message becomes the notification text.
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hello"));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("hello", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
