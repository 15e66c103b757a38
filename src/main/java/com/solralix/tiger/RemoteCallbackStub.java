/*
 * Binder stub that the remote IM service calls when a connection is created. Under the map's lock,
 * it registers the connection in the app's activeConnections and attaches serviceListener, then
 * dispatches message 150.
 */
package com.solralix.tiger;

import android.os.RemoteException;

import com.solralix.xmpp.aidl.ConnectionCreationListener;
import com.solralix.xmpp.aidl.ImConnection;

final class RemoteCallbackStub extends ConnectionCreationListener.Stub {
    final SolraLixTigerApp app;

    RemoteCallbackStub(SolraLixTigerApp app) {
        super();
        this.app = app;
    }

    @Override
    public void onConnectionCreated(ImConnection imConnection) throws RemoteException {
        // Locking the shared map keeps the check and the put together relative to other code that
        // synchronizes on the same map.
        synchronized(this.app.activeConnections) {
            if(!this.app.activeConnections.containsKey(SolraLixTigerApp.getInstance().getCurrentUserId())) {
                this.app.activeConnections.put(SolraLixTigerApp.getInstance().getMuid(), imConnection);
                imConnection.addListener(this.app.serviceListener);
            }
        }

        // Message 150 is dispatched even when the connection was not added to the map.
        this.app.dispatchMessage(150, null);
    }
}
