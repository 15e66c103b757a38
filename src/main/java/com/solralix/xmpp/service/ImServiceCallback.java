/*
 * Turns the IM service's binder callbacks into three abstract app callbacks. Each is posted to the
 * handler given at construction, so subclasses run on that handler's thread and not on a binder
 * thread. State changes reach onConnectionStateChange, errors and failed presence updates reach
 * onConnectionError, and a closed connection reaches onConnectionReset. onConnected and
 * onUserPresenceUpdated do nothing here.
 */
package com.solralix.xmpp.service;

import android.os.Handler;

import com.solralix.xmpp.aidl.ConnectionListener;
import com.solralix.xmpp.aidl.ImConnection;
import com.solralix.xmpp.engine.ImErrorInfo;

/**
 * App-side listener of an IM connection: carries the service's binder callbacks over to the
 * given handler's thread.
 */
public abstract class ImServiceCallback extends ConnectionListener.Stub {

    private final Handler mHandler;

    public ImServiceCallback(Handler handler) {
        mHandler = handler;
    }

    public abstract void onConnectionReset();

    public abstract void onConnectionStateChange(int state, ImErrorInfo info);

    public abstract void onConnectionError(ImErrorInfo info);

    @Override
    public void onStateChanged(ImConnection conn, final int state, final ImErrorInfo error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onConnectionStateChange(state, error);
            }
        });
    }

    @Override
    public void onConnected(ImConnection conn) {
    }

    @Override
    public void onConnectionError(ImConnection conn, int errorCode, final ImErrorInfo error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onConnectionError(error);
            }
        });
    }

    @Override
    public void onConnectionClosed(ImConnection conn, ImErrorInfo error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onConnectionReset();
            }
        });
    }

    @Override
    public void onUserPresenceUpdated(ImConnection conn) {
    }

    @Override
    public void onUpdatePresenceError(ImConnection conn, ImErrorInfo error) {
        // Goes through the posting overload with error code 0, so presence errors also arrive on
        // the handler thread; the code itself is dropped there.
        onConnectionError(conn, 0, error);
    }
}
