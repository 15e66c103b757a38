// Stand-in for the Sina Weibo SDK (not served by any registry; Weibo is not on this device): an SDK error.
package com.sina.weibo.sdk.exception;

/**
 * Only the no-argument constructor exists; the SDK's class also takes a message or cause.
 */
public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
