// Stand-in for the Google Play billing library's observer base class: the callbacks the app overrides.
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingObserver {
	public AbstractBillingObserver(Activity a) { }

	public abstract void onBillingChecked(boolean supported);
	public abstract void onSubscriptionChecked(boolean supported);
	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);
	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);
}
