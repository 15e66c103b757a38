// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): receiver of requests and
// responses from WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
