/*
 * Shows an AdMob banner in the activity's RelativeLayout with id relative. The public static
 * methods store settings and post a message to the static handler, whose handleMessage then
 * builds, shows, hides, reloads or moves the view on the thread that owns the handler's Looper.
 * init must run before the handler processes a message, because createAdView and positionView use
 * mContext. No banner exists until configureAds supplies a non-null ID.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnozo.StickmanSoccer.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class GoogleAds {

private static String admobID = null;
private static final int adSizeSmall = 0;
private static final int adSizeMedium = 1;
private static final int adSizeLarge = 2;
private static final int adSizeSmart = 3;

/**
 * Cap on the size, used only once forceLowerAdSize is set. The failure listener lowers it one step
 * at a time.
 */
private static int forceAdSize = adSizeSmall;

// set by configureAds
private static int adSizeForSmall = adSizeSmall;
private static int adSizeForNormal = adSizeMedium;
private static int adSizeForLarge = adSizeLarge;

/**
 * Size picked by the latest createAdView. The failure listener reads it to choose the next smaller
 * size.
 */
private static int adSizeActive = adSizeSmall;
private static boolean forceLowerAdSize = false;


/**
 * Only adPositionBottom is tested, so any other value puts the banner at the top.
 */
private static int adPosition = 0;
private static final int adPositionTop = 0;
private static final int adPositionBottom = 1;

private static boolean showAds = false;

private static AdView adView;

private static Activity mContext;

public static void init(Activity a) { 
	mContext = a;
	}

public static void positionView() {
	if (adView != null) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adView.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// An anchor of 0 clears a rule set earlier, so a moved banner is never aligned to both
		// edges at once.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);	
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);	
		if (adPosition == adPositionBottom) { 
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
			}
		else {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
			}
		adView.setLayoutParams(params);
		}
	}

public static void createAdView() {
	// The longer display side is used, so rotation does not change the size. For example, 720x1280
	// gives 1280, which selects adSizeForLarge, and 600x1024 selects adSizeForNormal.
	adSizeActive = adSizeForSmall;
    Display display = mContext.getWindowManager().getDefaultDisplay();
	int width = display.getWidth();
	if (display.getHeight() > width) {
		width = display.getHeight();
		}
          
  	if (width >= 1280) adSizeActive = adSizeForLarge;
 	else if (width >= 800) adSizeActive = adSizeForNormal;
 	else adSizeActive = adSizeForSmall;

	RelativeLayout layout = (RelativeLayout)mContext.findViewById(R.id.relative);
	// The old banner is removed before any new one is built, so repeated configure messages never
	// stack views.
	if (adView != null) layout.removeView(adView);
	
	if (admobID != null) {
		// For example, after a large banner fails, forceAdSize is medium, so the rebuild uses
		// IAB_BANNER.
		if (forceLowerAdSize && adSizeActive > forceAdSize) adSizeActive = forceAdSize;
		
		AdSize adSize;
		switch (adSizeActive) {
			case adSizeSmall: adSize = AdSize.BANNER; break;
			case adSizeMedium: adSize = AdSize.IAB_BANNER; break;
			case adSizeLarge: adSize = AdSize.IAB_LEADERBOARD; break;
			case adSizeSmart: adSize = AdSize.SMART_BANNER; break;
			// configureAds values outside 0–3 fall back to BANNER.
			default: adSize = AdSize.BANNER; break;
			}
		adView = new AdView(mContext, adSize, admobID);
		
		adView.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(Ad ad) { }
			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
				// Only INVALID_REQUEST steps the size down: large goes to medium, and medium or
				// smart go to small. A small banner has no fallback. The rebuild is posted through
				// the handler rather than called here.
				if (error == AdRequest.ErrorCode.INVALID_REQUEST) {
					if (adSizeActive == adSizeLarge) {
						forceAdSize = adSizeMedium;
						Log.d("ADS", "Failed to load ads, force lower resolution " + forceAdSize);
						forceLowerAdSize = true;
						handler.sendEmptyMessage(GoogleAds.HANDLER_CONFIGURE_ADVIEW);
						}
					else if (adSizeActive == adSizeMedium) {
						forceAdSize = adSizeSmall;
						Log.d("ADS", "Failed to load ads, force lower resolution " + forceAdSize);
						forceLowerAdSize = true;
						handler.sendEmptyMessage(GoogleAds.HANDLER_CONFIGURE_ADVIEW);
						}
					else if (adSizeActive == adSizeSmart) {
						forceAdSize = adSizeSmall;
						Log.d("ADS", "Failed to load ads, force lower resolution " + forceAdSize);
						forceLowerAdSize = true;
						handler.sendEmptyMessage(GoogleAds.HANDLER_CONFIGURE_ADVIEW);
						}
					
					}
				}
			@Override
			public void onPresentScreen(Ad ad) { }
			@Override
			public void onDismissScreen(Ad ad) { }
			@Override
			public void onLeaveApplication(Ad ad) { }
			});
		layout.addView(adView);
		positionView();
		adView.loadAd(new AdRequest());
		// Applies the stored flag, so a showAds call made before the view existed still takes
		// effect.
		if (showAds) adView.setVisibility(View.VISIBLE);
		else adView.setVisibility(View.GONE);
		}
	}

public static void showAds(boolean show) {
	showAds = show;
	if (adView != null) {
		// Messages are posted only while a view exists, because the show and hide cases use adView
		// directly.
		if (show) handler.sendEmptyMessage(GoogleAds.HANDLER_SHOW_ADVIEW);
		else handler.sendEmptyMessage(GoogleAds.HANDLER_HIDE_ADVIEW);
		}
	}

public static void reloadAds() {
	if (adView != null) handler.sendEmptyMessage(GoogleAds.HANDLER_RELOAD_ADVIEW);
	}


public static void configureAds(int small, int normal, int large, String id) {
	admobID = id;
	adSizeForSmall = small;
	adSizeForNormal = normal;
	adSizeForLarge = large;
	
	handler.sendEmptyMessage(GoogleAds.HANDLER_CONFIGURE_ADVIEW);
	}

public static void setAdPosition(int position) {
	adPosition = position;
	handler.sendEmptyMessage(GoogleAds.HANDLER_REPOSITION);
	}


public static void onResume() {
	// remove ad view and set it to loading state again
	if (adView != null) {
		// Rebuilds the whole banner, which starts a new load.
		handler.sendEmptyMessage(GoogleAds.HANDLER_CONFIGURE_ADVIEW);
		}
	}



private static final int HANDLER_SHOW_ADVIEW = 1;
private static final int HANDLER_HIDE_ADVIEW = 2;
private static final int HANDLER_RELOAD_ADVIEW = 3;
private static final int HANDLER_CONFIGURE_ADVIEW = 4;
private static final int HANDLER_REPOSITION = 5;

/**
 * The show, hide and reload cases use adView without a null check. Their senders post them only
 * when adView is non-null.
 */
public static Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case GoogleAds.HANDLER_SHOW_ADVIEW: adView.setVisibility(View.VISIBLE); break;
			case GoogleAds.HANDLER_HIDE_ADVIEW: adView.setVisibility(View.GONE); break;
			case GoogleAds.HANDLER_RELOAD_ADVIEW: adView.loadAd(new AdRequest()); break;
			case GoogleAds.HANDLER_CONFIGURE_ADVIEW: createAdView(); break;
			case GoogleAds.HANDLER_REPOSITION: positionView(); break;
			}
		}
	};

} // class
