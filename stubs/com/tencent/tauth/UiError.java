// Stand-in for the QQ open SDK (not served by any registry; QQ is not on this device): an error a call reports.
package com.tencent.tauth;

/**
 * Only the default constructor; the SDK's also takes code, message and detail.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
