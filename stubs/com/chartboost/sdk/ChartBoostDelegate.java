// Stand-in for the ChartBoost SDK's delegate: the callbacks the app overrides.
package com.chartboost.sdk;

import android.view.View;

public abstract class ChartBoostDelegate {
	public boolean shouldRequestInterstitial() { return true; }
	public boolean shouldDisplayInterstitial(View view) { return true; }
	public void didDismissInterstitial(View view) { }
}
