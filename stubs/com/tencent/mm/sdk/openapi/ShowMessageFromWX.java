// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): WeChat asking the app to
// show a message.
package com.tencent.mm.sdk.openapi;

public final class ShowMessageFromWX {

	private ShowMessageFromWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
		}
	}
}
