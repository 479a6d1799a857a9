package com.ralnevan.android.social.common;

import com.ralnevan.android.Error;
import com.ralnevan.android.Ralnevan;

import java.util.UUID;

/** Stand-in for the Ralnevan SDK's token authorisation: a verifier made from the signed-in user and the credential. */
public class Auth {
	public interface OnAuthorizeTokenComplete {
		void onSuccess(String authorization);

		void onError(Error error);
	}

	public static void authorizeToken(String credential, OnAuthorizeTokenComplete callback) {
		String uid = Ralnevan.currentUid();
		if (credential == null || credential.length() == 0) {
			callback.onError(new Error("empty credential"));
		} else if (uid == null) {
			callback.onError(new Error("not signed in"));
		} else {
			callback.onSuccess(UUID.nameUUIDFromBytes((uid + ":" + credential).getBytes()).toString());
		}
	}
}
