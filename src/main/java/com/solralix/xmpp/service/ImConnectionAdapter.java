/*
 * Exposes an engine ImConnection over AIDL by implementing the generated Stub. Remote calls such
 * as connect, login, logout and setActive are forwarded to the engine, while a small integer state
 * is kept locally and returned by getState. The inner listener, added to the engine in the
 * constructor, copies engine state changes into that field. On state 5 with an error it schedules
 * a reconnect through RemoteImService. It relays every event to the remote listeners in a
 * RemoteCallbackList and removes this adapter from the service once state 0 arrives.
 */
package com.solralix.xmpp.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.solralix.xmpp.engine.ConnectionListener;
import com.solralix.xmpp.engine.ImConnection;
import com.solralix.xmpp.engine.ImErrorInfo;

/**
 * An adapter that relays events from the underlying {@link ImConnection} object
 * to remote observers.
 */
public class ImConnectionAdapter extends com.solralix.xmpp.aidl.ImConnection.Stub {


    private RemoteImService mService;

    private ImConnection mConnection;

    private ConnectionListenerAdapter mConnectionListener;


    /**
     * Set locally to 1 on login or reestablish, 3 on logout and 4 on suspend; all other values
     * come from the engine through onStateChanged.
     */
    int mConnectionState = 0;

    final RemoteCallbackList<com.solralix.xmpp.aidl.ConnectionListener> mRemoteConnListeners = new RemoteCallbackList<com.solralix.xmpp.aidl.ConnectionListener>();


    /**
     * userName and password are accepted but not stored; only the engine connection and the
     * service are kept.
     */
    public ImConnectionAdapter(String userName, String password, ImConnection conn,
    		RemoteImService service) {


        mConnection = conn;
        mService = service;

        mConnectionListener = new ConnectionListenerAdapter();
        mConnection.addConnectionListener(mConnectionListener);
    }

    public ImConnection getAdaptee() {
        return mConnection;
    }


    public RemoteImService getContext() {
        return mService;
    }


    @Override
    public void registerConnectionListener(com.solralix.xmpp.aidl.ConnectionListener listener) throws RemoteException {
        // Null listeners are ignored; addListener and removeListener route through these two
        // methods as well.
        if (listener != null) {
            mRemoteConnListeners.register(listener);
        }
    }


    @Override
    public void unregisterConnectionListener(com.solralix.xmpp.aidl.ConnectionListener listener) throws RemoteException {
        if (listener != null) {
            mRemoteConnListeners.unregister(listener);
        }
    }
 
    @Override
    public void addListener(com.solralix.xmpp.aidl.ConnectionListener listener) throws RemoteException {
        registerConnectionListener(listener);
    }


    @Override
    public void removeListener(com.solralix.xmpp.aidl.ConnectionListener listener) throws RemoteException {
        unregisterConnectionListener(listener);
    }


    @Override
    public void connect() throws RemoteException {
        login(true);
    }


    @Override
    public void disconnect() throws RemoteException {
        logout();
    }


    @Override
    public void close() throws RemoteException {
        logout();
    }


    @Override
    public void setActive(boolean active) throws RemoteException {
        if (active) {
            reestablishSession();
        } else {
            suspend();
        }
    }

    @Override
    public void login(boolean signInImmediately) throws RemoteException {
        mConnectionState = 1;
        mConnection.loginAsync(signInImmediately);
    }

 
    @Override
    public void logout() throws RemoteException {
        mConnectionState = 3;
        mConnection.logout();
    }

 
    @Override
    public void cancelLogin() throws RemoteException {
        // Cancelling works only while the state is below 2, such as 1 right after login. Once the
        // engine has reported 2 or higher, the call does nothing.
        if (mConnectionState < 2) {

            mConnectionState = 3;
            mConnection.logout();
        }
    }


    @Override
    public void sendHeartbeat() throws RemoteException {
        // The interval is read from the service on every call, so changes there apply to the next
        // heartbeat.
        mConnection.sendHeartbeat(mService.getHeartbeatInterval());
    }
    

    public void networkTypeChanged() {
        mConnection.networkTypeChanged();
    }


    public void suspend() {
        mConnectionState = 4;
        mConnection.suspend();
    }

 
    @Override
    public int getState() throws RemoteException {
        return mConnectionState;
    }


    void reestablishSession() {
        mConnectionState = 1;
        // The session is resumed only when capability bit 2 is set; otherwise the state still
        // becomes 1 but the engine is not called.
        if ((mConnection.getCapability() & 2) != 0) {
            mConnection.reestablishSessionAsync(null);
        } 
    }



    final class ConnectionListenerAdapter implements ConnectionListener {


        @Override
        public void onStateChanged(int state, ImErrorInfo error) {
            synchronized (this) {

                // A state of 2 arriving after logout has set 3 is dropped entirely, with no state
                // change and no broadcast, so a late event cannot undo the logout.
                if (state == 2 &&
                    mConnectionState == 3) {
                    return;
                }
                // State 0 is not stored here; the switch below stores it after the lock is
                // released.
                if (state != 0) {

                    mConnectionState = state;
                }
            }


            switch (state) {
            case 0:

                mConnectionState = state;
                break;
            case 5:

                // The reconnect is scheduled 5000 ms out, and only when the engine supplied an
                // error.
                if (error != null)
                	mService.scheduleReconnect(5 * 1000);
                break;
            }


            // beginBroadcast may not be nested, so concurrent state and presence broadcasts are
            // serialized on the list.
            synchronized (mRemoteConnListeners) {
                final int N = mRemoteConnListeners.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    com.solralix.xmpp.aidl.ConnectionListener listener = mRemoteConnListeners.getBroadcastItem(i);
                    // A RemoteException from one dead or failing listener is swallowed, so the
                    // rest are still notified.
                    try {
                        listener.onStateChanged(ImConnectionAdapter.this, state, error);
                    } catch (RemoteException e) {
                    }
                }
                mRemoteConnListeners.finishBroadcast();
            }



            // Removal comes after the broadcast, so remote listeners see state 0 before the
            // service drops this adapter.
            if (state == 0) {
                mService.removeConnection(ImConnectionAdapter.this);
            }
        }


        @Override
        public void onUserPresenceUpdated() {
            synchronized (mRemoteConnListeners) {
                final int N = mRemoteConnListeners.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    com.solralix.xmpp.aidl.ConnectionListener listener = mRemoteConnListeners.getBroadcastItem(i);
                    try {
                        listener.onUserPresenceUpdated(ImConnectionAdapter.this);
                    } catch (RemoteException e) {
                    }
                }
                mRemoteConnListeners.finishBroadcast();
            }
        }



        @Override
        public void onUpdatePresenceError(ImErrorInfo error) {
            synchronized (mRemoteConnListeners) {
                final int N = mRemoteConnListeners.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    com.solralix.xmpp.aidl.ConnectionListener listener = mRemoteConnListeners.getBroadcastItem(i);
                    try {
                        listener.onUpdatePresenceError(ImConnectionAdapter.this, error);
                    } catch (RemoteException e) {
                    }
                }
                mRemoteConnListeners.finishBroadcast();
            }
        }
    }
}
