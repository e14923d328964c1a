// Stand-in for the ChartBoost SDK: keeps what it is told and answers through the delegate; no ad network here.
package com.chartboost.sdk;

import android.content.Context;

public class ChartBoost {
	private static ChartBoost shared;
	public String appId, appSignature;
	public boolean installed, cached;
	public int shows;
	private ChartBoostDelegate delegate;
	private final Context context;

	private ChartBoost(Context c) { context = c; }

	public static ChartBoost getSharedChartBoost(Context c) {
		if (shared == null || shared.context != c) shared = new ChartBoost(c);
		return shared;
	}

	public void setAppId(String id) { appId = id; }
	public void setAppSignature(String s) { appSignature = s; }
	public void setDelegate(ChartBoostDelegate d) { delegate = d; }
	public void install() { installed = true; }

	public void cacheInterstitial() {
		cached = delegate == null || delegate.shouldRequestInterstitial();
	}

	public boolean hasCachedInterstitial() { return cached; }

	public void showInterstitial() {
		if (delegate != null && !delegate.shouldDisplayInterstitial(null)) return;
		cached = false;
		shows++;
	}

	/** Test hook: the user closes the shown interstitial. */
	public void dismiss() { if (delegate != null) delegate.didDismissInterstitial(null); }
}
