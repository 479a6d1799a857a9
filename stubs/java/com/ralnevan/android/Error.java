package com.ralnevan.android;

/** Stand-in for the Ralnevan SDK's error: a description. */
public class Error {
	private final String mDescription;

	public Error(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public String toString() {
		return "Error: " + mDescription;
	}
}
