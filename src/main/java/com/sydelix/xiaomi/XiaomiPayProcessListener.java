/*
 * Handles the end of a payment once: it closes the owner's progress dialog, shows the outcome and
 * finishes the pay activity.
 */
package com.sydelix.xiaomi;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

/** Shows the Xiaomi SDK's pay result, then closes the progress dialog and the pay activity. */
public class XiaomiPayProcessListener implements OnPayProcessListener {
	private final XiaomiPayActivity mActivity;

	public XiaomiPayProcessListener(XiaomiPayActivity activity) {
		mActivity = activity;
	}

	@Override
	public void finishPayProcess(int code) {
		mActivity.dismissProgressDialog();
		// Only code 0 counts as success; any other code shows the failure text.
		Toast.makeText(mActivity, code == 0 ? "支付成功" : "支付失败", Toast.LENGTH_LONG).show();
		mActivity.finish();
	}
}
