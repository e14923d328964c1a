/*
 * Wraps a single AdMob interstitial held in static fields, shared by the whole process. init must
 * run first with an Activity, because fetch casts the stored Context to Activity. fetch remembers
 * the ad unit ID, then builds and loads a new ad, and show displays that ad only once it has
 * loaded. When the ad is presented, AppServices is notified. When it is dismissed, fetch runs
 * again with the stored ID, so a fresh ad starts loading for the next show.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AdmobInterstitial {

	private static Context mContext;
	private static Cocos2dxGLSurfaceView mGLView;
	private static InterstitialAd interstitial = null;
	/**
	 * Set by each fetch; show checks it, and the dismiss handler reuses it to reload.
	 */
	private static String admobID;
	
	
	public static void init (Context context, Cocos2dxGLSurfaceView glView){
		mContext = context;
		mGLView = glView;
	}
	
	public static void initialize() {
		
	}
	
	public static void onPause() {
		
	}
	
	public static void onResume() {
		
	}
	
	public static void fetch(String adid){
		
		admobID = adid;
		
		// Throws ClassCastException if init was given a Context that is not an Activity.
		Activity context = (Activity)mContext;
		
		// Create the interstitial
        interstitial = new InterstitialAd(context, adid);
     
        // Create ad request
        AdRequest adRequest = new AdRequest();
        
        // Begin loading your interstitial
        interstitial.loadAd(adRequest);
        
        interstitial.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad ad) {
				
				
				
			}
			
			@Override
			public void onPresentScreen(Ad ad) {
				
				
				AppServices.willShowInterstitial();
				
			}
			
			@Override
			public void onLeaveApplication(Ad ad) {
				
				
				
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				
				
				
			}
			
			// Each dismissal replaces the interstitial field with a new ad for the same ID.
			@Override
			public void onDismissScreen(Ad ad) {
				
				
				fetch(admobID);
				
			}
		});
	}
	
	public static void show(String placement) {
		
		// Both fields stay null until the first fetch, so earlier calls do nothing. An ad that is
		// still loading is skipped, not queued.
		if (interstitial != null && admobID != null) {
			
			if (interstitial.isReady()) {
				
				interstitial.show();
				
			}
		}
	}
	
	public static native void vungleNativeWatchCompleted();
}
