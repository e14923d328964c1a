// Stand-in for the AdMob SDK's AdRequest: no ad network here; failWith is a test hook.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

	/** Test hook: null, loads are received; else each load fails with it. */
	public static ErrorCode failWith;
}
