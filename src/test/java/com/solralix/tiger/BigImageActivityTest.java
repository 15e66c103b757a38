/*
 * Opens BigImageActivity with a picture address built from the local backend's host and port,
 * passed in the big extra, and checks the outcome. A file the server serves must reach the photo
 * view, with the progress indicator gone. A file the server does not have must end in the failure
 * toast.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import backend.LocalBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The big-image viewer shows the picture the server serves, and says so when it cannot. */
@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static Activity open(Host host, String big) {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), BigImageActivity.class).putExtra("big", big), 4);
    }

    @Test
    public void pictureIsShownLarge() {
        Host host = new Host();
        // LocalBackend.start is called again here for the host:port it returns, which forms the
        // picture address.
        Activity viewer = open(host, "http://" + LocalBackend.start() + "/files/event1.png");
        assertNotNull(((ImageView) viewer.findViewById(R.id.iv_photo)).getDrawable());
        assertEquals(View.GONE, viewer.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void missingPictureIsReported() {
        Host host = new Host();
        open(host, "http://" + LocalBackend.start() + "/files/none.png");
        // Only the latest toast is checked, so this passes only if no other toast follows the
        // failure message.
        assertEquals("图片解析失败！", ShadowToast.getTextOfLatestToast());
    }
}
