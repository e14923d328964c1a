/*
 * Wraps the Flurry analytics agent. The constructor enables it only when AppConfig.flurryID is
 * non-null, non-empty and not "0", and stores itself in the static analytics field. onStart and
 * onStop open and close a Flurry session. The static LogEvent overloads reach the enabled flag
 * through that field, so they do nothing until a constructor has run.
 */
package com.welnozo.framework;

import android.content.Context;

import com.welnozo.configuration.AppConfig;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FlurryAnalytics {

public FlurryAnalytics(Context a, Cocos2dxGLSurfaceView v) {
	analytics = this;
	
	mGLView = v;
	mContext = a;
	
	if (AppConfig.flurryID != null && !AppConfig.flurryID.equals("0") && !AppConfig.flurryID.equals("")) {
		enabled = true;
		}
	else {
		enabled = false;
		}
	}

public void onStart() {
	if (enabled) FlurryAgent.onStartSession(mContext, AppConfig.flurryID);
	// Runs whether or not Flurry is enabled.
	FlurryAgent.setLogEnabled(true);
	}

public void onStop() { 
	if (enabled) FlurryAgent.onEndSession(mContext);
	}

public static void LogEvent(String e) {
	if (analytics != null && analytics.enabled) FlurryAgent.logEvent(e);
	}

public static void LogEvent(String e, String n, String v) {
	if (analytics != null && analytics.enabled) { 
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put(n, v);
		FlurryAgent.logEvent(e, parameters);
		}
	}

// data
private Context mContext;
//injectable dependency
private Cocos2dxGLSurfaceView mGLView;
private boolean enabled = false;

public static FlurryAnalytics analytics = null;

} // class FlurryAnalytics
