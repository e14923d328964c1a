// Stand-in for the Heyzap SDK's entry point: keeps the listener the app gives it; no ad network here.
package com.heyzap.sdk.ads;

import android.content.Context;

public class HeyzapAds {
	static OnAdDisplayListener listener;

	public static void start(Context c, OnAdDisplayListener l) { listener = l; }
}
