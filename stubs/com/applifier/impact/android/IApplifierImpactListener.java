// Stand-in for the ApplifierImpact SDK's listener.
package com.applifier.impact.android;

public interface IApplifierImpactListener {
	void onCampaignsFetchFailed();
	void onCampaignsAvailable();
	void onImpactClose();
	void onImpactOpen();
	void onVideoStarted();
	void onVideoCompleted(String rewardItemKey, boolean skipped);
}
