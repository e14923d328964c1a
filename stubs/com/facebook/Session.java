// Stand-in for the Facebook SDK's session: no account unless a test signs one in; opening answers through the
// StatusCallback.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.List;

/**
 * Opening succeeds only when the static account is set, and the state goes straight from CREATED
 * to OPENED or CLOSED_LOGIN_FAILED.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		private String appId;

		public Builder(Context c) { }
		public Builder setApplicationId(String id) { appId = id; return this; }
		public Session build() { return new Session(appId); }
	}

	public static class OpenRequest {
		private StatusCallback callback;
		private List<String> permissions;

		public OpenRequest(Activity a) { }
		public OpenRequest setCallback(StatusCallback c) { callback = c; return this; }
		public OpenRequest setPermissions(List<String> p) { permissions = p; return this; }
	}

	/** Test hook: the signed-in Facebook account on the device; null means none. */
	public static String account;
	private static Session active;
	public final String appId;
	public List<String> permissions;
	public int results;
	private SessionState state = SessionState.CREATED;

	private Session(String id) { appId = id; }

	public static Session getActiveSession() { return active; }
	public static void setActiveSession(Session s) { active = s; }
	public boolean isOpened() { return state == SessionState.OPENED; }

	public void openForRead(OpenRequest r) {
		permissions = r.permissions;
		state = account != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		r.callback.call(this, state, account != null ? null : new Exception("no account"));
	}

	/**
	 * This only counts calls; the login result is ignored.
	 */
	public boolean onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
		results++;
		return true;
	}
}
