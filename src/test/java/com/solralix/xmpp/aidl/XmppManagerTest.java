/*
 * Feeds raw stream text to an XmppManager through scanStream, then reports the connection closed
 * with a fixed exception, and records the states its ConnectionListener receives. Because the
 * exception message never changes, the outcome depends only on what was scanned.
 */
package com.solralix.xmpp.aidl;

import static org.junit.Assert.assertEquals;

import com.solralix.xmpp.engine.ConnectionListener;
import com.solralix.xmpp.engine.ImConnection;
import com.solralix.xmpp.engine.ImErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How a lost stream is reported: a conflict (the account logged in elsewhere) ends the session, anything else suspends it. */
@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {

    private static List<Integer> closeAfter(String... chunks) {
        final List<Integer> states = new ArrayList<Integer>();
        XmppManager manager = new XmppManager(RuntimeEnvironment.getApplication(), "1", "token");
        manager.addConnectionListener(new ConnectionListener() {
            @Override
            public void onStateChanged(int state, ImErrorInfo error) {
                states.add(state);
            }

            @Override
            public void onUserPresenceUpdated() {
            }

            @Override
            public void onUpdatePresenceError(ImErrorInfo error) {
            }
        });
        for (String chunk : chunks) {
            // Chunks are scanned in order, as successive reads would arrive.
            manager.scanStream(chunk);
        }
        manager.connectionClosedOnError(new Exception("stream:error (text)"));
        return states;
    }

    @Test
    public void conflictSplitAcrossReadsIsKickedOff() {
        // The conflict element is cut in the middle of its namespace across the two chunks, so the
        // match must span reads; the result is KICKED_OFF followed by DISCONNECTED.
        assertEquals(Arrays.asList(ImConnection.KICKED_OFF, ImConnection.DISCONNECTED),
                closeAfter("<stream:error><conflict xmlns=\"urn:ietf:params:", "xml:ns:xmpp-streams\"/><text>Replaced</text>"));
    }

    @Test
    public void otherStreamErrorSuspends() {
        // A different stream error whose text contains the word conflict still gives SUSPENDED
        // alone, so the word inside text does not count as a conflict.
        assertEquals(Arrays.asList(ImConnection.SUSPENDED),
                closeAfter("<stream:error><system-shutdown xmlns='urn:ietf:params:xml:ns:xmpp-streams'/><text>conflict</text>"));
    }
}
