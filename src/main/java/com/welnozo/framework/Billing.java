/*
 * Google Play in-app billing through the BillingController library. The constructor registers an
 * observer, configures the library with the Play public key from AppConfig, and starts a
 * supported-check whose answer sets status and, when supported, restores past transactions.
 * purchaseProduct posts the product ID to a handler that issues the purchase request.
 * Purchase-state changes and failed purchase requests are all reported to native code as (itemId,
 * purchased, refunded) flags.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnozo.configuration.AppConfig;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class Billing {
	private final int MESSAGE_PURCHASE_PRODUCT = 100;
	public Handler handler;
    /**
     * Starts UNKNOWN, so isBillingSupported is false until onBillingChecked has run.
     */
    private BillingController.BillingStatus status;
    private Context mContext;
    private AbstractBillingObserver observer;
    
	public Billing(Context context){
        mContext = context;
		this.status = BillingController.BillingStatus.UNKNOWN;
        this.observer = new AbstractBillingObserver(((Activity)mContext)) {
  			@Override
  			public void onBillingChecked(boolean supported)
  			{
  				Billing.this.onBillingChecked(supported);
  			}
  			
  			@Override
  			public void onSubscriptionChecked(boolean supported)
  			{
  			}
  			
  			@Override
  			public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
  				Billing.this.PurchaseStateChanged(itemId,state);
  			}

  			@Override
  			public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
  				// RESULT_OK reports nothing here, as success arrives through
  				// onPurchaseStateChanged; any other response, a cancel included, reports (0, 0).
  				switch (response) {
  					case RESULT_OK:
  						break;
			        case RESULT_USER_CANCELED:
			        	androidBillingNotifyPurchase(itemId, 0, 0);
			            break;
  					default:
  			        	androidBillingNotifyPurchase(itemId, 0, 0);
  						break;
  				}
  			}
  		};
  		BillingController.registerObserver(this.observer);
      BillingController.setConfiguration(new BillingController.IConfiguration() {
        @Override
        public byte[] getObfuscationSalt() {
          return new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }

        @Override
        public String getPublicKey() {
          return AppConfig.getGooglePlayKey();
        }
      });     	  
  		// Observer and configuration are in place before the check starts, so its answer reaches
  		// onBillingChecked.
  		BillingController.checkBillingSupported(mContext);
  		UpdatePurchasedItems();
  		
  		// requestPurchase runs on this handler's thread, the one that constructed Billing,
  		// whichever thread calls purchaseProduct.
  		handler = new Handler() {
  			@Override
  			public void handleMessage(Message msg) {
  				switch (msg.what) {
  				case MESSAGE_PURCHASE_PRODUCT:
  					String productID = (String) msg.obj;
  					BillingController.requestPurchase(Billing.this.mContext, productID, true, null);
  					break;

  				}
  			}
  		};
	}
	
	public boolean isBillingSupported() {
		return this.status == BillingController.BillingStatus.SUPPORTED;
	}	
	
	public void onBillingChecked(boolean supported)
	{
		if (supported) 
			{
				this.status = BillingController.BillingStatus.SUPPORTED;
				// Restoring is started only after billing is confirmed supported.
				restoreTransactions();
			}
			else 
			{
				this.status = BillingController.BillingStatus.UNSUPPORTED;
			}
	}
	
	private void restoreTransactions() 
	{
		BillingController.restoreTransactions(mContext);
		Toast.makeText(mContext, "Restoring transactions...", Toast.LENGTH_LONG).show();
	}
	
	public void UpdatePurchasedItems()
	{
	}
	
	/**
	 * PURCHASED maps to (1, 0), REFUNDED to (0, 1), any other state to (0, 0).
	 */
	public void PurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
		if (state == Transaction.PurchaseState.PURCHASED) 
		{
			androidBillingNotifyPurchase(itemId, 1, 0);
		} else if (state == Transaction.PurchaseState.REFUNDED) {
			androidBillingNotifyPurchase(itemId, 0, 1);
		} else {
			androidBillingNotifyPurchase(itemId, 0, 0);
		}
	}

	public void purchaseProduct(String productID) {
			Message msg = handler.obtainMessage(MESSAGE_PURCHASE_PRODUCT,
					     productID);
		    handler.sendMessage(msg);
	}	

	public static native void androidBillingNotifyPurchase(String itemId, int iIsPurchased, int iIsRefunded);
}
