/*
 * Runs one signed request on an AsyncTask and reports the parsed reply through
 * requestData.callback. onPreExecute checks the network on the main thread and, if there is none,
 * reports a NoNetworkState at once. doInBackground then signs the JSON body, sends it through
 * HttpTransport and leaves a response state in requestData.response. onPostExecute passes that
 * state to the callback only when the network was up, so the callback fires once either way.
 */
package com.lanmevia.sdk.activity.network;

import android.os.AsyncTask;

import com.lanmevia.sdk.activity.FastPay;
import com.lanmevia.sdk.activity.model.request.CardRequest;
import com.lanmevia.sdk.activity.utils.DesProxy;
import com.lanmevia.sdk.activity.utils.DisplayUtils;
import com.lanmevia.sdk.activity.utils.Logger;
import com.lanmevia.sdk.activity.utils.PaySessionManager;

import java.util.Hashtable;

/**
 * 网络连接实现类,负责完成用户请求并得到数据
 */
final class SendRequestTask extends AsyncTask {

	final ResultListener owner;

	private String appKey;
	private RequestData requestData = null;
	/** 网络状态 */
	private boolean netConnected = false;

	/**
	 * 构造方法
	 * 
	 * @param resultListener
	 *            所属的监听对象
	 * @param data
	 *            传输的数据
	 */
	public SendRequestTask(ResultListener resultListener, RequestData data) {
		owner = resultListener;
		requestData = data;
		// The session key is read once here, so a later change to FastPay.sessionKey does not
		// affect this task's signing or its checkSign.
		appKey = FastPay.sessionKey;
	}

	/**
	 * 执行具体业务逻辑-网络请求,获取数据
	 * 
	 * @return 始终为null,结果写入requestData
	 */
	private Void doRequest() {
		try {
			// Set by onPreExecute; when it is false nothing is sent and requestData.response keeps
			// the NoNetworkState.
			if (netConnected) {
				HttpTransport transport = new HttpTransport(requestData.context);
				String requestStr = null;
				try {
					requestStr = requestData.request.toJsonString();
				} catch (Exception e) {
					Logger.log("YeepayManager", "doInBackground()", e.toString());
				}
				String reqLog = "req=" + requestStr;
				NetResponse result = null;
				try {
					// 添加请求体相关信息
					Hashtable headers = new Hashtable();
					String vector = "";
					// The Body-Sign value depends on signType. Type 2 encrypts the digest with the
					// session manager's key and IV. Type 1 encrypts it with the request's own key,
					// so the request must be a CardRequest or the cast throws. Any other type
					// digests the body with the app key on both sides.
					if (2 == requestData.request.signType) {
						String desStr = "";

						desStr = DesProxy.digest(requestStr);
						vector = DesProxy.encryptWithIv(desStr,
								PaySessionManager.getInstance().getKey(),
								PaySessionManager.getInstance().getIv());
					} else if (1 == requestData.request.signType) {
						CardRequest payBaseInfo = (CardRequest) requestData.request;
						String desStr = "";
						desStr = DesProxy.digest(requestStr);
						vector = DesProxy.encrypt(desStr, payBaseInfo.key);
					} else {
						vector = DesProxy.digest(appKey + requestStr + appKey);
					}

					headers.put("Body-Sign", vector);
					result = transport.sendRequest(requestData.url, requestStr,
							headers);
				} catch (Exception e) {
					Logger.log("YeepayManager", "doInBackground()", e.toString());
				}

				// A reply that parses with code 0 but fails checkSign against the app key is
				// replaced by a RetryState with code 15. A null reply gives a NoResponseState with
				// code -99, and any other exception gives an ExceptionState with code -1.
				if (result != null) {
					// 获取到数据
					String response = result.getContent();
					String respLog = "resp=" + response;
					// 解析处理数据
					requestData.response.parseBody(response);
					result.setType(requestData.response.getType());
					if (requestData.response.getCode() == 0
							&& !result.checkSign(appKey)) {
						requestData.response = new RetryState(this);
						requestData.response.setCode(15);
					}
				} else {
					// 无数据
					Logger.log("YeepayManager", "doInBackground()",
							"no response!!");
					requestData.response = new NoResponseState(this);
					requestData.response.setCode(-99);
				}
			}
		} catch (Exception e) {
			requestData.response = new ExceptionState(this);
			requestData.response.setCode(-1);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return doRequest();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);
		String log = "netConnect = " + netConnected;
		if (!netConnected) {// 网络无法连接
		} else if (requestData != null && requestData.callback != null) {
			requestData.callback.onResult(requestData.response);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		netConnected = DisplayUtils.isNetworkAvailable(requestData.context);
		if (!netConnected) {
			// 无网络，回调
			requestData.response = new NoNetworkState(this);
			requestData.response.setCode(-1);
			if (requestData.callback != null) {
				requestData.callback.onResult(requestData.response);
			}
		} else if (requestData != null && requestData.callback != null) {
			RequestCallback callback = requestData.callback;
		}
	}
}
