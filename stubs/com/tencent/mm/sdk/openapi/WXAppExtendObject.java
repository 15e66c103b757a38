// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): app data in a message.
package com.tencent.mm.sdk.openapi;

/**
 * Only extInfo; the SDK's object also has file path and file data.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
