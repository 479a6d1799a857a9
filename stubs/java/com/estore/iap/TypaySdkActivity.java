package com.estore.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the China Telecom eStore pay screen: answers unpaid (resultCode 1) unless a test's
 * own call to setPaying makes it pay; then resultCode 0 and a new orderSn that OrderRelation knows.
 */
public class TypaySdkActivity extends Activity {
	private static boolean sPaying = false;

	/** For tests only: makes the pay screen pay. */
	public static void setPaying(boolean paying) {
		sPaying = paying;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("resultCode", sPaying ? 0 : 1);
		if (sPaying) {
			result.putExtra("orderSn", OrderRelation.issue(getIntent().getStringExtra("tranId"),
					getIntent().getStringExtra("code")));
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
