/*
 * Shared constants: the preferences file name, a log tag, preference keys, and the notification
 * URI values that MainActivity compares against a launching push.
 */
package io.belrero.project93137;

public class Consts {
	public static String PREFS = "com.sci.dementiasupport";
	public static String TAG = "SCID";
	public static String FIRST_TIME_APP = "first_time";
	public static final String REG_EMAIL = "reg_email";

	public static final String PUSH_URI_NETWORK = "network";
	public static final String PUSH_URI_READ_STORIES = "read_stories";
	public static final String PUSH_URI_SHARE_STORY = "share_story";
	public static final String SETTING_ZOOM = "setting_zoom";
}
