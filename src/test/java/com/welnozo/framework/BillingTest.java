/*
 * Checks how purchase results reach androidBillingNotifyPurchase for Google Play, Amazon and
 * Samsung builds. Base's shadows log each result as the product id followed by two digits. buy
 * clears the log, asks to buy product 'gold' and returns what was logged. With the title 'Buy', a
 * confirmation dialog comes first, and its buttons decide whether the purchase goes ahead.
 */
package com.welnozo.framework;

import static com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus.*;
import static net.robotmedia.billing.BillingRequest.ResponseCode.*;
import static net.robotmedia.billing.model.Transaction.PurchaseState.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.welnozo.configuration.AppConfig;
import net.robotmedia.billing.BillingController;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends Base {
	/**
	 * The title is passed as both of the first two arguments. An empty title skips the dialog.
	 */
	private static String buy(String title) {
		log.clear();
		AppServices.androidBillingPurchase(title, title, "gold");
		idle();
		return log.toString();
	}

	@Test
	public void purchase() {
		BillingController.response = RESULT_OK;
		BillingController.state = PURCHASED;
		BillingController.owned = new String[] {"a"};
		app();
		// The owned product 'a' is reported as 'a10' during startup.
		assertTrue(log.contains("a10"));
		assertTrue(AppServices.androidBillingIsSupported());
		assertEquals("[gold10]", buy(""));
		assertEquals("[]", buy("Buy"));
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[gold10]", log.toString());
	}

	@Test
	public void googleOutcomes() {
		app();
		assertEquals("[gold00]", buy(""));
		// Each row holds a response, a state and the expected digits. Only OK with REFUNDED gives
		// 01, and the other rows give 00.
		Object[][] cases = {{RESULT_OK, REFUNDED, "01"}, {RESULT_OK, CANCELLED, "00"}, {RESULT_ERROR, PURCHASED, "00"}};
		for (Object[] c : cases) {
			BillingController.response = (net.robotmedia.billing.BillingRequest.ResponseCode) c[0];
			BillingController.state = (net.robotmedia.billing.model.Transaction.PurchaseState) c[1];
			assertEquals("[gold" + c[2] + "]", buy(""));
		}
		buy("Buy");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[gold00]", log.toString());
		// The controller records 'gold' as the product last requested.
		assertEquals("gold", BillingController.requested);
	}

	@Test
	public void googleUnsupported() {
		BillingController.supported = false;
		BillingController.owned = new String[] {"a"};
		app();
		assertFalse(AppServices.androidBillingIsSupported());
		// When billing is unsupported, owned items are not reported and no restore toast appears.
		assertFalse(log.contains("a10"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void amazonOutcomes() {
		AppConfig.isAmazon = true;
		app();
		log.clear();
		// respond(SUCCESSFUL) on its own logs nothing.
		PurchasingManager.respond(SUCCESSFUL);
		assertTrue(log.isEmpty());
		assertTrue(AppServices.androidBillingIsSupported());
		assertEquals("[amz:gold00]", buy(""));
		PurchasingManager.outcome = SUCCESSFUL;
		// SUCCESSFUL and ALREADY_ENTITLED both report 10. INVALID_SKU reports 00, and so does
		// declining the dialog even when the outcome is SUCCESSFUL.
		assertEquals("[amz:gold10]", buy(""));
		PurchasingManager.outcome = ALREADY_ENTITLED;
		assertEquals("[amz:gold10]", buy(""));
		buy("Buy");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[amz:gold10]", log.toString());
		PurchasingManager.outcome = INVALID_SKU;
		assertEquals("[amz:gold00]", buy(""));
		PurchasingManager.outcome = SUCCESSFUL;
		buy("Buy");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[amz:gold00]", log.toString());
	}

	@Test
	public void samsungHasNoStore() {
		AppConfig.isSamsung = true;
		app();
		assertFalse(AppServices.androidBillingIsSupported());
		assertEquals("[]", buy(""));
		// Samsung builds report nothing and show no restore toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
