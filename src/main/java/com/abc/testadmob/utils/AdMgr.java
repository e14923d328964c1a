/*
 * Runs the app's own ads from a config that AdJsonParser loads. initSelfAd fetches the config on a
 * worker thread and passes it to the main thread. There showSelfAd starts an update screen,
 * schedules one chaping ad for each configured delay and broadcasts a launcher shortcut request.
 * next walks each of the three ad lists round-robin, keeping its position in SharedPreferUtils
 * across starts, and due decides for each list whether an entry may be shown. Every screen is a
 * ChaPingActivity intent carrying the ad's fields, and hanleOnDestory opens exit links from the
 * config held in AdJsonParser.adObject.
 */
package com.abc.testadmob.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.util.List;

/**
 * The self ads: what today's config lists is shown once the config is loaded.
 */
public class AdMgr {

	/**
	 * Selectors that next and due switch on: each one picks a name list from AdObject and the
	 * preference key whose index it moves.
	 */
	private static final int UPDATE = 0;
	private static final int CHAPING = 1;
	private static final int SHORTCUT = 2;

	/**
	 * Loads the config off the main thread (it may ask the ad server), then on the main thread
	 * shows an update ad, the chaping ads at their times and the shortcuts due at this start.
	 */
	public static void initSelfAd(final Context context, final InterstitialAd interstitialAd) {
		// The fetch can block on the network, so it runs on its own thread and never on the
		// caller's.
		new Thread() {
			@Override
			public void run() {
				final AdObject adObject = AdJsonParser.getAdObject(context);
				// A missing config ends the whole self-ad run with nothing shown and no retry.
				if (adObject == null) {
					return;
				}
				// Activities are started and later delays are posted from the main looper, so the
				// shown part is handed over there.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						showSelfAd(context, adObject, interstitialAd);
					}
				});
			}
		}.start();
	}

	private static void showSelfAd(final Context context, final AdObject adObject,
			final InterstitialAd interstitialAd) {
		// At most one update screen is started per run.
		AdObject.Attribute update = next(context, adObject, UPDATE);
		if (update != null) {
			context.startActivity(intent(context, update, ChaPingActivity.INTENT_TYPE_STARTUP));
		}
		// each time (seconds) shows the next chaping ad
		Handler handler = new Handler(Looper.getMainLooper());
		// Every delay is posted from this same moment, so the times are seconds since showSelfAd
		// and not gaps between ads. For example, times 20 and 60 fire at 20 s and 60 s, not at 20
		// s and 80 s.
		for (int time : adObject.chapingTimes) {
			handler.postDelayed(new Runnable() {
				public void run() {
					// Runnables that are still pending keep firing after exit, but they do nothing
					// once Constant.ENDED is set.
					if (Constant.ENDED) {
						return;
					}
					// Each firing moves the chaping index, so successive delays show successive
					// due entries; when none is due, that delay passes silently.
					AdObject.Attribute ad = next(context, adObject, CHAPING);
					if (ad == null) {
						return;
					}
					if (ad.adtype.equals(AdJsonParser.AD_TYPE_ADMOB)) {
						// AdmobOne's listener shows it once received
						interstitialAd.loadAd(new AdRequest());
					} else {
						context.startActivity(intent(context, ad,
								ChaPingActivity.INTENT_TYPE_CHAPING));
					}
				}
			}, time * 1000L);
		}
		// A shortcut entry is due only when its shortcut_create_time lists this start's number, so
		// on most starts nothing is broadcast.
		AdObject.Attribute shortcut = next(context, adObject, SHORTCUT);
		if (shortcut != null) {
			Intent target = intent(context, shortcut, ChaPingActivity.INTENT_TYPE_SHORTCUT);
			target.setAction(Intent.ACTION_MAIN);
			Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			add.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.shortcut_name);
			add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
			// Asks the launcher not to add a second shortcut with the same name.
			add.putExtra("duplicate", false);
			// The icon is optional: when getLocalPic finds neither a file nor an asset, the
			// request goes without EXTRA_SHORTCUT_ICON.
			Bitmap icon = BitmapUtils.getLocalPic(context, shortcut.shortcut_icon);
			if (icon != null) {
				add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			}
			context.sendBroadcast(add);
		}
	}

	/**
	 * The first ad of a list, from its saved index on, that may be shown now; the saved index
	 * then moves past it, so the next one is shown next.
	 */
	private static AdObject.Attribute next(Context context, AdObject adObject, int list) {
		// Any list value other than UPDATE or CHAPING is treated as the shortcut list, both for
		// its names and for its saved index.
		List<String> names = list == UPDATE ? adObject.updateLink
				: list == CHAPING ? adObject.chapingList : adObject.shortcutList;
		int index = list == UPDATE ? SharedPreferUtils.getUpdateIndex(context)
				: list == CHAPING ? SharedPreferUtils.getChapingIndex(context)
				: SharedPreferUtils.getShortcutIndex(context);
		// Tries each name once, starting at the saved index and wrapping with modulo. With 3 names
		// and a saved index of 2 it tries 2, 0, 1. An empty list makes no pass and returns null.
		for (int i = 0; i < names.size(); i++) {
			int at = (index + i) % names.size();
			// Names without an attribute entry are skipped in the same way as entries that are not
			// due.
			AdObject.Attribute ad = adObject.attribute.get(names.get(at));
			if (ad == null || !due(ad, list)) {
				continue;
			}
			// Saves at + 1 without wrapping, so the stored value can equal the list size; the
			// modulo above turns 3 of 3 back into 0. When nothing is due, the index stays as it
			// was.
			if (list == UPDATE) {
				SharedPreferUtils.saveUpdateIndex(context, at + 1);
			} else if (list == CHAPING) {
				SharedPreferUtils.saveChapingIndex(context, at + 1);
			} else {
				SharedPreferUtils.saveShortcutIndex(context, at + 1);
			}
			return ad;
		}
		return null;
	}

	/**
	 * An update ad is due unless its updatemsg is the parser's default. A chaping ad is due only
	 * when chaping_open equals OPEN_APK_OK. A shortcut ad also needs Constant.startTime among its
	 * shortcut_create_time values.
	 */
	private static boolean due(AdObject.Attribute ad, int list) {
		if (list == UPDATE) {
			return !ad.updatemsg.equals(AdJsonParser.DEFAULT_VALUE_UPDATEMSG);
		}
		if (list == CHAPING) {
			return ad.chaping_open == AdJsonParser.OPEN_APK_OK;
		}
		if (ad.shortcut_open != AdJsonParser.OPEN_APK_OK) {
			return false;
		}
		for (int t : ad.shortcut_create_time) {
			if (t == Constant.startTime) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every mode gets the same extras, and ChaPingActivity reads INTENT_TYPE to decide how to use
	 * them. NEW_TASK is needed because context need not be an Activity.
	 */
	private static Intent intent(Context context, AdObject.Attribute ad, int type) {
		Intent intent = new Intent(context, ChaPingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ChaPingActivity.INTENT_TYPE, type);
		intent.putExtra(AdJsonParser.AD_NAME, ad.adname);
		intent.putExtra(AdJsonParser.AD_TYPE, ad.adtype);
		intent.putExtra(AdJsonParser.CHAPING_ICON, ad.chaping_icon);
		intent.putExtra(AdJsonParser.APK_PATH, ad.apkpath);
		intent.putExtra(AdJsonParser.PACKAGE_NAME, ad.packagename);
		intent.putExtra(AdJsonParser.UPDATEMSG, ad.updatemsg);
		return intent;
	}

	/** Opens the exit links of the loaded config's destory_link ads. */
	public static void hanleOnDestory(Context context) {
		// Uses AdJsonParser.adObject as it stands instead of loading it; while it is null, nothing
		// opens.
		AdObject adObject = AdJsonParser.adObject;
		if (adObject == null) {
			return;
		}
		for (String name : adObject.destoryLink) {
			AdObject.Attribute ad = adObject.attribute.get(name);
			// Entries without an attribute, or whose destory_link equals DEFAULT_VALUE_NULL, are
			// skipped. Each remaining link opens once per call, in list order.
			if (ad != null && !ad.destory_link.equals(AdJsonParser.DEFAULT_VALUE_NULL)) {
				openLink(context, ad.destory_link);
			}
		}
	}

	public static void openLink(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("AdmobOne", "no app opens " + url);
		}
	}

	public static boolean isApkAlreadyInstall(Context context, String packageName) {
		try {
			// Only whether the lookup throws NameNotFoundException matters; flag 0 asks for no
			// extra package data.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void installApk(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file Uri to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
