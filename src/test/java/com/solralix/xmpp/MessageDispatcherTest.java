/*
 * Checks how MessageDispatcher routes message ids to handlers: each registration pairs an id with
 * a handler and the code that handler receives as what. RecordingHandler runs on the main looper
 * and records what and obj. The assertions therefore run only after the looper is idled.
 */
package com.solralix.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    static final class RecordingHandler extends Handler {
        final List<Integer> whats = new ArrayList<Integer>();
        final List<Object> objs = new ArrayList<Object>();

        RecordingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
            objs.add(msg.obj);
        }
    }

    @Test
    public void eachHandlerGetsItsOwnCodeForEveryRegisteredId() {
        MessageDispatcher dispatcher = new MessageDispatcher();
        RecordingHandler a = new RecordingHandler();
        RecordingHandler b = new RecordingHandler();
        // Registered out of order, so the ring gets a new head and a node in the middle.
        dispatcher.register(501, a, 501);
        dispatcher.register(150, a, 150);
        dispatcher.register(300, b, 9);
        dispatcher.register(150, b, 151);
        // The same registration is made twice, yet b receives 151 only once, so a duplicate does
        // not double delivery.
        dispatcher.register(150, b, 151);

        // Message.obtain takes what, arg1, arg2 and obj; the obj "info" must reach b unchanged.
        dispatcher.dispatch(Message.obtain(null, 150, 1, 1, "info"));
        dispatcher.dispatch(Message.obtain(null, 300));
        dispatcher.dispatch(Message.obtain(null, 501));
        // Nothing is registered for 400, so it reaches neither handler.
        dispatcher.dispatch(Message.obtain(null, 400));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(150, 501), a.whats);
        // b's codes follow dispatch order: 151 from id 150, then 9 from id 300.
        assertEquals(Arrays.asList(151, 9), b.whats);
        assertEquals("info", b.objs.get(0));
    }

    @Test
    public void unregisteredHandlerNoLongerReceives() {
        MessageDispatcher dispatcher = new MessageDispatcher();
        RecordingHandler a = new RecordingHandler();
        RecordingHandler b = new RecordingHandler();
        dispatcher.register(201, a, 201);
        dispatcher.register(201, b, 201);
        // Removing a from 201 leaves b's registration for 201 in place.
        dispatcher.unregister(201, a, 201);
        // Unregistering b from an id it never had changes nothing, so b still receives 201.
        dispatcher.unregister(999, b, 999);

        dispatcher.dispatch(Message.obtain(null, 201));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, a.whats.size());
        assertEquals(Arrays.asList(201), b.whats);
    }
}
