// Stand-in for the WeChat open SDK (not served by any registry; WeChat is not on this device): request types.
package com.tencent.mm.sdk.openapi;

/**
 * Only three of the SDK's command types are here.
 */
public interface ConstantsAPI {
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
}
