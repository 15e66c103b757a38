/*
 * Binds HomeLine feed entries to rows that pair a user's details with a linked game card. The user
 * side holds a photo, sex icon, nickname, age, picture count and relative time. The game side
 * holds the game's name, intro, icon and HTML content, plus a progress wheel for the entry's
 * percent. The item list is held by UniversalAdapterBase and read here as list. This class only
 * builds and fills rows, recycling them through a holder kept in the view tag. Click handling goes
 * to three listener objects, each built with this adapter and the row's item.
 */
package com.solralix.tiger.adapter;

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

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ProgressWheel;
import com.solralix.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class HomeLineAdapter extends UniversalAdapterBase<HomeLine> {
    
	/**
	 * Kept so rows can be inflated in getView; the same context is also passed to the base class.
	 */
	Context context;
	
    private ImageLoader imageLoader;
    /**
     * Game icons use options built on the default head drawable, while the profile photo uses the
     * factory's no-argument options.
     */
    private DisplayImageOptions gameIconOptions;
    private DisplayImageOptions picOptions;


    public HomeLineAdapter(Context context,List<HomeLine> objects) {
        
        super(context,objects);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        gameIconOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
        picOptions = DisplayOptionsFactory.create();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        
        HomeLineViewHolder holder;
        
        if (convertView == null) {
            holder = new HomeLineViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_beibei_game_master_adapter, parent, false);
            holder.headFaceView = (RoundedImageView)convertView.findViewById(R.id.headface_iv);
            holder.vipView = (ImageView)convertView.findViewById(R.id.vip_iv);
            holder.hotView = (ImageView)convertView.findViewById(R.id.hot_iv);
            holder.sexView = (ImageView) convertView.findViewById(R.id.sex_iv);
            holder.nickView = (TextView) convertView.findViewById(R.id.nick_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
            holder.ageView = (TextView) convertView.findViewById(R.id.age_tv);
            holder.picNumView = (TextView) convertView.findViewById(R.id.picnum_tv);

            holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
            holder.percentView = (TextView) convertView.findViewById(R.id.percent_tv);
            
            holder.gameNameView = (TextView) convertView.findViewById(R.id.gameName);
            holder.gameIconView = (ImageView) convertView.findViewById(R.id.gameIcon);
            holder.gameDescView = (TextView) convertView.findViewById(R.id.gameDescription);
            holder.playButton = (Button) convertView.findViewById(R.id.btn_play_for_it);
            holder.contentView = (TextView) convertView.findViewById(R.id.game_short_content);
            holder.bottomSplitLine = convertView.findViewById(R.id.item_bottom_split_line);          
            convertView.setTag(holder);
        } else {
            holder = (HomeLineViewHolder) convertView.getTag();
        }
        
        // Every branch below sets each state it touches, because a recycled row still carries the
        // previous item's values.
        HomeLine item = list.get(position);
        
        // 设置认证
        if (item.vip == 15 || item.vip == 14) {
            holder.vipView.setVisibility(View.VISIBLE);
            holder.nickView.setTextColor(Color.parseColor("#fa0017"));
        } else {
        	holder.vipView.setVisibility(View.GONE);
            holder.nickView.setTextColor(Color.BLACK);
        }
        
        // 隐藏hot图片
        int hot = item.hot;
		// The hot value is read, but the hot icon is hidden for every item.
		holder.hotView.setVisibility(View.GONE);
		
		int sex = item.gender;
		// Gender 2 shows the female icon, and every other value, 0 included, gets the male icon.
		if (sex == 2) {
			holder.sexView.setImageResource(R.drawable.tinder_icon_female);
		} else {
			holder.sexView.setImageResource(R.drawable.tinder_icon_male);
		}
		
        imageLoader.displayImage(item.pic, holder.headFaceView,picOptions);
        // A new listener is built on each bind so it refers to the item now in this row, not the
        // one the recycled view showed before.
        holder.headFaceView.setOnClickListener(new HomeLineClickListener(this,
				item));

        // Scales percent by 3.6 and rounds down: 75 gives 270, and 33 gives floor(118.8) = 118.
        holder.progressWheel.setProgress((int) Math.floor(item.percent * 360 * 0.01));
        holder.percentView.setText(String.valueOf(item.percent));
		
		holder.nickView.setText(item.nick);
		
        holder.dateView.setVisibility(View.VISIBLE); 
        holder.dateView.setText(TimeUtil.getBeforeTimeStr(item.time));
        
        holder.ageView.setText(String.valueOf(item.age) + "岁");
        holder.picNumView.setText(String.valueOf(item.picount));
        holder.gameNameView.setText(item.other.getName());
        holder.gameDescView.setText(item.other.getIntro());
        imageLoader.displayImage(item.other.getIcon640(), holder.gameIconView, gameIconOptions);
        // content is parsed as HTML, so its markup renders as styled text rather than raw tags.
        holder.contentView.setText(Html.fromHtml(item.content));  
        holder.playButton.setOnClickListener(new GameLinkClickListener(this,item));

        // Action 0 and action 1 each pick a button label. For any other value the label isn't set,
        // so a recycled row shows the label from its previous binding.
        if(item.other.getAction() == 0){
        	holder.playButton.setText("挑战Ta");
        }else if(item.other.getAction() == 1){
        	holder.playButton.setText("为Ta玩");
        }
        holder.gameIconView.setOnClickListener(new GameLinkTapListener(this,item));
        
        // The last row's split line runs full width with only a 12dp top margin, while every other
        // row indents it 10dp on both sides.
        if(list.size() > 0 && position + 1 == list.size()){
        	// The cast requires the split line's parent to be a LinearLayout. The existing params
        	// object is edited and set back so the new margins take effect.
        	LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder.bottomSplitLine.getLayoutParams();
        	param.setMargins(0, AppUtils.dpToPx(12.0F), 0, 0);
        	
        	holder.bottomSplitLine.setLayoutParams(param);
        }else{
        	LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder.bottomSplitLine.getLayoutParams();
        	param.setMargins(AppUtils.dpToPx(10.0F), AppUtils.dpToPx(12.0F), AppUtils.dpToPx(10.0F), 0);
        	
        	holder.bottomSplitLine.setLayoutParams(param);
        }
		return convertView;
    } 

    /**
     * 容纳View的holder
     *
     */
    
    final class HomeLineViewHolder {
        RoundedImageView headFaceView;
        ImageView vipView;
        ImageView hotView;
        ImageView sexView;
        TextView nickView;
        TextView dateView;
        TextView ageView;
        TextView picNumView;

        ProgressWheel progressWheel;
        TextView percentView;
        
        TextView gameNameView;
        ImageView gameIconView;
        TextView gameDescView;
        Button playButton;
        TextView contentView;
        
        View bottomSplitLine;
       
    }

}
