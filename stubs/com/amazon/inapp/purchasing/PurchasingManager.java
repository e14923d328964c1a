// Stand-in for the Amazon in-app purchasing SDK: purchases answer FAILED (nothing bought) unless a test sets
// outcome; answers later through the main looper to the registered observer.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public class PurchasingManager {
	/** Test hook: the status later purchase requests answer with. */
	public static PurchaseResponse.PurchaseRequestStatus outcome = PurchaseResponse.PurchaseRequestStatus.FAILED;
	public static int userIdRequests;
	private static int requests;
	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver o) { observer = o; }
	/**
	 * Only counted here; the Amazon SDK answers through the observer.
	 */
	public static void initiateGetUserIdRequest() { userIdRequests++; }

	public static String initiatePurchaseRequest(String sku) {
		final PurchaseResponse.PurchaseRequestStatus s = outcome;
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { respond(s); } });
		return "request-" + ++requests;
	}

	/** Test hook: the store sends a purchase answer to the observer. */
	public static void respond(PurchaseResponse.PurchaseRequestStatus s) { observer.onPurchaseResponse(new PurchaseResponse(s)); }
}
