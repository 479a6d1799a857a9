package mm.purchasesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the MM purchase SDK's dialog: an input field and the buttons submit (id 3), pay (4)
 * and cancel (5). A pay request answers unpaid (-1) through the handler and stays pending until
 * cancel or submit.
 */
public class PurchaseDialog extends Dialog {
	PurchaseCallback callback = new PurchaseCallback();
	Handler handler;
	private final EditText mInput;

	public PurchaseDialog(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mInput = new EditText(context);
		layout.addView(mInput);
		String[] labels = { "提交", "支付", "取消" };
		for (int i = 0; i < labels.length; i++) {
			Button button = new Button(context);
			button.setId(3 + i);
			button.setText(labels[i]);
			button.setOnClickListener(new ButtonClickListener(this));
			layout.addView(button);
		}
		setContentView(layout);
	}

	boolean isReadyToPay() {
		return PurchaseState.transactionState == 0;
	}

	void requestPay() {
		PurchaseState.transactionState = 1;
		callback.setResultCode(-1);
		handler.obtainMessage(4, callback).sendToTarget();
	}

	boolean isInputValid() {
		return mInput.getText().toString().trim().length() > 0;
	}

	void submitInput() {
		callback.setResultInfo(mInput.getText().toString().trim());
	}

	static void handleButtonClick(PurchaseDialog dialog, View view) {
		view.setEnabled(false);
	}

	void onPurchaseFinished() {
		PurchaseState.transactionState = 0;
		dismiss();
	}
}
