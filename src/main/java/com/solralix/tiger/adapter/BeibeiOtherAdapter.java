/*
 * Binds a list of HomeLine records to ListView rows, inflating one row layout per record. setData
 * swaps in a new list and setMoreData appends to it, and each then calls notifyDataSetChanged so
 * the list redraws. getView reads the current list by position. Each row's child views are looked
 * up once, kept in a ViewHolder stored as the row's tag, and reused when the ListView recycles the
 * row, so every per-record property is set again on each bind.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class BeibeiOtherAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * One loader and one set of display options serve the avatar and both icon images in every
     * row.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions headOptions = DisplayOptionsFactory.getUsualOptions();
    /**
     * Holds the list reference passed to setData, not a copy, so later changes the caller makes to
     * that list appear after the next notify call.
     */
    private ArrayList<HomeLine> lines;
    public BeibeiOtherAdapter( Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<HomeLine> datas){
        this.lines = datas;
        notifyDataSetChanged();
    }

    public void setMoreData(ArrayList<HomeLine> Moredatas){
        this.lines.addAll(Moredatas);
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list the first time when none is set, and returns the adapter's own list
     * rather than a copy.
     */
    public ArrayList<HomeLine> getLines() {

        if (lines==null) {
            lines = new ArrayList<HomeLine>();
        }
        return lines;
    }

    @Override
    public int getCount() {
        // Reports zero while no list is set, so the ListView has no position to pass to getItem.
        return lines != null ? lines.size() : 0;
    }

    @Override
    public HomeLine getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no row to recycle, a new row is inflated without attaching it, since the ListView
        // attaches it. Its children are then cached in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.beibei_listview_other_item, parent, false);
            holder.headface_iv = (ImageView) convertView.findViewById(R.id.headface_iv);
            holder.vip_iv = (ImageView) convertView.findViewById(R.id.vip_iv);
            holder.hot_iv = (ImageView) convertView.findViewById(R.id.hot_iv);
            holder.sex_iv = (ImageView) convertView.findViewById(R.id.sex_iv);
            holder.nick_tv = (TextView) convertView.findViewById(R.id.nick_tv);
            holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.age_tv = (TextView) convertView.findViewById(R.id.age_tv);
            holder.picnum_tv = (TextView) convertView.findViewById(R.id.picnum_tv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
            holder.percent_tv = (TextView) convertView.findViewById(R.id.percent_tv);
            holder.image1 = (ImageView) convertView.findViewById(R.id.icon1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.icon2);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeLine homeLine = getItem(position);
        loader.displayImage(homeLine.pic, holder.headface_iv, headOptions);

        // Values 14 and 15 show the badge and a red nickname. Any other value hides the badge and
        // resets the colour to black, so a recycled row does not keep the previous record's
        // styling.
        if (homeLine.vip==15 || homeLine.vip==14) {
            holder.vip_iv.setVisibility(View.VISIBLE);
            holder.nick_tv.setTextColor(Color.parseColor("#fa0017"));
        }else {
            holder.vip_iv.setVisibility(View.GONE);
            holder.nick_tv.setTextColor(Color.BLACK);
        }

        if(homeLine.hot == 1) {
            holder.hot_iv.setVisibility(View.GONE);
        }else {
            holder.hot_iv.setVisibility(View.GONE);
        }
        if (homeLine.gender==2) {
            holder.sex_iv.setImageResource(R.drawable.tinder_icon_female);
        }else {
            holder.sex_iv.setImageResource(R.drawable.tinder_icon_male);
        }
        // Scales percent onto 360 and rounds down. For example, percent 75 gives 75*360*0.01 =
        // 270, and percent 33 gives 118.8, which becomes 118. The raw percent is shown as text
        // beside it.
        holder.progressWheel.setProgress((int)Math.floor(homeLine.percent * 360 * 0.01));
        holder.percent_tv.setText(String.valueOf(homeLine.percent));
        holder.nick_tv.setText(homeLine.nick);
        holder.date_tv.setText(TimeUtil.getBeforeTimeStr(homeLine.time));
        holder.age_tv.setText(String.valueOf(homeLine.age)+"岁");
        holder.picnum_tv.setText(String.valueOf(homeLine.picount));
        // Html.fromHtml renders markup in the content as styled text instead of showing the tags.
        holder.content_tv.setText(Html.fromHtml(homeLine.content));

        // When icons is null or empty both images are hidden, so a recycled row shows none of the
        // previous row's icons.
        if (homeLine.icons!=null && homeLine.icons.length>0) {
            holder.image1.setVisibility(View.VISIBLE);
            if (homeLine.icons.length>1) {
                holder.image2.setVisibility(View.VISIBLE);
                loader.displayImage(homeLine.icons[0], holder.image1, headOptions);
                loader.displayImage(homeLine.icons[1], holder.image2, headOptions);
            }else {
                holder.image2.setVisibility(View.GONE);
                loader.displayImage(homeLine.icons[0], holder.image1, headOptions);
            }
        }else {
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches one row's child views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder{
        private ImageView headface_iv;
        private ImageView vip_iv;
        private ImageView hot_iv;
        private ImageView sex_iv;
        private TextView nick_tv;
        private TextView date_tv;
        private TextView age_tv;
        private TextView picnum_tv;
        private TextView content_tv;
        private ProgressWheel progressWheel;
        private TextView percent_tv;
        private ImageView image1;
        private ImageView image2;
    }

}
