/*
 * Shows a list of image addresses, one picture per row, by passing each String item straight to
 * ImageLoader. The options built in the constructor use the default head drawable as placeholder.
 */
package com.solralix.tiger.playgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class GameIntroAdapter extends ArrayAdapter<String>{
	private LayoutInflater mInflater;
	private DisplayImageOptions midOptions;
	private ImageLoader imageLoader;
	
	public GameIntroAdapter(Context context,String[] objects) {
		super(context, R.layout.item_game_intro, objects);
		mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		midOptions=DisplayOptionsFactory.create(R.drawable.zipai_default_head);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		// Rows are recycled: a view is inflated only when none is offered, and its ImageView is
		// cached in a Holder tag so reused rows skip findViewById.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_game_intro,parent,false);
			holder = new Holder();
			holder.picIv = (ImageView) convertView.findViewById(R.id.intro_pic_iv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		imageLoader.displayImage(getItem(position), holder.picIv,midOptions);
		return convertView;
	}
	
	
	
	

	private static class Holder{
		 public ImageView picIv;
	}
}
