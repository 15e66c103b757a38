/*
 * Drives the profile screen through picking an avatar, then checks the server's record rather than
 * the screen. A user is registered and logged in through ProfileSeed, and MyInformationActivity is
 * opened for that uid. The avatar area is tapped and ProfileSeed.pickAndCrop finishes the pick and
 * crop. The headface the server then reports for the uid must point under /files/.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import backend.LocalBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A picture picked on the profile screen is cropped, uploaded and becomes the avatar on the server. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }


    @Test
    public void pickedPictureIsCroppedAndBecomesAvatar() throws Exception {
        long uid = ProfileSeed.register("j12@mail.example", "j12nick").get("uid").getAsLong();
        // Mounted external storage is set before any screen is started, so every later step in the
        // test sees it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j12@mail.example");
        Activity info = host.start(new Intent(main, MyInformationActivity.class).putExtra("uid", uid), 3);
        info.findViewById(R.id.info_headface_fl).performClick();
        ProfileSeed.pickAndCrop(host, info);
        // The uid kept from registration ties this server query to the same account the screen
        // edited.
        String face = ProfileSeed.get("/regist/getMyInfo.json", "uid", uid).getAsJsonObject("attachment").get("headface").getAsString();
        assertTrue(face, face.contains("/files/"));
    }
}
