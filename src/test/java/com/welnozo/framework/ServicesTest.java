/*
 * Covers the rest of AppServices: configuration and file download over HTTP, the Facebook like
 * check, Google Play Games sign-in with leaderboards and achievements, and MOGA controller keys
 * and stick. Results are read from Base's log, the SDK classes' fields and the activities the App
 * starts for a result. The download test runs a JDK HttpServer on a local port and stops it in
 * finally.
 */
package com.welnozo.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.bda.controller.Controller;
import com.bda.controller.KeyEvent;
import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.games.GamesClient;
import com.sun.net.httpserver.HttpServer;
import com.welnozo.configuration.AppConfig;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ServicesTest extends Base {
	@Test
	public void downloads() throws Exception {
		// Port 0 lets the system pick a free port. /c answers 200 with the three bytes "abc",
		// /gone answers 404, and any other path answers 200 with length -1, which sends no body.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			String p = x.getRequestURI().getPath();
			x.sendResponseHeaders(p.equals("/gone") ? 404 : 200, p.equals("/c") ? 3 : -1);
			if (p.equals("/c")) x.getResponseBody().write("abc".getBytes());
			x.close();
		});
		s.start();
		String u = "http://127.0.0.1:" + s.getAddress().getPort();
		try {
			AppServices.downloadConfiguration(u + "/c");
			AppServices.downloadConfiguration(u + "/e");
			AppServices.downloadConfiguration(u + "/gone");
			// The empty 200 reply counts as a failure, just like the 404.
			assertEquals("[cfg:abc3, cfgFail, cfgFail]", log.toString());
			File f = File.createTempFile("dl_", null);
			AppServices.downloadFile(u + "/c", f.getPath());
			assertEquals("abc", new String(Files.readAllBytes(f.toPath())));
		} finally {
			s.stop(0);
		}
	}

	/**
	 * Builds a me/likes page with one entry per name, runs the check, and returns its boolean
	 * joined with the log, for example "false[like:true]".
	 */
	private static String like(String... names) throws Exception {
		JSONObject o = new JSONObject().put("data", new org.json.JSONArray());
		for (String n : names) o.getJSONArray("data").put(new JSONObject().put("name", n));
		Request.graph.put("me/likes", o);
		log.clear();
		boolean r = AppServices.androidFacebookCheckForWelnozoLike();
		idle();
		return r + "" + log;
	}

	@Test
	public void facebookLike() throws Exception {
		AppConfig.facebookAppID = "fb";
		Session.account = "u";
		app();
		assertEquals("false[like:true]", like("a", "Welnozo"));
		// The first check opens a session with this app id that asks for the user_likes
		// permission.
		assertEquals("[user_likes]", Session.getActiveSession().permissions.toString());
		assertEquals("fb", Session.getActiveSession().appId);
		// Lower case, longer names and a leading space do not count as a match, so the result is
		// like:false.
		assertEquals("true[like:false]", like("welnozo", "Welnozo Games", " Welnozo"));
		// A match that sits only on the page named by paging.next is still found. With no graph
		// data at all, the result is like:false.
		Request.graph.put("me/likes?page=2", new JSONObject().put("data", new org.json.JSONArray().put(new JSONObject().put("name", "Welnozo"))));
		Request.graph.get("me/likes").put("paging", new JSONObject().put("next", "me/likes?page=2"));
		log.clear();
		AppServices.androidFacebookCheckForWelnozoLike();
		idle();
		assertEquals("[like:true]", log.toString());
		Request.graph.clear();
		log.clear();
		AppServices.androidFacebookCheckForWelnozoLike();
		idle();
		assertEquals("[like:false]", log.toString());
	}

	@Test
	public void facebookWithoutAccount() throws Exception {
		AppConfig.facebookAppID = "fb";
		app();
		// Without an account the session stays closed and nothing is logged.
		assertEquals("false[]", like("Welnozo"));
		assertFalse(Session.getActiveSession().isOpened());
	}

	@Test
	public void playGames() throws Exception {
		App a = app();
		ShadowActivity s = shadowOf(a);
		AppServices.showLeaderboardWithID("lb");
		AppServices.submitScore("lb", 5);
		idle();
		// While signed out, the leaderboard request starts the sign-in activity and the score
		// submission starts nothing further.
		ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SIGN_IN", r.intent.getAction());
		assertNull(s.getNextStartedActivityForResult());
		GamesClient.account = "p";
		// RESULT_OK with an account signs the user in. After that, leaderboards and achievements
		// start their activities directly.
		s.receiveResult(r.intent, Activity.RESULT_OK, new Intent());
		idle();
		assertTrue(AppServices.isGooglePlayUserSignedIn());
		AppServices.showLeaderboardWithID("lb");
		assertEquals("lb", s.getNextStartedActivityForResult().intent.getStringExtra("leaderboard"));
		AppServices.showLeaderboards();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", s.getNextStartedActivityForResult().intent.getAction());
		AppServices.showAchievements();
		assertEquals(0, s.getNextStartedActivityForResult().requestCode);
		AppServices.signInGooglePlus();
		AppServices.submitScore("lb", 5);
		AppServices.unlockAchievement("ach");
		idle();
		// signInGooglePlus starts nothing once signed in. The score and achievement go to the
		// games client in call order.
		assertNull(s.getNextStartedActivityForResult());
		assertEquals("[lb=5, ach]", ((PlayServices) get(AppServices.class, "playServices")).playServicesHelper.getGamesClient().sent.toString());
	}

	@Test
	public void playSignInDeclined() throws Exception {
		App a = app();
		AppServices.signInGooglePlus();
		idle();
		GamesClient.account = "p";
		// RESULT_CANCELED leaves the user signed out even though an account exists, so the
		// achievement is not sent.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(AppServices.isGooglePlayUserSignedIn());
		AppServices.unlockAchievement("ach");
		idle();
		assertTrue(((PlayServices) get(AppServices.class, "playServices")).playServicesHelper.getGamesClient().sent.isEmpty());
	}

	@Test
	public void moga() {
		app();
		Controller m = Controller.instance;
		log.clear();
		// Connecting a MOGA PRO logs conn:11, and key 96 passes through unchanged on down and up.
		// The stick at x 0.6 logs down:901, and Y comes back negated.
		m.connect(Controller.ACTION_VERSION_MOGAPRO);
		m.key(KeyEvent.ACTION_DOWN, 96);
		m.key(KeyEvent.ACTION_UP, 96);
		m.move(0.6f, 0.3f);
		assertEquals(0.6f, MogaController.leftStickX(), 0);
		assertEquals(-0.3f, MogaController.leftStickY(), 0);
		// Disconnecting shows a toast and logs conn:01.
		m.disconnect();
		idle();
		assertEquals("Connection to MOGA controller lost", ShadowToast.getTextOfLatestToast());
		assertEquals("[conn:11, down:96, up:96, down:901, conn:01]", log.toString());
	}

	@Test
	public void mogaVersionsAndAxis() {
		app();
		Controller m = Controller.instance;
		m.disconnect();
		idle();
		// Disconnecting right after startup still shows exactly one toast.
		assertEquals(1, ShadowToast.shownToastCount());
		m.connect(Controller.ACTION_VERSION_MOGA);
		log.clear();
		m.key(KeyEvent.ACTION_DOWN, 5);
		// With the plain MOGA version key 5 is logged. After connecting version 7, key 6 logs
		// nothing.
		m.connect(7);
		m.key(KeyEvent.ACTION_DOWN, 6);
		// The expected log matches this trace: 0.3 logs nothing, 0.5 presses 901, 0.6 holds, 0.4
		// releases 901, -0.5 presses 900, -0.6 holds, and -0.49 releases 900. Then -0.5 presses
		// 900 again, and the jump to 0.5 presses 901 before it releases 900.
		for (float x : new float[] {0.3f, 0.5f, 0.6f, 0.4f, -0.5f, -0.6f, -0.49f, -0.5f, 0.5f})
			m.move(x, 0);
		assertEquals("[down:5, conn:17, down:901, up:901, down:900, up:900, down:900, down:901, up:900]", log.toString());
	}
}
