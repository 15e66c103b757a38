/*
 * Drives the spy-game room screens against the local backend. A registered user logs in and opens
 * a group's room list straight from an intent. They create a room and land in its chat, then go
 * back and try the same room name again. Each host.run call returns an activity, and the test
 * takes that activity as the screen now in front.
 */
package com.solralix.tiger.wodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.fragments.GameSeed;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Creating a spy room opens its chat; a second room of the same name in the group is refused. */
@RunWith(RobolectricTestRunner.class)
public class WodiRoomTest {
    @BeforeClass
    public static void backend() {
        // Started once for the class, before any test registers a user.
        LocalBackend.start();
    }

    /**
     * Taps create, enters the name and confirms. The activity returned is the chat on success, or
     * the screen still in front after a refusal.
     */
    private static Activity create(Host host, Activity rooms, String name) {
        rooms.findViewById(R.id.create_room_rl).performClick();
        Activity create = host.run(2);
        ((EditText) create.findViewById(R.id.room_name_tv)).setText(name);
        create.findViewById(R.id.create_ok).performClick();
        return host.run(4);
    }

    @Test
    public void createOpensChatThenSameNameRefused() throws Exception {
        GameSeed.register("j59a@mail.example", "j59host", 2);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j59a@mail.example");
        // the intent the chat room's plugin panel builds for the spy game
        Intent list = new Intent(main, WodiGameRoomListActivity.class).putExtra("qid", 59L).putExtra("qname", "j59group");
        // qid and qname are the group id and name the room list works under.
        Activity rooms = host.start(list, 3);

        Activity chat = create(host, rooms, "spyroom");
        assertTrue(String.valueOf(chat), chat instanceof WodiChattingActivity);
        // The chat's title shows the group name passed as qname, not the room name.
        assertEquals("j59group", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // the picture button opens the plugin panel, with no view holding focus yet
        chat.findViewById(R.id.chatting_mode_pic).performClick();
        // The plugin panel holding the camera and photo buttons is shown after one tap.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cameraAndPhoto).getVisibility());

        chat.finish();
        // Finishing the chat brings the room list back, and it is the starting screen for the
        // second create.
        Activity back = host.run(2);
        create(host, back, "spyroom");
        // The same name in the same group is refused with a toast and no chat opens.
        assertEquals("房间名已存在", ShadowToast.getTextOfLatestToast());
    }
}
