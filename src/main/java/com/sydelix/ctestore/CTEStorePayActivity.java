/*
 * Activity that sets no layout of its own. It forwards its launch extras to TypaySdkActivity and,
 * after a successful payment, looks up the order relation in the background and shows the outcome
 * in a dialog. Control runs onCreate, initPayInfoAndPay, the SDK activity, onActivityResult,
 * WSAsyncTask, then the handler and SureDialog. The fields read from the extras, and orderSn from
 * the result, carry state between these steps.
 */
package com.sydelix.ctestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sydelix.alliance.utils.MLog;
import com.estore.iap.OrderRelation;
import com.estore.iap.OrderRelationResult;
import com.estore.iap.TypaySdkActivity;

public class CTEStorePayActivity extends Activity {
	private static final String TAG = "CTEStorePayActivity";

	private String tranId = null;
	private String ordersn = null;
	private String appId = null;
	private String code = null;
	private String apsecret = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPayInfoAndPay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without extras ends the activity. Only a "resultCode" of 0 goes on to the
		// lookup, and getInt also gives 0 when that key is absent. On that path the activity stays
		// open, since nothing there calls finish.
		if (data == null || data.getExtras() == null) {
			finish();
			return;
		}
		Bundle bdl = data.getExtras();
		int pay_result_code = bdl.getInt("resultCode");

		// 正常充值的返回
		if (pay_result_code == 0) {
			Log.v("pay-success", "success");

			// 获取orderSn
			ordersn = bdl.getString("orderSn");
			new WSAsyncTask().execute();
		} else {
			finish();
		}
	}

	/**
	 * Without launch extras the activity finishes at once. Otherwise the same bundle, with
	 * testFlag and ScreenHorizontal added, is passed on, so the SDK receives tranId, appId, code
	 * and apsecret as given.
	 */
	public void initPayInfoAndPay() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			tranId = bundle.getString("tranId");
			appId = bundle.getString("appId");
			code = bundle.getString("code");
			apsecret = bundle.getString("apsecret");
		} else {
			finish();
			return;
		}

		MLog.i(TAG, "@tranId:" + tranId);
		MLog.i(TAG, "@appId:" + appId);
		MLog.i(TAG, "@code:" + code);
		MLog.i(TAG, "@apsecret:" + (apsecret == null ? "null" : "****"));

		bundle.putBoolean("testFlag", true);

		int screenorientation = this.getRequestedOrientation();
		// portrait
		if (screenorientation == 1) {
			bundle.putBoolean("ScreenHorizontal", true);
		} else {
			bundle.putBoolean("ScreenHorizontal", false);
		}

		Intent intent = new Intent();
		intent.setClass(CTEStorePayActivity.this, TypaySdkActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	/**
	 * A thrown exception is sent as message 1 with its text, and the null result then stops
	 * onPostExecute without a second dialog. Result codes 0 and 5 build the detailed text and any
	 * other code a short one; both are sent as message 0.
	 */
	private class WSAsyncTask extends
			AsyncTask<Void, Void, OrderRelationResult> {

		@Override
		protected OrderRelationResult doInBackground(Void... params) {
			OrderRelationResult result = null;
			try {
				result = OrderRelation.fetch(getApplication(), ordersn, appId, code, false);
			} catch (Exception e) {
				sendHander(handler, e.getMessage(), 1);
			}
			return result;
		}

		@Override
		protected void onPostExecute(OrderRelationResult result) {
			OrderRelationResult ret = result;
			if (null == ret)
				return;

			if (ret.getResultCode() == 0 || ret.getResultCode() == 5) {
				String strSucc = "鉴权成功：type=" + ret.getType() + "|TransId="
						+ ret.getTransId() + "|endtime=" + ret.getEndTime()
						+ "|ResultCode=" + ret.getResultCode();
				sendHander(handler, strSucc, 0);

			} else {
				String strErr = "getResultCode=" + ret.getResultCode();
				sendHander(handler, strErr, 0);
			}
		}

	}

	private void MToast(Context context, String MessageStr) {
		SureDialog(context, MessageStr);
	}

	private void SureDialog(Context context, String textStr) {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);

		builder.setIcon(android.R.drawable.btn_dialog);
		builder.setMessage(textStr);
		builder.setTitle("提示：");
		final android.app.AlertDialog m_alertDialog = builder.create();
		m_alertDialog.show();
	}

	/**
	 * Created while the activity is built, so it is bound to the main looper and the dialogs
	 * appear on the main thread. Both message kinds show msg.obj the same way.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					MToast(CTEStorePayActivity.this, (String) msg.obj);
					break;
				case 1:
					MToast(CTEStorePayActivity.this, (String) msg.obj);
					
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	//************************************************
	//往Handler中发送消息
	//************************************************
	private void sendHander(Handler h,String sData,int flag){
		// The message carries flag as what and sData as obj; obj stays null when sData is null.
		Message toMain = new Message();  
		if(sData != null)
			toMain.obj = sData;
		toMain.what = flag;
		h.sendMessage(toMain); 
	}

}
