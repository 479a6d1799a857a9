package com.ralnevan.android.cn.dynamicmenubar;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Stand-in for the Ralnevan SDK's menu bar: a plain menu icon over the game. */
public class DynamicMenuBar extends FrameLayout {
	private final ImageView mIcon;

	public DynamicMenuBar(Context context) {
		super(context);
		mIcon = new ImageView(context);
		mIcon.setImageResource(android.R.drawable.ic_menu_more);
		addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMenubarVisibility(int visibility) {
		setVisibility(visibility);
	}

	public void setMenuIconGravity(int gravity) {
		((LayoutParams) mIcon.getLayoutParams()).gravity = gravity;
		mIcon.requestLayout();
	}
}
