/*
 * Manages Vungle video ads for a cocos2d-x game and reports a mostly watched video back to native
 * code. init decides from AppConfig whether ads are enabled. The SDK is set up later by
 * initialize, which the public entry points post to the UI thread. Lifecycle and availability
 * calls do nothing until both enabled and initialized are true.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welnozo.configuration.AppConfig;
import com.vungle.sdk.VunglePub;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Vungle {
	private static boolean enabled = false;
	private static volatile boolean initialized = false;
	private static Context mContext = null;
	static Cocos2dxGLSurfaceView mGLView = null;

	public static native void vungleNativeWatchCompleted();

	public static void init(Context c, Cocos2dxGLSurfaceView view) {
		mContext = c;
		mGLView = view;
		// An ID that is null, empty or "0" leaves ads disabled.
		if (AppConfig.vungleAppID != null && !AppConfig.vungleAppID.equals("0") && !AppConfig.vungleAppID.equals("")) {
			enabled = true;
		} else {
			enabled = false;
		}
	}

	public static void initialize() {
		if (enabled == true && initialized == false) {
			// Every call runs on the UI thread, so none can initialize twice. The flag is set once the
			// SDK is set up, so a game thread that reads it true may query the SDK.
			VunglePub.init(((Activity) mContext), AppConfig.vungleAppID);
			VunglePub.EventListener vungleDelegate = new VunglePub.EventListener() {
				@Override
				public void onVungleView(double watchedSeconds, double totalAdSeconds) {
					// A video counts as watched at 80 percent: 24 of 30 seconds gives 0.8 and
					// fires the callback. The callback is queued to the GL view, so the native
					// method runs on the renderer thread.
					if (watchedSeconds / totalAdSeconds >= 0.8) {
						mGLView.queueEvent(new Runnable() {
							public void run() {
								Vungle.vungleNativeWatchCompleted();
							}
						});
					}
				}

				@Override
				public void onVungleAdStart() {
					AppServices.willShowInterstitial();
				}

				@Override
				public void onVungleAdEnd() {

				}
			};
			VunglePub.setEventListener(vungleDelegate);
			initialized = true;
		}
	}

	public static void onPause() {
		if (enabled == true && initialized == true) VunglePub.onPause();
	}

	public static void onResume() {
		if (enabled == true && initialized == true) VunglePub.onResume();
	}

	public static void vungleAdInitialize() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Vungle.initialize();
			}
		});
	}

	public static boolean vungleAdAvailable() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Vungle.initialize();
			}
		});
		// The initialize posted above may not have run yet, so the first call after a fresh start
		// can return false.
		boolean ret = false;
		if (enabled == true && initialized == true) {
			ret = VunglePub.isVideoAvailable(true);
			if (!ret) Log.d("Ads", "No vungle available");
		}
		return ret;
	}

	public static boolean vungleAdWatch() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Vungle.initialize();
				if (Vungle.vungleAdAvailable()) {
					VunglePub.displayAdvert();
				}
			}
		});
		// Returns true at once, before the posted Runnable checks availability or shows an ad.
		return true;
	}
}
