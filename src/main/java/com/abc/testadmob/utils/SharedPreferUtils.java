/*
 * Keeps the self-ad counters in a private preferences file: one saved position per ad list, which
 * AdMgr.next reads and moves, and a count of app starts. Each missing key reads as 0.
 */
package com.abc.testadmob.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtils {

	private static final String NAME = "selfad";
	private static final String CHAPING_INDEX = "chaping_index";
	private static final String SHORTCUT_INDEX = "shortcut_index";
	private static final String UPDATE_INDEX = "update_index";
	private static final String STARTUP_TIME = "startup_time";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void save(Context context, String key, int value) {
		// commit writes to disk before returning, so the next read, in this process or a later
		// one, sees the value.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static int getChapingIndex(Context context) {
		return prefs(context).getInt(CHAPING_INDEX, 0);
	}

	public static void saveChapingIndex(Context context, int index) {
		save(context, CHAPING_INDEX, index);
	}

	public static int getShortcutIndex(Context context) {
		return prefs(context).getInt(SHORTCUT_INDEX, 0);
	}

	public static void saveShortcutIndex(Context context, int index) {
		save(context, SHORTCUT_INDEX, index);
	}

	public static int getUpdateIndex(Context context) {
		return prefs(context).getInt(UPDATE_INDEX, 0);
	}

	public static void saveUpdateIndex(Context context, int index) {
		save(context, UPDATE_INDEX, index);
	}

	/** How many times the app has started before this start. */
	public static int getStartupTime(Context context) {
		return prefs(context).getInt(STARTUP_TIME, 0);
	}

	/** Counts this start. */
	public static void saveStartupTime(Context context) {
		// Reads and then writes without a lock, adding one to what was stored; the first start
		// turns 0 into 1.
		save(context, STARTUP_TIME, getStartupTime(context) + 1);
	}
}
