package com.ralnevan.android.social;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Ralnevan SDK's user: one who signed in through the stand-in sign-in. */
public class User {
	public enum Field { ID, NICKNAME, HAS_APP, GENDER, JOB_TYPE, IS_VERIFIED }

	private final String mId;
	private final Field[] mFields;

	public User(String id, Field[] fields) {
		mId = id;
		mFields = fields;
	}

	/** The asked fields that the stand-in knows: the id, the nickname (the id given at sign-in), has_app. */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			for (Field field : mFields) {
				if (field == Field.ID) {
					json.put("id", mId);
				} else if (field == Field.NICKNAME) {
					json.put("nickname", mId);
				} else if (field == Field.HAS_APP) {
					json.put("has_app", true);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
