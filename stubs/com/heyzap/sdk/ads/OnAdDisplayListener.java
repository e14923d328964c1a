// Stand-in for the Heyzap SDK's display listener.
package com.heyzap.sdk.ads;

public interface OnAdDisplayListener {
	void onAvailable(String tag);
	void onFailedToShow(String tag);
	void onClick(String tag);
	void onHide(String tag);
	void onFailedToFetch(String tag);
	void onShow(String tag);
}
