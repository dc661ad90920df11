package com.google.analytics.tracking.android;

/**
 * Stand-in for the analytics library's field names (not served by any registry here).
 */
public class Fields {
	public static final String SCREEN_NAME = "&cd";
	public static final String HIT_TYPE = "&t";
}
