package com.ralnevan.android.bank;

import com.ralnevan.android.Error;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Ralnevan SDK's billing: answers unpaid (the pay dialog is left, onCancel) unless
 * a test's own call to setPaying makes it pay; then create gives a new transaction id.
 */
public class Debit {
	public static class BillingItem {
		private ItemData mItem;

		public void setItem(ItemData item) {
			mItem = item;
		}
	}

	public static class Transaction {
		private final String mId;

		Transaction(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}

	public interface OnProcessTransactionComplete {
		void onSuccess(Transaction trans);

		void onError(Error error);
	}

	public interface OnProcessTransactionWithDialogComplete extends OnProcessTransactionComplete {
		void onCancel();
	}

	private static final Set<String> sTransactions = new HashSet<String>();
	private static boolean sPaying = false;

	/** For tests only: makes the pay dialog pay. */
	public static void setPaying(boolean paying) {
		sPaying = paying;
	}

	public static void createTransaction(ArrayList<BillingItem> items, String message,
			OnProcessTransactionWithDialogComplete callback) {
		if (!sPaying) {
			callback.onCancel();
			return;
		}
		String id = UUID.randomUUID().toString();
		sTransactions.add(id);
		callback.onSuccess(new Transaction(id));
	}

	public static void continueTransaction(String id, OnProcessTransactionWithDialogComplete callback) {
		if (!sTransactions.contains(id)) {
			callback.onError(new Error("unknown transaction " + id));
		} else if (!sPaying) {
			callback.onCancel();
		} else {
			callback.onSuccess(new Transaction(id));
		}
	}

	private static void known(String id, OnProcessTransactionComplete callback) {
		if (sTransactions.contains(id)) {
			callback.onSuccess(new Transaction(id));
		} else {
			callback.onError(new Error("unknown transaction " + id));
		}
	}

	public static void cancelTransaction(String id, OnProcessTransactionComplete callback) {
		known(id, callback);
		sTransactions.remove(id);
	}

	public static void openTransaction(String id, OnProcessTransactionComplete callback) {
		known(id, callback);
	}

	public static void closeTransaction(String id, OnProcessTransactionComplete callback) {
		known(id, callback);
	}
}
