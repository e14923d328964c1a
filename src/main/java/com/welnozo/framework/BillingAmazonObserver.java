package com.welnozo.framework;

import android.app.Activity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;

/**
 * The observer BillingAmazon registers with PurchasingManager. BillingAmazon overrides
 * onPurchaseResponse to report each purchase to native code.
 */
public class BillingAmazonObserver extends BasePurchasingObserver {

	/**
	 * This only hands the activity to BasePurchasingObserver; every callback keeps the base
	 * behaviour here.
	 */
	public BillingAmazonObserver(Activity activity) {
		super(activity);
	}
}
