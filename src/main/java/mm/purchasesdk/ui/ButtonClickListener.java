/*
 * Dispatches purchase dialog button clicks by view id: 4 pays only when ready, 5 cancels and posts
 * result code 222 to the handler, 3 submits valid input and finishes.
 */
package mm.purchasesdk.ui;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements android.view.View.OnClickListener {

	final PurchaseDialog	dialog;

	ButtonClickListener(PurchaseDialog purchasedialog) {
		dialog = purchasedialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 4:
			if (dialog.isReadyToPay())
				dialog.requestPay();
			break;
		case 5:
			// Cancel: close the dialog and report the result through the handler
			PurchaseState.transactionState = 0;
			dialog.dismiss();
			dialog.callback.setResultCode(222);
			dialog.callback.setResultInfo(null);
			// The callback travels as the message object with what set to 5.
			Message hmessage = dialog.handler.obtainMessage();
			hmessage.what = 5;
			hmessage.obj = dialog.callback;
			hmessage.sendToTarget();
			break;
		case 3:
			// Invalid input ends the click with nothing submitted.
			if(!dialog.isInputValid()){
				break;
			}
			dialog.submitInput();
			PurchaseDialog.handleButtonClick(dialog, view);
			dialog.onPurchaseFinished();
			break;
		default:
			break;
		}
	}
	
}
