/*
 * Process-wide static state, filled once from the first Activity passed in: file paths, the stored
 * startup time, locale, and screen size, followed by the self-ad setup. init and destory are
 * synchronized and guarded by flags, so later calls do nothing.
 */
package com.abc.testadmob.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.abc.testadmob.AdmobOne;

import java.util.List;

public class Constant {

	public static final String TAG = "AdmobOne";
	public static boolean INITED = false;
	public static boolean ENDED = false;
	public static int startTime = 0;
	public static String country;
	public static String language;
	public static int widthPixels;
	public static int heightPixels;
	public static String display;

	public synchronized static void init(Activity activity) {
		if (!INITED) {
			// The flag is set first, so a repeat call returns even if a later step throws.
			INITED = true;
			Context context = activity.getApplicationContext();
			FileUtils.init(context);
			// startTime keeps the value read before saveStartupTime stores a new one.
			startTime = SharedPreferUtils.getStartupTime(context);
			SharedPreferUtils.saveStartupTime(context);
			Log.d("lcy", "Constant init startTime = " + startTime);
			Log.d("lcy", "Constant init save startTime = " + SharedPreferUtils.getStartupTime(context));
			country = context.getResources().getConfiguration().locale
					.getCountry();
			language = context.getResources().getConfiguration().locale
					.getLanguage();
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels = dm.widthPixels;
			heightPixels = dm.heightPixels;
			// For example, 1080 by 1920 gives "1080*1920".
			display = widthPixels + "*" + heightPixels;
			// Every static field above is set before the self-ad setup is called.
			AdmobOne.initSelfAd(activity);
		}
	}
	
	public synchronized static void destory(Context context) {
		if (!ENDED ) {
			// The flag is set before the handler runs, so a second call never repeats it, even
			// after a failure.
			ENDED = true;
			AdMgr.hanleOnDestory(context);
		}
	}
	
	public static String getInstalled(Context context) {
		final PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pi : packages) {
		}
		return null;
	}
}
