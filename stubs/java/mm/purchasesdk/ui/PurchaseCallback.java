package mm.purchasesdk.ui;

/** Stand-in for the MM purchase SDK's result, sent through the dialog's handler. */
public class PurchaseCallback {
	public int resultCode;
	public String resultInfo;

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}
}
