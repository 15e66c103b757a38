/*
 * Feeds a list widget with gift pictures but never offers more than six cells, however many gifts
 * it holds. The constructor keeps the caller's list itself, or an empty list when given null.
 * getCount applies the cap, and getView reuses row views through a tag holder and loads each
 * gift's picture with the shared ImageLoader. Only the sixth cell can show a label with how many
 * gifts lie beyond the cap.
 */
package com.solralix.tiger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Gift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class TreadsListGiftAdapter extends BaseAdapter{
	private ArrayList<Gift> list = new ArrayList<Gift>();
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions midOptions;
	/**
	 * Cap on visible cells; getCount and the overflow label in getView both depend on it.
	 */
	private int MAXNUM = 6;

	public TreadsListGiftAdapter(LayoutInflater inflater,ArrayList<Gift> result){
		this.inflater = inflater;
		loader = ImageLoader.getInstance();
		midOptions = DisplayOptionsFactory.getUsualOptions(R.drawable.default_gift_pic);
		if(result != null)
			list = result;
	}

	@Override
	public int getCount() {
		// Example: 9 gifts give 6 cells, and 4 gifts give 4 cells.
		return list.size() >MAXNUM?MAXNUM:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.new_trends_image_square_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.square_image_iv = (ImageView) convertView.findViewById(R.id.square_image_iv);
			viewHolder.num_tv = (TextView)convertView.findViewById(R.id.num_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Gift g = list.get(position);
		loader.displayImage(g.pic, viewHolder.square_image_iv, midOptions);
		// Position MAXNUM-1 (5) is the last visible cell. With 9 gifts its label reports 9-6 = 3
		// more.
		if(position == MAXNUM-1){
			if(list.size()>MAXNUM){
				viewHolder.num_tv.setVisibility(View.VISIBLE);
				viewHolder.num_tv.setText("剩余"+(list.size()-MAXNUM)+"个礼物"+">>");
			}else{
				viewHolder.num_tv.setVisibility(View.GONE);
			}
		}else{
			// A recycled view may still show a label from an earlier use, so every other cell
			// hides it.
			viewHolder.num_tv.setVisibility(View.GONE);
		}
		return convertView;
	}


	class ViewHolder{
		ImageView square_image_iv;
		TextView num_tv;
	};
}
