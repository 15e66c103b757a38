// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): a response and its codes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	/**
	 * Fewer codes than the SDK, which also has ERR_COMM and ERR_SENT_FAILED.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
