/*
 * Shows one large photo passed in as a parcelable argument. newInstance stores the photo under
 * "photo", onCreate reads it back and gets the shared ImageLoader with display options, and
 * onCreateView loads the photo's big image into the view.
 */
package com.solralix.tiger.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ZiPaiFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GodMainPhotoFragment extends Fragment {

	private ZiPaiFile photo;
	private ImageView photoView;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	
	public static GodMainPhotoFragment newInstance(ZiPaiFile photo) {
		GodMainPhotoFragment fragment = new GodMainPhotoFragment();
		Bundle args = new Bundle();
		args.putParcelable("photo", photo);
		fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, or with no "photo" entry, photo stays null and onCreateView leaves
		// the image view empty.
		if (getArguments() != null) {
			photo = getArguments().getParcelable("photo");
		}
		imageLoader = ImageLoader.getInstance();
		imageOptions = DisplayOptionsFactory.create();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_god_main_photo, container, false);
		photoView = (ImageView) root.findViewById(R.id.god_main_photo_iv);
		if (photo != null) {
			// The image loads asynchronously through the shared ImageLoader using the options made
			// in onCreate.
			imageLoader.displayImage(photo.getBig(), photoView, imageOptions);
		}
		return root;
	}
}
