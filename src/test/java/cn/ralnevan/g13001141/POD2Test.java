/*
 * Robolectric tests of the POD2 activity's sign-in and lifecycle wiring, checked through the lines
 * logged under the Ralnevan and Lua tags. Each case starts the activity, then answers or leaves
 * the sign-in dialog through Support, and compares log lines in order; ShadowLog.clear() marks
 * where a check's window begins.
 */
package cn.ralnevan.g13001141;

import static cn.ralnevan.g13001141.Support.answerSignIn;
import static cn.ralnevan.g13001141.Support.logs;
import static cn.ralnevan.g13001141.Support.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.lorriza.pod2.RalnevanSocial;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBar;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class POD2Test {
	@Test
	public void startAsksSignInAndDestroyTellsLua() {
		ActivityController<POD2> controller = Robolectric.buildActivity(POD2.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The menu bar must be the second child of the content frame.
		assertTrue(content.getChildAt(1) instanceof DynamicMenuBar);
		// With the environment left alone the mode is SANDBOX and the consumer key value is logged
		// as the secret; the production cases below log the consumer secret instead.
		assertTrue(logs("Ralnevan").contains("initialize CN SANDBOX sdk_app_id:YOUR_APP_ID secret=YOUR_CONSUMER_KEY app=YOUR_APP_ID"));
		// Setup alone leaves the sign-in dialog showing.
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
		controller.destroy();
		assertTrue(logs("Ralnevan").contains("onStop"));
		// Destroying the activity sends exactly one call to Lua.
		assertEquals(Collections.singletonList("GM:onActivityDestroy()"), logs("Lua"));
	}

	@Test
	public void lifecycleReachesRalnevanCurrentActivityFirst() {
		ActivityController<POD2> controller = Robolectric.buildActivity(POD2.class).setup();
		ShadowLog.clear();
		controller.pause().stop().restart().resume();
		// Stop logs nothing here, and after a restart setCurrentActivity is logged before
		// onResume.
		assertEquals(Arrays.asList("onPause", "onRestart", "setCurrentActivity POD2", "onResume"), logs("Ralnevan"));
	}

	@Test
	public void productionModesTakeEnvTwoAndTheProductionSecret() {
		for (Ralnevan.ServerMode mode : new Ralnevan.ServerMode[] { Ralnevan.ServerMode.PRODUCTION, Ralnevan.ServerMode.RESERVED0 }) {
			// CALLS_REAL_METHODS keeps the rest of Ralnevan real and forces only
			// getPlatformEnvironment; try-with-resources removes the static mock before the next
			// mode.
			try (MockedStatic<Ralnevan> ralnevan = mockStatic(Ralnevan.class, CALLS_REAL_METHODS)) {
				ralnevan.when(() -> Ralnevan.getPlatformEnvironment(any(), anyInt())).thenReturn(mode);
				ShadowLog.clear();
				startAndSignIn("p1");
				assertTrue(logs("Ralnevan").contains("initialize CN " + mode + " sdk_app_id:YOUR_APP_ID secret=YOUR_CONSUMER_SECRET app=YOUR_APP_ID"));
				// Both production modes pass 2 as the last login argument, where the sandbox run
				// passes 1.
				assertEquals("GM.Data:onLoginComplete(1,'p1',2)", logs("Lua").get(0));
			}
		}
	}

	@Test
	public void signInTellsLuaAndHidesSplashOnceBothReportedInEitherOrder() {
		startAndSignIn("u42");
		assertEquals(Collections.singletonList("GM.Data:onLoginComplete(1,'u42',1)"), logs("Lua"));
		assertEquals(1, Collections.frequency(logs("Ralnevan"), "hideSplashScreen"));
		// Started again signed in: the login reports before the splash.
		ShadowLog.clear();
		Robolectric.buildActivity(POD2.class).setup();
		// The second start finds u42 still signed in, so no dialog is answered; the four lines
		// from that check onward fix the order.
		int check = logs("Ralnevan").indexOf("checkLoginStatus u42");
		assertEquals(Arrays.asList("checkLoginStatus u42", "registerTick", "onCreate", "hideSplashScreen"),
				logs("Ralnevan").subList(check, check + 4));
	}

	@Test
	public void emptyIdAsksAgainAndPlatformEventsAreHandled() {
		POD2 pod2 = Robolectric.buildActivity(POD2.class).setup().get();
		AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
		// An empty id is refused: a new dialog replaces the first, the status is checked twice
		// with no user, and Lua hears nothing.
		answerSignIn("");
		assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, Collections.frequency(logs("Ralnevan"), "checkLoginStatus null"));
		assertTrue(logs("Lua").isEmpty());

		// With true, closing the dashboard shows a toast; with false, switching account finishes
		// the activity.
		RalnevanSocial.createPlatformListener(true).onDashboardClose();
		assertEquals("已退出社区", ShadowToast.getTextOfLatestToast());
		RalnevanSocial.createPlatformListener(false).onSwitchAccount();
		assertTrue(pod2.isFinishing());
	}

	@Test
	public void confirmDialogShowsOnlyOnALiveActivity() {
		POD2 pod2 = Robolectric.buildActivity(POD2.class).setup().get();
		RalnevanSocial.showConfirmDialog("Title", "Message", "OK");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// After finish, showConfirmDialog creates nothing, so the latest dialog is still the first
		// one.
		pod2.finish();
		RalnevanSocial.showConfirmDialog("Late", "Message", "OK");
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
