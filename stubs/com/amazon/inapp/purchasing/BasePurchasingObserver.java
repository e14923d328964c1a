// Stand-in for the Amazon in-app purchasing SDK's observer base class.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
	public BasePurchasingObserver(Context c) { }

	public void onPurchaseResponse(PurchaseResponse response) { }
}
