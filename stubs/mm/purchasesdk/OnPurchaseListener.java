// Stand-in for the China Mobile MM billing SDK (not served by any registry): the listener of its calls.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap data);

	void onInitFinish(int result);

	void onQueryFinish(int code, HashMap data);

	void onUnsubscribeFinish(int code);
}
