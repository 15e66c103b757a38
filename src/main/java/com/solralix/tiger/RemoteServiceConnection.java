/*
 * ServiceConnection for the remote IM service. On connect, it stores the AIDL interface, links the
 * death recipient, registers active connections, flushes queued messages and dispatches message
 * 100 through imManager. On disconnect, it clears the connection map and the service reference.
 */
package com.solralix.tiger;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.solralix.xmpp.aidl.RemoteImService;

final class RemoteServiceConnection implements ServiceConnection {
    final SolraLixTigerApp app;

    RemoteServiceConnection(SolraLixTigerApp app) {
        super();
        this.app = app;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SolraLixTigerApp.logDebug("service connected");
        this.app.imService = RemoteImService.Stub.asInterface(service);
        try {
            // If linking fails, the exception is only printed and setup continues without death
            // notification.
            service.linkToDeath(this.app.deathRecipient, 0);
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }

        SolraLixTigerApp.registerActiveConnections(this.app);
        // Sending and clearing under one lock ensures that a message added by code locking the
        // same list cannot slip in between the loop and clear() and be dropped.
        synchronized(this.app.pendingMessages) {
            for(Message pending : this.app.pendingMessages) {
                pending.sendToTarget();
            }

            this.app.pendingMessages.clear();
        }

        Message message = Message.obtain(null, 100);
        this.app.imManager.dispatch(message);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SolraLixTigerApp.logDebug("service disconnected");
        this.app.activeConnections.clear();
        // A null imService marks the service as unavailable until the next connect.
        this.app.imService = null;
    }
}
