/*
 * Feeds a list view with ChatGroupBean rows. Button rows (isBtn()) are mixed with group rows that
 * show a head image, a name with member figures, an owner nickname and a capped weekly figure. The
 * huid passed in is compared with each row's getHuid() to colour the owner line.
 * showHighlightSign, which only the four-argument constructor sets, turns on the identity badges,
 * the name colour and the weekly figure; when it is off, the badges and the weekly figure are
 * hidden. getItemViewType and getViewTypeCount keep each recycled view matched to its holder type.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class TheGodGongAdapter extends BaseAdapter{
	private ArrayList<ChatGroupBean> groups;
	private LayoutInflater inflater;
	private DisplayImageOptions midOptions;
	private ImageLoader imageLoader;
	private static final int BTN = 0;
	private static final int ITEM = 1;
	private static final int TYPECOUNT = 2;
	/**
	 * Stays false unless the four-argument constructor sets it.
	 */
	private boolean showHighlightSign;
	private long huid;
	
	/**
	 * Values compared with a row's identity field while highlighting.
	 */
	public static int HAREM_IDENTITY_NORMAL=0;
	public static int HAREM_IDENTITY_GONGZHU=1;
	public static int HAREM_IENDTITY_DAKA=2;

	public TheGodGongAdapter(Activity activity,ArrayList<ChatGroupBean> groups, long huid){
		this.huid = huid;
		this.groups = groups;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		midOptions = DisplayOptionsFactory.getHeadOptions();
	}
	
	/**
	 * Repeats the setup of the three-argument constructor instead of delegating to it, so a change
	 * to one constructor has to be copied to the other.
	 */
	public TheGodGongAdapter(Activity activity, ArrayList<ChatGroupBean> groups, long huid, boolean showHighlightSign){
		this.huid = huid;
		this.groups = groups;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		midOptions = DisplayOptionsFactory.getHeadOptions();
		this.showHighlightSign = showHighlightSign;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public ChatGroupBean getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		ChatGroupBean group = getItem(position);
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
	 * Filled inline in getView, with no initView method; the tag set on the inflated view is what
	 * lets a recycled view reuse these lookups.
	 */
	class ViewHolder{
		ImageView icon;
		TextView gongName,gongzhu,gongLable,haremWeeklyContributionTv;
		RelativeLayout layout;
		ImageView haremGongZhuIv,haremDakaIv;
	}
	
	class BtnViewHolder{
		ImageView imageView;
		TextView textView,llable;
		public void initView(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.image);
			textView = (TextView) convertView.findViewById(R.id.lable);
			llable = (TextView) convertView.findViewById(R.id.llable);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		BtnViewHolder btnViewHolder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case BTN:
				btnViewHolder = new BtnViewHolder();
				convertView =  inflater.inflate(R.layout.the_god_gong_btn_item, parent, false);
				btnViewHolder.initView(convertView);
				convertView.setTag(btnViewHolder);
				break;
			default:
				vh = new ViewHolder();
				convertView =  inflater.inflate(R.layout.the_god_gong_item, parent, false);
				vh.layout = (RelativeLayout) convertView.findViewById(R.id.theGongItem);
				vh.icon =(ImageView) convertView.findViewById(R.id.icon);
				vh.gongzhu = (TextView) convertView.findViewById(R.id.gongzhu_tv);
				vh.gongLable = (TextView) convertView.findViewById(R.id.gongLable);
				vh.gongName =(TextView) convertView.findViewById(R.id.gongName);
				vh.haremDakaIv=(ImageView) convertView.findViewById(R.id.homeline_daka_iv);
				vh.haremGongZhuIv=(ImageView) convertView.findViewById(R.id.homeline_gongzhu_iv);
				vh.haremWeeklyContributionTv=(TextView) convertView.findViewById(R.id.homeline_weekly_contribution_tv);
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
		ChatGroupBean group = getItem(position);
		switch (type) {
		case BTN:
			// A pset of 999 shows the extra llable text on a button row. Any other value hides it,
			// which also resets a recycled view.
			if (group.getPset() == 999) {
				btnViewHolder.llable.setVisibility(View.VISIBLE);
			}else {
				btnViewHolder.llable.setVisibility(View.GONE);
			}
			btnViewHolder.textView.setText(group.getName());
			// Here getTop is used as a drawable resource id, while on group rows it is the second
			// number in the name.
			btnViewHolder.imageView.setBackgroundResource(group.getTop());
			break;

		default:
			// The owner line gets a parsed colour when the row's huid equals the adapter's huid
			// and grey otherwise; gongLable is hidden in both cases.
			if (group.getHuid() == huid) {
				vh. gongzhu.setTextColor(Color.parseColor("#fff82650"));
				vh.gongLable.setVisibility(View.GONE);
			}else {
				vh. gongzhu.setTextColor(Color.GRAY);
				vh. gongLable.setVisibility(View.GONE);
			}
			
			imageLoader.displayImage(group.getHead(), vh.icon,midOptions);
			// For example, name "A", mnum 5 and top 20 give "A(5/20)".
			vh.gongName.setText(group.getName()+"("+group.getMnum()+"/"+ group.getTop()+")");
			vh.gongzhu.setText("宫主:"+group.getNick());
			// The weekly figure is capped for display: exp 12000 shows 9999 and exp 300 shows 300.
			// A newline and a carriage return come before the number.
			vh.haremWeeklyContributionTv.setText("周贡献\n\r"+(group.exp>9999?9999:group.exp));
			if(showHighlightSign){//是否显示高亮部分
				// An identity other than 0, 1 or 2 matches no branch, so the badge visibility and
				// the name colour stay as the view already had them.
				if(group.identity==HAREM_IDENTITY_GONGZHU){//是否是宫主
					vh.haremGongZhuIv.setVisibility(View.VISIBLE);
					vh.haremDakaIv.setVisibility(View.GONE);
					vh.gongName.setTextColor(Color.rgb(253, 66, 77));
				}
				else if(group.identity==HAREM_IDENTITY_NORMAL){
					vh.haremGongZhuIv.setVisibility(View.GONE);
					vh.haremDakaIv.setVisibility(View.GONE);
					vh.gongName.setTextColor(Color.BLACK);
				}
				else if(group.identity==HAREM_IENDTITY_DAKA){
					vh.haremGongZhuIv.setVisibility(View.GONE);
					vh.haremDakaIv.setVisibility(View.VISIBLE);
					vh.gongName.setTextColor(Color.BLACK);
				}
				// The weekly figure shows only when exp is positive, so zero or a negative value
				// hides it.
				if(group.exp>0){//显示周贡献
					vh.haremWeeklyContributionTv.setVisibility(View.VISIBLE);
				}else{
					vh.haremWeeklyContributionTv.setVisibility(View.GONE);
				}
			}else{
				// With highlighting off, the badges and the weekly figure are hidden, but the name
				// colour is never set, so it keeps the colour from the layout.
				vh.haremGongZhuIv.setVisibility(View.GONE);
				vh.haremDakaIv.setVisibility(View.GONE);
				vh.haremWeeklyContributionTv.setVisibility(View.GONE);
			}
			
			break;
		}
		return convertView;
	}
	
}
