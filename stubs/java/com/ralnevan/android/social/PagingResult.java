package com.ralnevan.android.social;

/** Stand-in for the Ralnevan SDK's paging result: the total count. */
public class PagingResult {
	public int total;

	public PagingResult(int total) {
		this.total = total;
	}
}
