package com.sydelix.advertise.madhouse;

/** Stand-in for Madhouse's tracking listener. */
public interface SmartmadTrackingCodeListener {
	void onTrackingStatus(int code);
}
