// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): a text to share.
package com.tencent.mm.sdk.openapi;

/**
 * No constructor taking the text, unlike the SDK.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
