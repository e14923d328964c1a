/*
 * Helpers shared by the Robolectric tests. reset puts the static state of AdJsonParser, Constant,
 * AdmobOne and AdRequest back to a fresh first start. The other helpers wrap the main looper, the
 * queue of started activities and the local AdServer.
 */
package com.abc.testadmob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import adserver.AdServer;
import com.abc.testadmob.utils.AdJsonParser;
import com.abc.testadmob.utils.Constant;
import com.google.ads.AdRequest;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

public class TestSupport {
	public static void reset() throws Exception {
		AdJsonParser.adObject = null;
		Constant.INITED = Constant.ENDED = false;
		Constant.startTime = 0;
		Constant.country = "US";
		Constant.language = "en";
		AdmobOne.onResume = true;
		// onDestroy is private, so it is cleared by reflection.
		java.lang.reflect.Field f = AdmobOne.class.getDeclaredField("onDestroy");
		f.setAccessible(true);
		f.set(null, false);
		AdRequest.failWith = null;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void until(BooleanSupplier c) throws InterruptedException {
		// Polls up to 1000 times: it sleeps 10 ms of real time, then idles the main looper so
		// background work can post back. After about 10 s the final assert fails.
		for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(c.getAsBoolean());
	}

	public static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	public static Intent waitStarted() throws InterruptedException {
		// Waits for a started activity and then takes it off the queue.
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return started();
	}

	/** Serves this config (null: none, so /config fails) and the assets as files. */
	public static void server(String config) throws Exception {
		File f = File.createTempFile("adxml", "");
		// For null the temp file is deleted, so the server has no config file to serve.
		if (config == null) f.delete(); else Files.writeString(f.toPath(), config);
		// The port is fixed at 18947, which the download URLs in the tests also use.
		AdServer.start(18947, f, new File("src/main/assets"));
	}

	public static String assetConfig() throws Exception {
		return new String(app().getAssets().open("adxml").readAllBytes(), "UTF-8");
	}
}
