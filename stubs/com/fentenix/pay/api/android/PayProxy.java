// Stands in for the billing service's own payment SDK (SDK/main.jar, class PayProxy): nothing is ever paid or logged in.
package com.fentenix.pay.api.android;

import android.app.Activity;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IAccountCallbackEx;
import com.fentenix.mpay.ifmgr.IPayManager;
import com.fentenix.mpay.ifmgr.IPayResultCallback;

public class PayProxy implements IPayManager {
	/** Result code of an unpaid order. */
	public static final int UNPAID = 2;
	/** Result code of a refused login. */
	public static final int NOT_LOGGED_IN = -1;

	@Override
	public void init(Activity activity, String waresId, int appType) {
	}

	@Override
	public void preGettingData(Activity activity, String payInfo) {
	}

	@Override
	public void loginUI(Activity activity, String payInfo, IAccountCallback callback, boolean isSyn) {
		callback.onCallBack(NOT_LOGGED_IN, "");
	}

	@Override
	public void loginUIEx(Activity activity, String payInfo, IAccountCallbackEx callback, boolean isSyn) {
		callback.onCallBack(NOT_LOGGED_IN, "", -1L);
	}

	@Override
	public void startPay(Activity activity, String payInfo, IPayResultCallback callback) {
		callback.onPayResult(UNPAID, payInfo, "unpaid");
	}
}
