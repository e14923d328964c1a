// Stand-in for the AdMob SDK's InterstitialAd: no ad network here; a load is answered later on the
// main looper (see AdRequest.failWith); dismiss() is a test hook for the user closing the ad.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String adUnitId;
	private AdListener listener;
	private int loads;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public InterstitialAd(Activity activity, String adUnitId, boolean option) {
		this(activity, adUnitId);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loads++;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdRequest.ErrorCode e = AdRequest.failWith;
				ready = e == null;
				if (listener == null) return;
				if (e == null) listener.onReceiveAd(InterstitialAd.this);
				else listener.onFailedToReceiveAd(InterstitialAd.this, e);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) return;
		ready = false;
		if (listener != null) listener.onPresentScreen(this);
	}

	/** Test hook: the user closes the shown ad. */
	public void dismiss() {
		if (listener != null) listener.onDismissScreen(this);
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public int getLoadCount() {
		return loads;
	}
}
