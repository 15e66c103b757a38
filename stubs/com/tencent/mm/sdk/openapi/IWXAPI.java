// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): the API handle; calls
// return false, as with WeChat not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Only three calls; isWXAppInstalled and the SDK's other calls are absent.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
