// Stand-in for the Google Play billing library's controller: the store is there but nothing is bought or
// restored unless a test sets it; answers later through the main looper to the registered observer.
package net.robotmedia.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction.PurchaseState;

public class BillingController {
	public enum BillingStatus { UNKNOWN, SUPPORTED, UNSUPPORTED }

	public interface IConfiguration {
		byte[] getObfuscationSalt();
		String getPublicKey();
	}

	/** Test hooks: the store's answers (support, a purchase request's response and then its state, owned items). */
	public static boolean supported = true;
	public static BillingRequest.ResponseCode response = BillingRequest.ResponseCode.RESULT_USER_CANCELED;
	public static PurchaseState state = PurchaseState.CANCELLED;
	public static String[] owned = {};
	public static IConfiguration configuration;
	public static String requested;
	private static AbstractBillingObserver observer;

	public static void registerObserver(AbstractBillingObserver o) { observer = o; }
	public static void setConfiguration(IConfiguration c) { configuration = c; }

	private static void later(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	public static void checkBillingSupported(Context c) {
		later(new Runnable() { public void run() { observer.onBillingChecked(supported); } });
	}

	public static void restoreTransactions(Context c) {
		later(new Runnable() {
			public void run() { for (String id : owned) observer.onPurchaseStateChanged(id, PurchaseState.PURCHASED); }
		});
	}

	/**
	 * The confirm flag and payload are ignored in this stub; the real library passes them on to
	 * the store.
	 */
	public static void requestPurchase(Context c, final String id, boolean confirm, String payload) {
		requested = id;
		final BillingRequest.ResponseCode r = response;
		final PurchaseState s = state;
		later(new Runnable() {
			public void run() {
				observer.onRequestPurchaseResponse(id, r);
				if (r == BillingRequest.ResponseCode.RESULT_OK) observer.onPurchaseStateChanged(id, s);
			}
		});
	}
}
