/*
 * Drives the App activity through Robolectric and checks what startup wires up: SDK sessions, the
 * billing key, the GL view's text field and the restore toast. It also checks that pause and stop
 * close those sessions again. Other tests cover dialogs, toasts and URL intents from AppServices,
 * the rating prompt's counting and buttons, and Flurry events. They also check that services stay
 * off when their id is null, empty or "0", the settings that depend on the store, and the country
 * code taken from the locale. Results are read from Robolectric shadows, SDK fields and Base's
 * log.
 */
package com.welnozo.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;
import com.applifier.impact.android.ApplifierImpact;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.bda.controller.Controller;
import com.chartboost.sdk.ChartBoost;
import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.GamesClient;
import com.heyzap.sdk.ads.InterstitialOverlay;
import com.umeng.analytics.MobclickAgent;
import com.vungle.sdk.VunglePub;
import com.welnozo.StickmanSoccer.R;
import com.welnozo.configuration.AppConfig;
import net.robotmedia.billing.BillingController;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppTest extends Base {
	@Test
	public void startAndLifecycle() {
		AppConfig.facebookAppID = "fb";
		GamesClient.account = "p";
		// setup() runs the activity through create, start, resume and becoming visible.
		ActivityController<App> c = Robolectric.buildActivity(App.class).setup();
		App a = c.get();
		Cocos2dxGLSurfaceView v = a.findViewById(R.id.helloworld_gl_surfaceview);
		assertSame(a.findViewById(R.id.textField), v.textField);
		assertEquals(a.getPackageName(), a.packageName);
		ChartBoost cb = ChartBoost.getSharedChartBoost(a);
		assertEquals(AppConfig.Android.chartBoostAppSignature, cb.appSignature);
		assertTrue(cb.installed && cb.cached);
		assertEquals(1, InterstitialOverlay.fetches);
		// Startup restores purchases, shown by this toast.
		assertEquals("Restoring transactions...", ShadowToast.getTextOfLatestToast());
		assertEquals(AppConfig.getGooglePlayKey(), BillingController.configuration.getPublicKey());
		assertEquals("F", FlurryAgent.session);
		assertEquals("fb", Settings.published);
		assertSame(a, MobclickAgent.session);
		assertTrue(AppServices.isGooglePlayUserSignedIn());
		// The back key is consumed. The expected log has 'conn:00' before 'back' and ends with
		// 'audio'.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		c.windowFocusChanged(false).windowFocusChanged(true);
		AppServices.androidFacebookCheckForWelnozoLike();
		// The activity result is handed to the active Facebook session, which counts one result.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals(1, Session.getActiveSession().results);
		// Pause and stop pause the GL view and the controller, clear the Umeng and Flurry
		// sessions, and sign the user out of Play Games.
		c.pause().stop();
		assertTrue(v.paused && Controller.instance.paused);
		assertNull(MobclickAgent.session);
		assertNull(FlurryAgent.session);
		assertFalse(AppServices.isGooglePlayUserSignedIn());
		assertEquals("[conn:00, back, audio]", log.toString());
	}

	@Test
	public void messages() {
		App a = app();
		// A last argument of 0 shows an alert dialog with the title and message. A last argument
		// of 1 shows the message as a long toast.
		AppServices.androidShowMessage("T", "M", "OK", 0);
		idle();
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("T/M", d.getTitle() + "/" + d.getMessage());
		AppServices.androidShowMessage("T", "N", "OK", 1);
		idle();
		assertEquals("N", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		AppServices.openURLMessageBox("T", "M", "OK", "No", "http://u");
		idle();
		// The negative button starts nothing, while the positive button opens the URL with
		// ACTION_VIEW.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(next(a));
		AppServices.openURLMessageBox("T", "M", "OK", "No", "http://u");
		idle();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW + " http://u", next(a));
		AppServices.openURL("http://o");
		assertEquals(Intent.ACTION_VIEW + " http://o", next(a));
		AppServices.playVideo("http://v");
		assertEquals(Intent.ACTION_VIEW + " http://v", next(a));
		AppServices.askExit("G");
		idle();
		// Declining the exit question keeps the task in front. Confirming moves the task to the
		// back.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(shadowOf(a).isTaskMovedToBack());
		AppServices.askExit("G");
		idle();
		assertEquals("Are you sure you want to exit G?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(a).isTaskMovedToBack());
	}

	/**
	 * Asks for the rating prompt once with argument 3 and returns how many dialogs have been shown
	 * so far.
	 */
	private static int rate() {
		AppServices.showRatingAlert("G", "http://r", 3);
		idle();
		return ShadowDialog.getShownDialogs().size();
	}

	@Test
	public void ratingRate() {
		App a = app();
		// The first two requests show nothing and the third shows 'Rate G'. After Rate is clicked,
		// further requests show no more dialogs.
		assertEquals(0, rate());
		assertEquals(0, rate());
		assertEquals(1, rate());
		assertEquals("Rate G", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW + " http://r", next(a));
		assertEquals(1, rate());
	}

	@Test
	public void ratingLaterAndNo() {
		app();
		rate();
		rate();
		rate();
		// After Later, the next two requests are skipped and each request after that shows a
		// dialog until No is clicked, after which none appears.
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(1, rate());
		assertEquals(1, rate());
		assertEquals(2, rate());
		assertEquals(3, rate());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, rate());
	}

	@Test
	public void flurry() {
		ActivityController<App> c = Robolectric.buildActivity(App.class).setup();
		FlurryAnalytics.LogEvent("e");
		FlurryAnalytics.LogEvent("e", "n", "v");
		// An event with parameters is recorded as its name followed by its parameter map.
		assertEquals("[e, e{n=v}]", FlurryAgent.events.toString());
		c.pause().stop();
		assertNull(FlurryAgent.session);
	}

	@Test
	public void disabledWhenIdNullEmptyOrZero() {
		// Each of null, "" and "0" must turn off Flurry, Facebook, Vungle and Everyplay, even with
		// the SDKs set to fill.
		for (String id : new String[] {null, "", "0"}) {
			AppConfig.flurryID = AppConfig.vungleAppID = AppConfig.everyplayAppID = AppConfig.facebookAppID = id;
			VunglePub.fill = ApplifierImpact.fill = true;
			app();
			FlurryAnalytics.LogEvent("e");
			assertFalse(AppServices.androidFacebookCheckForWelnozoLike());
			assertFalse(Vungle.vungleAdAvailable());
			assertFalse(Everyplay.everyplayAdAvailable());
			Everyplay.everyplayAdWatch();
			idle();
			assertNull(ApplifierImpact.instance);
			assertNull(FlurryAgent.session);
			assertNull(Settings.published);
			assertNull(Session.getActiveSession());
			assertTrue(FlurryAgent.events.isEmpty());
		}
	}

	@Test
	public void storeSettings() {
		// The defaults are the Google Play values. With isAmazon the Chartboost id and signature
		// switch, the Google Play key becomes null, and startup requests the Amazon user id twice.
		assertEquals("YOUR_ANDROID_CHARTBOOST_APP_ID", AppConfig.getChartBoostAppID());
		assertEquals("YOUR_GOOGLE_PLAY_LICENSE_KEY", AppConfig.getGooglePlayKey());
		AppConfig.isAmazon = true;
		App a = app();
		ChartBoost cb = ChartBoost.getSharedChartBoost(a);
		assertEquals("YOUR_AMAZON_CHARTBOOST_APP_ID", cb.appId);
		assertEquals("YOUR_AMAZON_CHARTBOOST_APP_SIGNATURE", cb.appSignature);
		assertNull(AppConfig.getGooglePlayKey());
		assertEquals(2, PurchasingManager.userIdRequests);
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void countryCode() {
		// The country code comes from the fr-rFR locale qualifier.
		assertEquals("FR", AppServices.getCountryCode());
	}
}
