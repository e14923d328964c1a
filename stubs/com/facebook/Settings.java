// Stand-in for the Facebook SDK's settings: keeps the app ID whose install was published; sends nothing.
package com.facebook;

import android.content.Context;

public class Settings {
	public static String published;

	public static void publishInstallAsync(Context c, String appId) { published = appId; }
}
