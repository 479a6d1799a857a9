/*
 * Performs one online payment, logging the user in first when needed. onCreate reads amount,
 * orderId and userInfo from the launching intent's extras. It then either starts payment at once
 * or starts the SDK login with this activity as listener. finishLoginProcess turns the login
 * result into a confirmation task or a Handler message. The Handler maps each message code to a
 * toast and then either starts payment or closes the activity, with the progress dialog staying up
 * until a failure path removes it.
 */
package com.sydelix.xiaomi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.sydelix.alliance.utils.MLog;
import com.sydelix.alliance.utils.RalnevanResource;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class XiaomiPayActivity extends Activity implements
		OnLoginProcessListener {

	private String amount;
	private String orderId;
	private String userInfo;

	private RalnevanResource R;

	private ProgressDialog mProgressDialog = null;

	/**
	 * 10000 is a cancelled login, 20000 a failed login or confirmation, 30000 a confirmed login,
	 * and 40000 login code -106. Every code but 30000 dismisses the dialog and finishes the
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				Toast.makeText(XiaomiPayActivity.this, "取消登录", Toast.LENGTH_LONG)
						.show();
				XiaomiPayActivity.this.dismissProgressDialog();
				XiaomiPayActivity.this.finish();
				break;
			case 20000:
				Toast.makeText(XiaomiPayActivity.this, "登录失败", Toast.LENGTH_LONG)
						.show();
				XiaomiPayActivity.this.dismissProgressDialog();
				XiaomiPayActivity.this.finish();
				break;
			case 30000:
				Toast.makeText(XiaomiPayActivity.this, "登录成功", Toast.LENGTH_LONG)
						.show();
				// Builds the same purchase as the already-logged-in path in onCreate; the dialog
				// stays open while the payment listener, given this activity, takes over.
				MiBuyInfoOnline miBuy = new MiBuyInfoOnline();
				miBuy.setCpOrderId(orderId);
				miBuy.setCpUserInfo(userInfo);
				miBuy.setMiBi(Integer.parseInt(amount.trim()));
				MiCommplatform.getInstance().miUniPayOnline(
						XiaomiPayActivity.this, miBuy,
						new XiaomiPayProcessListener(XiaomiPayActivity.this));

				break;
			case 40000:
				Toast.makeText(XiaomiPayActivity.this, "使用游戏账户登录", Toast.LENGTH_LONG)
						.show();
				XiaomiPayActivity.this.dismissProgressDialog();
				XiaomiPayActivity.this.finish();
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		R = RalnevanResource.getInstance();
		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to pay for, so the activity finishes and returns early.
		// Otherwise the extras must hold amount as a decimal string for the later parseInt.
		if (bundle != null) {
			amount = bundle.getString("amount");
			orderId = bundle.getString("orderId");
			userInfo = bundle.getString("userInfo");
			MLog.i("XiaomiPay", "amount ＝" + amount + " orderId=" + orderId
					+ " userInfo =" + userInfo);
		} else {
			MLog.i("XiaomiPay", "bundle null");
			this.finish();
			return;
		}

		if (MiCommplatform.getInstance().isLogined()) {
			showProgressDialog("请稍候");
			MLog.i("XiaomiPay", "logined");
			MiBuyInfoOnline miBuy = new MiBuyInfoOnline();
			miBuy.setCpOrderId(orderId);
			miBuy.setCpUserInfo(userInfo);
			miBuy.setMiBi(Integer.parseInt(amount.trim()));
			MiCommplatform.getInstance().miUniPayOnline(this, miBuy,
					new XiaomiPayProcessListener(this));

		} else {
			MLog.i("XiaomiPay", "do login");
			showProgressDialog("请稍候");
			// The activity is its own login listener, so the result arrives in finishLoginProcess.
			MiCommplatform.getInstance().miLogin(this, this);
		}

	}

	private void showProgressDialog(String message) {
		// The dialog is built once and reused. Its layout is looked up by name through the
		// resource helper, and because dismissProgressDialog nulls the field, the next call builds
		// a fresh one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);

			mProgressDialog.setIndeterminate(true);
			LayoutInflater inflater = this.getLayoutInflater();
			View view = inflater.inflate(R
					.getLayoutForId("ralnevan_mm_layout"), null);
			mProgressDialog.setView(view);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	public void dismissProgressDialog() {
		if (null != mProgressDialog) {
			// Clearing the field lets showProgressDialog recreate the dialog and makes repeated
			// dismiss calls harmless.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void finishLoginProcess(int code) {

		// Code 0 starts server confirmation, and -12, -102 and -106 become messages 10000, 20000
		// and 40000. Any other code does nothing and leaves the dialog showing.
		switch (code) {
		case 0: {

			String uid = MiCommplatform.getInstance().getLoginUid();
			String session = MiCommplatform.getInstance().getSessionId();

			MLog.i("XiaomiPay", "uid= " + uid);
			// The task sends 30000 or 20000 back through handler, so payment starts only after the
			// confirm server answers with code "0".
			XiaomiLogintask task = new XiaomiLogintask();
			task.setParams(uid, session, "", handler);
			String url = "http://confirm-server.example/_xiaomi_confirm";
			task.execute(new String[] { url });
		}

			break;/* 登录成功 */
		case -12: {
			handler.sendEmptyMessage(10000);
		}
			break;/* 取消登录 */

		case -102: {
			handler.sendEmptyMessage(20000);

		}
			break; /* 登录失败 */

		case -106: {
			handler.sendEmptyMessage(40000);
		}
			break;

		default:
			break;
		}

	}
}
