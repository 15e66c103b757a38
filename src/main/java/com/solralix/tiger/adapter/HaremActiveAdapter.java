/*
 * Fills list rows from a list of HaremActive entries. Each row shows a head image loaded through
 * the shared ImageLoader, a title built as nick(mnum/top), and extra info text whose colour
 * depends on whether the entry's uid equals the huid given at construction. Recycled rows reuse
 * their child views through a ViewHolder kept in the row's tag. Position alone picks the rank
 * resources: medal images for the first three rows, and a "No.n" label with a background for the
 * rest. setGroups swaps the backing list and refreshes; addGroups appends to it.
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
import com.solralix.tiger.entity.HaremActive;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

/**
 * 公招的适配器
 */
public class HaremActiveAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<HaremActive> groups;

    /**
     * Uid compared against each entry's uid to choose the info text colour.
     */
    private long huid;

    private ImageLoader imageLoader;

    /**
     * Display options for head images, taken once from DisplayOptionsFactory and reused for every
     * row.
     */
    private DisplayImageOptions midOptions;

    private static final int TYPECOUNT = 2;

    public HaremActiveAdapter(Activity context, ArrayList<HaremActive> groups, long huid) {
        this.huid = huid;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        midOptions = DisplayOptionsFactory.getHeadOptions();
    }

    @Override
    public int getCount() {
        // Assumes groups is non-null; a null list passed to the constructor makes this throw.
        return groups.size();
    }

    @Override
    public HaremActive getItem(int pos) {
        return groups.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids come from position, not from the entry, so position 2 gives 10002 whichever item
        // sits there.
        return 10000 + pos;
    }

    @Override
    public int getViewTypeCount() {
        return TYPECOUNT;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows take the stored
        // holder, so the child ids must exist in item_harem_active.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_harem_active, parent, false);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.theGongItem);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.gongzhu = (TextView) convertView.findViewById(R.id.gongzhu_tv);
            holder.gongLable = (TextView) convertView.findViewById(R.id.gongLable);
            holder.gongName = (TextView) convertView.findViewById(R.id.gongName);
            holder.honorSign = (ImageView) convertView.findViewById(R.id.honor_sign);
            holder.topOfTheTopRankIv = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
            holder.rankNumTv = (TextView) convertView.findViewById(R.id.rank_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HaremActive group = groups.get(pos);
        // The parsed colour string is read as ARGB and marks the row matching huid; every other
        // row gets gray. Both branches set the colour, because a recycled row still has the colour
        // from its previous position.
        if (group.getUid() == huid) {

            holder.gongzhu.setTextColor(Color.parseColor("#fff82650"));
            holder.gongLable.setVisibility(View.GONE);
        } else {

            holder.gongzhu.setTextColor(Color.GRAY);
            holder.gongLable.setVisibility(View.GONE);
        }

        imageLoader.displayImage(group.getHeadface(), holder.icon, midOptions);
        holder.gongName.setText(group.getNick() + "(" + group.getMnum() + "/" + group.getTop()
                + ")");
        holder.gongzhu.setText(group.getExInfo());

        // The first three positions get ranked image resources: 0 takes the gold pair, 1 the
        // silver sign with the _2 image, and 2 the copper pair.
        if (pos < 3) {
            //荣誉排行榜
            holder.honorSign.setVisibility(View.GONE);
            holder.topOfTheTopRankIv.setVisibility(View.GONE);
            holder.rankNumTv.setVisibility(View.GONE);
            if (pos == 0) {
                holder.honorSign.setImageResource(R.drawable.label_game_gold);
                holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_gold_1);
            } else if (pos == 1) {
                holder.honorSign.setImageResource(R.drawable.label_game_silver);
                holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_gold_2);
            } else if (pos == 2) {
                holder.honorSign.setImageResource(R.drawable.label_game_copper);
                holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_copper_3);
            }
        } else {
            // Positions 3 and 4 (shown as No.4 and No.5) get rank_level_bg, and later ones the
            // gray background. For example, pos 6 shows "No.7" on the gray background.
            if (pos == 3 || pos == 4) {
                holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_bg);
            } else {
                holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_gray_bg);
            }
            holder.honorSign.setVisibility(View.GONE);
            holder.topOfTheTopRankIv.setVisibility(View.GONE);
            holder.rankNumTv.setVisibility(View.GONE);
            holder.rankNumTv.setText("No." + (pos + 1));
        }
        return convertView;
    }

    public void setGroups(ArrayList<HaremActive> groups) {
        // A null argument is ignored and keeps the current list. The new list is held as given, so
        // later changes to it show up here.
        if (groups != null) {
            this.groups = groups;
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the list if it is absent. It does not call notifyDataSetChanged, so the caller must
     * do so for the list to redraw. A null argument throws from addAll.
     */
    public void addGroups(ArrayList<HaremActive> groups) {
        if (this.groups == null) {
            this.groups = new ArrayList<HaremActive>();
        }
        this.groups.addAll(groups);
    }

    class ViewHolder {
        RelativeLayout layout;
        ImageView icon;
        TextView gongzhu;
        TextView gongLable;
        TextView gongName;
        private ImageView honorSign;
        private TextView rankNumTv;
        private ImageView topOfTheTopRankIv;
    }
}
