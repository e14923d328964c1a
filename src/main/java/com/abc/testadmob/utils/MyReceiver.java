/*
 * Broadcast receiver that compares the incoming action with two shortcut action strings defined
 * here.
 */
package com.abc.testadmob.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

	public static final String SHORTCUT_LINK = "com.abc.testadmob.utils.MyReceiver.shortcutlink";
	public static final String SHORTCUT_APK = "com.abc.testadmob.utils.MyReceiver.shortcutapk";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// getAction must be non-null here, otherwise equals throws.
		if (action.equals(SHORTCUT_LINK)) {
			
		} else if (action.equals(SHORTCUT_APK)) {
			
		}
	}
}
