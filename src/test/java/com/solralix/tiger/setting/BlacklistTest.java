package com.solralix.tiger.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: the blacklist shows the blocked users and unblocking the selected ones empties it on the server. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    static JsonObject get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("https://" + LocalBackend.start() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static JsonObject register(String email, String nick) throws Exception {
        JsonObject dev = get("/beautyinit.json?imsi=" + email + "&name=x").getAsJsonObject("attachment");
        String pwd = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret1".getBytes(StandardCharsets.UTF_8))));
        return get("/regist/endreg.json?uid=" + dev.get("uid") + "&token=" + dev.get("token").getAsString() + "&email=" + email
                + "&pwd=" + pwd + "&nick=" + nick + "&gender=1&birth=1995-01-01").getAsJsonObject("attachment");
    }

    @Test
    public void unblockSelectedUser() throws Exception {
        JsonObject me = register("j17a@mail.example", "j17me");
        JsonObject other = register("j17b@mail.example", "j17other");
        get("/new/blackList.json?type=0&uid=" + me.get("uid") + "&token=" + me.get("token").getAsString() + "&touid=" + other.get("uid"));
        Host host = new Host();
        host.launch(8).findViewById(R.id.loginButton).performClick();
        Activity login = host.run(1);
        ((android.widget.EditText) login.findViewById(R.id.email)).setText("j17a@mail.example");
        ((android.widget.EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        Activity main = host.run(4);

        BlackListActivity list = (BlackListActivity) host.start(new Intent(main, BlackListActivity.class), 3);
        assertEquals(1, list.blacklist.size());
        assertEquals(other.get("uid").getAsLong(), list.blacklist.get(0).userId);
        list.titleBar.getRightText().performClick();
        shadowOf((ListView) list.listView).performItemClick(0);
        list.titleBar.getRightText().performClick();
        host.run(3);
        assertEquals(0, list.blacklist.size());
        JsonObject left = get("/new/getBlackList.json?uid=" + me.get("uid") + "&token=" + SolraLixTigerApp.getInstance().getToken());
        assertEquals(0, left.getAsJsonObject("attachment").getAsJsonArray("items").size());
    }
}
