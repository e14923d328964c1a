/*
 * Exercises the ad entry points of AppServices, GoogleAds, MopubBanner, Vungle and Everyplay, and
 * checks the effects through SDK counters and fields and the shared log that Base's shadows fill.
 * Interstitial tests check that a show happens only when content is available and that each show
 * logs 'will'. Banner tests check that size follows screen size and failure code, and they check
 * visibility and top or bottom alignment. idle runs the work posted to the UI thread before each
 * assertion.
 */
package com.welnozo.framework;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.RelativeLayout;
import com.applifier.impact.android.ApplifierImpact;
import com.chartboost.sdk.ChartBoost;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.heyzap.sdk.ads.InterstitialOverlay;
import com.mopub.mobileads.MoPubView;
import com.vungle.sdk.VunglePub;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdsTest extends Base {
	@Test
	public void chartboost() throws Exception {
		ChartBoost cb = ChartBoost.getSharedChartBoost(app());
		// Clearing the log drops the entries made while the activity started.
		log.clear();
		// showChartboost(false) leaves shows at 0, while showChartboost(true) shows once.
		AppServices.showChartboost(false);
		idle();
		assertEquals(0, cb.shows);
		AppServices.showChartboost(true);
		idle();
		assertEquals(1, cb.shows);
		assertFalse(cb.cached);
		// Dismissing caches the next interstitial. With canShowInterstitial false, a further
		// showInterstitial adds no show, so the log holds a single 'will'.
		cb.dismiss();
		assertTrue(cb.cached);
		AppServices.canShowInterstitial = false;
		cb.showInterstitial();
		assertEquals(1, cb.shows);
		assertEquals("[will]", log.toString());
	}

	@Test
	public void heyzap() {
		app();
		log.clear();
		AppServices.showHeyzap();
		idle();
		// Without fill, showHeyzap logs nothing.
		assertTrue(log.isEmpty());
		InterstitialOverlay.fill = true;
		AppServices.fetchHeyzap();
		idle();
		assertTrue(AppServices.isAvailableHeyzap());
		// A second fetch brings fetches to 2. After show, click and hide it reaches 3, so hiding
		// triggers one more fetch. The click is logged after 'will'.
		AppServices.fetchHeyzap();
		idle();
		assertEquals(2, InterstitialOverlay.fetches);
		AppServices.showHeyzap();
		idle();
		InterstitialOverlay.click();
		InterstitialOverlay.hide();
		assertEquals(3, InterstitialOverlay.fetches);
		assertEquals("[will, click]", log.toString());
	}

	@Test
	public void admob() throws Exception {
		app();
		log.clear();
		// A fetch that fails with NO_FILL followed by a show logs nothing, yet the interstitial is
		// still created with the given unit id.
		AdRequest.failWith = AdRequest.ErrorCode.NO_FILL;
		AppServices.fetchAdmob("unit");
		AppServices.showAdmob("p");
		idle();
		InterstitialAd ad = (InterstitialAd) get(AdmobInterstitial.class, "interstitial");
		assertEquals("unit", ad.getAdUnitId());
		AdRequest.failWith = null;
		AppServices.fetchAdmob("unit");
		idle();
		AppServices.showAdmob("p");
		idle();
		assertEquals("[will]", log.toString());
		ad = (InterstitialAd) get(AdmobInterstitial.class, "interstitial");
		// Dismissing replaces the interstitial field with a new instance that has already been
		// loaded once.
		ad.dismiss();
		assertNotSame(ad, get(AdmobInterstitial.class, "interstitial"));
		assertEquals(1, ((InterstitialAd) get(AdmobInterstitial.class, "interstitial")).getLoadCount());
	}

	/**
	 * Reads GoogleAds' private static adView field by reflection.
	 */
	private static AdView ad() throws Exception {
		return (AdView) get(GoogleAds.class, "adView");
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void banner() throws Exception {
		app();
		GoogleAds.configureAds(0, 1, 2, "unit");
		GoogleAds.setAdPosition(1);
		idle();
		AdView v = ad();
		assertEquals("unit", v.getAdUnitId());
		// On a 1280x720dp screen with these arguments the banner uses the leaderboard size. It has
		// loaded once, but stays GONE until showAds(true), and position 1 aligns it to the bottom.
		assertSame(AdSize.IAB_LEADERBOARD, v.getAdSize());
		assertEquals(1, v.getLoadCount());
		assertTrue(v.isReady());
		assertEquals(View.GONE, v.getVisibility());
		assertNotEquals(0, ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		GoogleAds.showAds(true);
		GoogleAds.reloadAds();
		GoogleAds.setAdPosition(0);
		idle();
		// reloadAds adds one load. Position 0 moves the view to the top and removes the bottom
		// rule.
		assertEquals(View.VISIBLE, v.getVisibility());
		assertEquals(2, v.getLoadCount());
		assertNotEquals(0, ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0, ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void bannerStepsDownOnInvalidRequest() throws Exception {
		RelativeLayout r = app().findViewById(com.welnozo.StickmanSoccer.R.id.relative);
		AdRequest.failWith = AdRequest.ErrorCode.NO_FILL;
		GoogleAds.configureAds(0, 1, 2, "unit");
		idle();
		assertSame(AdSize.IAB_LEADERBOARD, ad().getAdSize());
		// NO_FILL keeps the leaderboard size, while INVALID_REQUEST steps down to BANNER. The
		// layout still holds one child after both configureAds calls.
		AdRequest.failWith = AdRequest.ErrorCode.INVALID_REQUEST;
		GoogleAds.configureAds(0, 1, 2, "unit");
		idle();
		assertSame(AdSize.BANNER, ad().getAdSize());
		assertEquals(1, r.getChildCount());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void bannerSizeNormalScreen() throws Exception {
		app();
		GoogleAds.configureAds(0, 3, 2, "unit");
		idle();
		// On 800x480dp with these arguments the size is SMART_BANNER, and an INVALID_REQUEST on
		// reload drops it to BANNER.
		assertSame(AdSize.SMART_BANNER, ad().getAdSize());
		AdRequest.failWith = AdRequest.ErrorCode.INVALID_REQUEST;
		GoogleAds.reloadAds();
		idle();
		assertSame(AdSize.BANNER, ad().getAdSize());
	}

	@Test
	public void bannerSizeSmallScreen() throws Exception {
		app();
		GoogleAds.configureAds(0, 1, 2, "unit");
		idle();
		// With the default qualifiers, these arguments give BANNER.
		assertSame(AdSize.BANNER, ad().getAdSize());
	}

	@Test
	public void mopub() throws Exception {
		app();
		MopubBanner.configureAds("mp");
		MopubBanner.showAds(true);
		MopubBanner.setAdPosition(1);
		idle();
		MoPubView v = (MoPubView) get(MopubBanner.class, "adView");
		assertEquals("mp", v.getAdUnitId());
		assertEquals(View.VISIBLE, v.getVisibility());
		assertNotEquals(0, ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// showAds(false) followed by reloadAds still loads once more but hides the view.
		int n = v.getLoadCount();
		MopubBanner.showAds(false);
		MopubBanner.reloadAds();
		idle();
		assertEquals(n + 1, v.getLoadCount());
		assertEquals(View.GONE, v.getVisibility());
	}

	@Test
	public void vungle() {
		app();
		log.clear();
		VunglePub.fill = true;
		assertTrue(Vungle.vungleAdAvailable());
		assertEquals("V", VunglePub.appId);
		Vungle.vungleAdWatch();
		idle();
		// end(23.9, 30) logs no 'vungle', while end(24, 30) does, so completion is reported only
		// from the second call.
		VunglePub.end(23.9, 30);
		assertEquals("[will]", log.toString());
		VunglePub.end(24, 30);
		assertEquals("[will, vungle]", log.toString());
	}

	@Test
	public void everyplay() {
		app();
		log.clear();
		ApplifierImpact.fill = true;
		assertTrue(Everyplay.everyplayAdAvailable());
		Everyplay.everyplayAdWatch();
		idle();
		assertEquals("E", ApplifierImpact.instance.appId);
		assertEquals(Boolean.TRUE, ApplifierImpact.instance.shown.get("noOfferScreen"));
		// end(true) reports no completion, while end(false) logs 'everyplay'.
		ApplifierImpact.instance.end(true);
		assertEquals("[will]", log.toString());
		ApplifierImpact.instance.end(false);
		assertEquals("[will, everyplay]", log.toString());
	}
}
