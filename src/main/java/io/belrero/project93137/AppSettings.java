/*
 * Keeps on/off flags as integers in the app's private preferences. A missing key reads as 0, and
 * zoom counts as on only at exactly 1.
 */
package io.belrero.project93137;

import android.content.Context;

public class AppSettings {

	public static void toggleSetting(Context context, String setting){
		int oldValue = getIntSetting(context, setting);
		// Any nonzero value, for example 5, becomes 0.
		int newValue = oldValue == 0 ? 1 : 0;
		context.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).edit().putInt(setting, newValue).commit();
	}
	
	private static int getIntSetting(Context context, String setting){
		return context.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).getInt(setting, 0);
	}
	
	public static boolean isZoomEnabled(Context context){
		return getIntSetting(context, Consts.SETTING_ZOOM) == 1;
	}
}
