/*
 * Cocos2d-x game activity that loads the native game library, keeps itself in the static inst
 * field and, while ENABLED_3RD_PLATFORM is true, sets up RalnevanSocial and lays its menu bar over
 * the game view. Each lifecycle callback forwards to the matching Ralnevan call, and destruction
 * also runs a Lua call into the game script.
 */
package cn.ralnevan.g13001141;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorriza.pod2.RalnevanSocial;
import com.luaproxy.LuaCallback;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class POD2 extends Cocos2dxActivity {
  static {
    // Loaded in the static initializer, so the native library is in place before any instance of
    // this activity runs.
    System.loadLibrary("game");
  }

  public static POD2 inst;

  protected DynamicMenuBar menubar;

  public static boolean ENABLED_3RD_PLATFORM = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // inst is set before super.onCreate, so it already points at this activity while the parent's
    // setup runs.
    inst = this;
    super.onCreate(savedInstanceState);
    if (ENABLED_3RD_PLATFORM) {
      RalnevanSocial.initAppKeys("YOUR_APP_ID", "YOUR_CONSUMER_KEY",
          "YOUR_CONSUMER_SECRET");
      RalnevanSocial.initializeRalnevan(this);
      menubar = new DynamicMenuBar(this);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.FILL_PARENT,
          FrameLayout.LayoutParams.FILL_PARENT);
      menubar.setMenubarVisibility(View.VISIBLE);
      menubar.setMenuIconGravity(Gravity.LEFT | Gravity.TOP);
      // addContentView layers the full-size menu bar on top of the existing content instead of
      // replacing it.
      addContentView(menubar, params);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (ENABLED_3RD_PLATFORM) {
      Ralnevan.onPause();
    }
  }

  @Override
  public void onResume() {
    // Ralnevan gets the current activity before super.onResume and is resumed after it.
    if (ENABLED_3RD_PLATFORM) {
      Ralnevan.setCurrentActivity(this);
    }
    super.onResume();
    if (ENABLED_3RD_PLATFORM) {
      Ralnevan.onResume();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (ENABLED_3RD_PLATFORM) {
      Ralnevan.onStop();
    }
    // Runs after super.onDestroy whether or not ENABLED_3RD_PLATFORM is set.
    LuaCallback.runLuaString("GM:onActivityDestroy()");
  }

  @Override
  public void onRestart() {
    super.onRestart();
    if (ENABLED_3RD_PLATFORM) {
      Ralnevan.onRestart();
    }
  }

  public void setMain() {

  }
}
