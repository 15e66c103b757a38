package com.solralix.tiger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import backend.LocalBackend;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: a cropped picture handed back to the profile screen is uploaded and becomes the avatar on the server. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void croppedPictureBecomesAvatar() throws Exception {
        long uid = ProfileSeed.register("j12@mail.example", "j12nick").get("uid").getAsLong();
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j12@mail.example");
        Activity info = host.start(new Intent(main, MyInformationActivity.class).putExtra("uid", uid), 3);
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9 });
        shadowOf(info).callOnActivityResult(2002, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        host.run(6);
        String face = ProfileSeed.get("/regist/getMyInfo.json", "uid", uid).getAsJsonObject("attachment").get("headface").getAsString();
        assertTrue(face, face.contains("/files/"));
    }
}
