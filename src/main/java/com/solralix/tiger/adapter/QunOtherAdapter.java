/*
 * Shows chat groups, each row with the group's head picture, its name and a member line built from
 * two counts. setData replaces the list and refreshes. Until setData is called, or after it is
 * given null, getCount is 0. Row views are looked up once by ViewHolder.initView and reused
 * through the view tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class QunOtherAdapter extends BaseAdapter {

    private ArrayList<ChatGroupBean> groups;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions midOptions;

    public QunOtherAdapter(Activity ac) {
        this.inflater = LayoutInflater.from(ac);
        this.imageLoader = ImageLoader.getInstance();
        this.midOptions=DisplayOptionsFactory.getHeadOptions();
    }

    public void setData(ArrayList<ChatGroupBean> groups) {
        // Null is accepted and simply empties the view.
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return groups != null ? groups.size() : 0;
    }

    @Override
    public ChatGroupBean getItem(int position) {
        // Called from getView only for positions below getCount, so groups is non-null there.
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder = null;
        if (converView == null) {
            holder = new ViewHolder();
            converView = inflater.inflate(R.layout.qun_listview_other_item, parent, false);
            holder.initView(converView);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        ChatGroupBean group = getItem(position);
        imageLoader.displayImage(group.getHead(),holder.icon,midOptions);
        holder.gongName.setText(group.getName());
        // The text is the label followed by getMnum and getTop. For example, 12 and 50 give "成员:
        // 12/50".
        holder.gongNumber.setText("成员: " + group.getMnum()+"/"+group.getTop());

        return converView;
    }

    class ViewHolder {
        ImageView icon;
        TextView gongName;
        TextView gongNumber;

        /**
         * Binds the three child views of a freshly inflated row. It runs once, before setTag.
         */
        public void initView(View converView) {
            this.icon = (ImageView) converView.findViewById(R.id.icon);
            this.gongName = (TextView) converView.findViewById(R.id.gongName);
            this.gongNumber = (TextView) converView.findViewById(R.id.gong_num);
        }
    }
}
