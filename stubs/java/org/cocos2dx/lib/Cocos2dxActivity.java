/*
 * Unlike Cocos2d-x, which renders in a GLSurfaceView and queues runOnGLThread tasks on its render
 * thread, this runs them on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Stand-in for the Cocos2d-x engine's activity: a plain dark surface where the game would draw. */
public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View surface = new View(this);
		surface.setBackgroundColor(Color.rgb(20, 40, 60));
		setContentView(surface);
	}

	/** The engine's GL thread is the main looper here. */
	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
