/*
 * Feeds a list of MeetBean rows into a list view using three row layouts, picked by each bean's
 * item type: a plain label row, a swipeable banner of top games, and a game row with icon, name,
 * intro, player count and rank badges. Rows arrive through setData, which replaces the list, or
 * setMoreData, which appends to it, and both trigger a refresh. getView inflates a layout and its
 * holder only when no view is recycled, then reads the holder back from the view tag, so each row
 * type keeps its own holder class. The tapType given at construction decides whether game rows
 * draw rank badges.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.net.Uri;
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

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.chatroom.plugin.LayoutPagerAdapter;
import com.solralix.tiger.entity.MeetBean;
import com.solralix.tiger.entity.TopGame;
import com.solralix.widget.CirclePageIndicator;
import com.solralix.widget.TopViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.util.ScreenSize;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class HaremGameAdapter extends BaseAdapter {

	/**
	 * Backing rows. This stays null until setData gets a non-null list, and getCount reports 0
	 * until then.
	 */
	private ArrayList<MeetBean> list;
	private FragmentActivity context;
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;
	/**
	 * Fixed at construction. Only the value 2 turns on rank badges in game rows.
	 */
	private int tapType;

	public HaremGameAdapter(FragmentActivity context, int tapType) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
		this.tapType = tapType;
	}

	/**
	 * Keeps the caller's own list object, not a copy, so later changes the caller makes show up
	 * after the next refresh. A null argument is ignored and the old rows stay.
	 */
	public void setData(ArrayList<MeetBean> list) {
		if (list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends a page of rows to the current list and needs setData to have set a list first. A
	 * null argument is ignored.
	 */
	public void setMoreData(ArrayList<MeetBean> list) {
		if (list != null) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the list in place, so a list handed in through setData is emptied for its owner too.
	 */
	public void clearData() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Each bean's item type is used directly as the view type. With a count of 3 it must lie in
	 * 0..2: 1 is a label row, 2 is a banner row, and any other value is a game row.
	 */
	@Override
	public int getItemViewType(int position) {
		MeetBean bean = getItem(position);
		return bean.getItemType();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder for this position's view type gets set, and the other two stay null.
		// Each case below touches only its own holder.
		ViewHolder holder = null;
		ViewLableHolder lableHolder = null;
		ViewImageHolder imageHolder = null;
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 1:
				lableHolder = new ViewLableHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.met_goddess_lable_item, parent, false);
				lableHolder.initView(convertView);
				convertView.setTag(lableHolder);
				break;
			case 2:
				imageHolder = new ViewImageHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.met_goddess_image_item, parent, false);
				imageHolder.initView(convertView);
				convertView.setTag(imageHolder);
				break;

			default:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.met_goddess_item, parent, false);
				holder.initView(convertView);
				convertView.setTag(holder);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case 1:
				lableHolder = (ViewLableHolder) convertView.getTag();
				break;
			case 2:
				imageHolder = (ViewImageHolder) convertView.getTag();
				break;

			default:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		final MeetBean meetBean = getItem(position);
		switch (getItemViewType(position)) {
		case 1:
			lableHolder.lable.setText(meetBean.getIntro());
			break;
		case 2:
			// Builds one page layout per top game, so a bean with three games gets a three-page
			// pager. A new pager adapter is made on every bind and replaces the one the recycled
			// row held.
			ArrayList<Integer> layouts = new ArrayList<>();
			for (int i = 0; i < meetBean.getTopGames().size(); i++) {
				layouts.add(R.layout.fragment_top_game);
			}
			LayoutPagerAdapter layoutPagerAdapter = new LayoutPagerAdapter(layouts);
			// Pages are wired as they are inflated. Here position is the page index inside the
			// pager, not the list row, and it picks the matching top game.
			layoutPagerAdapter.setPageInflatedListener(new LayoutPagerAdapter.PageInflatedListener() {
                @Override
                public void onPageInflated(View loadedView, int position) {

                    ImageView topImg = (ImageView) loadedView.findViewById(R.id.imageTop);
                    final TopGame game = meetBean.getTopGames().get(position);
                    topImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (game != null) {
                                // Type 2 opens the game url with ACTION_VIEW in whatever app
                                // handles it. Type 1 starts the game through Html5Game with its
                                // app id. A tap on any other type does nothing.
                                if (game.type == 2) {
                                    Uri uri = Uri.parse(game.url);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(it);
                                } else if (game.type == 1) {
                                    Html5Game.launch(context, game.url, null, 3, game.appid);
                                }
                            }
                        }
                    });
                    // Banner pictures use the general display options, not the head options kept
                    // for game icons.
                    ImageLoader.getInstance().displayImage(game.pic, topImg, DisplayOptionsFactory.getUsualOptions());
                }
            });
			imageHolder.viewPager.setAdapter(layoutPagerAdapter);
			// Page dots appear only with two or more pages. A single-game banner hides them.
			if (meetBean.getTopGames().size() > 1) {
				imageHolder.indicator.setVisibility(View.VISIBLE);
				imageHolder.indicator.setViewPager(imageHolder.viewPager);
			} else
				imageHolder.indicator.setVisibility(View.GONE);
			break;
		default:
			// The game icon is loaded with the head display options fetched once in the
			// constructor.
			imageLoader.displayImage(meetBean.getChaturl(), holder.gameIcon, headOptions);
			holder.gameName.setText(meetBean.getName());
			holder.gameDescription.setText(meetBean.getIntro());
			holder.meetDes.setText(meetBean.getHint());
			// The player count is followed by a fixed text suffix.
			holder.numbers.setText(meetBean.getNum() + "人在玩");
			// Each view touched from here on has its visibility set on every bind, so a recycled
			// row never keeps badges or sections from the row it showed before.
			holder.expandable.setVisibility(View.GONE);
			holder.gameGainsTv.setVisibility(View.VISIBLE);
			// A null hint becomes empty text.
			holder.gameGainsTv.setText(meetBean.getHint() == null ? "" : meetBean.getHint());
			if (tapType == 2) {
				// Positions 0, 1 and 2 get a medal and a top-three image and hide the number text.
				// For example, position 1 gets the silver label with the second image.
				if (position < 3) {
					holder.honorSign.setVisibility(View.VISIBLE);
					holder.topOfTheTopRankIv.setVisibility(View.VISIBLE);
					holder.rankNumTv.setVisibility(View.GONE);
					if (position == 0) {
						holder.honorSign.setImageResource(R.drawable.label_game_gold);
						holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_gold_1);					
					} else if (position == 1) {
						holder.honorSign.setImageResource(R.drawable.label_game_silver);
						holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_gold_2);
					} else if (position == 2) {
						holder.honorSign.setImageResource(R.drawable.label_game_copper);
						holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_copper_3);
					}
				} else {
					// Positions 3 and 4, shown as No.4 and No.5, get the highlighted number
					// background. Every later row gets the gray one.
					if (position == 3 || position == 4) {
						holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_bg);
					} else {
						holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_gray_bg);
					}
					holder.honorSign.setVisibility(View.GONE);
					holder.topOfTheTopRankIv.setVisibility(View.GONE);
					holder.rankNumTv.setVisibility(View.VISIBLE);
					// The rank text is one-based, so position 5 shows No.6.
					holder.rankNumTv.setText("No." + (position+1));
				}
				
			} else {
				holder.honorSign.setVisibility(View.GONE);
				holder.rankNumTv.setVisibility(View.GONE);
				holder.topOfTheTopRankIv.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Holds the views of the game row layout, looked up once for each inflated view.
	 */
	class ViewHolder {
		RelativeLayout expandable;
		ImageView gameIcon;
		TextView gameName, gameDescription;
		TextView numbers;
		GridView gridView;
		Button refresh;
		ImageView arrow;
		TextView lable, meetDes;
		TextView gameGainsTv;
		ImageView honorSign;
		ImageView topOfTheTopRankIv;
		TextView rankNumTv;

		public void initView(View convertView) {
			expandable = (RelativeLayout) convertView.findViewById(R.id.expandable);
			gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
			gameName = (TextView) convertView.findViewById(R.id.gameName);
			gameDescription = (TextView) convertView.findViewById(R.id.gameDescription);
			gridView = (GridView) convertView.findViewById(R.id.metGrid);
			refresh = (Button) convertView.findViewById(R.id.refresh);
			arrow = (ImageView) convertView.findViewById(R.id.arrow);
			numbers = (TextView) convertView.findViewById(R.id.numbers);
			meetDes = (TextView) convertView.findViewById(R.id.des);
			lable = (TextView) convertView.findViewById(R.id.lable);
			gameGainsTv = (TextView) convertView.findViewById(R.id.game_gains_v);
			honorSign = (ImageView) convertView.findViewById(R.id.honor_sign);
			topOfTheTopRankIv = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
			rankNumTv = (TextView) convertView.findViewById(R.id.rank_num_tv);
		}
	}

	class ViewLableHolder {
		TextView lable;

		public void initView(View convertView) {
			lable = (TextView) convertView.findViewById(R.id.lable);
		}
	}

	class ViewImageHolder {
		TopViewPager viewPager;
		CirclePageIndicator indicator;

		public void initView(View convertView) {
			viewPager = (TopViewPager) convertView.findViewById(R.id.pager);
			// The cast requires the pager to sit directly inside a RelativeLayout in the banner
			// layout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			// Sets the pager height to half the screen width, in integer pixels: a 1080-wide
			// screen gives 1080*32/64 = 540. This runs once per inflated view, not on every bind.
			params.height = ScreenSize.screenWidth * 32 / 64;
			viewPager.setLayoutParams(params);
			indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
		}
	}

	@Override
	public int getCount() {
		// A list that has not been set yet counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public MeetBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
