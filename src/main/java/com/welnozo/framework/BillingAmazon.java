/*
 * Amazon in-app purchasing. The constructor registers an observer with PurchasingManager and
 * requests the user id. purchaseProduct posts the product ID to a handler that records it as the
 * current item and starts a purchase request. When the response arrives, the observer reports that
 * recorded item to native code as purchased (SUCCESSFUL or ALREADY_ENTITLED) or not.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

public class BillingAmazon {
	
	private final int MESSAGE_PURCHASE_PRODUCT = 100;
	public Handler handler;
    private Context mContext;
    private BillingAmazonObserver observer;
    
	public BillingAmazon(Context context){
	        mContext = context;
	        this.observer = new BillingAmazonObserver(((Activity)mContext)) {

		        @Override
		        public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		            Log.v("Amazon-IAP","onPurchaseResponse recieved");
		            Log.v("Amazon-IAP","PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());

		            // The response is matched to currentPurchaseItem rather than to anything in
		            // the response, so the item reported is whichever product was requested last.
		            BillingAmazon.this.PurchaseStateChanged(currentPurchaseItem, purchaseResponse.getPurchaseRequestStatus());
		        }


	       };
	       Log.d("Amazon-IAP", "Observer : " + this.observer);
	       PurchasingManager.registerObserver(this.observer);
	       PurchasingManager.initiateGetUserIdRequest();

	      
			
			// Created after the observer is registered, so no purchase can be requested before
			// responses have a receiver.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MESSAGE_PURCHASE_PRODUCT:
						String productID = (String) msg.obj;
			
						// remember the item so the purchase response can be matched to it
						BillingAmazon.this.currentPurchaseItem = productID;						
						
						String requestId = PurchasingManager.initiatePurchaseRequest(productID);
			
			
						Log.d("Amazon-IAP","productId: '" + productID + "' requestId : " + requestId);
						break;
			
					}
				}
			};
	}
	
	/**
	 * Always true; no support check is made for Amazon.
	 */
	public  boolean isBillingSupported() {
		return true;
	}	
	
	
	
	private void restoreTransactions() 
	{
		Toast.makeText(mContext, "Restoring transactions...", Toast.LENGTH_LONG).show();
	}
	
	public void UpdatePurchasedItems()
	{
	}
	
	/**
	 * Null until the first purchase request; PurchaseStateChanged ignores responses while it is
	 * null.
	 */
	private String currentPurchaseItem = null;
	
	public void PurchaseStateChanged(String itemId, PurchaseResponse.PurchaseRequestStatus status) {
		if ( itemId != null){
			// ALREADY_ENTITLED also counts as purchased, so re-buying an owned item reports (1,
			// 0); every other status reports (0, 0).
			if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
				androidBillingNotifyPurchase(itemId, 1, 0);
			} else if (status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
				androidBillingNotifyPurchase(itemId, 1, 0);
			} else {

				androidBillingNotifyPurchase(itemId, 0, 0);
			}
		}
	}

	public void purchaseProduct(String productID) {
			
			Message msg = handler.obtainMessage(MESSAGE_PURCHASE_PRODUCT,
					     productID);
		    handler.sendMessage(msg);
	}
	
	public void onResume() {
		
		// Repeats the user id request made in the constructor each time the activity resumes.
		PurchasingManager.initiateGetUserIdRequest();
		
	}
	
	
	
	public static native void androidBillingNotifyPurchase(String itemId, int iIsPurchased, int iIsRefunded);
}
