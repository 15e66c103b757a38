/*
 * Exercises the mute menu for a chat member. The owner opens a harem chat built from the server's
 * harem info, calls UserMuteManager for another user, and picks the one-hour mute. The owner is
 * not an emperor VIP, so no mute happens; a gate dialog appears instead, and its positive button
 * leads to the charge screen.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.obvinor.remote.entity.User;
import com.solralix.tiger.Host;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.utils.UserMuteManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mute menu of a harem chat row (as chatroom/adapter/ChatUserInfoClickListener opens it); muting
 * is for emperor VIPs, so an ordinary member is sent to the charge screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HaremMuteTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void ordinaryMemberIsOfferedTheUpgrade() throws Exception {
        JsonObject owner = HaremSeed.register("j36a@mail.example", "j36owner");
        JsonObject other = HaremSeed.register("j36b@mail.example", "j36other");
        long qid = HaremSeed.harem(owner, "长门宫");
        // The harem info JSON is turned back into a string and parsed by
        // ChatGroupBean.getChatGroup; its attachment is the bean the chat screen opens with.
        ChatGroupBean bean = ChatGroupBean.getChatGroup(HaremSeed.get("/qun/getQunInfo.json", "uid", owner.get("uid").getAsLong(),
                "token", owner.get("token").getAsString(), "qid", qid).toString()).attachment;
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j36a@mail.example");
        ChatActivity.start(main, bean);
        Activity chat = host.run(3);
        // The target is built by hand from the other account's uid; the third constructor argument
        // is the owner's uid.
        User target = new User();
        target.uid = other.get("uid").getAsLong();
        target.nickname = "他";
        new UserMuteManager(chat, target, owner.get("uid").getAsLong()).showMuteOptions();
        // The menu is the latest dialog shown; its items are read by position, and the first is
        // the one-hour mute.
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) menu.findViewById(R.id.itemGroupLayout);
        assertEquals("将TA禁言一小时", ((TextView) items.getChildAt(0)).getText().toString());

        items.getChildAt(0).performClick();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("只有皇帝VIP才有权限禁言!", shadowOf(gate).getMessage().toString());
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.run(2) instanceof MainChargeActivity);
    }
}
