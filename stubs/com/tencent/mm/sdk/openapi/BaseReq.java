// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): a request.
package com.tencent.mm.sdk.openapi;

/**
 * No toBundle, fromBundle or checkArgs, unlike the SDK.
 */
public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
