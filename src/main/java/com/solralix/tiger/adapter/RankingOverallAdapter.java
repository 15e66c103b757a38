/*
 * Shows a ranking overview in which each row stands for one ranking. A row shows up to five head
 * images from that ranking's entries and takes a fixed title and icon chosen by its position. Data
 * arrives as one RankOverAll object whose items are MArrayList<RankInfo> lists, and setRankOverAll
 * swaps it in and refreshes. Row and image sizes are derived from ScreenSize.screenWidth only when
 * a row is first inflated, so recycled rows keep those sizes. Rows alternate between two
 * background colours by position.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.RankInfo;
import com.solralix.tiger.entity.RankOverAll;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class RankingOverallAdapter extends BaseAdapter {
    
	/**{@link MArrayList<MArrayList<RankInfo>>}*/
    private RankOverAll rankOverAll = new RankOverAll();
    
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    
    
    public RankingOverallAdapter(Activity activity) {
        
        inflater = activity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
    }
    
    public final void setRankOverAll(RankOverAll obj) {
        
        // A null argument is ignored, and the previous data stays on screen.
        if (obj != null) {
            this.rankOverAll = obj;
            notifyDataSetChanged();
        }
        
    }

    
    public final int getCount() {
        // One row per inner list, so every inner list is shown, the last one too.
        return rankOverAll.getSize();
    }

    public final Object getItem(int position) {
        return rankOverAll.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

	public final View getView(int position, View convertView, ViewGroup parent) {
        
        RankingViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row isn't attached here; the container's layout
            // params are replaced explicitly just below.
            convertView = inflater.inflate(R.layout.ranking_overall_itemm, null);
            holder = new RankingViewHolder();
            holder.firstHeadView = (ImageView) convertView.findViewById(R.id.firstHead);
            holder.secondHeadView = (ImageView) convertView.findViewById(R.id.secondHead);
            holder.thirdHeadView = (ImageView) convertView.findViewById(R.id.thirdHead);
            holder.fourthHeadView = (ImageView) convertView.findViewById(R.id.fourHead);
            holder.fifthHeadView = (ImageView) convertView.findViewById(R.id.fifthHead);
            holder.rankingTitleView = (TextView) convertView.findViewById(R.id.rankingTitle);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.firstLayout = (FrameLayout) convertView.findViewById(R.id.firstLayout);
            holder.secondFrame = (FrameLayout) convertView.findViewById(R.id.frame2);
            holder.thirdFrame = (FrameLayout) convertView.findViewById(R.id.frame3);
            holder.fourthFrame = (FrameLayout) convertView.findViewById(R.id.frame4);
            holder.fifthFrame = (FrameLayout) convertView.findViewById(R.id.frame5);
            holder.conLayout = (RelativeLayout) convertView.findViewById(R.id.conLayout);
          
            // The content area's height is 17/64 of the screen width in integer math, so a
            // 1080-pixel width gives 18360 / 64 = 286 pixels. The new params require the container
            // to sit in a LinearLayout.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, ScreenSize.screenWidth*17/64);
            holder.conLayout.setLayoutParams(layout);
           
            // The first head is a square of 5/32 of the screen width, twice the size of the
            // others: a 1080-pixel width gives 168 pixels. Its existing FrameLayout params are
            // edited so its other attributes stay.
            FrameLayout.LayoutParams  layout_1 = (FrameLayout.LayoutParams) holder.firstHeadView.getLayoutParams();
            layout_1.height = ScreenSize.screenWidth*5/32;
            layout_1.width = ScreenSize.screenWidth*5/32;
            holder.firstHeadView.setLayoutParams(layout_1);
           
            // Heads two to five are squares of 5/64 of the screen width, which is 84 pixels on a
            // 1080-pixel screen.
            FrameLayout.LayoutParams layout_2 = (FrameLayout.LayoutParams) holder.secondHeadView.getLayoutParams();
            layout_2.height = ScreenSize.screenWidth*5/64;
            layout_2.width = ScreenSize.screenWidth*5/64;
            
            holder.secondHeadView.setLayoutParams(layout_2);
            
            FrameLayout.LayoutParams layout_3 =  (FrameLayout.LayoutParams) holder.thirdHeadView.getLayoutParams();
            layout_3.height = ScreenSize.screenWidth*5/64;
            layout_3.width = ScreenSize.screenWidth*5/64;
            holder.thirdHeadView.setLayoutParams(layout_3);
            
            FrameLayout.LayoutParams layout_4 =  (FrameLayout.LayoutParams) holder.fourthHeadView.getLayoutParams();
            layout_4.height = ScreenSize.screenWidth*5/64;
            layout_4.width = ScreenSize.screenWidth*5/64;
            holder.fourthHeadView.setLayoutParams(layout_4);
            
            FrameLayout.LayoutParams layout_5 =  (FrameLayout.LayoutParams) holder.fifthHeadView.getLayoutParams();
            layout_5.height = ScreenSize.screenWidth*5/64;
            layout_5.width = ScreenSize.screenWidth*5/64;
            holder.fifthHeadView.setLayoutParams(layout_5);
            
            convertView.setTag(holder);
        } else {
           holder = (RankingViewHolder) convertView.getTag();
        }
        
		// Even positions get #ededed and odd positions get #ffffff. The colour is set on every
		// bind so a recycled row takes the right stripe.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#ededed"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
        
		/**{@link MArrayList<RankInfo>}*/
        MArrayList<RankInfo> array = (MArrayList<RankInfo>) rankOverAll.get(position);
       
        RankInfo ra ;
       
        // The first frame is never hidden. When the list is empty, its image view is not updated
        // at all.
        if(array.size()>0)
        {
           ra = array.get(0);
           // A new options object is built from the default head drawable for every image request.
           imageLoader.displayImage(ra.headface, holder.firstHeadView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
        }
        
        // The second frame turns INVISIBLE rather than GONE, so it keeps its space while frames
        // three to five collapse. For example, a list of three entries shows frames one to three
        // and removes frames four and five.
        if(array.size()>1)
        {
        	ra = array.get(1);
         	imageLoader.displayImage(ra.headface, holder.secondHeadView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
        	holder.secondFrame.setVisibility(View.VISIBLE);
        }else
        {
        	holder.secondFrame.setVisibility(View.INVISIBLE);
        }
       
        // Each later frame is tested against the next index, so list size alone decides how many
        // heads appear, up to five.
        if(array.size()>2)
        {
           ra = array.get(2);
        	imageLoader.displayImage(ra.headface, holder.thirdHeadView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
        	holder.thirdFrame.setVisibility(View.VISIBLE);
        	
        }else
        {
        	holder.thirdFrame.setVisibility(View.GONE);
        }
           
        if(array.size()>3)
        {
           ra = array.get(3);
          	imageLoader.displayImage(ra.headface, holder.fourthHeadView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
           	holder.fourthFrame.setVisibility(View.VISIBLE);
        	
        }else
        {
        	holder.fourthFrame.setVisibility(View.GONE);
        }
        
        if(array.size()>4)
        {
           ra = array.get(4);
           imageLoader.displayImage(ra.headface, holder.fifthHeadView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
          holder.fifthFrame.setVisibility(View.VISIBLE);
        }else
        {
        	holder.fifthFrame.setVisibility(View.GONE);
        }
        
        // Titles and icons are fixed by position, so the order of rankOverAll's lists must match
        // this table. Positions past 5 set neither and keep what the recycled view held.
        switch (position) {
        case 0:
            holder.rankingTitleView.setText(R.string.rank_glamour_week);
            holder.iconView.setBackgroundResource(R.drawable.r_week_orange);
            break;
        case 1:
            holder.iconView.setBackgroundResource(R.drawable.r_total);
            holder.rankingTitleView.setText(R.string.rank_glamour_all);
            break;
        case 2:
            holder.iconView.setBackgroundResource(R.drawable.r_fire_hot);
            holder.rankingTitleView.setText(R.string.rank_god_new);
            break;
        case 3:
        	holder.iconView.setBackgroundResource(R.drawable.r_today);
            holder.rankingTitleView.setText(R.string.rank_rich_day);
            break;
        case 4:
            holder.iconView.setBackgroundResource(R.drawable.r_week_blue);
            holder.rankingTitleView.setText(R.string.rank_rich_week);
            break;
        case 5:
        	holder.iconView.setBackgroundResource(R.drawable.r_fire_greet);
            holder.rankingTitleView.setText(R.string.rank_greet);
            break;
        default:
            break;
        }
		
        return convertView;
    }
    
    final class RankingViewHolder {
        ImageView firstHeadView;
        ImageView secondHeadView;
        ImageView thirdHeadView;
        ImageView fourthHeadView;
        ImageView fifthHeadView;
        TextView rankingTitleView;
        ImageView iconView;
        FrameLayout firstLayout;
        FrameLayout secondFrame;
        FrameLayout thirdFrame;
        FrameLayout fourthFrame;
        FrameLayout fifthFrame;
        RelativeLayout conLayout;
   
    }

}
