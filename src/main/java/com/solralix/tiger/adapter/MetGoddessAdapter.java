/*
 * Lists three kinds of row, chosen by each MeetBean's item type: 1 is a text label, 2 is a banner
 * pager of top games, and any other value is a game row. The caller sets, appends or clears the
 * bean list, and each change calls notifyDataSetChanged. getView inflates each kind's layout once,
 * caches its views in the matching holder stored as the tag, and then binds the data. Banner pages
 * are bound lazily through TopGamePageBinder, which attaches a TopGameClickListener to open each
 * game. The type given at construction decides whether game rows show rank badges.
 */
package com.solralix.tiger.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.plugin.LayoutPagerAdapter;
import com.solralix.tiger.entity.MeetBean;
import com.solralix.widget.CirclePageIndicator;
import com.solralix.widget.TopViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class MetGoddessAdapter extends BaseAdapter {
	/**
	 * Stays null until setItems receives a non-null list, and getCount reports zero until then.
	 * The list is held by reference, so clearItems empties the caller's own list.
	 */
	private ArrayList<MeetBean> beans;
	private ImageLoader imageLoader;
	/**
	 * TopGameClickListener reads this to start activities.
	 */
	FragmentActivity activity;
	private DisplayImageOptions displayOptions;
	/**
	 * Only the value 2 turns on rank badges for game rows.
	 */
	private int type;

	public MetGoddessAdapter(FragmentActivity activity,int type) {
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		this.type = type;
	}

	private MeetBean getBean(int position) {
		return beans.get(position);
	}

	public final void clearItems() {
		if(this.beans != null) {
			this.beans.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A null argument is ignored, leaving the current list and the view unchanged.
	 */
	public final void setItems(ArrayList<MeetBean> beans) {
		if(beans != null) {
			this.beans = beans;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends to the list last given to setItems, so setItems must first have received a non-null
	 * list.
	 */
	public final void addItems(ArrayList<MeetBean> beans) {
		if(beans != null) {
			this.beans.addAll(beans);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public final int getCount() {
		return beans!=null?beans.size():0;
	}

	@Override
	public final Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id changes whenever the list changes.
		return position;
	}
	
	final class GameViewHolder {
		RelativeLayout expandableLayout;
		ImageView gameIcon;
		TextView gameName;
		TextView gameDescription;
		GridView metGrid;
		Button refreshButton;
		TextView numbersText;
		ImageView arrowIcon;
		TextView desText;
		TextView labelText;
		TextView gainsText;
		ImageView honorSignIcon;
		TextView rankNumText;
		ImageView rankTopIcon;
		
	}
	final class LabelViewHolder {
		TextView label;
	}
	
	final class TopBannerHolder {
	    TopViewPager pager;
	    CirclePageIndicator indicator;
	}
	
	/**
	 * Must agree with the cases in getView. ListView only passes back a convertView built for the
	 * same type, so the tag casts there match.
	 */
	@Override
	public final int getItemViewType(int position) {
		return getBean(position).getItemType();
	}
	
	@Override
	public final int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GameViewHolder gameHolder = null;
		LabelViewHolder labelHolder = null;
	    TopBannerHolder bannerHolder = null;
		if (convertView == null) {
		    switch(getItemViewType(position)) {
		    case 1:
                labelHolder = new LabelViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.met_goddess_lable_item, parent, false);
                labelHolder.label = (TextView) convertView.findViewById(R.id.lable);
                convertView.setTag(labelHolder);
                break;
		    case 2:
	            bannerHolder = new TopBannerHolder();
	            convertView = LayoutInflater.from(activity).inflate(R.layout.met_goddess_image_item, parent, false);
	            bannerHolder.pager = (TopViewPager) convertView.findViewById(R.id.pager);
	            android.widget.RelativeLayout.LayoutParams linearLayoutParams = (android.widget.RelativeLayout.LayoutParams) bannerHolder.pager.getLayoutParams();
	            // Banner height is half the screen width, e.g. 1080 * 32 / 64 = 540.
	            linearLayoutParams.height = ScreenSize.screenWidth * 32 / 64;
	            bannerHolder.pager.setLayoutParams(linearLayoutParams);
	            bannerHolder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
	            convertView.setTag(bannerHolder);
                break;
		    default:
			    gameHolder = new GameViewHolder();
			    convertView = LayoutInflater.from(activity).inflate(R.layout.met_goddess_item, parent, false);
	            gameHolder.expandableLayout = (RelativeLayout) convertView.findViewById(R.id.expandable);
	            gameHolder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
	            gameHolder.gameName = (TextView) convertView.findViewById(R.id.gameName);
	            gameHolder.gameDescription = (TextView) convertView.findViewById(R.id.gameDescription);
	            gameHolder.metGrid = (GridView) convertView.findViewById(R.id.metGrid);
	            gameHolder.refreshButton = (Button) convertView.findViewById(R.id.refresh);
	            gameHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow);
	            gameHolder.numbersText = (TextView) convertView.findViewById(R.id.numbers);
	            gameHolder.desText = (TextView) convertView.findViewById(R.id.des);
	            gameHolder.labelText = (TextView) convertView.findViewById(R.id.lable);
	            gameHolder.gainsText = (TextView) convertView.findViewById(R.id.game_gains_v);
	            gameHolder.honorSignIcon = (ImageView) convertView.findViewById(R.id.honor_sign);
	            gameHolder.rankTopIcon = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
	            gameHolder.rankNumText = (TextView) convertView.findViewById(R.id.rank_num_tv);
	            convertView.setTag(gameHolder);
                break;
		    }
		} else {
		    switch(getItemViewType(position)) {
            case 1:
                labelHolder = (LabelViewHolder) convertView.getTag();
                break;
            case 2:
                 bannerHolder = (TopBannerHolder) convertView.getTag();
                break;
            default:
                gameHolder = (GameViewHolder) convertView.getTag();
                break;
            }
		}
		
		final MeetBean bean = getBean(position);
		switch(getItemViewType(position)) {
		case 1:
		    labelHolder.label.setText(bean.getIntro());
			break;
		case 2:

		    // One page layout is created per top game, so page indices match the getTopGames()
		    // indices that TopGamePageBinder reads.
		    ArrayList<Integer> topLayout = new ArrayList<Integer>() ;
		    for(int i =0;i<bean.getTopGames().size(); i++) {
		        topLayout.add(R.layout.fragment_top_game);
		    }
		    // A new pager adapter is built on every bind, so a recycled banner row always shows
		    // the current bean's games.
		    LayoutPagerAdapter adapter = new LayoutPagerAdapter(topLayout);
		    adapter.setPageInflatedListener(new TopGamePageBinder(this, bean));
		    bannerHolder.pager.setAdapter(adapter);
		    // The dot indicator appears only when there are two or more games; a single page hides
		    // it.
		    if(bean.getTopGames().size()>1) {
		        bannerHolder.indicator.setVisibility(View.VISIBLE);
		        bannerHolder.indicator.setViewPager(bannerHolder.pager);
		    } else {
		        bannerHolder.indicator.setVisibility(View.GONE);
		    }
			break;
		default:
			imageLoader.displayImage(bean.getChaturl(), gameHolder.gameIcon,
			        displayOptions);
			gameHolder.gameName.setText(bean.getName());
			gameHolder.gameDescription.setText(bean.getIntro());
			
			gameHolder.desText.setText(bean.getHint());
			gameHolder.numbersText.setText(bean.getNum() + "人在玩");

			// The expandable section is hidden on every bind, which clears any state a recycled
			// row carried.
			gameHolder.expandableLayout.setVisibility(View.GONE);

			gameHolder.gainsText.setVisibility(View.VISIBLE);
			// A null hint is shown as empty text.
			gameHolder.gainsText.setText(bean.getHint() == null ? "" : bean.getHint());
			// only type 2 shows rank badges
			if(this.type != 2){
				gameHolder.honorSignIcon.setVisibility(View.GONE);
				gameHolder.rankNumText.setVisibility(View.GONE);
				gameHolder.rankTopIcon.setVisibility(View.GONE);
				// Returning early skips the rank code below for every other type.
				return convertView;
			}
			// Ranks follow the adapter position, which also counts label and banner rows.
			// Positions 0, 1 and 2 get a medal icon plus a top icon; for example, position 1 gets
			// the silver pair.
			if(position<3){
				gameHolder.honorSignIcon.setVisibility(View.VISIBLE);
				gameHolder.rankTopIcon.setVisibility(View.VISIBLE);
				gameHolder.rankNumText.setVisibility(View.GONE);
				if(position == 0){
					gameHolder.honorSignIcon.setImageResource(R.drawable.label_game_gold);
					gameHolder.rankTopIcon.setImageResource(R.drawable.label_game_gold_1);
				}else if(position == 1){
					gameHolder.honorSignIcon.setImageResource(R.drawable.label_game_silver);
					gameHolder.rankTopIcon.setImageResource(R.drawable.label_game_gold_2);
				}else if(position == 2){
					gameHolder.honorSignIcon.setImageResource(R.drawable.label_game_copper);
					gameHolder.rankTopIcon.setImageResource(R.drawable.label_game_copper_3);
				}
			}else{
				// From position 3 on, a number badge replaces the icons. Positions 3 and 4 get the
				// colored background and later positions the gray one; position 5 reads "No.6".
				if(position == 3 || position == 4){
					gameHolder.rankNumText.setBackgroundResource(R.drawable.rank_level_bg);
				}else{
					gameHolder.rankNumText.setBackgroundResource(R.drawable.rank_level_gray_bg);
				}
				gameHolder.honorSignIcon.setVisibility(View.GONE);
				gameHolder.rankTopIcon.setVisibility(View.GONE);
				gameHolder.rankNumText.setVisibility(View.VISIBLE);
				gameHolder.rankNumText.setText("No."+(position+1));
			}
			break;	
		}
		return convertView;
	}

}
