/*
 * Base class for one account's connection. Subclasses carry out login, logout, suspension, session
 * re-establishment and heartbeats. They report each new state through setState, which first
 * records the state in mState and then tells every registered listener, in the order the listeners
 * were added.
 */
package com.solralix.xmpp.engine;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One account's connection to the IM server. States: 0 disconnected, 1 logging in, 2 logged in,
 * 3 logging out, 4 suspending, 5 suspended, 6 server unreachable, 7 login refused, 8 logged in
 * elsewhere.
 */
public abstract class ImConnection {

    public static final int DISCONNECTED = 0;
    public static final int LOGGING_IN = 1;
    public static final int LOGGED_IN = 2;
    public static final int LOGGING_OUT = 3;
    public static final int SUSPENDED = 5;
    public static final int UNREACHABLE = 6;
    public static final int AUTH_FAILED = 7;
    public static final int KICKED_OFF = 8;

    /** Capability bit: a lost session can be re-established. */
    public static final int CAPABILITY_SESSION_REESTABLISHMENT = 2;

    /**
     * A copy-on-write list lets setState iterate while another thread adds listeners. Null
     * listeners are never stored.
     */
    private final CopyOnWriteArrayList<ConnectionListener> mListeners = new CopyOnWriteArrayList<ConnectionListener>();

    /**
     * Volatile, so a state written by setState is seen by threads that read it without a lock.
     */
    protected volatile int mState = DISCONNECTED;

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * The state is stored before any listener runs, so a subclass reading mState during a callback
     * already sees the new value.
     */
    protected void setState(int state, ImErrorInfo error) {
        mState = state;
        for (ConnectionListener listener : mListeners) {
            listener.onStateChanged(state, error);
        }
    }

    public abstract int getCapability();

    public abstract void loginAsync(boolean signInImmediately);

    public abstract void reestablishSessionAsync(Map<String, String> sessionContext);

    public abstract void logout();

    public abstract void suspend();

    public abstract void networkTypeChanged();

    public abstract void sendHeartbeat(long heartbeatInterval);
}
