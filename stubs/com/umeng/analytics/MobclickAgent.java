// Stand-in for the Umeng analytics SDK: no network; it keeps the open session for tests to see.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/** The resumed context, null while paused. */
	public static Context session;

	public static void onResume(Context context) {
		session = context;
	}

	public static void onPause(Context context) {
		session = null;
	}
}
