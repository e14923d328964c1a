// Stand-in for the Vungle SDK: no video unless a test sets fill; answers through the app's EventListener.
package com.vungle.sdk;

import android.content.Context;

public class VunglePub {
	public interface EventListener {
		void onVungleView(double watchedSeconds, double totalAdSeconds);
		void onVungleAdStart();
		void onVungleAdEnd();
	}

	/** Test hook: a video is available. */
	public static boolean fill;
	public static String appId;
	private static EventListener listener;

	public static void init(Context c, String id) { appId = id; }
	public static void setEventListener(EventListener l) { listener = l; }
	public static void onPause() { }
	public static void onResume() { }
	public static boolean isVideoAvailable(boolean debug) { return fill; }

	public static void displayAdvert() {
		fill = false;
		listener.onVungleAdStart();
	}

	/** Test hook: the shown video ends after the user watched some of it. */
	public static void end(double watched, double total) {
		listener.onVungleView(watched, total);
		listener.onVungleAdEnd();
	}
}
