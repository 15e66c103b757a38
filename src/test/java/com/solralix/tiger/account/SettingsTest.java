/*
 * Opens SettingActivity straight from the plaza with an intent and exercises its rows. These are
 * the event banner, feedback through FeedbackActivity, and on the about screen the version check,
 * the release download and the agreement page. The open and sendFeedback helpers share the
 * navigation, and each test builds its own Host. The download test makes the app look like an
 * older build by overwriting the static CrashManagerConstants.PACKAGENAME during the check and
 * restoring it afterwards. It then opens the saved apk as a zip and reads the version from its
 * manifest.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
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
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback, the version check and the download of a newer release, reached from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * Launches the plaza, starts SettingActivity over it, taps the view with the given id and
     * returns the screen that opens as a result.
     */
    private static Activity open(Host host, int row) {
        Activity plaza = host.launch(8);
        host.start(new Intent(plaza, SettingActivity.class), 1).findViewById(row).performClick();
        return host.run(1);
    }

    /**
     * Returns the message of the latest alert dialog after sending, so acceptance and refusal are
     * both read the same way.
     */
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
    public void settingsShowTheRunningEventBanner() {
        Host host = new Host();
        Activity settings = host.start(new Intent(host.launch(8), SettingActivity.class), 2);
        assertEquals("声音大赛", String.valueOf(((TextView) settings.findViewById(R.id.banner_title)).getText()));
    }

    @Test
    public void feedbackIsThanked() {
        assertEquals("感谢您的反馈", sendFeedback("the app is fine"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        // Three spaces must be refused like an empty entry, so whitespace-only feedback counts as
        // empty.
        assertEquals("反馈内容不能为空", sendFeedback("   "));
    }

    @Test
    public void versionCheckSaysUpToDate() {
        Host host = new Host();
        Activity about = open(host, R.id.about_hehuigirls);
        assertTrue(String.valueOf(about), about instanceof AbouthehuiGirls);
        about.findViewById(R.id.new_version).performClick();
        host.run(3);
        // The unchanged build matches what the backend reports as newest, so the check ends with a
        // toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderBuildDownloadsTheRelease() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = new Host();
        Activity about = open(host, R.id.about_hehuigirls);
        // this phone runs the build before the published one
        String build = CrashManagerConstants.PACKAGENAME;
        // PACKAGENAME is static and seen by later tests, so it is restored right after the check.
        // BA_247 is the build just before the BA_248 expected in the downloaded manifest.
        CrashManagerConstants.PACKAGENAME = "BA_247";
        about.findViewById(R.id.new_version).performClick();
        host.run(3);
        CrashManagerConstants.PACKAGENAME = build;
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("新版本：更快更稳定", String.valueOf(((TextView) offer.findViewById(android.R.id.message)).getText()));
        // Accepting the offer starts the download; run(3) lets it complete before the file is
        // opened.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(3);
        // The file sits at the storage root, named by the app_name string plus .apk.
        // try-with-resources closes the zip even when the assertion fails.
        try (ZipFile apk = new ZipFile(new File(Environment.getExternalStorageDirectory(), about.getString(R.string.app_name) + ".apk"))) {
            String manifest = new String(apk.getInputStream(apk.getEntry("META-INF/MANIFEST.MF")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(manifest, manifest.contains("Implementation-Version: BA_248"));
        }
    }

    @Test
    public void agreementShowsBundledPage() {
        Host host = new Host();
        open(host, R.id.about_hehuigirls).findViewById(R.id.agreement).performClick();
        Activity page = host.run(1);
        assertTrue(String.valueOf(page), page instanceof WebViewContainer);
        // The shadow keeps the last URL loaded into the WebView, here a page from the app's
        // assets.
        assertEquals("file:///android_asset/protocal.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
