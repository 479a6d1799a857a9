package com.estore.iap;

/** Stand-in for the eStore order check's result. */
public class OrderRelationResult {
	private final int mResultCode;
	private final String mType;
	private final String mTransId;
	private final String mEndTime;

	OrderRelationResult(int resultCode, String type, String transId, String endTime) {
		mResultCode = resultCode;
		mType = type;
		mTransId = transId;
		mEndTime = endTime;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public String getType() {
		return mType;
	}

	public String getTransId() {
		return mTransId;
	}

	public String getEndTime() {
		return mEndTime;
	}
}
