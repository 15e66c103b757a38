/*
 * Binds each chat group entry to a recycled list row. The constructor prepares one shared image
 * loader and one set of display options with a default head drawable. getView inflates a row only
 * when none is recycled and caches its child views in a GroupViewHolder stored as the view's tag.
 * On every call it then rebinds all fields from the item at that position. Row styling depends on
 * whether the entry's huid equals the huid given at construction, and on the entry's identity
 * value.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 聊天室列表的适配器 */
public final class ChatGroupAdapter extends UniversalAdapterBase<ChatGroupBean> {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	/**
	 * Compared with each entry's huid to choose the nick text color.
	 */
	private long myHuid;

	final class GroupViewHolder {
		RelativeLayout itemLayout;
		ImageView headIcon;
		TextView nameText;
		TextView nickText;
		TextView tagLabel;
		ImageView dakaIcon;
		ImageView princessIcon;
		TextView weeklyContributionText;
	}
	
	public ChatGroupAdapter(Context context, List<ChatGroupBean> list, long myHuid) {
		super(context, list);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		this.myHuid = myHuid;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// A null convertView means no row can be reused, so the layout is inflated against the
		// parent for its layout params but not attached; otherwise the holder saved in the tag is
		// reused.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.the_god_gong_item, parent, false);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.theGongItem);
			holder.headIcon = (ImageView)convertView.findViewById(R.id.icon);
			holder.nickText = (TextView)convertView.findViewById(R.id.gongzhu_tv);
			holder.tagLabel = (TextView)convertView.findViewById(R.id.gongLable);
			holder.nameText = (TextView)convertView.findViewById(R.id.gongName);
			holder.dakaIcon = (ImageView)convertView.findViewById(R.id.homeline_daka_iv);
			holder.princessIcon = (ImageView)convertView.findViewById(R.id.homeline_gongzhu_iv);
			holder.weeklyContributionText = (TextView)convertView.findViewById(R.id.homeline_weekly_contribution_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder)convertView.getTag();
		}

		ChatGroupBean bean = getItem(position);
		// Both branches set the color because a recycled row keeps whatever the previous item
		// left; the tag label is hidden either way.
		if(bean.getHuid() == myHuid) {
			holder.nickText.setTextColor(Color.parseColor("#fff82650"));
			holder.tagLabel.setVisibility(View.GONE);
		}else {
			holder.nickText.setTextColor(Color.GRAY);
			holder.tagLabel.setVisibility(View.GONE);
		}

		imageLoader.displayImage(bean.getHead(), holder.headIcon, options);
		// Shows member count over the top value, e.g. name "A", mnum 12, top 50 gives "A(12/50)".
		holder.nameText.setText(bean.getName()+ "("+ bean.getMnum() + "/"+bean.getTop()+")");
		holder.nickText.setText("宫主:" + bean.getNick());
		// The displayed contribution is capped: exp 12345 shows 9999, while exp 300 shows 300.
		holder.weeklyContributionText.setText("周贡献"+"\n\r"+(bean.exp<=9999?bean.exp:9999));
		// An identity matching none of the three constants leaves icons and name color as the
		// recycled row last had them.
		if(bean.identity == ChatGroupAdapter4.IDENTITY_PRINCESS){
			holder.princessIcon.setVisibility(View.VISIBLE);
			holder.dakaIcon.setVisibility(View.GONE);
			holder.nameText.setTextColor(Color.rgb(0xfd, 0x42, 0x4d));
		}else if(bean.identity == ChatGroupAdapter4.IDENTITY_NORMAL){
			holder.princessIcon.setVisibility(View.GONE);
			holder.dakaIcon.setVisibility(View.GONE);
			holder.nameText.setTextColor(Color.BLACK);
		}else if(bean.identity == ChatGroupAdapter4.IDENTITY_CHECKIN){
			holder.princessIcon.setVisibility(View.GONE);
			holder.dakaIcon.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(Color.BLACK);
		}
		
		// Only a positive exp shows the contribution, so zero or negative hides the text set
		// above.
		if(bean.exp >0){
			holder.weeklyContributionText.setVisibility(View.VISIBLE);
		}else{
			holder.weeklyContributionText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
}
