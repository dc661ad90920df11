package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the analytics library's app-wide tracker (not served by any registry here).
 */
public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) instance = new EasyTracker();
		return instance;
	}
}
