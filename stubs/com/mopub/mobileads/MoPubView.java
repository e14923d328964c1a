// Stand-in for the MoPub SDK's banner view: loads answer later through the main looper; no ad network here.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View {
	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerClicked(MoPubView banner);
		void onBannerExpanded(MoPubView banner);
		void onBannerCollapsed(MoPubView banner);
	}

	/** Test hook: the error later loads answer with; null means a banner is loaded. */
	public static MoPubErrorCode failWith;
	private String adUnitId;
	private int loads;
	private BannerAdListener listener;

	public MoPubView(Context c) { super(c); }

	public void setAdUnitId(String id) { adUnitId = id; }
	public String getAdUnitId() { return adUnitId; }
	public int getLoadCount() { return loads; }
	public void setBannerAdListener(BannerAdListener l) { listener = l; }

	public void loadAd() {
		loads++;
		final MoPubErrorCode e = failWith;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) return;
				if (e == null) listener.onBannerLoaded(MoPubView.this);
				else listener.onBannerFailed(MoPubView.this, e);
			}
		});
	}
}
