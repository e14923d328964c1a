package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applifier.impact.android.ApplifierImpact;
import com.applifier.impact.android.IApplifierImpactListener;
import com.welnozo.configuration.AppConfig;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Static bridge between native code and the ApplifierImpact video ad SDK. init must run before any
 * other call, since every method uses mContext as an Activity.
 */
public class Everyplay {

private static Context mContext;
//injected dependency to glsurface view, needed for sending events to OpenGL thread
static Cocos2dxGLSurfaceView mGLView;

private static ApplifierImpact impact = null;
private static boolean enabled = false;
private static volatile boolean initialized = false;

public static void init(Context a, Cocos2dxGLSurfaceView v) {
	mContext = a;
	mGLView = v;

	// An app ID of null, "" or "0" disables the integration, so later calls then do nothing or
	// return false.
	if (AppConfig.everyplayAppID != null && !AppConfig.everyplayAppID.equals("0") && !AppConfig.everyplayAppID.equals("")) {
		enabled = true;
		}
	else {
		enabled = false;
		}
	}

public static void initialize() {
	if (enabled && !initialized) {
		// Every initialize() runs on the UI thread, so none can build a second instance. The flag is
		// set once the SDK is built, so a GL thread that reads it true finds the instance.
		impact = new ApplifierImpact((Activity)mContext, AppConfig.everyplayAppID, new IApplifierImpactListener() {
			@Override public void onCampaignsFetchFailed() {}
			@Override public void onCampaignsAvailable() {}
			@Override public void onImpactClose() {}
			@Override public void onImpactOpen() {}
			@Override public void onVideoStarted() { AppServices.willShowInterstitial(); }
			@Override public void onVideoCompleted(String rewardItemKey, boolean skipped) {
				if (skipped == false) { // no reward if skipped
					// The reward callback reaches native code on the GL thread, not on the SDK's
					// callback thread.
					mGLView.queueEvent(new Runnable() {
						@Override public void run() { everyplayNativeWatchCompleted(); }
						});
					}
				}
			});
		initialized = true;
		}
	}


public static void onPause() {
	}

public static void onResume() {
	if (enabled && initialized) {
		ApplifierImpact.instance.changeActivity((Activity)mContext);
		}
	}


public static void everyplayAdInitialize() {
	((Activity)mContext).runOnUiThread(new Runnable() {
		public void run() {
			initialize();
			}
		});
	}

public static boolean everyplayAdAvailable() {
	((Activity)mContext).runOnUiThread(new Runnable() {
		public void run() {
			initialize();
			}
		});
	// initialize() above is only posted to the UI thread, so on the first call this can still see
	// initialized as false and return false.
	if (enabled && initialized) {
		boolean result = ApplifierImpact.instance.canShowCampaigns();
		if (result == false) Log.d("Ads", "No everyplay campaign available");
		return result;
		}
	else {
		return false;
		}
	}

public static boolean everyplayAdWatch() {
	((Activity)mContext).runOnUiThread(new Runnable() {
		public void run() {
			initialize();
			if (enabled && ApplifierImpact.instance.canShowCampaigns()) {
				HashMap<String, Object> itemList = new HashMap<String, Object>();
				itemList.put("noOfferScreen", true);
				itemList.put("openAnimated", false);
				ApplifierImpact.instance.showImpact(itemList);
				}
			}
		});
	// Returns true whether or not a campaign is shown. The show happens later on the UI thread.
	return true;
	}

// injected java to c++
// this needs to be declared in the java file that has native function
public static native void everyplayNativeWatchCompleted();

} // class Everyplay
