/*
 * Wraps a PlayServicesHelper for one activity to offer sign-in, achievements, leaderboards, score
 * submission and achievement unlocks. The constructor registers this object as the helper's
 * listener. The activity must forward onStart, onStop and onActivityResult so the helper can track
 * sign-in. Each action posts a Runnable to the UI thread and checks the sign-in state there. When
 * signed out, the screen-opening actions start a sign-in instead, while submitScore and
 * unlockAchievement are dropped.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PlayServices implements PlayServicesHelper.GameHelperListener {
	private Context mContext;
	public PlayServicesHelper playServicesHelper;

	/**
	 * The context must be an Activity, because it is cast to one here and in every action.
	 */
	public PlayServices(Context c) {
		mContext = c;
		playServicesHelper = new PlayServicesHelper((Activity) mContext);
		playServicesHelper.setup(this);
		playServicesHelper.enableDebugLog(true, "PLAY");
	}

	// GAME HELPER
	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {

	}

	// LIFECYCLE
	public void onStart() {
		playServicesHelper.onStart((Activity) mContext);
	}

	public void onStop() {
		playServicesHelper.onStop();
	}

	public void onResume() {
	}

	// SIGN IN

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results, including those of the screens started below with request code
		// 0, on to the helper.
		playServicesHelper.onActivityResult(requestCode, resultCode, data);
	}

	/* ACTIONS */
	public void signIn() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (!playServicesHelper.isSignedIn()) {
					playServicesHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}

	public void showAchievements() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (!playServicesHelper.isSignedIn()) {
					playServicesHelper.beginUserInitiatedSignIn();
				} else {
					((Activity) mContext).startActivityForResult(playServicesHelper.getGamesClient().getAchievementsIntent(), 0);
				}
			}
		});
	}

	public void showLeaderboards() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (!playServicesHelper.isSignedIn()) {
					playServicesHelper.beginUserInitiatedSignIn();
				} else {
					((Activity) mContext).startActivityForResult(playServicesHelper.getGamesClient().getAllLeaderboardsIntent(), 0);
				}
			}
		});
	}

	public void showLeaderboardWithID(final String leaderboardID) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (!playServicesHelper.isSignedIn()) {
					playServicesHelper.beginUserInitiatedSignIn();
				} else {
					((Activity) mContext).startActivityForResult(playServicesHelper.getGamesClient().getLeaderboardIntent(leaderboardID), 0);
				}
			}
		});
	}

	/**
	 * Nothing is queued or retried, so a score sent while signed out is lost.
	 */
	public void submitScore(final String leaderboardId, final int score) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (playServicesHelper.isSignedIn()) {
					playServicesHelper.getGamesClient().submitScore(leaderboardId, score);
				}
			}
		});
	}

	public void unlockAchievement(final String achievmentId) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (playServicesHelper.isSignedIn()) {
					playServicesHelper.getGamesClient().unlockAchievement(achievmentId);
				}
			}
		});
	}
}
