/*
 * Lists contributors' avatars, each row with a rank badge. setData swaps in the list and
 * refreshes; until then, or when the list is empty, getCount returns 0, so getItem is never
 * reached. Each avatar is loaded into the temp view, and a listener copies it into the round
 * CircleImageView. That round view shows the default head while loading and after a failure or
 * cancel.
 */
package com.solralix.tiger.playgame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.qiangqin.CircleImageView;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PlayGameContributorAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<User> objects;

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions headOptions=DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);


	class ViewHolder{
		CircleImageView imageView;
		ImageView textView;
		ImageView temp;

		public void initView(View convertView) {
			imageView = (CircleImageView) convertView.findViewById(R.id.head);
			textView = (ImageView) convertView.findViewById(R.id.num);
			temp = (ImageView) convertView.findViewById(R.id.temp);
		}
	}

	public PlayGameContributorAdapter(Activity context){
		this.inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		
		return objects==null||objects.isEmpty()?0:objects.size();
	}

	@Override
	public User getItem(int arg0) {
		return objects.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		final ViewHolder holder;
		if(view==null){
			holder = new ViewHolder();
			view=inflater.inflate(R.layout.playgame_contributor_item,container,false);
			holder.initView(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		// Row 0 and every row from 4 on get badge num_1; rows 1, 2 and 3 get num_2, num_3 and
		// num_4.
		switch (position) {
		case 1:
			holder.textView.setImageResource(R.drawable.palygame_num_2);
			break;
		case 2:
			holder.textView.setImageResource(R.drawable.palygame_num_3);
			break;
		case 3:
			holder.textView.setImageResource(R.drawable.palygame_num_4);
			break;
		default:
			holder.textView.setImageResource(R.drawable.palygame_num_1);
			break;
		}


		final User user = getItem(position);
		// Rows are recycled, so the start, failure and cancel callbacks reset the round view to
		// the default head; a reused row never keeps the previous user's avatar.
		loader.displayImage(user.getFace(), holder.temp, headOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				holder.imageView.setImageResource(R.drawable.zipai_default_head);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				holder.imageView.setImageResource(R.drawable.zipai_default_head);
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				holder.imageView.setImageBitmap(arg2);
				// Each completed load refreshes the whole list, so getView runs again for the
				// visible rows and repeats their displayImage calls.
				notifyDataSetChanged();
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				holder.imageView.setImageResource(R.drawable.zipai_default_head);
				
			}
		});
		return view;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show after the next refresh.
	 */
	public void setData(ArrayList<User> users) {
		this.objects = users;
		notifyDataSetChanged();
	}
}
