// Stand-in for the Play games client: no Play account unless a test signs one in; connecting answers later
// through the main looper to the callbacks it was built with; screens are intents, scores and unlocks are kept.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class GamesClient {
	public interface Callbacks {
		void onConnected();
		void onConnectionFailed();
	}

	/** Test hook: the Play account signed in on the device; null means none. */
	public static String account;
	public final List<String> sent = new ArrayList<String>();
	private final Callbacks callbacks;
	private boolean connected;

	public GamesClient(Context c, Callbacks cb) { callbacks = cb; }

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				connected = account != null;
				if (connected) callbacks.onConnected();
				else callbacks.onConnectionFailed();
			}
		});
	}

	public void disconnect() { connected = false; }
	public boolean isConnected() { return connected; }

	public Intent getSignInIntent() { return new Intent("com.google.android.gms.games.SIGN_IN"); }
	public Intent getAchievementsIntent() { return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"); }
	public Intent getAllLeaderboardsIntent() { return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"); }

	public Intent getLeaderboardIntent(String id) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboard", id);
	}

	public void submitScore(String leaderboardId, long score) { sent.add(leaderboardId + "=" + score); }
	public void unlockAchievement(String id) { sent.add(id); }
}
