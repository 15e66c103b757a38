package com.solralix.tiger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import backend.LocalBackend;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.cropimage.ImageFilterCropActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J12: a picture picked on the profile screen is cropped, uploaded and becomes the avatar on the server. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** Hands the result of a finished screen back to the screen that asked for it, as Android does. */
    private static void relay(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void pickedPictureIsCroppedAndBecomesAvatar() throws Exception {
        long uid = ProfileSeed.register("j12@mail.example", "j12nick").get("uid").getAsLong();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j12@mail.example");
        Activity info = host.start(new Intent(main, MyInformationActivity.class).putExtra("uid", uid), 3);
        info.findViewById(R.id.info_headface_fl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Activity picker = host.run(1);
        File picture = File.createTempFile("avatar", ".jpg");
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        UploadManager.getInstance().select(UploadFile.fromUri(Uri.fromFile(picture)));
        picker.findViewById(R.id.select_done).performClick();
        relay(picker, info);
        // the crop screen finishes at once with 图片未找到！ when it cannot decode the picture
        Activity crop = host.run(1);
        assertTrue(String.valueOf(crop), crop instanceof ImageFilterCropActivity);
        crop.findViewById(R.id.imagefilter_crop_determine).performClick();
        host.run(2);
        relay(crop, info);
        host.run(6);
        String face = ProfileSeed.get("/regist/getMyInfo.json", "uid", uid).getAsJsonObject("attachment").get("headface").getAsString();
        assertTrue(face, face.contains("/files/"));
    }
}
