// Stands in for the external billing service that collects the app's payment orders (none can be had
// here): every order it is asked to collect ends unpaid. Only a test's own call to answerWith may set
// another answer.
package billing;

import android.app.Activity;

public final class BillingService {

	public interface Result {
		void onResult(String orderNumber, boolean paid);
	}

	private static boolean answer = false;

	private BillingService() {
	}

	public static void bind(Activity activity) {
	}

	public static void collect(Activity activity, String orderNumber, int rmb, String product, Result result) {
		result.onResult(orderNumber, answer);
	}

	/** For tests only: whether orders are reported paid from now on. */
	public static void answerWith(boolean paid) {
		answer = paid;
	}
}
