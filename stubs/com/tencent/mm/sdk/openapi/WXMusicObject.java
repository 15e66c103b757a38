// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): a piece of music to share.
package com.tencent.mm.sdk.openapi;

/**
 * Only musicUrl; no musicDataUrl or low-band URLs.
 */
public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;
}
