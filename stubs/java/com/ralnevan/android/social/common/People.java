package com.ralnevan.android.social.common;

import com.ralnevan.android.Error;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;

import java.util.ArrayList;

/** Stand-in for the Ralnevan SDK's people service: the users are those signed in through the stand-in. */
public class People {
	public interface OnGetUserComplete {
		void onSuccess(User user);

		void onError(Error error);
	}

	public interface OnGetUsersComplete {
		void onSuccess(ArrayList<User> users, PagingResult result);

		void onError(Error error);
	}

	private static Error check(ArrayList<String> ids) {
		if (Ralnevan.currentUid() == null) {
			return new Error("not signed in");
		}
		for (String id : ids) {
			if (!Ralnevan.knownUsers().contains(id)) {
				return new Error("unknown user " + id);
			}
		}
		return null;
	}

	public static void getCurrentUser(User.Field[] fields, OnGetUserComplete callback) {
		getUser(Ralnevan.currentUid(), fields, callback);
	}

	public static void getUser(final String id, User.Field[] fields, final OnGetUserComplete callback) {
		getUsers(new ArrayList<String>(java.util.Collections.singletonList(id)), fields, new OnGetUsersComplete() {
			@Override
			public void onSuccess(ArrayList<User> users, PagingResult result) {
				callback.onSuccess(users.get(0));
			}

			@Override
			public void onError(Error error) {
				callback.onError(error);
			}
		});
	}

	public static void getUsers(ArrayList<String> ids, User.Field[] fields, OnGetUsersComplete callback) {
		Error error = check(ids);
		if (error != null) {
			callback.onError(error);
			return;
		}
		ArrayList<User> users = new ArrayList<User>();
		for (String id : ids) {
			users.add(new User(id, fields));
		}
		callback.onSuccess(users, new PagingResult(users.size()));
	}
}
