/*
 * Robolectric tests of MainActivity's ad wiring against the local AdServer and the ads classes'
 * load counters. They cover banner placement with its request and failure stats, the interstitial
 * load chain, the self-ad sequence on start, what exit opens and stops, and the analytics session.
 * Every test begins from reset(). start() returns only once some activity has been started, which
 * marks that the self ads ran.
 */
package com.abc.testadmob;

import static com.abc.testadmob.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adserver.AdServer;
import com.abc.testadmob.utils.ChaPingActivity;
import com.abc.testadmob.utils.Constant;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	/** Builds MainActivity and waits until its self ads have started (the update screen). */
	static ActivityController<MainActivity> start() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// until polls for about ten seconds of real time, so start fails its assertion if the self
		// ads never start a screen.
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return c;
	}

	static void call(Object o, String name) throws Exception {
		// getDeclaredMethod looks only at the runtime class itself, and setAccessible lets the
		// tests reach private init methods.
		Method m = o.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(o);
	}

	static AdView banner(ViewGroup decor, int i) {
		// Each banner sits in a FrameLayout wrapper added to the decor view, with the AdView as
		// the wrapper's first child.
		FrameLayout w = (FrameLayout) decor.getChildAt(i);
		return (AdView) w.getChildAt(0);
	}

	static int gravity(ViewGroup decor, int i) {
		// Placement is read from the wrapper's layout params, not from the AdView's.
		return ((FrameLayout.LayoutParams) decor.getChildAt(i).getLayoutParams()).gravity;
	}

	@Test
	public void bannerOverLayoutCountsRequestsAndFailures() throws Exception {
		// With no config served, /config fails and the self ads stay off; only the banner stats
		// reach the server.
		server(null);
		MainActivity a = start().get();
		assertNotNull(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		int last = decor.getChildCount() - 1;
		assertEquals(Gravity.LEFT | Gravity.TOP, gravity(decor, last));
		assertTrue(banner(decor, last).isReady());
		assertEquals("YOUR_AD_UNIT_ID", banner(decor, last).getAdUnitId());
		// The next ad request fails with NO_FILL, so only the banner added below fails.
		AdRequest.failWith = AdRequest.ErrorCode.NO_FILL;
		AdmobOne.initBannerTopLeft(a);
		idle();
		// The setup banner and this one give id 14 twice. Only this one fails, and count confirms
		// that id 15 arrived once and no more.
		assertTrue(AdServer.await(14, 2, 5000));
		assertTrue(AdServer.await(15, 1, 5000));
		assertEquals(1, AdServer.count(15));
	}

	@Test
	public void eachPlacementAddsItsOwnLoadedBanner() throws Exception {
		MainActivity a = start().get();
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		int n = decor.getChildCount();
		call(a, "initBanner");
		// The expected placements are listed row by row, top to bottom and left to right, in the
		// order initBanner adds them.
		int[] g = {Gravity.LEFT | Gravity.TOP, Gravity.CENTER | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
				Gravity.LEFT | Gravity.CENTER, Gravity.CENTER, Gravity.RIGHT | Gravity.CENTER,
				Gravity.LEFT | Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
				Gravity.RIGHT | Gravity.BOTTOM};
		assertEquals(n + 9, decor.getChildCount());
		for (int i = 0; i < 9; i++) {
			assertEquals(g[i], gravity(decor, n + i));
			// The load count is checked before idle(), so initBanner starts each load at once; the
			// sizes below are checked only after the looper runs.
			assertEquals(1, banner(decor, n + i).getLoadCount());
		}
		idle();
		for (int i = 0; i < 9; i++) {
			assertEquals(320, banner(decor, n + i).getWidth());
			assertEquals(50, banner(decor, n + i).getHeight());
		}
	}

	@Test
	public void interstitialChainsLoadAfter3sShowAndStop() throws Exception {
		MainActivity a = start().get();
		AdmobOne.MyInterstitialAdTask t = new AdmobOne.MyInterstitialAdTask(a, new Handler(Looper.getMainLooper()), 10);
		call(a, "initInterstitialAd");
		AdmobOne.setOnDestroy();
		InterstitialAd ia = AdmobOne.interstitialAd;
		// 2.5 s of real time is still short of the 3 s first delay, so no load has happened yet.
		Thread.sleep(2500);
		idle();
		assertEquals(0, ia.getLoadCount());
		// The chain reaches three loads, and the ad is still not ready, so nothing has been shown.
		until(() -> ia.getLoadCount() == 3);
		assertFalse(ia.isReady());
		// Running the task by hand adds exactly one load.
		t.run();
		Thread.sleep(100);
		idle();
		assertEquals(4, ia.getLoadCount());
		// After setOnPause, the same task loads nothing.
		AdmobOne.setOnPause();
		t.run();
		idle();
		assertEquals(4, ia.getLoadCount());
	}

	@Test
	public void selfAdsOnStart() throws Exception {
		start();
		// 0 is the start number that shortcut_create_time is matched against on this first start.
		assertEquals(0, Constant.startTime);
		Intent i = started();
		assertEquals(ChaPingActivity.INTENT_TYPE_STARTUP, i.getIntExtra(ChaPingActivity.INTENT_TYPE, -1));
		assertEquals("apkad", i.getStringExtra("adname"));
		List<Intent> b = shadowOf(app()).getBroadcastIntents();
		// The shortcut request is the last broadcast sent.
		Intent s = b.get(b.size() - 1);
		assertEquals("Link game", s.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = s.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ChaPingActivity.INTENT_TYPE_SHORTCUT, target.getIntExtra(ChaPingActivity.INTENT_TYPE, -1));
		assertEquals("linkad", target.getStringExtra("adname"));
		// Nothing comes in the first 19 s. The first chaping ad comes in second 20, and the second
		// comes 40 s later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertNull(started());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		i = started();
		assertEquals(ChaPingActivity.INTENT_TYPE_CHAPING, i.getIntExtra(ChaPingActivity.INTENT_TYPE, -1));
		assertEquals("ad_link.png", i.getStringExtra("chaping_icon"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals("apkad", started().getStringExtra("adname"));
		InterstitialAd ia = AdmobOne.interstitialAd;
		// No further activity starts for another 60 s, and the interstitial has loaded only once
		// in all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertNull(started());
		assertEquals(1, ia.getLoadCount());
	}

	@Test
	public void exitStopsChainsAndOpensExitLinksOnce() throws Exception {
		ActivityController<MainActivity> c = start();
		// Consumes the update screen's intent, so the next started intents are the exit links.
		started();
		c.destroy();
		// onDestroy is private and is read by reflection.
		java.lang.reflect.Field f = AdmobOne.class.getDeclaredField("onDestroy");
		f.setAccessible(true);
		assertTrue((Boolean) f.get(null));
		// The four exit links open in config order, and only how each link ends is compared.
		String[] links = {"uc&hl=en", "admobad", "apkad", "linkad"};
		for (String l : links) {
			Intent i = started();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertTrue(i.getDataString().endsWith(l));
		}
		int loads = AdmobOne.interstitialAd.getLoadCount();
		// After exit, 200 simulated seconds start nothing and add no interstitial loads, so both
		// the pending chaping delays and the load chain have stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertNull(started());
		assertEquals(loads, AdmobOne.interstitialAd.getLoadCount());
		// A second MainActivity's setup and destroy open no exit links again.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		assertNull(started());
	}

	@Test
	public void analyticsSessionFollowsResumeAndPause() throws Exception {
		ActivityController<MainActivity> c = start();
		assertSame(c.get(), MobclickAgent.session);
		c.pause();
		assertNull(MobclickAgent.session);
	}
}
