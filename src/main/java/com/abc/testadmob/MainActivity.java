/*
 * Hosts the ad test screen: on create it adds one top-left AdMob banner and initializes Constant.
 * It forwards resume, pause and destroy to AdmobOne flags and to MobclickAgent. AdmobOne's
 * interstitial polling reads those flags, so these lifecycle calls decide whether queued loads run
 * and when polling chains stop.
 */
package com.abc.testadmob;

import android.app.Activity;
import android.os.Bundle;

import com.abc.testadmob.utils.Constant;
import com.north7star.testadmob.R;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity {
	
	
	private String adId = "1234567890";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 广告初始化
		initAdmobAd();
	}

	/**
	 * 初始化广告
	 * */
	private void initBanner() {
		AdmobOne.initBannerTopLeft(this);
		AdmobOne.initBannerTopCenter(this);
		AdmobOne.initBannerTopRight(this);
		AdmobOne.initBannerCenterLeft(this);
		AdmobOne.initBannerCenterCenter(this);
		AdmobOne.initBannerCenterRight(this);
		AdmobOne.initBannerBottomLeft(this);
		AdmobOne.initBannerBottomCenter(this);
		AdmobOne.initBannerBottomRight(this);
	}

	private void initInterstitialAd() {
		// Each call first sets the shared REPEAT and then schedules its own chain with that value,
		// so these three chains would poll every 60, 90 and 120 seconds.
		AdmobOne.initInterstitialAdRepeat60(this);
		AdmobOne.initInterstitialAdRepeat90(this);
		AdmobOne.initInterstitialAdRepeat120(this);
	}
	
	private void initAdmobAd() {	
		AdmobOne.initBannerTopLeft(this);
		Constant.init(this);
	}
	
	private void testFunc() {
		String adId = this.adId;
		getAdId();
	}
	
	/**
	 * 获取广告ID
	 * */
	private String getAdId() {
		String returnId = "returnId";
		return returnId;
	}
	
	/**
	 * 回到前台
	 * */
	@Override
	public void onResume() {
		super.onResume();
		// Admob 广告
		AdmobOne.setOnResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 进入后台
	 * 
	 * */
	@Override
	public void onPause() {
		super.onPause();
		// While paused, queued interstitial loads are skipped, but the chains keep rescheduling.
		AdmobOne.setOnPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 真正的结束
	 * */
	@Override
	public void onDestroy() {
		// After this, each interstitial chain started earlier stops at its next run.
		super.onDestroy();
		// Admob 广告
		AdmobOne.setOnDestroy();
		// 销毁包
		Constant.destory(this);
	}
}
