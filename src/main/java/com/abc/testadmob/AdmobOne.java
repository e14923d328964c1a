package com.abc.testadmob;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.abc.testadmob.utils.AdMgr;
import com.abc.testadmob.utils.NetWork;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Admob 广告第一次初始化
 * 
 * 用户可以选择只显示Banner或初始化信息展示广告等开关
 * */
public class AdmobOne {

	// 第一次启动延迟
	private static final int START_FIRST = 3000;
	// 广告单元ID
	private static final String adUnitId = "YOUR_AD_UNIT_ID";
	// 广告实例
	static InterstitialAd interstitialAd;
	// 重复周期
	private static int REPEAT = 90 * 1000;
	// 是否显示广告
	static boolean onResume = true;
	// 是否退出
	private static boolean onDestroy = false;
	// 退出次数：每条轮询只在它开始之后的退出时停止
	private static int destroyCount = 0;
	// 插页广告轮询共用的定时器
	private static Timer timer;

	/**
	 * 初始化左上角Banner广告
	 * */
	public static void initBannerTopLeft(Activity activity) {
		Log.d("AdmobOne", "initBannerTopLeft");
		initBanner(activity, Gravity.LEFT | Gravity.TOP);
	}

	/**
	 * 初始化上部中间Banner广告
	 * */
	public static void initBannerTopCenter(Activity activity) {
		Log.d("AdmobOne", "initBannerTopCenter");
		initBanner(activity, Gravity.CENTER | Gravity.TOP);
	}

	/**
	 * 初始化上部右侧Banner广告
	 * */
	public static void initBannerTopRight(Activity activity) {
		Log.d("AdmobOne", "initBannerTopRight");
		initBanner(activity, Gravity.RIGHT | Gravity.TOP);
	}

	/**
	 * 初始化左侧中间Banner广告
	 * */
	public static void initBannerCenterLeft(Activity activity) {
		Log.d("AdmobOne", "initBannerCenterLeft");
		initBanner(activity, Gravity.LEFT | Gravity.CENTER);
	}

	/**
	 * 初始化中央Banner广告
	 * */
	public static void initBannerCenterCenter(Activity activity) {
		Log.d("AdmobOne", "initBannerCenterCenter");
		initBanner(activity, Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 初始化右侧中间Banner广告
	 * */
	public static void initBannerCenterRight(Activity activity) {
		Log.d("AdmobOne", "initBannerCenterRight");
		initBanner(activity, Gravity.RIGHT | Gravity.CENTER);
	}

	/**
	 * 初始化下部左侧Banner广告
	 * */
	public static void initBannerBottomLeft(Activity activity) {
		Log.d("AdmobOne", "initBannerBottomLeft");
		initBanner(activity, Gravity.LEFT | Gravity.BOTTOM);
	}

	/**
	 * 初始化下部中间Banner广告
	 * */
	public static void initBannerBottomCenter(Activity activity) {
		Log.d("AdmobOne", "initBannerBottomCenter");
		initBanner(activity, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	}

	/**
	 * 初始化下部右侧Banner广告
	 * */
	public static void initBannerBottomRight(Activity activity) {
		Log.d("AdmobOne", "initBannerBottomRight");
		initBanner(activity, Gravity.RIGHT | Gravity.BOTTOM);
	}

	/**
	 * 预加载自己这边的广告
	 * 
	 * */
	public static void initSelfAd(Activity activity) {
		Log.i("AdmobOne", "initInterstitialAdAssets ---> adUnitId( "
				+ adUnitId + " )");
		// 初始化自己的广告
		initInterstitialAd(activity);
		// The instance must exist before this call, because AdMgr receives whatever interstitialAd
		// holds at this moment. A later init call replaces the field but not the reference AdMgr
		// was given.
		AdMgr.initSelfAd(activity.getApplicationContext(), interstitialAd);
	}

	/**
	 * 初始化重复60秒周期插页广告
	 * */
	public static void initInterstitialAdRepeat60(Activity activity) {
		// REPEAT is read only when the first task is built. Each call starts its own chain with
		// its own period, so calling 60 then 90 runs two chains side by side.
		REPEAT = 60 * 1000;// 60秒
		initInterstitialAdRepeat(activity);
	}

	/**
	 * 初始化重复90秒周期插页广告
	 * */
	public static void initInterstitialAdRepeat90(Activity activity) {
		REPEAT = 90 * 1000;// 90秒
		initInterstitialAdRepeat(activity);
	}

	/**
	 * 初始化重复120秒周期插页广告
	 * */
	public static void initInterstitialAdRepeat120(Activity activity) {
		REPEAT = 120 * 1000;// 120秒
		initInterstitialAdRepeat(activity);
	}

	/**
	 * 设置成激活状态
	 * */
	public static void setOnResume() {
		Log.e("AdmobOne", "setOnResume");
		onResume = true;
	}

	/**
	 * 设置失去激活状态
	 * */
	public static void setOnPause() {
		Log.e("AdmobOne", "setOnPause");
		onResume = false;
	}

	/**
	 * 销毁
	 * */
	public static void setOnDestroy() {
		Log.e("AdmobOne", "setOnDestroy");
		onDestroy = true;
		destroyCount++;
	}

	/**
	 * 初始化重复插页广告
	 * */
	private static void initInterstitialAdRepeat(Activity activity) {
		Log.i("AdmobOne", "initInterstitialAdRepeat" + " ---> REPEAT( "
				+ REPEAT + " )" + " adUnitId( " + adUnitId + " )");
		// Replaces the shared interstitialAd, so every running chain loads into whichever instance
		// was created last.
		initInterstitialAd(activity);
		// The handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread. Timer callbacks post back here before touching
		// the ad.
		Handler handler = new Handler();
		if (timer == null) {
			timer = new Timer();
		}
		TimerTask timerTask = new MyInterstitialAdTask(activity, handler,
				REPEAT);
		// Runs once after START_FIRST (3000 ms), and each run then schedules its successor. With
		// REPEAT at 60000, loads happen near 3 s, 63 s and 123 s.
		timer.schedule(timerTask, START_FIRST);
	}

	/**
	 * banner广告初始化
	 * 
	 * */
	private static void initBanner(final Activity activity, int gravity) {

		Log.d("AdmobOne", "initBanner ---> adUnitId( " + adUnitId + " )");

		// 创建AdView
		final AdView adView = new AdView(activity, AdSize.BANNER, adUnitId);
		// 监听
		adView.setAdListener(new AdListener() {
			public void onDismissScreen(Ad arg0) {
				// 返回adView 的Activity 当adView 的Intent 消失时被调用
				Log.d("AdmobOne",
						"Banner Listener ---> onDismissScreen 退出广告，返回到程序");
			}

			public void onFailedToReceiveAd(Ad ad, ErrorCode arg) {
				// 请求 AdMob 广告失败时被调用。传递一个 ErrorCode 参数，可确定出现了什么错误
				Log.d("AdmobOne",
						"Banner Listener ---> onFailedToReceiveAd 加载广告失败 "
								+ "errorCode = " + arg);
				// 用户 联网 失败次数
				NetWork netWork = NetWork.getInstance(activity
						.getApplicationContext());
				// Counted on every failed banner request. The count further down is taken when the
				// request is issued.
				netWork.dian(15);// addValue:失败数++
			}

			public void onLeaveApplication(Ad arg0) {
				// 当用户 点击广告 跳出运行的程序时，在 onPresentScreen() 前调用
				Log.d("AdmobOne",
						"Banner Listener ---> onLeaveApplication 点击之后，跳转界面离开程序");
			}

			public void onPresentScreen(Ad arg0) {
				// 在广告 Intent 弹出之前，在 AdView 弹出时被调用
				Log.d("AdmobOne",
						"Banner Listener ---> onPresentScreen 点击广告。准备显示广告");
			}

			public void onReceiveAd(Ad ad) {
				// 接收广告成功时被调用。
				Log.d("AdmobOne", "Banner Listener ---> onReceiveAd 接收广告成功");
			}
		});
		// 一层
		FrameLayout contentView = (FrameLayout) activity.getWindow()
				.getDecorView();
		// 二层
		FrameLayout adFrameLayout = new FrameLayout(activity);
		LayoutParams adFrameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		// The same params object is used for the wrapper and for the AdView. Gravity therefore
		// places both the wrapper in the decor view and the banner inside it.
		adFrameLayoutParams.gravity = gravity;
		// Each call adds a new wrapper to the decor view above the activity content. Calling
		// several placement methods stacks several independent banners.
		contentView.addView(adFrameLayout, adFrameLayoutParams);
		adFrameLayout.bringToFront();
		// 三层
		adFrameLayout.addView(adView, adFrameLayoutParams);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

		/** 用户 广告加载 次数 */
		NetWork netWork = NetWork.getInstance(activity.getApplicationContext());
		// Counted when the request is issued, before any listener result, so it counts attempts
		// rather than successes.
		netWork.dian(14);// addValue:次数++
	}

	/* 插屏广告 */
	/**
	 * 插屏广告初始化
	 * 
	 * */
	private static void initInterstitialAd(final Activity activity) {
		// 创建插页广告。参数为(Activity, AD_UNIT_ID, true)
		interstitialAd = new InterstitialAd(activity, adUnitId, true);
		// 为请求设置监听
		interstitialAd.setAdListener(new AdListener() {
			// 退出广告
			public void onDismissScreen(Ad arg0) {
				// 返回adView 的Activity 当adView 的Intent 消失时被调用。
				Log.i("AdmobOne",
						"InterstitialAd Listener ---> onDismissScreen 退出广告，返回到程序");
			}

			// 请求 AdMob 广告失败
			public void onFailedToReceiveAd(Ad ad, ErrorCode arg) {
				// 请求 AdMob 广告失败时被调用。传递一个 ErrorCode 参数，可确定出现了什么错误
				Log.i("AdmobOne",
						"InterstitialAd Listener ---> onFailedToReceiveAd 加载广告失败 "
								+ "errorCode = " + arg);

				// 用户 联网 失败次数
				NetWork netWork = NetWork.getInstance(activity
						.getApplicationContext());
				netWork.dian(15);// addValue:失败数++

			}

			// 用户离开
			public void onLeaveApplication(Ad arg0) {
				// 当用户 点击广告 跳出运行的程序时，在 onPresentScreen() 前调用
				Log.i("AdmobOne",
						"InterstitialAd Listener ---> onLeaveApplication 点击之后，跳转界面离开程序");
			}

			// 点击广告。准备显示广告
			public void onPresentScreen(Ad arg0) {
				// 在广告 Intent 弹出之前，在 AdView 弹出时被调用
				Log.i("AdmobOne",
						"InterstitialAd Listener ---> onPresentScreen 点击广告。准备显示广告");
			}

			// 接收广告成功
			public void onReceiveAd(Ad ad) {
				// 检查interstitialAd 是否准备就绪
				if (interstitialAd.isReady()) {
					// Any successful load is shown at once, so each loadAd from the timer chain
					// can pop up an interstitial.
					Log.i("AdmobOne",
							"InterstitialAd Listener ---> onReceiveAd 接收广告成功 展示成功");
					// 向用户展示插页视图
					interstitialAd.show();
				} else {
					Log.i("AdmobOne",
							"InterstitialAd Listener ---> onReceiveAd 接收广告成功 展示失败");
				}
			}
		});

	}

	/**
	 * 插页广告轮询任务
	 * */
	static class MyInterstitialAdTask extends TimerTask {

		/**
		 * Passed on to each successor task, so a chain keeps the period it started with.
		 */
		private int repeatTime; // 间隔
		// 轮询开始时的退出次数
		private int destroys = destroyCount;
		private static Handler handler;
		private Activity activity;

		public MyInterstitialAdTask(Activity activity, Handler handler,
				int repeatTime) {
			this.activity = activity;
			this.handler = handler;
			this.repeatTime = repeatTime;
		}

		public void run() {
			Log.i("AdmobOne", "MyInterstitialAdTask ---> run");

			// 回到创建 Handler 的线程加载广告
			handler.post(new Runnable() {
				public void run() {
					// Read on the handler thread when the post runs. While paused the load is
					// skipped, but the chain keeps rescheduling.
					if (onResume) {

						Log.i("AdmobOne",
								"MyInterstitialAdTask ---> (onResume)interstitialAd.loadAd");

						// 只需要请求新的广告。若广告加载成功，onReceiveAd() 会自动被调用。
						interstitialAd.loadAd(new AdRequest());

					}

				}
			});
			// Checked after the post is queued, so one last load may still run if the activity is
			// resumed. A chain stops at the first exit after it started, so a chain started again
			// after an exit keeps repeating.
			if (onDestroy && destroys != destroyCount) {
				// 退出
				Log.i("AdmobOne",
						"MyInterstitialAdTask ---> onDestroy return over");
				return;
			} else {
				// The next run goes on the shared timer, and the delay counts from this run
				// rather than from a fixed schedule.
				MyInterstitialAdTask timerTask = new MyInterstitialAdTask(activity,
						handler, repeatTime);
				timerTask.destroys = destroys;
				timer.schedule(timerTask, repeatTime);
			}
		}
	}
}
