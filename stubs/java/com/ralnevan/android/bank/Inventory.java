package com.ralnevan.android.bank;

import com.ralnevan.android.Error;

/** Stand-in for the Ralnevan SDK's inventory: the item of a non-empty id. */
public class Inventory {
	public interface OnGetItemComplete {
		void onError(Error error);

		void onSuccess(ItemData item);
	}

	public static void getItem(String id, OnGetItemComplete callback) {
		if (id == null || id.length() == 0) {
			callback.onError(new Error("empty item id"));
			return;
		}
		ItemData item = new ItemData();
		item.setId(id);
		callback.onSuccess(item);
	}
}
