package mm.purchasesdk.ui;

/** Stand-in for the MM purchase SDK's state: 1 while a pay request is pending, else 0. */
public class PurchaseState {
	public static int transactionState = 0;
}
