/*
 * Keeps string values in one private SharedPreferences file named by SP_CONFIG; each method
 * reopens that file from the given Context, and SetString and Clear use commit, which writes
 * synchronously before returning.
 */
package com.allerix.mabsent.logic.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class DataConfig {

	public final static String SP_CONFIG = "MABSENT";
	public final static String USER_PROFILE = "USERPROFILE";
	public final static String USER_TOKEN = "USERTOKEN";
	static SharedPreferences settings;
	static SharedPreferences.Editor editor;

	public static void Clear(Context act){
		settings = act.getSharedPreferences(SP_CONFIG,Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.clear();
		editor.commit();
	}
	
	public static void SetString(Context act,String key,String value){
		settings = act.getSharedPreferences(SP_CONFIG,Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	

	public static String GetString (Context act,String key){
		settings = act.getSharedPreferences(SP_CONFIG,Context.MODE_PRIVATE);
		// A key that was never set returns the empty string rather than null.
		return settings.getString(key,"");
	}
	
}
