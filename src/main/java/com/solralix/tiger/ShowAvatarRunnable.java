/*
 * Runnable for MyInformationActivity. When a URI is set, it hands the path to SelectedImageUtils
 * for the icon-cut step and shows the URI in the avatar view with the activity's image loader and
 * options. A null URI makes it do nothing.
 */
package com.solralix.tiger;

import android.net.Uri;

import com.solralix.tiger.utils.SelectedImageUtils;

final class ShowAvatarRunnable implements Runnable {

	final MyInformationActivity owner;

	final Uri uri;
	final String path;

	ShowAvatarRunnable(MyInformationActivity owner, Uri uri, String path) {
		this.owner = owner;
		this.uri = uri;
		this.path = path;
	}

	@Override
	public void run() {
		if (uri != null) {
			SelectedImageUtils.onActivityResultToCutImageForIcon(owner, path);
			owner.imageLoader.displayImage(uri.toString(),
					owner.headfaceView, owner.avatarOptions);
		}
	}

}
