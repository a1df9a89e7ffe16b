/*
 * Static wrappers over the app's default SharedPreferences, so any code with a Context can read or
 * write one key without holding a preferences object. Every setter and remove opens an editor,
 * changes a single key and commits it at once, so a read right after sees the new value. Getters
 * return the caller's default when the key is absent, except getString, whose default is null.
 */
package com.melririx.schedule.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the default shared preferences, the same store the settings screen writes.
 */
@SuppressWarnings("deprecation")
public class PreferenceUtilities {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @return the stored string, or null when none is stored
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously before returning, and its boolean result is discarded here.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void setInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	public static void setLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}
}
