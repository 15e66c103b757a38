/*
 * Builds the signed query string that FastPay later parses. The caller adds values with addParam
 * and then calls genSignedUrlParamString with the app key. That call validates the values, decodes
 * the key into the static appPriKey and appModKey, and encrypts userid and any bindid in place. It
 * then signs a fixed concatenation and emits the fields in a fixed order. isLegalSign decodes its
 * own key the same way and compares a decrypted value with a received sign. The key fields and
 * mBindid are static and overwritten on every call.
 */
package com.lanmevia.sdk.activity;

import android.text.TextUtils;
import android.util.Log;

import com.lanmevia.sdk.activity.utils.DesProxy;

import java.util.Map;
import java.util.TreeMap;

/**
 * 接口封装
 */
public class FastPayRequest {

	public static final String USERID = "userid";

	public static final String AMOUNT = "amount";
	public static final String CPORDERID = "cporderid";
	public static final String NOTIFYURL = "notifyurl";
	public static final String CPPRIVATE = "cpprivate";
	public static final String WARESDESC = "waresdesc";
	public static final String CPID = "cpid";
	public static final String SIGN = "sign";
	public static final String BINDID = "bindid";

	public static final String AND = "&";
	public static final String EQUAL = "=";

	public static final int FASTPAY_CALLBACK_FLAG = 1001;

	/**
	 * Sorted map of string values. addParam stores String.valueOf(value), so a null value becomes
	 * the text "null", which the later checks treat as empty.
	 */
	private Map mParamMap = new TreeMap();

	private static String appModKey;
	private static String appPriKey;
	private static String mBindid;

	/*
	 * 构造接口请求的url参数串 1、通过addParam()方法加入请求参数 2、通过genSignedUrlParamString()
	 * 获得最终拼成的接口url请求参数串
	 */
	public void addParam(String name, Object value) {
		// Null names are ignored. Adding an existing name replaces the earlier value.
		if (name == null) {
			return;
		}

		mParamMap.put(name, String.valueOf(value));
	}

	/**
	 * Returns null after logging if cpid or amount is not a positive integer, or fails to parse.
	 * It also returns null if the values under WARESDESC, USERID or CPORDERID are empty or "null",
	 * or if appKey is empty or "null".
	 */
	public String genSignedUrlParamString(String appKey) {
		try {
			int value = Integer.parseInt((String) mParamMap.get(CPID));

			if (value <= 0) {
				Log.e("xxx", "传入的cpID不能为0，请重新输入!!");
				return null;
			}
		} catch (Exception e) {
			Log.e("xxx", "传入cpID不合法，请检查!!");
			return null;
		}

		String version = (String) mParamMap.get(WARESDESC);

		if (TextUtils.isEmpty(version) || version.equalsIgnoreCase("null")) {
			version = "";
		}

		String cporderid = (String) mParamMap.get(USERID);

		if (!TextUtils.isEmpty(cporderid) && !cporderid.equalsIgnoreCase("null")) {
			;
		} else {
			cporderid = "";
		}

		String amount = (String) mParamMap.get(CPORDERID);

		if (!TextUtils.isEmpty(amount) && !amount.equalsIgnoreCase("null")) {
			;
		} else {
			amount = "";
		}

		try {
			int amountTemp = Integer.parseInt((String) mParamMap.get(AMOUNT));

			if (amountTemp <= 0) {
				Log.e("xxx", "传入金额不能为0，请重新输入!!");
				return null;
			}
		} catch (Exception e) {
			Log.e("xxx", "传入金额不合法，请检查!!");
			return null;
		}

		String paramMapUrl = null;

		if ((TextUtils.isEmpty(version)) || (TextUtils.isEmpty(cporderid)) || (TextUtils.isEmpty(amount))) {
			Log.e("xxx", "必需参数不能传空，请检查!!");
			paramMapUrl = null;
		} else {
			if (TextUtils.isEmpty(appKey) || (appKey.equalsIgnoreCase("null"))) {
				Log.e("xxx", "商品私钥为空，请检查!!");
				paramMapUrl = null;
			} else {
				// buildSignValue overwrites USERID and BINDID in mParamMap with encrypted forms,
				// so the URL carries those. Each instance should be signed only once.
				String signValue = buildSignValue(mParamMap, appKey);
				paramMapUrl = getParamMapUrl(signValue);
			}
		}

		return paramMapUrl;
	}

	private String buildSignValue(Map paramsMap, String appKey) {
		StringBuilder stringBuffer = new StringBuilder();
		String privateData = (String) paramsMap.get(CPPRIVATE);

		if (TextUtils.isEmpty(privateData) || privateData.equalsIgnoreCase("null")) {
			privateData = "";
		}

		mBindid = (String) paramsMap.get(BINDID);

		if (TextUtils.isEmpty(mBindid) || mBindid.equalsIgnoreCase("null")) {
			mBindid = "";
		}

		String notifyUrl = (String) paramsMap.get(NOTIFYURL);

		if (TextUtils.isEmpty(notifyUrl) || notifyUrl.equalsIgnoreCase("null")) {
			notifyUrl = "";
		}

		// Must run before the encrypt calls below, because it sets the static key pair they use.
		Base64_decode(appKey);
		String userIdtemp = DesProxy.encrypt((String) paramsMap.get(USERID), appPriKey, appModKey);
		paramsMap.put(USERID, userIdtemp);

		if (!TextUtils.isEmpty(mBindid)) {
			mBindid = DesProxy.encrypt(mBindid, appPriKey, appModKey);
			paramsMap.put(BINDID, mBindid);
		}

		// The sign input order is amount, bindid, cpid, cporderid, cpprivate, notifyurl, the
		// already encrypted userid, then waresdesc. Missing optional parts count as "".
		stringBuffer.append((String) paramsMap.get(AMOUNT)).append(mBindid).append((String) paramsMap.get(CPID)).append((String) paramsMap.get(CPORDERID)).append(privateData)
				.append(notifyUrl).append((String) paramsMap.get(USERID)).append((String) paramsMap.get(WARESDESC));
		// The trimmed string is encrypted once without keys, then again with the decoded key pair.
		String signValue = DesProxy.encrypt(DesProxy.encrypt(stringBuffer.toString().trim()), appPriKey, appModKey);
		return signValue;
	}

	/**
	 * Field order must match the indexes FastPay.onCreate reads. A key never added is appended as
	 * the text "null", because StringBuilder.append writes null that way.
	 */
	private String getParamMapUrl(String signValue) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(CPID).append(EQUAL).append((String) mParamMap.get(CPID)).append(AND);
		stringBuilder.append(USERID).append(EQUAL).append((String) mParamMap.get(USERID)).append(AND);
		stringBuilder.append(AMOUNT).append(EQUAL).append((String) mParamMap.get(AMOUNT)).append(AND);
		stringBuilder.append(WARESDESC).append(EQUAL).append((String) mParamMap.get(WARESDESC)).append(AND);
		stringBuilder.append(BINDID).append(EQUAL).append((String) mParamMap.get(BINDID)).append(AND);
		stringBuilder.append(CPORDERID).append(EQUAL).append((String) mParamMap.get(CPORDERID)).append(AND);
		stringBuilder.append(NOTIFYURL).append(EQUAL).append((String) mParamMap.get(NOTIFYURL)).append(AND);
		stringBuilder.append(CPPRIVATE).append(EQUAL).append((String) mParamMap.get(CPPRIVATE)).append(AND);
		stringBuilder.append(SIGN).append(EQUAL).append(signValue);
		return stringBuilder.toString();
	}

	/**
	 * 验证CP反馈sign值
	 * 
	 * @param originPriKey
	 *            商品原始私钥
	 */
	public static boolean isLegalSign(String privateData, String receivedSign, String originPriKey) {
		boolean result = false;

		if (TextUtils.isEmpty(originPriKey)) {
			Log.e("xxx", "商品私钥为空，请检查!!");
			result = false;
		} else {
			if (TextUtils.isEmpty(privateData)) {
				Log.e("xxx", "签名值为空，请检查!!");
				result = false;
			} else {
				Base64_decode(originPriKey);

				// Decrypts privateData with the key pair decoded from originPriKey. It compares
				// the result with receivedSign ignoring case, and a null receivedSign compares
				// false.
				if (DesProxy.decrypt(privateData, appPriKey, appModKey).equalsIgnoreCase(receivedSign)) {
					result = true;
				} else {
					result = false;
				}
			}
		}

		return result;
	}

	private static void Base64_decode(String key) {
		String decodeStr = "";

		try {
			decodeStr = Base64Codec.decode(key);
		} catch (Exception e) {
			appPriKey = "";
			appModKey = "";
		}

		// Splits the decoded text on '+'. For example, "p+m" gives appPriKey "p" and appModKey
		// "m". Zero or more than one '+' leaves both keys empty.
		String[] priAndMod = decodeStr.split("\\+");

		if (priAndMod.length != 2) {
			appPriKey = "";
			appModKey = "";
		} else {
			appPriKey = priAndMod[0];
			appModKey = priAndMod[1];
		}
	}
}
