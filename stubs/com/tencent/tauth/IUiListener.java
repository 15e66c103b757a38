// Stand-in for the QQ open SDK (not served by any registry; QQ is not on this device): the result listener of a login
// or share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
