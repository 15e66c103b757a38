/*
 * Shows a grid of user head pictures, one per ChatUserBean, from a list set through addData. Each
 * cell holds two views: the image loader draws into the plain temp view, and a listener copies the
 * loaded bitmap into the circular view. The circular view shows a default head while loading and
 * on failure or cancel. The list is held by reference, and an unset list gives zero cells.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.qiangqin.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class GridKaAdapter extends BaseAdapter {

	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	private ArrayList<ChatUserBean> users;
	private LayoutInflater inflater;

	/**
	 * Loader and head options are fetched once and shared by every cell.
	 */
	public GridKaAdapter(Activity mac) {
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
		inflater = mac.getLayoutInflater();
	}

	/**
	 * A null list is ignored and keeps the current users; any other list replaces them by
	 * reference and triggers a redraw.
	 */
	public void addData(ArrayList<ChatUserBean> list) {
		if (list != null) {
			users = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public ChatUserBean getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_ka_item, parent, false);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatUserBean user = getItem(position);
		// A null entry leaves the recycled cell's previous images as they were.
		if (user != null) {
			// The loader targets temp, while the listener writes the shown picture into imageView;
			// the callbacks act on the holder bound in this call.
			loader.displayImage(user.getHeadFace(), holder.temp, headOptions,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					// The default head is shown as loading starts, so a recycled cell does not
					// keep the previous user's picture while the new one loads.
					holder.imageView.setImageResource(R.drawable.zipai_default_head);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					holder.imageView.setImageResource(R.drawable.zipai_default_head);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					holder.imageView.setImageBitmap(bitmap);
					notifyDataSetChanged();
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					holder.imageView.setImageResource(R.drawable.zipai_default_head);
				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		
		/**
		 * Called once per inflated cell, before the holder is stored as the view's tag.
		 */
		public void initView(View convertView) {
			imageView = (CircleImageView) convertView.findViewById(R.id.head);
			temp = (ImageView) convertView.findViewById(R.id.temp);
		}

		CircleImageView imageView;
		ImageView temp;
	}
}
