package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.EditText;
import backend.LocalBackend;
import com.common.util.ScreenSize;
import com.solralix.xmpp.SimpleAlertHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A second login of the account elsewhere ends the app's IM session; the screen prompts and falls back to a device account. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * Sends a GET to the local backend and parses the whole body as one JSON object;
     * LocalBackend.start() supplies the host and port.
     */
    private static JsonObject get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("https://" + LocalBackend.start() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void kickedOffUserBecomesDevice() throws Exception {
        // beautyinit makes a device account for an imsi; endreg turns it into a registered one
        // with an email, the MD5 of the password and a profile, and answers with its uid.
        JsonObject dev = get("/beautyinit.json?imsi=j8&name=x").getAsJsonObject("attachment");
        long uid = get("/regist/endreg.json?uid=" + dev.get("uid") + "&token=" + dev.get("token").getAsString()
                + "&email=j8@mail.example&pwd=" + com.solralix.tiger.utils.Md5Utils.md5("secret1")
                + "&nick=j8nick&gender=1&birth=1995-01-01").getAsJsonObject("attachment").get("uid").getAsLong();
        Host host = new Host();
        // The first launched screen's login button leads to the login form that host.run(1)
        // returns.
        host.launch(8).findViewById(R.id.loginButton).performClick();
        Activity login = host.run(1);
        ((EditText) login.findViewById(R.id.email)).setText("j8@mail.example");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        assertTrue(host.run(4) instanceof MainFragmentActivity);

        // Runs the host five more rounds on the main screen before the second login.
        host.run(5);
        // another phone logs in to the same account: the backend, then the XMPP server, which drops the app's session
        String token = get("/apiv2/mobilelogin.json?mobile=j8@mail.example&pwd=" + com.solralix.tiger.utils.Md5Utils.md5("secret1"))
                .getAsJsonObject("attachment").get("token").getAsString();
        // The second client logs in with the uid as user name and the token just issued, over a
        // plain connection with security disabled.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection other = new XMPPConnection(config);
        other.connect();
        other.login(String.valueOf(uid), token, "tiger");
        // Up to ten host rounds are given for the app to notice the drop and show its alert; the
        // loop stops as soon as one exists.
        for (int i = 0; i < 10 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            host.run(1);
        }
        other.disconnect();
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming the alert logs the app out: the plaza opens, the current uid is no longer the
        // kicked one, and hasregist is 0, which marks an unregistered device account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity shown = host.run(5);
        assertTrue(String.valueOf(shown), shown instanceof PlazaActivity);
        assertNotEquals(uid, SolraLixTigerApp.getInstance().getMuid());
        assertEquals(0, SolraLixTigerApp.getInstance().adminInfo.hasregist);

        // the alert of SimpleAlertHandler (which no screen creates yet) re-creates a device account and opens the guide page
        new SimpleAlertHandler(shown).showAlert("下线通知", "您的账号已在别处登录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity guide = host.run(3);
        assertTrue(String.valueOf(guide), guide instanceof GuidePageActivity);
        Bitmap art = ((BitmapDrawable) ((ImageView) guide.findViewById(R.id.guidePage)).getDrawable()).getBitmap();
        // The guide art's bitmap is drawn exactly ScreenSize.screenWidth pixels wide.
        assertEquals(ScreenSize.screenWidth, art.getWidth());
    }
}
