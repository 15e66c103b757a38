/*
 * Binds each HomeLine to a list row. The row shows the user's avatar, VIP and gender marks, a
 * progress wheel and text for their percentage, age, picture count and elapsed time, plus the
 * game's icon, name, intro and HTML blurb. getView inflates a row once, caches its views in a
 * ViewHolder tag and rebinds every field for each position. Tapping the avatar opens that user's
 * page, and tapping the game icon or button launches the HTML5 game in a mode picked by the game's
 * action value.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.widget.ProgressWheel;
import com.solralix.widget.SqareImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.List;

/**
 * Ta挑战了小游戏的adapter
 *
 */
public class BBMainGameMasterAdapter extends UniversalAdapterBase<HomeLine> {
	
	/**
	 * Click handlers cast this to Activity, so the adapter must be built with an Activity context
	 * or taps throw ClassCastException.
	 */
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions headOptionsWithCornor;
	
	public static final int MASTER_IS_SHANGCI_MODE  = 0;
	public static final int MASTER_IS_QIANGSHANG_MODE = 1;
	
	public BBMainGameMasterAdapter(Context context,
			List<HomeLine> list) {
		super(context, list);
		this.context = context;
		loader = ImageLoader.getInstance();
		// Plain options are used for the game icon and the home-head options for the avatar.
		headOptions = DisplayOptionsFactory.getUsualOptions();
		headOptionsWithCornor = DisplayOptionsFactory.getHomeHead();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		// Inflating with the parent and false takes the parent's layout params without attaching
		// the view. The tag lets recycled rows skip findViewById.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_beibei_game_master_adapter, parent,false);
			viewHolder.headface_iv = (SqareImageView) convertView.findViewById(R.id.headface_iv);
			viewHolder.vip_iv = (ImageView) convertView.findViewById(R.id.vip_iv);
			viewHolder.hot_iv = (ImageView) convertView.findViewById(R.id.hot_iv);
			viewHolder.sex_iv = (ImageView) convertView.findViewById(R.id.sex_iv);
			viewHolder.nick_tv = (TextView) convertView.findViewById(R.id.nick_tv);
			viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			viewHolder.age_tv = (TextView) convertView.findViewById(R.id.age_tv);
			viewHolder.picnum_tv = (TextView) convertView.findViewById(R.id.picnum_tv);
			viewHolder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
			viewHolder.percent_tv = (TextView) convertView.findViewById(R.id.percent_tv);
			viewHolder.gameName = (TextView) convertView.findViewById(R.id.gameName);
			viewHolder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
			viewHolder.gameDesc = (TextView) convertView.findViewById(R.id.gameDescription);
			viewHolder.playForItBtn = (Button) convertView.findViewById(R.id.btn_play_for_it);
			viewHolder.gameShortContent = (TextView) convertView.findViewById(R.id.game_short_content);
			viewHolder.bottomSplitLine = convertView.findViewById(R.id.item_bottom_split_line);
			convertView.setTag(viewHolder);
			
		}else{
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final HomeLine homeLine = list.get(position);
		// Each branch sets both visibility and colour because a recycled row may still show the
		// previous item's state; vip 14 or 15 gets the red nickname.
		if(homeLine.vip==15 || homeLine.vip == 14 ){
			viewHolder.vip_iv.setVisibility(View.VISIBLE);
			viewHolder.nick_tv.setTextColor(Color.parseColor("#fa0017"));
		}else{
			viewHolder.vip_iv.setVisibility(View.GONE);
			viewHolder.nick_tv.setTextColor(Color.BLACK);
		}
		
		if(homeLine.hot==1){
			viewHolder.hot_iv.setVisibility(View.GONE);
		}else {
			viewHolder.hot_iv.setVisibility(View.GONE);
		}
		
		// Gender 2 gets the female icon; every other value, including an unset 0, gets the male
		// icon.
		if(homeLine.gender == 2){
			viewHolder.sex_iv.setImageResource(R.drawable.tinder_icon_female);
		}else {
			viewHolder.sex_iv.setImageResource(R.drawable.tinder_icon_male);
		}
		
		loader.displayImage(homeLine.pic, viewHolder.headface_iv, headOptionsWithCornor);
		viewHolder.headface_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TheGodMainActivity.startGodMainByUid((Activity)context, homeLine.uid);
				}
			});
		
		//百分比
		viewHolder.progressWheel.setProgress((int)Math.floor(homeLine.percent * 360 * 0.01));
		viewHolder.percent_tv.setText(String.valueOf(homeLine.percent));
		viewHolder.nick_tv.setText(homeLine.nick);
		viewHolder.date_tv.setVisibility(View.VISIBLE);
		viewHolder.date_tv.setText(TimeUtil.getBeforeTimeStr(homeLine.time));
		viewHolder.age_tv.setText(String.valueOf(homeLine.age)+"岁");
		viewHolder.picnum_tv.setText(String.valueOf(homeLine.picount));
		
		viewHolder.gameName.setText(homeLine.other.getName());
		viewHolder.gameDesc.setText(homeLine.other.getIntro());
		loader.displayImage(homeLine.other.getIcon640(), viewHolder.gameIcon, headOptions);
		
		// content is parsed as HTML, so its tags are rendered as styling rather than shown as
		// text.
		viewHolder.gameShortContent.setText(Html.fromHtml(homeLine.content));
		
		// Listeners are created again on each bind so they capture this position's homeLine.
		// Action 0 launches with an empty uid and mode 3, action 1 passes the row's uid and mode
		// 1, and any other action does nothing.
		viewHolder.playForItBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(homeLine.other.getAction() == 0){
					Html5Game.launch((Activity)context, homeLine.other.getNewurl(), "", 3 ,homeLine.other.getAppid());
					
				}else if(homeLine.other.getAction() == 1){
					Html5Game.launch((Activity)context, homeLine.other.getNewurl(), homeLine.uid+"",1 ,homeLine.other.getAppid());
				}
			}
		});
		
		// Only actions 0 and 1 set a label; other values leave whatever text the button already
		// holds.
		if(homeLine.other.getAction() == 0){
			viewHolder.playForItBtn.setText("挑战Ta");
			
		}else if(homeLine.other.getAction() == 1){
			viewHolder.playForItBtn.setText("为Ta玩");
		}
		
		// The game icon repeats the button's launch logic, so the two handlers must change
		// together.
		viewHolder.gameIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(homeLine.other.getAction() == 0){
					Html5Game.launch((Activity)context, homeLine.other.getNewurl(), "", 3 ,homeLine.other.getAppid());
					
				}else if(homeLine.other.getAction() == 1){
					Html5Game.launch((Activity)context, homeLine.other.getNewurl(), homeLine.uid+"",1 ,homeLine.other.getAppid());
				}
			}
		});
		
		// The last row's divider keeps only the 12dp top margin and runs edge to edge, while other
		// rows get 10dp side insets. Both branches reset all margins so a recycled row drops the
		// other layout, and the cast requires the divider to sit in a LinearLayout.
		if(list.size() > 0 && (position + 1) == list.size()){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.bottomSplitLine.getLayoutParams();
			params.setMargins(0, AppUtils.dpToPx(12f), 0, 0);
			viewHolder.bottomSplitLine.setLayoutParams(params);
		}else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.bottomSplitLine.getLayoutParams();
			params.setMargins(AppUtils.dpToPx(10f), AppUtils.dpToPx(12f), AppUtils.dpToPx(10f), 0);
			viewHolder.bottomSplitLine.setLayoutParams(params);
		}
		
		return convertView;
	}
	
	/**
	 * Inner class that holds each row's views, looked up once when the row is inflated.
	 */
	class ViewHolder{
		SqareImageView headface_iv;//头像
		ImageView vip_iv;//vip
		ImageView hot_iv;//热
		ImageView sex_iv;//性别
		TextView nick_tv;//昵称
		TextView date_tv;//时间
		TextView age_tv;//年龄
		TextView picnum_tv;//晒图
		ProgressWheel progressWheel;//百分比
		TextView percent_tv;//百分比文本
		TextView gameShortContent;//游戏推荐语

		TextView gameName;
		ImageView gameIcon;
		TextView gameDesc;
		Button playForItBtn;

		View bottomSplitLine;
	}
	
}
