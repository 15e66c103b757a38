/*
 * Drives an ImConnectionAdapter inside a RemoteImService that Robolectric sets up, using a
 * FakeEngine whose states each test emits, and records what reaches the app's listener. State
 * changes travel from the engine through the adapter to the Recorder callback, which posts through
 * a main-looper Handler. Each test therefore idles the looper before reading. The tests cover a
 * plain login, the timed retry after an error, and a logout that overtakes a login.
 */
package com.solralix.xmpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.solralix.xmpp.engine.ImConnection;
import com.solralix.xmpp.engine.ImErrorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Connection states as the IM service relays them from its engine to the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionAdapterTest {

    /** Engine double: counts login attempts and emits the states a test asks for. */
    static final class FakeEngine extends ImConnection {
        int logins;

        @Override
        public int getCapability() {
            return CAPABILITY_SESSION_REESTABLISHMENT;
        }

        @Override
        public void loginAsync(boolean signInImmediately) {
            logins++;
            // loginAsync reports LOGGING_IN at once, so each login adds that state ahead of any
            // state a test emits.
            setState(LOGGING_IN, null);
        }

        @Override
        public void reestablishSessionAsync(Map<String, String> sessionContext) {
            // Forwarding to loginAsync means engine.logins counts a retry whichever of the two
            // methods the adapter calls.
            loginAsync(true);
        }

        @Override
        public void logout() {
        }

        @Override
        public void suspend() {
        }

        @Override
        public void networkTypeChanged() {
        }

        @Override
        public void sendHeartbeat(long heartbeatInterval) {
        }

        void emit(int state, ImErrorInfo error) {
            setState(state, error);
        }
    }

    static final class Recorder extends ImServiceCallback {
        final List<Integer> states = new ArrayList<Integer>();
        final List<ImErrorInfo> errors = new ArrayList<ImErrorInfo>();

        Recorder() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onConnectionReset() {
        }

        @Override
        public void onConnectionStateChange(int state, ImErrorInfo info) {
            states.add(state);
            errors.add(info);
        }

        @Override
        public void onConnectionError(ImErrorInfo info) {
        }
    }

    private RemoteImService service;
    private FakeEngine engine;
    private ImConnectionAdapter adapter;
    private Recorder recorder;

    @Before
    public void setUp() throws Exception {
        service = Robolectric.setupService(RemoteImService.class);
        engine = new FakeEngine();
        adapter = new ImConnectionAdapter("7", "token", engine, service);
        // The adapter is added to the service's mConnections so the disconnect test can check that
        // it is removed.
        service.mConnections.add(adapter);
        recorder = new Recorder();
        adapter.addListener(recorder);
    }

    /**
     * idle runs only tasks already due; delayed work such as the retry needs idleFor.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginReportsLoggingInThenLoggedIn() throws Exception {
        adapter.login(true);
        engine.emit(ImConnection.LOGGED_IN, null);
        idle();

        // The listener sees exactly two states, for logging in then logged in, and the adapter's
        // own state afterwards equals the second.
        assertEquals(Arrays.asList(1, 2), recorder.states);
        assertEquals(2, adapter.getState());
    }

    @Test
    public void connectionLostWithErrorIsRetriedAfterFiveSeconds() throws Exception {
        adapter.login(true);
        engine.emit(ImConnection.SUSPENDED, new ImErrorInfo("connection reset"));
        idle();
        // Index 0 is the LOGGING_IN from login, whose error is null; index 1 carries the
        // suspension's error.
        assertEquals("connection reset", recorder.errors.get(1).getMessage());

        // The retry waits exactly 5000 ms: no new login at 4999, and one more after the last
        // millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(1, engine.logins);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, engine.logins);

        // Suspended without an error (the service's own suspend) is not retried.
        engine.emit(ImConnection.SUSPENDED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, engine.logins);
    }

    @Test
    public void loginFinishingAfterLogoutIsDroppedAndDisconnectRemovesTheConnection() throws Exception {
        adapter.login(true);
        // disconnect comes before the engine finishes logging in. The late LOGGED_IN must be
        // dropped, so the listener sees only the login's state and the disconnected one, and the
        // service no longer lists the adapter.
        adapter.disconnect();
        engine.emit(ImConnection.LOGGED_IN, null);
        engine.emit(ImConnection.DISCONNECTED, null);
        idle();

        assertEquals(Arrays.asList(1, 0), recorder.states);
        assertFalse(service.mConnections.contains(adapter));
    }
}
