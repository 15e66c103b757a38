/*
 * Feeds a list view with MainTopic rows from a list the caller passes in. The adapter keeps that
 * list by reference. Rows whose isBtn() is true use a button layout, and all other rows use an
 * item layout. getItemViewType and getViewTypeCount tell the list view about this split, so a
 * recycled view handed to getView always has the same type as the row and its tag can be cast to
 * the matching holder. The isOrg flag, fixed at construction, picks the org item layout and
 * replaces the description with member and topic counts.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.MainTopic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class TheGodBeiwoAdapter extends BaseAdapter{
	private ArrayList<MainTopic> groups;
	private LayoutInflater inflater;
	private DisplayImageOptions midOptions;
	private ImageLoader imageLoader;
	/**
	 * Only the three-argument constructor sets this; while it stays false, item rows use
	 * the_god_beiwo_item.
	 */
	private boolean isOrg = false;
	/**
	 * View type ids must stay within 0..TYPECOUNT-1, because the list view uses them as indexes
	 * into its pools of recycled views.
	 */
	private static final int BTN  =0;
	private static final int ITEM = 1;
	private static final int TYPECOUNT = 2;

	public TheGodBeiwoAdapter(Activity activity,ArrayList<MainTopic> groups){
		this.groups = groups;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		midOptions = DisplayOptionsFactory.getHeadOptions();
	}
	
	public TheGodBeiwoAdapter(Activity activity,ArrayList<MainTopic> groups,boolean isOrg){
		// Delegates first, so the inflater, image loader and head options are in place before
		// isOrg is set.
		this(activity, groups);
		this.isOrg = isOrg;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public MainTopic getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		MainTopic group = getItem(position);
		if (group.isBtn()) {
			return BTN;
		}else {
			return ITEM;
		}
	}
	@Override
	public int getViewTypeCount() {
		return TYPECOUNT;
	}
	
	/**
	 * Caches the item layout's child views, so each inflated row looks them up once and not on
	 * every bind.
	 */
	class ViewHolder{
		ImageView imageView;
		TextView name,desc,desc2;
		
		public void initView(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.icon);
			name = (TextView) convertView.findViewById(R.id.name);
			desc = (TextView) convertView.findViewById(R.id.desc);
			desc2 = (TextView) convertView.findViewById(R.id.desc2);
		}
	}
	class BtnViewHolder{
		ImageView imageView;
		TextView textView;
		public void initView(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.image);
			textView = (TextView) convertView.findViewById(R.id.lable);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		BtnViewHolder btnViewHolder = null;
		
		// The type is worked out before the null check because it decides both which layout to
		// inflate and which holder class the recycled tag is cast to.
		int type =getItemViewType(position);
		if (convertView ==null) {
			switch (type) {
			case BTN:
				btnViewHolder = new BtnViewHolder();
				convertView =  inflater.inflate(R.layout.the_god_gong_btn_item, parent, false);
				btnViewHolder.initView(convertView);
				convertView.setTag(btnViewHolder);
				break;

			default:
				vh = new ViewHolder();
				if (isOrg) {
					convertView =  inflater.inflate(R.layout.the_org_beiwo_item, parent, false);
				}else {
					convertView =  inflater.inflate(R.layout.the_god_beiwo_item, parent, false);
				}
				vh.initView(convertView);
				convertView.setTag(vh);
				break;
			}
		}else {
			switch (type) {
			case BTN:
				btnViewHolder = (BtnViewHolder) convertView.getTag();
				break;

			default:
				vh = (ViewHolder) convertView.getTag();
				break;
			}
		}
		MainTopic group = getItem(position);
		switch (type) {
		case BTN:
			btnViewHolder.textView.setText(group.getName());
			// On button rows the status value is used as a drawable resource id, not as the status
			// code that item rows read.
			btnViewHolder.imageView.setBackgroundResource(group.getStatus());
			break;
		default:
			imageLoader.displayImage(group.getIcon(), vh.imageView, midOptions);
			vh.name.setText(group.getName());
			// A row whose uid equals the app's getMuid() gets a red name (rgb 253, 66, 77). Every
			// other row is set back to black, so a recycled view does not keep the red.
			if (group.getUid() == SolraLixTigerApp.getInstance().getMuid()) {
				vh.name.setTextColor(Color.rgb(253, 66, 77));
			}else {
				vh.name.setTextColor(Color.BLACK);
			}
			// Status 1 shows new and total counts; for example, newnum 3 and topicnum 10 give
			// "3新/10". Status 15 shows a creating notice in a parsed green.
			if (group.getStatus() == 1) {
				vh.desc.setText(group.getNewnum()+"新"+"/"+group.getTopicnum());
				vh.desc.setTextColor(Color.GRAY);
			}else if (group.getStatus() == 15) {
				vh.desc.setText("正在创建中");
				vh.desc.setTextColor(Color.parseColor("#FF1DF793"));
			}
			// In org mode desc is overwritten with the member count and desc2 gets the topic
			// count, so the status text set above is replaced.
			if (isOrg) {
				vh.desc.setText(group.getMember()+"");
				vh.desc2.setText(group.getTopicnum()+"");
				vh.desc.setTextColor(Color.GRAY);
			}
			break;
		}
		return convertView;
	}
	
	/**
	 * Returns the same list the adapter reads from, not a copy.
	 */
	public ArrayList<MainTopic> getGroups() {
		return groups;
	}
	
}
