// Stand-in for the ApplifierImpact SDK: no campaign unless a test sets fill; answers through the app's listener.
package com.applifier.impact.android;

import android.app.Activity;
import java.util.HashMap;

public class ApplifierImpact {
	public static ApplifierImpact instance;
	/** Test hook: a campaign is available. */
	public static boolean fill;
	public final String appId;
	public HashMap<String, Object> shown;
	private final IApplifierImpactListener listener;

	public ApplifierImpact(Activity a, String id, IApplifierImpactListener l) {
		appId = id;
		listener = l;
		instance = this;
	}

	public void changeActivity(Activity a) { }
	public boolean canShowCampaigns() { return fill; }

	public boolean showImpact(HashMap<String, Object> options) {
		shown = options;
		fill = false;
		listener.onImpactOpen();
		listener.onVideoStarted();
		return true;
	}

	/** Test hook: the shown video ends, watched through or skipped. */
	public void end(boolean skipped) {
		listener.onVideoCompleted("", skipped);
		listener.onImpactClose();
	}
}
