/*
 * Activity that runs the payment flow. onCreate reads the "bindid" and "mparamurl" extras, picks
 * cpid, amount and waresdesc out of the parameter string by position, checks the network, then
 * calls initPayment. initPayment either sends a CardRequest answered by OrderQueryCallback, or
 * calls requestPayOrder, which makes a fresh sessionKey and sends a PayOrderRequest answered by
 * SessionQueryCallback. checkConfigVersion then either fetches new configuration through
 * BankNumberCallback or goes straight to showPayConfirm. That method either sends the bind-card
 * request or shows the confirmation dialog. Static helpers and callbacks share currentActivity,
 * payCallback, sessionKey and signValue, so onCreate must set currentActivity before any of them
 * run.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmevia.sdk.activity.dialog.PayDialog;
import com.lanmevia.sdk.activity.params.DeviceParams;
import com.lanmevia.sdk.activity.model.request.BindCardRequest;
import com.lanmevia.sdk.activity.model.request.CardRequest;
import com.lanmevia.sdk.activity.message.request.CfgVersionRequest;
import com.lanmevia.sdk.activity.message.request.ClearPayRequest;
import com.lanmevia.sdk.activity.message.request.PayOrderRequest;
import com.lanmevia.sdk.activity.response.InitResponse;
import com.lanmevia.sdk.activity.network.ResultListener;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.res2jar.layouts.PaymentDialogLayout;
import com.lanmevia.sdk.activity.utils.DesProxy;
import com.lanmevia.sdk.activity.utils.DisplayUtils;
import com.lanmevia.sdk.activity.utils.KeyGenerator;
import com.lanmevia.sdk.activity.utils.LegalityChecker;
import com.lanmevia.sdk.activity.utils.OrderInfo;
import com.lanmevia.sdk.activity.utils.PaySessionManager;
import com.lanmevia.sdk.activity.utils.PrefsHelper;
import com.lanmevia.sdk.activity.utils.ScreenInfo;

/**
 * SDK 体系接口页面
 */
public class FastPay extends Activity {

	/**
	 * Sent back to the caller under the "signvalue" extra by finishWithResult.
	 */
	static String signValue;
	private String cpId;
	/**
	 * Empty string when the extra is missing, empty or the text "null". showPayConfirm skips the
	 * dialog when it is empty.
	 */
	String bindId;
	private String wareDesc;
	private String amount;
	String configVersion;

	/**
	 * Held statically so showMessage can dismiss its progress. showMessage casts it to
	 * ProgressResponseHandler, so anything stored here must be one.
	 */
	static ResponseHandler payCallback;
	/**
	 * The raw "mparamurl" extra. requestBindCard also sends it unchanged as the bind info.
	 */
	String paramUrl;
	PrefsHelper prefs;
	InitResponse queryResult;

	/**
	 * Reset to empty in onCreate and replaced on every requestPayOrder. showPayConfirm decrypts
	 * the bank name and card number with the latest value.
	 */
	public static String sessionKey;
	public static String sessionToken;

	/**
	 * Static and assigned only in onCreate's normal branch. Every request, toast and dialog in
	 * this class uses it as the context.
	 */
	static Activity currentActivity = null;

	/**
	 * Sends a ClearPayRequest answered by ClearPayDataCallback. It depends on currentActivity, so
	 * it only works after onCreate has run.
	 */
	public static void startPay() {
		ClearPayRequest request = new ClearPayRequest();
		ResultListener.getInstance().send(currentActivity, request, new ClearPayDataCallback());
	}

	/**
	 * The callback is stored before either request is sent, so showMessage can dismiss its
	 * progress if the flow fails.
	 */
	void initPayment(ResponseHandler callback) {
		payCallback = callback;
		boolean isLegal = LegalityChecker.isLegal();
		String legalText = "isLelagal = " + isLegal;

		if (!isLegal) {
			int appId = DesProxy.getAppId();
			String imsi = DisplayUtils.getImsi((Context) currentActivity);
			ScreenInfo info = DesProxy.getScreen();
			int screenWidth = info.getWidth();
			int screenHeight = info.getHeight();
			OrderInfo orderInfo = DesProxy.getOrderInfo();
			String wareName = orderInfo.getWareName();
			String wareDesc = orderInfo.getWareDesc();
			// Uses the same client version string as the one requestPayOrder puts in DeviceParams.
			CardRequest request = new CardRequest(imsi, appId, screenWidth, screenHeight, wareName, wareDesc,
					"AndroidPlug_1.0.0");
			ResultListener.getInstance().send(currentActivity, request, new OrderQueryCallback(this, orderInfo));
		} else {
			requestPayOrder();
		}
	}

	/**
	 * Dismisses the pending progress once, then clears payCallback so later calls skip the
	 * dismiss. The alert's OK button runs PayFailedAction.
	 */
	public static void showMessage(String message) {
		if (payCallback != null) {
			((ProgressResponseHandler) payCallback).dismissProgress();
			payCallback = null;
		}
		new com.lanmevia.sdk.activity.dialog.AlertBuilder(currentActivity).setMessage(message).setSingleButton()
				.setOkListener(new PayFailedAction()).show();
	}

	/**
	 * 比较本地保存的配置版本与服务端返回的版本，不一致时先更新配置，否则直接进入支付确认
	 */
	static void checkConfigVersion(FastPay pay, InitResponse result) {
		String serverVersion = result.getCfgVersion();
		// The "0.0" default also applies when reading prefs throws or returns an empty value.
		String localVersion = "0.0";
		try {
			localVersion = pay.prefs.getString("cfgversion", "0.0");
		} catch (Exception e) {
			// 读取失败时沿用默认版本
		}
		pay.configVersion = TextUtils.isEmpty(localVersion) ? "0.0" : localVersion;
		// Example: local "1.2" and server "1.3" adopt "1.3" and request that configuration. A
		// server value that is equal to the local one, or empty, goes straight to the dialog.
		if (!pay.configVersion.equals(serverVersion) && !TextUtils.isEmpty(serverVersion)) {
			pay.configVersion = serverVersion;
			CfgVersionRequest request = new CfgVersionRequest();
			request.setVersion(pay.configVersion);
			ResultListener.getInstance().send(currentActivity, request, new BankNumberCallback(pay));
		} else {
			pay.showPayConfirm(result);
		}
	}

	/**
	 * Always returns result code 0, with the sign value and the given message as extras, then
	 * finishes the current activity.
	 */
	public static void finishWithResult(String message) {
		Intent intent = new Intent();
		intent.putExtra("signvalue", signValue);
		intent.putExtra("BindCardInfo", message);
		currentActivity.setResult(0, intent);
		currentActivity.finish();
	}

	final void requestBindCard(String cardInfo) {
		BindCardRequest request = new BindCardRequest();
		request.bindInfo = cardInfo;
		ResultListener.getInstance().send(currentActivity, request, new PayResponseCallback(this));
	}

	final void requestPayOrder() {
		// The key is made first because it encrypts both the request data and the bind id, and
		// showPayConfirm later decrypts the server fields with it.
		sessionKey = KeyGenerator.generateKey();
		PayOrderRequest request = new PayOrderRequest();
		request.setImsi(DisplayUtils.getImsi((Context) currentActivity));
		String tempToken = PaySessionManager.getInstance().getSessionToken();
		String tempSecret = PaySessionManager.getInstance().getSessionSecret();
		request.setEncryptedData(DesProxy.encrypt(sessionKey, tempToken, tempSecret));
		int cid = 0;

		// cid stays 0 when no cpid was taken from the parameter string.
		if (!TextUtils.isEmpty(cpId)) {
			cid = Integer.valueOf(cpId).intValue();
		}
		DeviceParams params = new DeviceParams();
		request.prepare();
		params.setOsType("2");
		params.setSmsc("0");
		params.setClientVersion("AndroidPlug_1.0.0");
		params.setCpId(cid);
		params.setBindId(DesProxy.encrypt(bindId, sessionKey));
		request.setParams(params);
		ResultListener.getInstance().send(currentActivity, request, new SessionQueryCallback(this));
	}

	public final void showPayConfirm(InitResponse result) {
		// Falls back to the bind-card request when no bind id was passed or the server's
		// needConfirm is not 1.
		if (TextUtils.isEmpty(bindId) || result.getNeedConfirm() != 1) {
			requestBindCard(paramUrl);
			return;
		}
		String bankName = result.getBankName();
		String cardNumber = result.getCardNo();
		String merchantName = result.getCpName();
		bankName = DesProxy.decrypt(bankName, sessionKey);
		cardNumber = DesProxy.decrypt(cardNumber, sessionKey);
		View view = PaymentDialogLayout.createPaymentView(currentActivity);
		PayDialog builder = new PayDialog(currentActivity);
		builder.requestWindowFeature(1);
		builder.setDialogView(view);
		TextView vMerchantName = (TextView) builder.findViewById(PaymentDialogLayout.merchantNameId);
		TextView vBank = (TextView) builder.findViewById(PaymentDialogLayout.bankNameId);
		TextView vCardNumber = (TextView) builder.findViewById(PaymentDialogLayout.cardNumberId);
		TextView vContent = (TextView) builder.findViewById(PaymentDialogLayout.messageId);
		Button confirm = (Button) builder.findViewById(PaymentDialogLayout.confirmButtonId);
		builder.findViewById(PaymentDialogLayout.cancelButtonId);

		// Each text view is filled only if the dialog layout actually contains it.
		if (vMerchantName != null) {
			vMerchantName.setText(merchantName);
		}

		if (vBank != null) {
			vBank.setText(bankName);
		}

		if (vCardNumber != null) {
			vCardNumber.setText(cardNumber);
		}

		if (vContent != null) {
			String moneyText = "";
			// amount counts hundredths. For example, "1250" gives 12.5, formatted as "12.50" and
			// trimmed to "12.5". "1200" gives "12.00", trimmed to "12". "1205" stays "12.05".
			double money = Integer.valueOf(amount).intValue();
			money /= 100.0;
			moneyText = String.format("%2.2f", money);

			if (moneyText.endsWith("00")) {
				moneyText = moneyText.substring(0, moneyText.length() - 3);
			} else if (moneyText.endsWith("0")) {
				moneyText = moneyText.substring(0, moneyText.length() - 1);
			}

			if (!TextUtils.isEmpty("元")) {
				// Appends the yuan unit after a space.
				moneyText += " " + "元";
			}
			// The ware description is HTML-encoded before it goes into the markup. A null
			// description shows as "null" because String.valueOf is used.
			vContent.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您正在购买" + "<b><font color=\"#164c88\">" + TextUtils.htmlEncode(String.valueOf(wareDesc)) + "</font></b>，" + "支付金额" + "<b><font color=\"#ff9933\">" + moneyText + "</font></b>," + "请确认！"));
		}

		confirm.setOnClickListener(new CancelDialogClickListener(this, builder));
		builder.setDialogActionListener(new DiscardPayListener(this, builder));
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before super.onCreate, because feature requests must
		// come before any content is created.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		if (intent == null) {
			ResourceHelper.init(currentActivity);
			Toast.makeText(currentActivity, ResourceHelper.getString("fastpay_pay_fail"), Toast.LENGTH_LONG).show();
			currentActivity.setResult(-1);
			currentActivity.finish();
		} else {
			currentActivity = this;
			bindId = intent.getStringExtra("bindid");
			// Normalises a missing bind id, or the text "null", to "" so later code only needs an
			// emptiness check.
			if (!TextUtils.isEmpty(bindId) && !bindId.equalsIgnoreCase("null")) {
				;
			} else {
				bindId = "";
			}
			paramUrl = intent.getStringExtra("mparamurl");

			if (TextUtils.isEmpty(paramUrl)) {
				ResourceHelper.init(currentActivity);
				showMessage(ResourceHelper.getString("fastpay_pay_params"));
			} else {
				// The indexes follow FastPayRequest.getParamMapUrl's order. For example,
				// "cpid=5&userid=u&amount=100&waresdesc=Gem&…" gives cpid "5", amount "100" and
				// waresdesc "Gem". Each value is the text after the first '='.
				String[] urls = paramUrl.split("&");

				if (paramUrl.contains("&")) {
					String cporderid = urls[0];
					if (!TextUtils.isEmpty(cporderid) && cporderid.contains("=")) {
						cpId = cporderid.split("=")[1];
					}

					String waresdesc = urls[3];
					if (!TextUtils.isEmpty(waresdesc) && waresdesc.contains("=")) {
						wareDesc = waresdesc.split("=")[1];
					}

					String amountTemp = urls[2];
					if (!TextUtils.isEmpty(amountTemp) && amountTemp.contains("=")) {
						amount = amountTemp.split("=")[1];
					}
				}
				// Clears the session state left over from any earlier run.
				sessionKey = "";
				sessionToken = "";
				prefs = new PrefsHelper(currentActivity);
				// Initialised before initPayment, because requestPayOrder reads the token and
				// secret from this manager.
				PaySessionManager.getInstance().init(currentActivity);
				Activity context = currentActivity;
				boolean isNetworkAvailable = DisplayUtils.isNetworkAvailable(context);
				if (isNetworkAvailable) {
					ResourceHelper.init(currentActivity);
					String message = ResourceHelper.getString("fastpay_pay_init");
					ResponseHandler callback = new SyncCallback(this, context, message);
					initPayment(callback);
				} else {
					ResourceHelper.init(currentActivity);
					showMessage(ResourceHelper.getString("fastpay_not_network"));
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// A first Back press closes the open bank web view if there is one. Otherwise it asks
		// whether to exit, and OK runs CancelPayAction. Back is always consumed; other keys return
		// false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (CardPayPage.webView != null) {
				CardPayPage.webView = null;
				CardPayPage.bankFrame.setVisibility(View.GONE);
			} else {
				com.lanmevia.sdk.activity.dialog.AlertDialogBuilder alert = new com.lanmevia.sdk.activity.dialog.AlertDialogBuilder(currentActivity);
				ResourceHelper.init(currentActivity);
				alert.setMessage(ResourceHelper.getString("fastpay_is_exit")).setSingleButton().setOkListener(new CancelPayAction(this)).show();
			}
			consumed = true;
		}
		return consumed;
	}
}
