/*
 * Resolves UI text by language. Each text is a string-array resource with one entry per language,
 * and the language index saved in preferences under "lang" picks the entry.
 */
package io.belrero.project93137;

import android.content.Context;

public class Lang {
    public  static final int EN = 0;
    public  static final int SV = 1;

    public static int getCurrentLanguage(Context context){
        return context.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).getInt("lang", EN);
    }
    
    public static String getCurrentLanguageForUrl(Context context){
    	return w(context, R.array.LANGID);
    }
    
    public static String getLangISO(Context context){
    	return w(context, R.array.language_iso);
    }

    public static void setLang(Context context, int lang){
        context.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).edit().putInt("lang", lang).commit();
    }

    public static String[] getLanguageArray(Context context, int id){
    	return context.getResources().getStringArray(id);
    }
    
    /**
     * Returns "" for a null context, for example from a detached fragment. Otherwise the array
     * must have an entry at the stored index, which is 0 by default.
     */
    public static String w(Context context, int id){
        if(context == null){
           return "";
        }
        String[] arr = getLanguageArray(context, id);
        return arr[getCurrentLanguage(context)];
    }
}
