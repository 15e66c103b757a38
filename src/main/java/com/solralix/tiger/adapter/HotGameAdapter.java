/*
 * Renders HotGame entries in two row layouts. An entry whose appid is zero or less becomes a
 * banner pager of its topGames, and any other entry becomes a game card with an icon, a
 * description, a player count, up to four player avatars and a rank label. getItemViewType drives
 * both inflation and binding. getViewTypeCount tells the list there are two kinds, so a recycled
 * view comes back only for a row of the same kind. Listeners created on each bind carry the
 * adapter and the game, and open the game, its rank list or a banner target.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.plugin.LayoutPagerAdapter;
import com.solralix.tiger.entity.HotGame;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.widget.CirclePageIndicator;
import com.solralix.widget.TopViewPager;
import com.solralix.widget.bbmainpagewidget.TopPlayerShangCiLayout;
import com.solralix.widget.gridlayout.GridLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class HotGameAdapter extends UniversalAdapterBase<HotGame> {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	public HotGameAdapter(Context context, List<HotGame> list) {
		super(context, list);
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create();
	}
	
	/**
	 * Holder for banner rows, view type 1.
	 */
	private class TopPagerViewHolder {
		TopViewPager topPager;
		CirclePageIndicator indicator;
	}
	
	/**
	 * Holder for game-card rows, view type 0.
	 */
	private class HotGameViewHolder {
		ImageView gameIcon;
		TextView gameName;
		TextView gameDescription;
		GridLayout playerGrid;
		TextView playerNumbers;
		TextView bottomLabel;
		RelativeLayout topLayout;
		RelativeLayout bottomLayout;
		ImageView godImage;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotGameViewHolder holder = null;
		TopPagerViewHolder topPagerViewHolder = null;
		if(convertView == null) {
			switch (getItemViewType(position)) {
			case 1:
				topPagerViewHolder = new TopPagerViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.met_goddess_image_item, parent,false);
				topPagerViewHolder.topPager = (TopViewPager) convertView.findViewById(R.id.pager);
				RelativeLayout.LayoutParams param =  (RelativeLayout.LayoutParams) topPagerViewHolder.topPager.getLayoutParams();
				// Sets the banner height to half the screen width: a 1080-pixel-wide screen gives
				// (1080 * 32) / 64 = 540. Multiplying first matters, because 32 / 64 in integer
				// arithmetic is 0.
				param.height = (ScreenSize.screenWidth * 32) / 64;
				topPagerViewHolder.topPager.setLayoutParams(param);
				topPagerViewHolder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
				convertView.setTag(topPagerViewHolder);
				break;
			default:
				holder = new HotGameViewHolder();
				convertView = inflater.inflate(R.layout.item_hot_game_list_adapter,parent,false);
				holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
				holder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
				holder.gameDescription = (TextView) convertView.findViewById(R.id.gameDescription);
				holder.playerNumbers = (TextView) convertView.findViewById(R.id.player_numbers);
				holder.bottomLabel = (TextView) convertView.findViewById(R.id.hot_game_bottom_label_tv);
				holder.playerGrid = (GridLayout) convertView.findViewById(R.id.player_grid);
				holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.hot_game_top_rl);
				holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.hot_game_bottom_rl);
				holder.godImage = (ImageView) convertView.findViewById(R.id.godDian);
				convertView.setTag(holder);
				break;
			}

		}else{
			// The cast of the tag is safe only because the list recycles a view into a row of the
			// same view type, which getViewTypeCount makes possible.
			switch (getItemViewType(position)) {
			case 1:
				topPagerViewHolder = (TopPagerViewHolder) convertView.getTag();
				break;
				
			default:
				holder = (HotGameViewHolder) convertView.getTag();
				break;
			}
		}
		
		
		HotGame game = list.get(position);
		switch (getItemViewType(position)) {
		case 1:
			// Adds one fragment_top_game layout for each banner game, so the page count equals
			// topGames.size() and HotGameTopPageBinder can fill page i from topGames.get(i).
			ArrayList<Integer> topLayout = new ArrayList<Integer>();
			for(int i = 0;i< game.topGames.size();i++){
				topLayout.add(R.layout.fragment_top_game);
			}
			// A new pager adapter is built on every bind, so the banner pages are inflated again
			// each time the row is shown.
			LayoutPagerAdapter adapter = new LayoutPagerAdapter(topLayout);
			adapter.setPageInflatedListener(new HotGameTopPageBinder(HotGameAdapter.this,game));
			topPagerViewHolder.topPager.setAdapter(adapter);
			// The dot indicator appears only when there are at least two pages; with zero or one
			// page it is hidden.
			if(game.topGames.size()>1){
				topPagerViewHolder.indicator.setVisibility(View.VISIBLE);
				topPagerViewHolder.indicator.setViewPager(topPagerViewHolder.topPager);
			}else{
				topPagerViewHolder.indicator.setVisibility(View.GONE);
			}
			break;

		default:
			holder.gameName.setText(game.name);
			imageLoader.displayImage(game.chaturl, holder.gameIcon , displayOptions);
			holder.gameDescription.setText(Html.fromHtml(game.intro));
			// Shows the player count followed by a fixed suffix.
			holder.playerNumbers.setText(game.num+"人在玩");
			holder.playerGrid.setImageList(game.imgList);
			holder.bottomLabel.setText(game.rankName);
			if (game.imgList != null) {
				// Caps the avatars at four: six URLs fill grid children 0 to 3. The grid must hold
				// at least count children of type TopPlayerShangCiLayout, or getChildAt returns
				// null or the cast fails.
				int  count = (game.imgList.size() > 4 ) ? 4 : game.imgList.size(); 
				for(int i=0;i<count;i++){
					String url = game.imgList.get(i);
					TopPlayerShangCiLayout playerShangCiLayout = (TopPlayerShangCiLayout) holder.playerGrid.getChildAt(i);
					// Uses loadImage instead of displayImage because PlayerAvatarLoadingListener
					// puts the bitmap into the child's own player image. setTopNum then gives the
					// child its 0-based rank.
					imageLoader.loadImage(url, displayOptions, new PlayerAvatarLoadingListener(HotGameAdapter.this,playerShangCiLayout));
					playerShangCiLayout.setTopNum(i);
				}
				// The god image shows when there are four or more entries and stays hidden when
				// there are fewer or the list is null, so a recycled card never keeps a stale
				// state.
				if(game.imgList.size() >= 4){
					holder.godImage.setVisibility(View.VISIBLE);
				}else{
					holder.godImage.setVisibility(View.GONE);
				}
			}else{
				holder.godImage.setVisibility(View.GONE);
			}
			// New listeners on each bind make sure a recycled card opens the game it shows now:
			// the top area opens the game and the bottom area opens its rank list.
			holder.topLayout.setOnClickListener(new HotGameOpenListener(HotGameAdapter.this,game));
			holder.bottomLayout.setOnClickListener(new HotGameRankClickListener(HotGameAdapter.this,game));
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A row is a banner (type 1) when appid is zero or negative, and a game card (type 0)
		// otherwise.
		HotGame g = getItem(position);
		if (g.appid<=0) {
			return 1;
		}
		return 0;
	}
	
	
}
