// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): a message to share.
package com.tencent.mm.sdk.openapi;

/**
 * No setThumbImage; thumbData must be set directly.
 */
public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
