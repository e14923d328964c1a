/*
 * Main cocos2d-x activity. It loads the native libraries, wires the GL view into AppServices and
 * the ad SDKs, and forwards lifecycle, focus, back-key and activity-result events to them. Later
 * callbacks dereference mGLView, so onCreate has to complete first. The Chartboost delegate asks
 * AppServices.canShowInterstitial before each interstitial and re-caches the news feed after one
 * is dismissed. Calls into native code are queued on the GL thread through mGLView.queueEvent
 * rather than made on the UI thread.
 */
package com.welnozo.framework;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.welnozo.StickmanSoccer.R;
import com.welnozo.configuration.AppConfig;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class App extends Cocos2dxActivity{

	private Cocos2dxGLSurfaceView mGLView;


    static {
        // Runs once when the class is initialised, before any activity method; a library that
        // fails to load throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("crystax_shared");
        System.loadLibrary("gnuobjc_shared");
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("zip");
        System.loadLibrary("foundation");
        System.loadLibrary("coregraphics");
        System.loadLibrary("cocos2d");
        System.loadLibrary("cocosdenshion");
        System.loadLibrary("gameCore");
    }

	private ChartBoostDelegate chartBoostDelegate = new ChartBoostDelegate() {
		
		@Override
		public boolean shouldRequestInterstitial() {
			
			return true;
			
		}
		
		@Override
		public boolean shouldDisplayInterstitial(View view) {
			
			// The flag is read again for the return value after willShowInterstitial, so the
			// answer reflects any change that call makes; Chartboost shows the ad only on true.
			if (AppServices.canShowInterstitial) {
				
				AppServices.willShowInterstitial();
			}
			
			return AppServices.canShowInterstitial;
			
		}
		
		@Override
		public void didDismissInterstitial(View view) {
			
			// Refreshes the cache after every dismissed interstitial, just as onCreate and
			// onResume do.
			AppServices.cacheNewsfeed();
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//set app package name
        String pkgName = getApplication().getPackageName();
        super.setPackageName(pkgName);

		setContentView(R.layout.helloworld_demo);

		// The layout must contain both ids; mGLView is used by every later lifecycle method, so
		// this lookup has to succeed first.
		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.helloworld_gl_surfaceview);
		mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));

		// AppServices is set up before the cacheNewsfeed call at the end of this method uses it.
		AppServices.init(this, mGLView);
		GoogleAds.init (this);
		MopubBanner.init(this);

		//chartboost
		ChartBoost chartBoost = ChartBoost.getSharedChartBoost(this);

		// AppConfig chooses the Amazon or Android credentials from isAmazon.
		chartBoost.setAppId(AppConfig.getChartBoostAppID());
		chartBoost.setAppSignature(AppConfig.getChartBoostAppSignature());

		chartBoost.setDelegate(chartBoostDelegate);

		// install runs only after ID, signature and delegate are set, so the SDK starts with the
		// full configuration.
		chartBoost.install();
		
		AppServices.cacheNewsfeed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppServices.onStart();
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
		AppServices.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Analytics, then the GL view, then AppServices are paused, after the base class.
		MobclickAgent.onPause(this);
		
		mGLView.onPause();
		
		AppServices.onPause();
	}

	@Override
	protected void onResume() {

		Log.d("RESUME", "onResume");

		super.onResume();
		
		MobclickAgent.onResume(this);
		
		mGLView.onResume();
		

		
		ChartBoost.getSharedChartBoost(this);

		AppServices.cacheNewsfeed();

		AppServices.onResume();
	}
    

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		Log.d("RESUME", "onWindowFocus " + hasFocus);

		// When hasFocus is false, we are no longer focused, e.g. on a phone call
	    super.onWindowFocusChanged(hasFocus);
	    
	    // queueEvent runs the native call on the GL rendering thread, where the cocos2d-x native
	    // code runs; losing focus triggers nothing here.
	    if (hasFocus) {
	    	mGLView.queueEvent(new Runnable() {
    		    @Override
    		    public void run() {
    		    	App.nativeResumeAudio();
    		    }
    		});
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret;
		
		// Back is consumed by returning true and handed to native code on the GL thread; every
		// other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		mGLView.queueEvent(new Runnable() {
    		    @Override
    		    public void run() {
    		    	App.nativeOnBackKey();
    		    }
    		});
			
			ret = true;
		} else {
    		ret = super.onKeyDown(keyCode, event);
		}
			
		return ret;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        
        super.onActivityResult(requestCode, resultCode, data);
        
        // Forwarded after the base class, so AppServices receives every result regardless of what
        // the base class did.
        AppServices.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * Implemented in the native libraries loaded above; this class calls them only from Runnables
     * queued on the GL thread.
     */
    public static native void nativeOnBackKey();
    public static native void nativeResumeAudio();
}
