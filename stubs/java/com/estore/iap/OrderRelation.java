package com.estore.iap;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the eStore order check: resultCode 0 for an order that TypaySdkActivity issued as paid, else 1. */
public class OrderRelation {
	private static final Map<String, OrderRelationResult> sPaid = new HashMap<String, OrderRelationResult>();

	static String issue(String transId, String code) {
		String orderSn = UUID.randomUUID().toString();
		sPaid.put(orderSn, new OrderRelationResult(0, code, transId, String.valueOf(System.currentTimeMillis())));
		return orderSn;
	}

	public static OrderRelationResult fetch(Context context, String orderSn, String appId, String code,
			boolean test) {
		OrderRelationResult result = sPaid.get(orderSn);
		return result != null ? result : new OrderRelationResult(1, code, null, null);
	}
}
