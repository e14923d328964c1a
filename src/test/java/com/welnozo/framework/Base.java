/*
 * Shared Robolectric base for the framework tests. Its shadows replace the static methods of App,
 * AppServices, Billing, BillingAmazon, Vungle, Everyplay, Facebook and MogaController so that each
 * call appends a short string to log, and tests assert on that sequence. Before each test, reset
 * puts the framework's static fields and the SDK classes' static switches back to known values, so
 * no state carries over between tests. Helpers build the App activity, drain the main looper, read
 * private static fields, click dialog buttons and describe the next started activity.
 */
package com.welnozo.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.applifier.impact.android.ApplifierImpact;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.android.gms.games.GamesClient;
import com.heyzap.sdk.ads.InterstitialOverlay;
import com.mopub.mobileads.MoPubView;
import com.vungle.sdk.VunglePub;
import com.welnozo.configuration.AppConfig;
import com.amazon.inapp.purchasing.PurchasingManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest.ResponseCode;
import net.robotmedia.billing.model.Transaction.PurchaseState;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Base.ShadowApp.class, Base.ShadowAppServices.class, Base.ShadowBilling.class,
		Base.ShadowBillingAmazon.class, Base.ShadowVungle.class, Base.ShadowEveryplay.class, Base.ShadowFacebook.class,
		Base.ShadowMogaController.class})
public abstract class Base {
	// The log is static and shared by all tests, and reset clears it. The format of each entry is
	// set by the shadow method that adds it.
	static final List<String> log = new ArrayList<>();

	@Implements(App.class) public static class ShadowApp extends ShadowActivity {
		@Implementation protected static void nativeOnBackKey() { log.add("back"); }
		@Implementation protected static void nativeResumeAudio() { log.add("audio"); }
	}

	@Implements(AppServices.class) public static class ShadowAppServices {
		/**
		 * Logs the bytes as text followed by the count, so "abc" with 3 gives "cfg:abc3". It
		 * returns true because ArrayList.add always does.
		 */
		@Implementation protected static boolean downloadConfigurationSuccess(byte[] d, int n) { return log.add("cfg:" + new String(d, 0, n) + n); }
		@Implementation protected static boolean downloadConfigurationFailed() { return log.add("cfgFail"); }
		@Implementation protected static boolean nativeWillShowInterstitial() { return log.add("will"); }
		@Implementation protected static void heyzapNativeAdClicked() { log.add("click"); }
	}

	@Implements(Billing.class) public static class ShadowBilling {
		/**
		 * The entry is the id followed by both ints, so "gold" with 1 and 0 gives "gold10".
		 */
		@Implementation protected static void androidBillingNotifyPurchase(String id, int p, int r) { log.add(id + p + r); }
	}

	@Implements(BillingAmazon.class) public static class ShadowBillingAmazon {
		@Implementation protected static void androidBillingNotifyPurchase(String id, int p, int r) { log.add("amz:" + id + p + r); }
	}

	@Implements(Vungle.class) public static class ShadowVungle {
		@Implementation protected static void vungleNativeWatchCompleted() { log.add("vungle"); }
	}

	@Implements(Everyplay.class) public static class ShadowEveryplay {
		@Implementation protected static void everyplayNativeWatchCompleted() { log.add("everyplay"); }
	}

	@Implements(Facebook.class) public static class ShadowFacebook {
		@Implementation protected static void androidCheckForLikeResult(boolean r) { log.add("like:" + r); }
	}

	@Implements(MogaController.class) public static class ShadowMogaController {
		/**
		 * The entry is the two ints side by side, so 0 and 0 give "conn:00".
		 */
		@Implementation protected static void nativeOnControllerConnectionNotify(int c, int v) { log.add("conn:" + c + v); }
		@Implementation protected static void nativeOnControllerKeyDown(int k) { log.add("down:" + k); }
		@Implementation protected static void nativeOnControllerKeyUp(int k) { log.add("up:" + k); }
	}

	@Before
	public void reset() throws Exception {
		// Each named static field goes back to its type's default through clear.
		clear(AppServices.class, "billing", "billingAmazon");
		clear(GoogleAds.class, "adView", "forceLowerAdSize", "showAds", "adPosition");
		clear(MopubBanner.class, "adView", "showAds", "adPosition");
		clear(Vungle.class, "initialized");
		clear(Everyplay.class, "initialized");
		clear(MogaController.class, "mConnection", "mAxisXold");
		clear(AdmobInterstitial.class, "interstitial", "admobID");
		AppConfig.isAmazon = AppConfig.isSamsung = false;
		// Flurry, Vungle and Everyplay get non-empty ids so they start unless a test overrides
		// them. The Facebook id stays empty, which keeps Facebook off by default.
		AppConfig.flurryID = "F";
		AppConfig.vungleAppID = "V";
		AppConfig.everyplayAppID = "E";
		AppConfig.facebookAppID = "";
		InterstitialOverlay.fill = VunglePub.fill = ApplifierImpact.fill = false;
		ApplifierImpact.instance = null;
		InterstitialOverlay.fetches = 0;
		BillingController.supported = true;
		// Google billing defaults to a cancelled purchase and Amazon to a failed one, which
		// BillingTest expects to be reported as 00.
		BillingController.response = ResponseCode.RESULT_USER_CANCELED;
		BillingController.state = PurchaseState.CANCELLED;
		BillingController.owned = new String[0];
		PurchasingManager.outcome = PurchaseRequestStatus.FAILED;
		PurchasingManager.userIdRequests = 0;
		AdRequest.failWith = null;
		MoPubView.failWith = null;
		Session.account = GamesClient.account = null;
		Session.setActiveSession(null);
		Request.graph.clear();
		FlurryAgent.events.clear();
		FlurryAgent.session = Settings.published = null;
		log.clear();
	}

	// Sets each named field to false if boolean, to 0 if another primitive, and to null otherwise.
	// Only static fields work, because the target passed to set is null.
	static void clear(Class<?> c, String... names) throws Exception {
		for (String n : names) {
			Field f = c.getDeclaredField(n);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? false : f.getType().isPrimitive() ? 0 : null);
		}
	}

	// Each call builds a new App activity that has gone through create, start and resume.
	static App app() { return Robolectric.buildActivity(App.class).setup().get(); }

	// Runs every task queued on the main looper that is due now, without moving the clock.
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static Object get(Class<?> c, String f) throws Exception {
		Field x = c.getDeclaredField(f);
		x.setAccessible(true);
		return x.get(null);
	}

	// Clicks a button on the latest alert dialog, then drains the looper so the work posted by the
	// click runs.
	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	// Returns the action and data of the next started activity, or null if there is none. Each
	// call consumes one intent.
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getAction() + " " + i.getDataString();
	}
}
