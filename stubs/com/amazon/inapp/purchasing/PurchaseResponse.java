// Stand-in for the Amazon in-app purchasing SDK's purchase answer.
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

	private final PurchaseRequestStatus status;

	public PurchaseResponse(PurchaseRequestStatus s) { status = s; }

	public PurchaseRequestStatus getPurchaseRequestStatus() { return status; }
}
