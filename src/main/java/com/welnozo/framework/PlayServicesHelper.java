package com.welnozo.framework;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

/**
 * Signs the player in to Play games through GamesClient: quietly on start, and through the
 * sign-in screen when the player asks. The listener hears how each attempt ends.
 */
public class PlayServicesHelper implements GamesClient.Callbacks {

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/**
	 * This request code marks the sign-in screen's result; onActivityResult ignores every other
	 * code.
	 */
	static final int RC_SIGN_IN = 9001;

	private Activity mActivity;
	private GameHelperListener mListener;
	private GamesClient mGamesClient;
	private boolean mUserInitiated = false;
	private boolean mDebugLog = false;
	private String mDebugTag = "PlayServicesHelper";

	public PlayServicesHelper(Activity activity) {
		mActivity = activity;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		// setup must come before onStart, onStop or any sign-in call; until then mGamesClient is
		// null, and only isSignedIn allows for that.
		mGamesClient = new GamesClient(mActivity, this);
	}

	public void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	public void onStart(Activity activity) {
		// The activity is replaced on each start, so the sign-in screen opens from the current
		// one.
		mActivity = activity;
		debugLog("onStart: connecting");
		mGamesClient.connect();
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		mGamesClient.disconnect();
	}

	/**
	 * The sign-in screen's answer: OK connects again, anything else ends the attempt.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_SIGN_IN) return;
		if (resultCode == Activity.RESULT_OK) {
			// mUserInitiated is already false here, so a second failure goes to the listener
			// instead of reopening the screen.
			mGamesClient.connect();
		} else {
			mListener.onSignInFailed();
		}
	}

	public boolean isSignedIn() {
		return mGamesClient != null && mGamesClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		// When already connected, the listener hears nothing.
		if (isSignedIn()) return;
		mUserInitiated = true;
		mGamesClient.connect();
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	@Override
	public void onConnected() {
		debugLog("signed in");
		// This is cleared so that a later failed quiet connect does not open the sign-in screen.
		mUserInitiated = false;
		mListener.onSignInSucceeded();
	}

	/**
	 * A quiet attempt just fails; one the player asked for opens the sign-in screen once, and its
	 * answer comes back through onActivityResult.
	 */
	@Override
	public void onConnectionFailed() {
		debugLog("not signed in");
		if (mUserInitiated) {
			// The flag is cleared before the screen opens, so one request opens it at most once.
			mUserInitiated = false;
			mActivity.startActivityForResult(mGamesClient.getSignInIntent(), RC_SIGN_IN);
		} else {
			mListener.onSignInFailed();
		}
	}

	private void debugLog(String message) {
		if (mDebugLog) Log.d(mDebugTag, message);
	}
}
