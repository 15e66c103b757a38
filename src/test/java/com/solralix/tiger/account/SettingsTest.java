package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import com.solralix.tiger.AbouthehuiGirls;
import com.solralix.tiger.FeedbackActivity;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SettingActivity;
import com.solralix.tiger.WebViewContainer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J64 and J65: feedback and the version check, reached from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static Activity open(Host host, int row) {
        Activity plaza = host.launch(8);
        host.start(new Intent(plaza, SettingActivity.class), 1).findViewById(row).performClick();
        return host.run(1);
    }

    private static String sendFeedback(String text) {
        Host host = new Host();
        Activity feedback = open(host, R.id.feedback);
        assertTrue(String.valueOf(feedback), feedback instanceof FeedbackActivity);
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText(text);
        feedback.findViewById(R.id.right).performClick();
        host.run(3);
        return String.valueOf(((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void feedbackIsThanked() {
        assertEquals("感谢您的反馈", sendFeedback("the app is fine"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        assertEquals("反馈内容不能为空", sendFeedback("   "));
    }

    @Test
    public void versionCheckSaysUpToDate() {
        Host host = new Host();
        Activity about = open(host, R.id.about_hehuigirls);
        assertTrue(String.valueOf(about), about instanceof AbouthehuiGirls);
        about.findViewById(R.id.new_version).performClick();
        host.run(3);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementShowsBundledPage() {
        Host host = new Host();
        open(host, R.id.about_hehuigirls).findViewById(R.id.agreement).performClick();
        Activity page = host.run(1);
        assertTrue(String.valueOf(page), page instanceof WebViewContainer);
        assertEquals("file:///android_asset/protocal.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
