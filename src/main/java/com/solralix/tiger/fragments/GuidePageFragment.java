/*
 * Shows one guide page image chosen by a drawable resource id passed to newInstance. Only the page
 * whose id is guide_page_1 also shows a number row built from the current time.
 */
package com.solralix.tiger.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

public class GuidePageFragment extends Fragment {
	
	private int contentResId;
	private ImageView pageImageView;
	private LinearLayout pageLayout;
	private TextView pageNumberView;
	
	public static GuidePageFragment newInstance(int contentResId) {
		GuidePageFragment fragment = new GuidePageFragment();
		Bundle args = new Bundle();
		args.putInt("content", contentResId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes creation through newInstance; with no arguments getArguments() is null and this
		// throws.
		contentResId = getArguments().getInt("content");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.guid_page_item, container, false);
		pageImageView = (ImageView) root.findViewById(R.id.pageImage);
		pageImageView.setImageResource(contentResId);
		pageLayout = (LinearLayout) root.findViewById(R.id.pageLayout);
		pageNumberView = (TextView) root.findViewById(R.id.pageNumber);
		
		// Only the first guide page shows the number row; every other page hides it.
		if (contentResId == R.drawable.guide_page_1) {
			pageLayout.setVisibility(View.VISIBLE);
			String value = String.valueOf(System.currentTimeMillis());
			// A 13-digit millisecond value is cut to its characters at indexes 4 to 11 (eight
			// digits); any other length is shown whole.
			if (value.length() == 13) {
				String text = String.valueOf(System.currentTimeMillis()).substring(4,12);
				pageNumberView.setText(text);
			}else {
				pageNumberView.setText(value);
			}
		}else {
			pageLayout.setVisibility(View.GONE);
		}
		return root;
	}
}
