// Stand-in for the Flurry analytics SDK: keeps the open session and the logged events; sends nothing.
package com.flurry.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
	public static String session;
	public static final List<String> events = new ArrayList<String>();

	public static void onStartSession(Context c, String apiKey) { session = apiKey; }
	public static void onEndSession(Context c) { session = null; }
	/**
	 * Ignored here; the Flurry SDK toggles its logging with it.
	 */
	public static void setLogEnabled(boolean on) { }
	public static void logEvent(String e) { events.add(e); }
	public static void logEvent(String e, Map<String, String> p) { events.add(e + p); }
}
