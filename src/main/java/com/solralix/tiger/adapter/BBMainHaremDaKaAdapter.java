/*
 * Binds each HomeLine in the adapter's list to a row showing the poster's avatar, profile details,
 * a progress wheel for their percent value, and the harem the poster belongs to. The row's button
 * changes its label and its action with the viewer's membership in that harem. When the viewer is
 * not a member, a click launches the harem screen for a result and stores the row position in a
 * static field. refresh later reads that field to mark the row as requesting and redraw, so it
 * depends on such a click having happened first.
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

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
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
 * Rows come from the list held by UniversalAdapterBase, which is read here as list.
 */
public class BBMainHaremDaKaAdapter extends UniversalAdapterBase<HomeLine> {

    private Context context;
    private ImageLoader loader;
    private DisplayImageOptions headOptions;
    private DisplayImageOptions headOptionsWithCornor;
    /**
     * These values are compared against other.getIsMember(): 0 means not a member, 1 means already
     * a member and 2 means a join request is pending. Any other value gets the join label, but
     * clicking it does nothing.
     */
    public static final int HAREM_NOT_IN = 0;
    public static final int HAREM_ALERDY_IN = 1;
    public static final int HAREM_REQUESTING = 2;

    public static final int BB_MAIN_JOIN_HAREM_REQUEST_CODE = 1013;

    /**
     * Static, so it is shared by every instance of this adapter. It starts at -1 and holds the
     * position of the last row whose join button was clicked while the viewer was not a member.
     */
    public static int NEED_TO_REFRESH_POSITION = -1;

    public BBMainHaremDaKaAdapter(Context c, List<HomeLine> lines) {
        super(c, lines);
        context = c;
        loader = ImageLoader.getInstance();
        headOptions = DisplayOptionsFactory.getUsualOptions();
        headOptionsWithCornor = DisplayOptionsFactory.getHomeHead();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder only caches view lookups, so every view below is reset on each bind; a
        // recycled row would otherwise keep the previous item's state.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_beibei_harem_daka_adapter, parent, false);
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
            viewHolder.gongName = (TextView) convertView.findViewById(R.id.gongName);
            viewHolder.gongIcon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.gongNum = (TextView) convertView.findViewById(R.id.gong_num);
            viewHolder.joinHaremBtn = (Button) convertView.findViewById(R.id.btn_join_harem);
            viewHolder.gameShortContent = (TextView) convertView.findViewById(R.id.game_short_content);
            viewHolder.bottomSplitLine = convertView.findViewById(R.id.item_bottom_split_line);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final HomeLine homeLine = list.get(position);
        // VIP codes 15 and 14 show the badge and a red nickname. All others hide the badge and set
        // opaque black, which must be set explicitly because rows are recycled.
        if (homeLine.vip == 15 || homeLine.vip == 14) {
            viewHolder.vip_iv.setVisibility(View.VISIBLE);
            viewHolder.nick_tv.setTextColor(Color.parseColor("#fa0017"));
        } else {
            viewHolder.vip_iv.setVisibility(View.GONE);
            viewHolder.nick_tv.setTextColor(0xff000000);
        }
        if (homeLine.hot == 1) {
            viewHolder.hot_iv.setVisibility(View.GONE);
        } else {
            viewHolder.hot_iv.setVisibility(View.GONE);
        }

        if (homeLine.gender == 2) {
            viewHolder.sex_iv.setImageResource(R.drawable.tinder_icon_female);
        } else {
            viewHolder.sex_iv.setImageResource(R.drawable.tinder_icon_male);
        }
        loader.displayImage(homeLine.pic, viewHolder.headface_iv, headOptionsWithCornor);

        // A fresh listener is attached on each bind so that it captures this row's homeLine.
        // context must be an Activity, or the cast throws when the avatar is clicked.
        viewHolder.headface_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TheGodMainActivity.startGodMainByUid((Activity) context, homeLine.uid);
            }
        });
        // percent is mapped onto a 360 scale and floored. For example, 50 gives 180, and 33 gives
        // 33*360*0.01 = 118.8, which floors to 118.
        viewHolder.progressWheel.setProgress((int) Math.floor(homeLine.percent * 360 * 0.01));
        viewHolder.percent_tv.setText(String.valueOf(homeLine.percent));
        viewHolder.nick_tv.setText(homeLine.nick);
        viewHolder.date_tv.setVisibility(View.VISIBLE);
        viewHolder.date_tv.setText(TimeUtil.getBeforeTimeStr(homeLine.time));
        viewHolder.age_tv.setText(String.valueOf(homeLine.age) + "岁");
        viewHolder.picnum_tv.setText(String.valueOf(homeLine.picount));

        //harem of this line's user
        viewHolder.gongName.setText(homeLine.other.getName());
        // homeLine.other must be non-null from here on. The count is shown as mnum/top after the
        // label.
        viewHolder.gongNum.setText("成员: "+homeLine.other.getMnum()+"/"+homeLine.other.getTop());
        loader.displayImage(homeLine.other.getHead(), viewHolder.gongIcon,headOptions);

        // content is parsed as HTML, so any markup in it renders as styled text.
        viewHolder.gameShortContent.setText(Html.fromHtml(homeLine.content));
        viewHolder.joinHaremBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a non-member, this opens the harem screen for a result and records the
                // position so that refresh can later update this row.
                if(homeLine.other.getIsMember() == HAREM_NOT_IN){
                    ActivityHaremHome.launchForResult((Activity) context, homeLine.other.getQid(), homeLine.other.getName());
                    NEED_TO_REFRESH_POSITION = position;
                }else if(homeLine.other.getIsMember() == HAREM_ALERDY_IN){
                    //if had in harem
                    //goto harem group
                    //chat
                    toGong(convert(homeLine));
                }
            }
        });
        //设置按钮状态
        if(homeLine.other.getIsMember() == HAREM_ALERDY_IN){
            // The label is chosen separately from the click action. A pending request shows its
            // own label, but a click on it falls through both branches above and does nothing.
            viewHolder.joinHaremBtn.setText("进入后宫");
        }else if(homeLine.other.getIsMember() == HAREM_REQUESTING){
            viewHolder.joinHaremBtn.setText("申请中");
        }else{
            viewHolder.joinHaremBtn.setText("加入后宫");
        }
        // The last row's split line has no side margins; every other row insets it 10dp on each
        // side, and both cases use a 12dp top margin. The cast assumes the split line's parent is
        // a LinearLayout.
        if (list.size() > 0 && position + 1 == list.size()) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewHolder.bottomSplitLine.getLayoutParams();
            ll.setMargins(0, AppUtils.dpToPx(12), 0, 0);
            viewHolder.bottomSplitLine.setLayoutParams(ll);
        } else {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewHolder.bottomSplitLine.getLayoutParams();
            ll.setMargins(AppUtils.dpToPx(10), AppUtils.dpToPx(12), AppUtils.dpToPx(10), 0);
            viewHolder.bottomSplitLine.setLayoutParams(ll);
        }
        return convertView;
    }

    /**
     * Flags the row recorded by the last non-member join click as requesting, then redraws.
     * NEED_TO_REFRESH_POSITION must be a valid index into this adapter's list. Because the field
     * is static, the click that set it may have come from another instance.
     */
    public void refresh(){
        list.get(NEED_TO_REFRESH_POSITION).other.setIsMember(HAREM_REQUESTING);
        notifyDataSetChanged();
    }

    class ViewHolder{
        SqareImageView headface_iv;
        ImageView vip_iv, hot_iv, sex_iv,gongIcon;
        TextView nick_tv, date_tv, age_tv, picnum_tv, percent_tv,gongNum,gongName,gameShortContent;
        ProgressWheel progressWheel;
        Button joinHaremBtn;
        View bottomSplitLine;
    }
    /**
     * Builds the group needed to open the chat. It takes the harem id and name from the row, the
     * current user's id from the app as huid, and sets an empty notice.
     */
    private ChatGroupBean convert(HomeLine undoLine){
        ChatGroupBean agroup = new ChatGroupBean();
        agroup.setQid(undoLine.other.getQid());
        agroup.setHuid(SolraLixTigerApp.getInstance().getMuid());
        agroup.setNotice("");
        agroup.setName(undoLine.other.getName());
        return agroup;
    }
    /**
     * 进入后宫
     */
    private void toGong(ChatGroupBean agroup){
        // context must be an Activity for this cast to succeed.
        ChatActivity.start((Activity) context , agroup);

    }
}
