/*
 * Renders a ranked list of PopularBeibei entries. The rank shown on each row comes only from its
 * position, so the list must already be in rank order. Rows reuse their child views through a
 * ViewHolder stored as the view's tag. The first three positions show medal images, and later
 * positions show a numbered label on one of two backgrounds. setLines replaces the list and
 * addLines appends to it, each calling notifyDataSetChanged so the list redraws.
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

import com.solralix.tiger.BeibeiTopPopularActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.PopularBeibei;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class BeibeiTopAdapter extends BaseAdapter{

	/**
	 * Keeps the caller's list reference rather than a copy, and takes the inflater from the
	 * activity.
	 */
	public BeibeiTopAdapter(Activity activity,ArrayList<PopularBeibei> lines){
		this.lines = lines;
		this.loader = ImageLoader.getInstance();
		this.headOptions = DisplayOptionsFactory.getUsualOptions();
		this.inflater = activity.getLayoutInflater();
	}
	private  ArrayList<PopularBeibei> lines;
	private LayoutInflater inflater;


	@Override
	public int getCount() {
		// Calls size() on the list directly, so a list must be set whenever the ListView asks for
		// a count.
		return lines.size();
	}
	
	@Override
	public PopularBeibei getItem(int position) {
		return lines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A row is inflated only when none is offered for reuse, and its children are cached in a
        // holder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_top_beibei, parent, false);

            holder.headface_iv = (ImageView) convertView.findViewById(R.id.headface_iv);
            holder.vip_iv = (ImageView) convertView.findViewById(R.id.vip_iv);
            holder.hot_iv = (ImageView) convertView.findViewById(R.id.hot_iv);
            holder.sex_iv = (ImageView) convertView.findViewById(R.id.sex_iv);
            holder.nick_tv = (TextView) convertView.findViewById(R.id.nick_tv);
            holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.age_tv = (TextView) convertView.findViewById(R.id.age_tv);
            holder.picnum_tv = (TextView) convertView.findViewById(R.id.picnum_tv);
            holder.charmTipTv = (TextView) convertView.findViewById(R.id.charm_tip_tv);
            holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
            holder.percent_tv = (TextView) convertView.findViewById(R.id.percent_tv);
            holder.honorSign = (ImageView) convertView.findViewById(R.id.honor_sign);
            holder.topOfTheTopRankIv = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
            holder.rankNumTv = (TextView) convertView.findViewById(R.id.rank_num_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        PopularBeibei homeLine = getItem(position);
        loader.displayImage(homeLine.getPic(), holder.headface_iv, headOptions);

        // Values 14 and 15 show the vip badge and a red nickname. The else branch resets both, so
        // a recycled row does not keep the previous entry's styling.
        if (homeLine.getVip()==15 || homeLine.getVip() ==14) {
            holder.vip_iv.setVisibility(View.VISIBLE);
            holder.nick_tv.setTextColor(Color.parseColor("#fa0017"));
        }else {
            holder.vip_iv.setVisibility(View.GONE);
            holder.nick_tv.setTextColor(Color.BLACK);
        }

        if(homeLine.getHot() == 1) {
            holder.hot_iv.setVisibility(View.GONE);
        }else {
            holder.hot_iv.setVisibility(View.GONE);
        }
        if (homeLine.getGender()==2) {
            holder.sex_iv.setImageResource(R.drawable.tinder_icon_female);
        }else {
            holder.sex_iv.setImageResource(R.drawable.tinder_icon_male);
        }
        // Maps percent onto 360 and rounds down. For example, percent 50 gives 50*360*0.01 = 180,
        // and percent 99 gives 356.4, which becomes 356.
        holder.progressWheel.setProgress((int)Math.floor(homeLine.getPercent() * 360 * 0.01));
        holder.percent_tv.setText(String.valueOf(homeLine.getPercent()));
        holder.nick_tv.setText(homeLine.getNick());
        holder.date_tv.setText(TimeUtil.getBeforeTimeStr(homeLine.getTime()));
        holder.age_tv.setText(String.valueOf(homeLine.getAge())+"岁");
        holder.picnum_tv.setText(String.valueOf(homeLine.getPicount()));
        // The content is parsed as HTML so its markup renders as styled text.
        holder.charmTipTv.setText(Html.fromHtml(homeLine.getContent()));
        
        // Positions 0 to 2 show both medal images and hide the number label. Each image is set by
        // position, so a recycled row never keeps another rank's medal.
        if(position<3) {
        	holder.honorSign.setVisibility(View.VISIBLE);
        	holder.topOfTheTopRankIv.setVisibility(View.VISIBLE);
        	holder.rankNumTv.setVisibility(View.GONE);
        	if(position==0) {
        		holder.honorSign.setImageResource(R.drawable.label_game_gold);
        		holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_gold_1);
        	} else if(position == 1) {
        		holder.honorSign.setImageResource(R.drawable.label_game_silver);
        		holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_gold_2);
        	} else if(position == 2) {
        		holder.honorSign.setImageResource(R.drawable.label_game_copper);
        		holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_copper_3);
        	} 
        } else {
        	// Positions 3 and 4 get one background, and every later position gets the gray one.
        	// Visibility is set in both branches because a row of any rank may be recycled into
        	// any other.
        	if(position ==3 || position == 4) {
        		holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_bg);
        	} else {
        		holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_gray_bg);
        	}
        	holder.honorSign.setVisibility(View.GONE);
        	holder.topOfTheTopRankIv.setVisibility(View.GONE);
        	holder.rankNumTv.setVisibility(View.VISIBLE);
        	// The label shows the one-based rank, so position 5 reads No.6.
        	holder.rankNumTv.setText("No."+(position+1));
        }
        
		return convertView;
	}
	
	/**
	 * Holds one row's child views, looked up once when the row is inflated.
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
        private TextView charmTipTv;
        private ProgressWheel progressWheel;
        private TextView percent_tv;
        private ImageView honorSign;
        private ImageView topOfTheTopRankIv;
        private TextView rankNumTv;
    }
	private DisplayImageOptions headOptions;
    private ImageLoader loader;
	
	/**
	 * Starts a fresh list when none is set, so appending works before any setLines call. The
	 * appended items take the ranks after the existing ones.
	 */
	public void addLines(ArrayList<PopularBeibei> l) {
		if(lines==null) {
			lines = new ArrayList<PopularBeibei>();
		}
		lines.addAll(l);
		notifyDataSetChanged();
	}
    
    /**
     * Swaps in the caller's list reference and redraws, and every rank is recomputed from the new
     * positions.
     */
    public void setLines(ArrayList<PopularBeibei> lines) {
    	this.lines=lines;
    	notifyDataSetChanged();
    }

	public void setCurrentType(BeibeiTopPopularActivity.TimeRange currentType) {
	}
	
}
