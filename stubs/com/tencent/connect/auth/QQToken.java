// Stand-in for the QQ open SDK (not served by any registry; QQ is not on this device): the app's QQ token.
package com.tencent.connect.auth;

/**
 * Holds nothing; the SDK's token carries app id, open id and access token.
 */
public class QQToken {
}
