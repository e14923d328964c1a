// Stand-in for Heyzap's interstitial: fetches find no ad unless a test sets fill; answers through HeyzapAds' listener.
package com.heyzap.sdk.ads;

import android.content.Context;

public class InterstitialOverlay {
	/** Test hook: later fetches find an ad. */
	public static boolean fill;
	public static int fetches;
	private static boolean available;

	public static void fetch() {
		fetches++;
		available = fill;
		if (fill) HeyzapAds.listener.onAvailable("");
		else HeyzapAds.listener.onFailedToFetch("");
	}

	public static boolean isAvailable() { return available; }

	public static void display(Context c) {
		if (!available) { HeyzapAds.listener.onFailedToShow(""); return; }
		available = false;
		HeyzapAds.listener.onShow("");
	}

	/** Test hooks: the user taps or closes the shown ad. */
	public static void click() { HeyzapAds.listener.onClick(""); }
	public static void hide() { HeyzapAds.listener.onHide(""); }
}
