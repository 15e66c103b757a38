/*
 * send stamps each request with the next sequence number and posts it to the "dyproxy" path;
 * sendRequest signs the JSON body, sends it through a fresh HttpTransport and parses the reply
 * into a QueryResponse.
 */
package com.fentenix.mpay.net;

import android.text.TextUtils;

import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.tools.Logger;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求发送中心，负责向平台发送请求。
 */
public final class RequestSender {
    private static AtomicInteger sequence = new AtomicInteger(1);
    private static RequestSender instance = new RequestSender();

    /**
     * 发送请求
     */

    public static QueryResponse send(HttpRequest request) {
        request.setSequence(nextSequence());
        return sendRequest("dyproxy", request);
    }

    /**
     * The digest of the JSON, with an empty digest treated as "", is encrypted using attempt plus
     * one (attempt 0 uses 1) and goes out as the Body-Sign header. Returns null with no reply,
     * with a reply that is not a success, or on any exception.
     */
    private static QueryResponse sendRequest(String url, BaseRequest request) {
        QueryResponse queryResponse = null;
        HttpResult httpResult = null;
        String bodySign = null;
        try {
            HttpTransport httpTransport = new HttpTransport();
            // 获取请求包
            String req = request.toJson();
            Logger.info("req=" + req, null);
            Hashtable headers = new Hashtable();
            String postData = DesProxy.digest(req);
            if (TextUtils.isEmpty(postData)) {
                postData = "";
            }
            bodySign = DesProxy.encrypt(postData, ((HttpRequest) request).attempt + 1);
            headers.put("Body-Sign", bodySign);
            int orderId = request.sequence;
            httpResult = httpTransport.request(url, req, headers);
            String responeJson = "";
            if (httpResult != null) {
                responeJson = httpResult.getBody();
                Logger.info("resp=" + responeJson, null);
                queryResponse = new QueryResponse();
                queryResponse.parse(responeJson);
                if (!httpResult.isSuccess()) {
                    return null;
                }
            } else {
                queryResponse = null;
                Logger.info("no response!!", null);
            }

        } catch (Exception e) {
            queryResponse = null;
            Logger.info(e.toString(), e.toString());
        }

        return queryResponse;
    }

    public static synchronized RequestSender getInstance() {
        return RequestSender.instance;
    }

    private synchronized static int nextSequence() {
        // Keeps numbers within 1..10000: the call returning 10000 leaves 10001, so the next call
        // resets to 1 and returns it; a non-positive value is reset too.
        if (sequence.get() > 10000 || sequence.get() <= 0) {
            sequence.set(1);
        }
        return sequence.getAndIncrement();
    }

}
