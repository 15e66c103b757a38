// Stand-in for the China Mobile MM billing SDK's Purchase (not served by any registry): no billing service is
// here, so init answers that billing is not available and nothing is ever paid. Only a test's own call to
// answerInitWith may set another answer.
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

	/** Answer while no billing service is here. */
	static final int NOT_AVAILABLE = -1;

	private static final Purchase instance = new Purchase();
	private static int initAnswer = NOT_AVAILABLE;

	private Purchase() {
	}

	public static Purchase getInstance() {
		return instance;
	}

	/**
	 * The app id and key are dropped; nothing is registered.
	 */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(initAnswer);
	}

	/** For tests only: the result init reports from now on. */
	public static void answerInitWith(int result) {
		initAnswer = result;
	}
}
