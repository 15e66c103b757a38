// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): a web page to share.
package com.tencent.mm.sdk.openapi;

/**
 * No constructor taking the URL, unlike the SDK.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
