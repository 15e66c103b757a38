/*
 * Binds each HomeLine describing a harem to a list row: the poster's avatar, VIP mark, gender,
 * age, picture count, progress wheel and relative time, plus the harem's name, head image, member
 * count, HTML summary and join button. The data comes from the list held by UniversalAdapterBase,
 * and rows are recycled through a HaremViewHolder kept as the view tag. Taps on the avatar and the
 * join button go to UserProfileClickListener and HaremJoinClickListener. Both read the context
 * field to start activities, and the join listener also writes lastClickedPosition.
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

public final class HaremListAdapter extends UniversalAdapterBase<HomeLine> {
    
    /**
     * Package-private so the click listeners can cast it to an Activity, which it must be by the
     * time they fire.
     */
    Context context;
    /**
     * Static, so a single value is shared by all instances; it stays -1 until a non-member's join
     * tap sets it to that row's position.
     */
    public static int lastClickedPosition = -1;
    private ImageLoader imageLoader;
    /**
     * Carries the default head placeholder and is used for the harem's head image; plainOptions,
     * made without arguments, is used for the poster's avatar.
     */
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions plainOptions;
    
    public HaremListAdapter (Context context, List<HomeLine> list) {
        super(context, list);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        avatarOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
        plainOptions = DisplayOptionsFactory.create();
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HaremViewHolder vh = null;
        if (convertView == null) {
            vh = new HaremViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_beibei_harem_daka_adapter, parent, false);
            vh.avatar = (RoundedImageView) convertView.findViewById(R.id.headface_iv);
            vh.vipIcon = (ImageView) convertView.findViewById(R.id.vip_iv);
            vh.hotIcon = (ImageView) convertView.findViewById(R.id.hot_iv);
            vh.sexIcon = (ImageView) convertView.findViewById(R.id.sex_iv);
            vh.nick = (TextView) convertView.findViewById(R.id.nick_tv);
            vh.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            vh.ageText = (TextView) convertView.findViewById(R.id.age_tv);
            vh.picNumText = (TextView) convertView.findViewById(R.id.picnum_tv);
            vh.progress = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
            vh.percentText = (TextView) convertView.findViewById(R.id.percent_tv);
            vh.gongName = (TextView) convertView.findViewById(R.id.gongName);
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.gongNum = (TextView) convertView.findViewById(R.id.gong_num);
            vh.joinButton = (Button) convertView.findViewById(R.id.btn_join_harem);
            vh.shortContent = (TextView) convertView.findViewById(R.id.game_short_content);
            vh.splitLine = convertView.findViewById(R.id.item_bottom_split_line);
            convertView.setTag(vh);
        } else {
            vh = (HaremViewHolder) convertView.getTag();
        }
        
        HomeLine line = list.get(position);
        // VIP values 14 and 15 get the VIP icon and a red nickname; both branches reset colour and
        // visibility because the row may be recycled.
        if (line.vip == 15 || line.vip == 14) {
            vh.vipIcon.setVisibility(View.VISIBLE);
            vh.nick.setTextColor(Color.parseColor("#fa0017"));
        } else {
            vh.vipIcon.setVisibility(View.GONE);
            vh.nick.setTextColor(Color.BLACK);
        }
        
        int hot = line.hot;
        vh.hotIcon.setVisibility(View.GONE);
        // Gender 2 shows the female icon, and any other value shows the male icon.
        if (line.gender == 2) {
            vh.sexIcon.setImageResource(R.drawable.tinder_icon_female);
        } else {
            vh.sexIcon.setImageResource(R.drawable.tinder_icon_male);
        }
        imageLoader.displayImage(line.pic, vh.avatar, plainOptions);
        // A new listener is attached on every bind, so a recycled row never opens the previous
        // line's user.
        vh.avatar.setOnClickListener(new UserProfileClickListener(this, line));
        // Maps a 0 to 100 percent onto the wheel's 0 to 360 range, rounding down: 50 gives 180,
        // and 33 gives 118.8, which becomes 118.
        vh.progress.setProgress((int) Math.floor(line.percent * 360 * 0.01));
        vh.percentText.setText(String.valueOf(line.percent));
        vh.nick.setText(line.nick);
        vh.dateText.setVisibility(View.VISIBLE);
        vh.dateText.setText(TimeUtil.getBeforeTimeStr(line.time));
        vh.ageText.setText(String.valueOf(line.age) + "岁");
        vh.picNumText.setText(String.valueOf(line.picount));
        vh.gongName.setText(line.other.getName());
        // Shows the member count as current over limit, taken from the harem's mnum and top
        // fields.
        vh.gongNum.setText("成员: " + line.other.getMnum() + "/"+ line.other.getTop());
        imageLoader.displayImage(line.other.getHead(), vh.icon, avatarOptions);
        vh.shortContent.setText(Html.fromHtml(line.content));
        vh.joinButton.setOnClickListener(new HaremJoinClickListener(this, line, position));
        // isMember 1 and 2 each get their own label and every other value gets the join label,
        // while the listener acts only on 0 and 1.
        if (line.other.getIsMember() == 1) {
            vh.joinButton.setText("进入后宫");
        } else if((line.other.getIsMember() == 2)){
            vh.joinButton.setText("申请中");
        } else {
            vh.joinButton.setText("加入后宫");
        }
       
        //规划分割线
        if (list.size() > 0 && position + 1 == list.size()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)vh.splitLine.getLayoutParams();
            lp.setMargins(0, AppUtils.dpToPx(12.0F), 0, 0);
            vh.splitLine.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)vh.splitLine.getLayoutParams();
            lp.setMargins(AppUtils.dpToPx(10.0F), AppUtils.dpToPx(12.0F), AppUtils.dpToPx(10.0F), 0);
            vh.splitLine.setLayoutParams(lp);
        }
        return convertView;
    }
    
    final class HaremViewHolder {
        RoundedImageView avatar;
        ImageView vipIcon;
        ImageView hotIcon;
        ImageView sexIcon;
        TextView nick;
        TextView dateText;
        TextView ageText;
        TextView picNumText;
        ProgressWheel progress;
        TextView percentText;
        ImageView icon;
        TextView gongName;
        TextView gongNum;
        Button joinButton;
        TextView shortContent;
        View splitLine;
        
    }
}
