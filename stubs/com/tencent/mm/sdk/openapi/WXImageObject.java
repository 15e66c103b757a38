// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): an image to share.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * No imageData or imageUrl fields, unlike the SDK.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public Bitmap bitmap;
	public String imagePath;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImagePath(String path) {
		imagePath = path;
	}
}
