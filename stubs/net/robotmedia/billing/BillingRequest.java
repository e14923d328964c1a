// Stand-in for the Google Play billing library's request answers.
package net.robotmedia.billing;

public class BillingRequest {
	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR }
}
