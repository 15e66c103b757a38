/*
 * HTTP response handler that loads one page of the tag list: a progress popup shows while the
 * request runs. A parsed page is shown in a fresh multi-select adapter and cached under the tag
 * name. On failure, the cached page for that name is shown instead when it holds tags. A missing
 * or empty page with a nonzero page index also makes it reset the page index and request again.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.R;
import com.solralix.tiger.adapter.HaremTagAdapter;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HaremTags;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class HaremManageTagsLoadHandler extends AsyncHttpResponseHandler {

	final HaremManageTagActivity activity;
	private BeikeDialog dialog;
	/**
	 * Key used both to store a loaded page and to read it back when the request fails.
	 */
	final String tagName;

	HaremManageTagsLoadHandler(HaremManageTagActivity activity, String tagName) {
		this.activity = activity;
		this.tagName = tagName;
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		dialog.dismiss();
		BeibeiBase response = activity.loadCachedTags(tagName);
		if (response != null && ((HaremTags) response.attachment).getTags() != null
				&& ((HaremTags) response.attachment).getTags().size() > 0) {
			// The view is looked up again from the layout before the new adapter is set, so the
			// adapter goes to whatever view the layout currently holds.
			activity.partTagsView.invalidate();
			activity.partTagsView = (HaremTagsView) activity
					.findViewById(R.id.part_tags_layout);
			activity.partAdapter = new HaremTagAdapter(activity,
					((HaremTags) response.attachment).getTags());
			activity.partAdapter.setSelectionListener(activity);
			activity.partAdapter.setMultiSelect(true);
			activity.partAdapter
					.setData(((HaremTags) response.attachment).getTags());
			activity.partTagsView.setAdapter(activity.partAdapter);
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (dialog == null) {
			dialog = DialogUtils.createMessagePopup(activity, "获取标签中..");
		}
		dialog.show();
	}

	@Override
	public final void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		dialog.dismiss();
		if (arg2 != null) {
			try {
				final String raw = new String(arg2, "UTF-8");
				BeibeiBase response = HaremTags.getHaremTags(raw);
				// A null result only triggers the re-request; nothing is shown or cached for it.
				if (response == null) {
					// no result: step back one page and request again
					if (activity.pageIndex != 0) {
						activity.resetPageIndex();
						activity.requestTagList();
					}
				}

				if (response != null) {
					if (((HaremTags) response.attachment).getCount() == 0 || ((HaremTags) response.attachment)
							.getTags() == null || ((HaremTags) response.attachment)
							.getTags().size() == 0) {
						// empty page: step back one page and request again
						if (activity.pageIndex != 0) {
							activity.resetPageIndex();
							activity.requestTagList();
						}
					}
					// An empty page still falls through to here, so the view gets an adapter with
					// no tags and that empty page is cached too, even after a re-request was
					// started.
					activity.partTagsView.invalidate();
					activity.partTagsView = (HaremTagsView) activity
							.findViewById(R.id.part_tags_layout);
					activity.partAdapter = new HaremTagAdapter(activity,
							((HaremTags) response.attachment).getTags());
					activity.partAdapter.setSelectionListener(activity);
					activity.partAdapter.setMultiSelect(true);
					activity.partAdapter
							.setData(((HaremTags) response.attachment).getTags());
					activity.partTagsView.setAdapter(activity.partAdapter);
					activity.cacheTags(tagName, response);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	

}
