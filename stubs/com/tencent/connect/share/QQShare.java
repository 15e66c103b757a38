// Stand-in for the QQ open SDK (not served by any registry; QQ is not on this device): the share helper; shares go
// through Tencent.shareToQQ, which declines.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QQShare {

	/**
	 * The arguments are dropped, and there is no shareToQQ here as in the SDK.
	 */
	public QQShare(Context context, QQToken token) {
	}
}
