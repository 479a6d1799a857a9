package com.ralnevan.android.bank;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Ralnevan SDK's item: its id. */
public class ItemData {
	private String mId;

	public void setId(String id) {
		mId = id;
	}

	public JSONObject toJsonObject() {
		try {
			return new JSONObject().put("id", mId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
