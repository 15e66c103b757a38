/*
 * Opens the photo picker directly with an empty selection and checks how done and cancel treat it.
 */
package com.solralix.tiger.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo picker opens on all photos; with nothing chosen, done keeps it open and cancel closes it. */
@RunWith(RobolectricTestRunner.class)
public class UploadDirActivityTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void pickerNeedsASelectionToFinish() {
        Host host = new Host();
        // The upload manager is a single shared instance, so its selection is cleared first,
        // giving the picker the empty selection this test is about.
        UploadManager.getInstance().clearSelection();
        Activity picker = host.start(new Intent(RuntimeEnvironment.getApplication(), UploadDirActivity.class).putExtra("type", 9), 2);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("本地相册"));
        picker.findViewById(R.id.select_done).performClick();
        // Done is checked right after the click, so the picker must stay open through the click
        // itself.
        assertTrue(!picker.isFinishing());
        picker.findViewById(R.id.select_cancel).performClick();
        assertTrue(picker.isFinishing());
        // Cancel closes the picker with RESULT_CANCELED, not an OK result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
