/*
 * Lists supporters with avatar and nickname, loading avatars through the shared ImageLoader. A
 * null list is tolerated: getCount returns 0, getItem returns null, and addSupporters creates a
 * list on demand. setSupporters swaps in the caller's list, while addSupporters appends in place.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.Supporters;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class SupportersAdapter extends BaseAdapter {

	private List<Supporters> supporters;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public SupportersAdapter(Context context, List<Supporters> supporters) {
		super();
		this.context = context;
		// The list is kept by reference and may be null.
		this.supporters = supporters;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	public final void setSupporters(List<Supporters> supporters) {
		// A null argument is ignored, so the current rows stay.
		if (supporters != null) {
			this.supporters = supporters;
			notifyDataSetChanged();
		}
	}

	public final void addSupporters(List<Supporters> supporters) {
		if (supporters != null) {
			// The list is created lazily here so that appending works even when the constructor
			// received null.
			if (this.supporters == null) {
				this.supporters = new ArrayList<Supporters>();
			}
			this.supporters.addAll(supporters);
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return this.supporters == null ? 0 : this.supporters.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.supporters != null ? this.supporters.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are the position plus 10000000, so position 5 gets id 10000005.
		return 10000000L + position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		SupportersViewHolder viewHolder;
		// The two views are looked up once per inflated row and reused through the tag afterwards.
		if (view == null) {
			viewHolder = new SupportersViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.item_my_creation_supporters, parent, false);
			viewHolder.face = (ImageView) view.findViewById(R.id.head_face_iv);
			viewHolder.nick = (TextView) view.findViewById(R.id.nick_name_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SupportersViewHolder) view.getTag();
		}
		// getView is only called below getCount, which is 0 for a null list, so the list exists
		// here.
		Supporters model = supporters.get(position);
		imageLoader.displayImage(model.getFace(), viewHolder.face,
				displayOptions);
		viewHolder.nick.setText(model.getNick());
		return view;
	}

	final class SupportersViewHolder {
		public ImageView face;
		public TextView nick;
	}

}
