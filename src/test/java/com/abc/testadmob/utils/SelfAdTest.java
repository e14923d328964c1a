/*
 * Checks how the self-promotion ad config is chosen and used: a cached file wins over the bundled
 * assets, and a server copy whose version differs is written to the cache and resets the rotation
 * indexes. Other tests cover fields that depend on country and language, and the ad rotation that
 * starts from the saved indexes. Each test starts with all three indexes at 3 and stops the ad
 * server afterwards.
 */
package com.abc.testadmob.utils;

import static com.abc.testadmob.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import adserver.AdServer;
import com.google.ads.InterstitialAd;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfAdTest {
	Context c;
	File cache;

	@Before
	public void setUp() throws Exception {
		reset();
		c = app();
		cache = new File(c.getFilesDir(), "adxml");
		// All three indexes start at 3, so a test can tell whether a config load reset them to 0
		// or left them alone.
		SharedPreferUtils.saveChapingIndex(c, 3);
		SharedPreferUtils.saveShortcutIndex(c, 3);
		SharedPreferUtils.saveUpdateIndex(c, 3);
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	static AdObject load() {
		// Clearing the static adObject makes getAdObject parse again instead of returning the
		// earlier result, so each call sees the current cache, assets and server.
		AdJsonParser.adObject = null;
		return AdJsonParser.getAdObject(app());
	}

	/**
	 * The order is chaping, shortcut, update, which is the order the asserted arrays use.
	 */
	int[] indexes() {
		return new int[] {SharedPreferUtils.getChapingIndex(c), SharedPreferUtils.getShortcutIndex(c),
				SharedPreferUtils.getUpdateIndex(c)};
	}

	@Test
	public void cachedConfigElseAssetsAndServerFailureKeepsLocal() throws Exception {
		// With no cache file and no server, version 1 comes from the assets config.
		assertEquals(1, load().versionCode);
		// A server started with no config body leaves the asset lists in use and creates no cache
		// file.
		server(null);
		assertEquals(Arrays.asList("linkad", "apkad", "admobad"), load().chapingList);
		assertFalse(cache.exists());
		// A cached version 7 wins over the version 1 assets and still wins after the server stops.
		// The indexes stay at 3 because no new version was saved.
		Files.writeString(cache.toPath(), assetConfig().replace("\"version\": 1", "\"version\": 7"));
		assertEquals(7, load().versionCode);
		AdServer.stop();
		assertEquals(7, load().versionCode);
		assertArrayEquals(new int[] {3, 3, 3}, indexes());
	}

	@Test
	public void serverConfigOfOtherVersionIsSavedUsedAndResetsIndexes() throws Exception {
		String v2 = assetConfig().replace("\"version\": 1", "\"version\": 2");
		server(v2);
		AdObject o = load();
		assertEquals(2, o.versionCode);
		assertEquals(v2, Files.readString(cache.toPath()));
		// Saving the server's version 2 config resets all three indexes to 0.
		assertArrayEquals(new int[] {0, 0, 0}, indexes());
		SharedPreferUtils.saveChapingIndex(c, 3);
		// Loading the same version 2 again does not reset anything, so the chaping index of 3
		// survives.
		load();
		assertArrayEquals(new int[] {3, 0, 0}, indexes());
	}

	@Test
	public void picksByCountryAndUcByLanguage() {
		// With the default country, apkad's path is the full server URL. For CN it is only the
		// file name.
		assertEquals("http://127.0.0.1:18947/files/apkad.apk", load().attribute.get("apkad").apkpath);
		AdObject.Attribute uc = load().attribute.get("uc_oversea");
		assertEquals("market://details?id=com.example.uc&hl=en", uc.destory_link);
		assertEquals("Browser_A fast browser_Get_Later", uc.updatemsg);
		Constant.country = "CN";
		assertEquals("apkad.apk", load().attribute.get("apkad").apkpath);
		// For KP the chaping times shrink to the single entry 30.
		Constant.country = "KP";
		assertEquals(Arrays.asList(30), load().chapingTimes);
		// With language zh, the uc link carries hl=zh and updatemsg falls back to the parser's
		// default.
		Constant.language = "zh";
		uc = load().attribute.get("uc_oversea");
		assertEquals("market://details?id=com.example.uc&hl=zh", uc.destory_link);
		assertEquals(AdJsonParser.DEFAULT_VALUE_UPDATEMSG, uc.updatemsg);
	}

	@Test
	public void listsRotateFromSavedIndexSkippingClosedAds() throws Exception {
		SharedPreferUtils.saveUpdateIndex(c, 2);
		SharedPreferUtils.saveShortcutIndex(c, 2);
		SharedPreferUtils.saveChapingIndex(c, 2);
		Constant.startTime = 3;
		InterstitialAd ia = new InterstitialAd(Robolectric.buildActivity(android.app.Activity.class).get(), "x");
		AdMgr.initSelfAd(c, ia);
		// Starting from index 2, the first activity started is for apkad, and the last broadcast
		// is a shortcut named Apk game.
		assertEquals("apkad", waitStarted().getStringExtra("adname"));
		List<Intent> b = shadowOf(app()).getBroadcastIntents();
		assertEquals("Apk game", b.get(b.size() - 1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// After 20 seconds the admob entry has loaded the interstitial once and started no
		// activity. After 40 more seconds linkad starts, leaving the indexes at 1, 2, 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(1, ia.getLoadCount());
		assertNull(started());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals("linkad", started().getStringExtra("adname"));
		assertArrayEquals(new int[] {1, 2, 1}, indexes());
	}
}
