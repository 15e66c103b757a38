/*
 * Android service that owns the list of account connections and exposes it, together with a
 * registry of creation listeners, through an AIDL binder. When started with the boolean extra
 * "autologin", it builds one XmppManager-backed connection for the app's signed-in user and logs
 * it in. Package-private methods hand out the heartbeat interval, schedule delayed reconnects and
 * remove connections. All timed work runs on a Handler made in onCreate. onDestroy cancels pending
 * work, logs every connection out and drops all listeners.
 */
package com.solralix.xmpp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.xmpp.aidl.ConnectionCreationListener;
import com.solralix.xmpp.aidl.XmppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM service: holds the current account's XMPP connection, logs it in when started with
 * "autologin", and re-establishes it after a failure.
 */
public class RemoteImService extends Service implements ImService {

    /**
     * One minute in milliseconds (60 × 1000 = 60000), handed out by getHeartbeatInterval.
     */
    private static final long HEARTBEAT_INTERVAL = 60 * 1000;

    /**
     * Guarded by locking on the list itself; every read and write in this class happens inside
     * synchronized (mConnections).
     */
    final ArrayList<ImConnectionAdapter> mConnections = new ArrayList<ImConnectionAdapter>();

    /**
     * RemoteCallbackList tracks listeners living in other processes and drops those whose process
     * dies.
     */
    final RemoteCallbackList<ConnectionCreationListener> mCreationListeners = new RemoteCallbackList<ConnectionCreationListener>();

    private Handler mHandler;

    private final com.solralix.xmpp.aidl.RemoteImService.Stub mBinder = new com.solralix.xmpp.aidl.RemoteImService.Stub() {
        @Override
        public void addConnectionCreationListener(ConnectionCreationListener listener) {
            if (listener != null) {
                mCreationListeners.register(listener);
            }
        }

        @Override
        public List getActiveConnections() {
            ArrayList<IBinder> binders = new ArrayList<IBinder>();
            synchronized (mConnections) {
                for (ImConnectionAdapter connection : mConnections) {
                    binders.add(connection.asBinder());
                }
            }
            return binders;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so reconnects and toasts run on the
        // main looper.
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("autologin", false)) {
            autoLogin();
        }
        // START_STICKY asks the system to restart the service after it is killed. Such a restart
        // can deliver a null intent, which the check above treats as no autologin.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Pending reconnects and toasts are removed first, so none of them fires after the
        // connections are gone.
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mConnections) {
            for (ImConnectionAdapter connection : mConnections) {
                try {
                    connection.logout();
                } catch (RemoteException e) {
                }
            }
            mConnections.clear();
        }
        // Unregisters all creation listeners; the list cannot be used after this.
        mCreationListeners.kill();
        super.onDestroy();
    }

    // Creates the connection of the signed-in account once and starts its login.
    private void autoLogin() {
        long uid = SolraLixTigerApp.getInstance().getMuid();
        String token = SolraLixTigerApp.getInstance().getToken();
        // Without a positive uid and a non-empty token, nothing is created.
        if (uid <= 0 || TextUtils.isEmpty(token)) {
            return;
        }
        ImConnectionAdapter adapter;
        synchronized (mConnections) {
            // There is only ever one connection: a repeated autologin start returns here while one
            // exists.
            if (!mConnections.isEmpty()) {
                return;
            }
            String user = String.valueOf(uid);
            adapter = new ImConnectionAdapter(user, token, new XmppManager(getApplicationContext(), user, token), this);
            mConnections.add(adapter);
        }
        // Listeners are told outside the connection lock and after the adapter is in the list, so
        // a listener that calls getActiveConnections finds it.
        final int n = mCreationListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCreationListeners.getBroadcastItem(i).onConnectionCreated(adapter);
            } catch (RemoteException e) {
            }
        }
        // Every beginBroadcast must be paired with finishBroadcast. Exceptions from listeners are
        // caught above, so this line is always reached.
        mCreationListeners.finishBroadcast();
        try {
            adapter.login(true);
        } catch (RemoteException e) {
        }
    }

    long getHeartbeatInterval() {
        return HEARTBEAT_INTERVAL;
    }

    /**
     * Re-establishes every connection's session after delay milliseconds, on the handler thread.
     * Each call adds another pending run, even if an earlier one has not fired yet.
     */
    void scheduleReconnect(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mConnections) {
                    for (ImConnectionAdapter connection : mConnections) {
                        connection.reestablishSession();
                    }
                }
            }
        }, delay);
    }

    /**
     * Takes the same lock as the reconnect pass and getActiveConnections, so removal cannot
     * interleave with either.
     */
    void removeConnection(ImConnectionAdapter connection) {
        synchronized (mConnections) {
            mConnections.remove(connection);
        }
    }

    @Override
    public void showToast(final CharSequence text, final int duration) {
        // A Toast has to be shown from a looper thread, so it is posted to mHandler whichever
        // thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RemoteImService.this, text, duration).show();
            }
        });
    }
}
