/*
 * Runnable that does nothing for a null Uri; otherwise it passes the path to
 * onActivityResultToCutImageForIcon and then shows the Uri in the management icon view through the
 * activity's image loader and options.
 */
package com.solralix.tiger.chatroom;

import android.net.Uri;

import com.solralix.tiger.utils.SelectedImageUtils;

final class HaremManageImageRunnable implements Runnable {
    final ActivityHaremManagement management;
    final Uri imageUri;
    final String imagePath;

    HaremManageImageRunnable(ActivityHaremManagement management, Uri imageUri, String path) {
        this.management = management;
        this.imageUri = imageUri;
        imagePath = path;
    }

    @Override
    public final void run() {
        if (imageUri != null) {
            SelectedImageUtils.onActivityResultToCutImageForIcon(management, imagePath);
            management.imageLoader.displayImage(imageUri.toString(),
                                                management.iconImage,
                                                management.imageOptions);
        }
    }
}
