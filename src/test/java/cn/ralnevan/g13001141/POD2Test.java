package cn.ralnevan.g13001141;

import static cn.ralnevan.g13001141.Support.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class POD2Test {
	@Test
	public void startAsksSignInAndDestroyTellsLua() {
		ActivityController<POD2> controller = Robolectric.buildActivity(POD2.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(1) instanceof DynamicMenuBar);
		assertTrue(logs("Ralnevan").contains("initialize CN SANDBOX sdk_app_id:YOUR_APP_ID secret=YOUR_CONSUMER_KEY app=YOUR_APP_ID"));
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
		controller.destroy();
		assertEquals("GM:onActivityDestroy()", logs("Lua").get(0));
	}
}
