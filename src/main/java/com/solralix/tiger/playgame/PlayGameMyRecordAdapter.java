/*
 * Binds player or search-result rows into one recycled list row layout, in a display mode fixed at
 * construction. getView inflates a row or reuses a recycled one with its ViewHolder, and resets
 * views that a recycled row may still carry from an earlier item. It then picks one of three bind
 * helpers from uiType and from the runtime class of the list element. In mode 1, rank badges are
 * hidden and elements may be HomeLine or PlayGameRecord; modes 2 and 3 bind only PlayGameRecord
 * rows and show rank badges. highlightSelectItem stores one position, and that row gets a dotted
 * border on the next redraw.
 */
package com.solralix.tiger.playgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.entity.PlayGameRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlayGameMyRecordAdapter extends UniversalAdapterBase{
		/**
		 * Display mode: 1 shows search results without rank badges, and 2 or 3 show ranked record
		 * rows; any other value binds no item data into the row.
		 */
		private int uiType = 1;
	
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions midOptions;
		/**
		 * Position of the row drawn with the dotted border; -1 matches no row because list
		 * positions start at 0.
		 */
		private int needHighlightPosition = -1;
		
		public PlayGameMyRecordAdapter(Context context, List List,int uiType) {
			super(context, List);
			this.context = context;
			this.list = List;
			this.uiType = uiType;
			imageLoader = ImageLoader.getInstance();
			midOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		}

		/**
		 * Keeps the row's child views in the row's tag, so a recycled row does not repeat the
		 * findViewById lookups.
		 */
		class ViewHolder{
			RelativeLayout layout;
			ImageView icon;
			TextView gongzhu;
			TextView gongLable;
			TextView gongName;
			
			//蜜后排行 top_of_the_top_holder
			private ImageView honorSign;
			private ImageView topOfTheTopRankIv;
			private TextView rankNumTv;
			
			ImageView gongMark;
			//游戏图标
			ImageView gameIconIv;
		}
		
		/**
		 * Fills a ranked row: ranks 1, 2 and 3 each get a medal icon pair and the number text is
		 * hidden. Any other rank shows "No." plus the rank; for example, rank 7 gives "No.7" on
		 * the gray background, while ranks 4 and 5 get the non-gray one.
		 */
		private void bindTopGameAreaData(PlayGameRecord record,ViewHolder holder){
			if(record != null){
				imageLoader.displayImage(record.getHeadface(), holder.icon,midOptions);
				holder.gongName.setText(record.getNick());
				holder.gongzhu.setText(record.getExInfo());
				
				// Visibility is set in both branches because a recycled row may still show the
				// other style.
				if(record.getTop() <= 3){
					holder.honorSign.setVisibility(View.VISIBLE);
					holder.topOfTheTopRankIv.setVisibility(View.VISIBLE);
					holder.rankNumTv.setVisibility(View.GONE);
					
					if(record.getTop() == 1){
						holder.honorSign.setImageResource(R.drawable.label_game_gold);
						holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_gold_1);
					}else if(record.getTop() == 2){
						holder.honorSign.setImageResource(R.drawable.label_game_silver);
						holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_gold_2);
					}else if(record.getTop() == 3){
						holder.honorSign.setImageResource(R.drawable.label_game_copper);
						holder.topOfTheTopRankIv.setImageResource(R.drawable.label_game_copper_3);
					}
					
				}else{
					if(record.getTop() == 4) {
						holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_bg);
					}else if(record.getTop() == 5){
						holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_bg);
					}else{
						holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_gray_bg);
					}
					holder.honorSign.setVisibility(View.GONE);
					holder.topOfTheTopRankIv.setVisibility(View.GONE);
					holder.rankNumTv.setVisibility(View.VISIBLE);
					holder.rankNumTv.setText("No." + record.getTop());
				}
			}
		}
		
		/**
		 * Binds only the avatar, nickname and extra info; the rank views stay as getView left
		 * them, which is hidden in mode 1.
		 */
		private void bindMyGameRecordData(PlayGameRecord record,ViewHolder holder){
			if(record != null){
				imageLoader.displayImage(record.getHeadface(), holder.icon,midOptions);
				holder.gongName.setText(record.getNick());
				holder.gongzhu.setText(record.getExInfo());
			}
		}
		
		/**
		 * The second text view shows the rank number and is hidden when the rank is 0. The game
		 * icon loads with the image loader's default options rather than midOptions.
		 */
		private void bindGoddessSearchResultData(HomeLine line,ViewHolder holder){
			if(line != null){
				int rank = line.rank;
				String url = line.url;
				imageLoader.displayImage(url, holder.icon,midOptions);
				
				holder.gongName.setText(line.nick);
				holder.gongzhu.setText(line.rank+"");
				
				imageLoader.displayImage(line.icon, holder.gameIconIv);
				
				if(line.rank == 0) {
					holder.gongzhu.setVisibility(View.GONE);
				}else{
					holder.gongzhu.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			// First use of this row: inflate it and look up every child once, then keep the holder
			// in the tag for reuse.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_harem_active, parent,false);
				viewHolder = new ViewHolder();
				
				viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.theGongItem);
				viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
				viewHolder.gongzhu = (TextView)convertView.findViewById(R.id.gongzhu_tv);
				viewHolder.gongLable = (TextView)convertView.findViewById(R.id.gongLable);
				viewHolder.gongName = (TextView)convertView.findViewById(R.id.gongName);
				viewHolder.honorSign = (ImageView)convertView.findViewById(R.id.honor_sign);
				viewHolder.topOfTheTopRankIv = (ImageView)convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
				viewHolder.rankNumTv = (TextView)convertView.findViewById(R.id.rank_num_tv);
				viewHolder.gongMark = (ImageView)convertView.findViewById(R.id.gongMark);
				viewHolder.gameIconIv = (ImageView)convertView.findViewById(R.id.game_icon_iv);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// Reset on every bind because a recycled row is reused for different items.
			viewHolder.gongMark.setVisibility(View.INVISIBLE);
			
			if(uiType == 1){
				//搜索结果里不需要显示排行相关的
				viewHolder.honorSign.setVisibility(View.GONE);
				viewHolder.topOfTheTopRankIv.setVisibility(View.GONE);
				viewHolder.rankNumTv.setVisibility(View.GONE);
			}
			
			Object obj = list.get(position);
			switch (uiType) {
			case 1:
				// The game icon is shown for HomeLine elements and hidden for record elements.
				if(obj instanceof HomeLine){
					bindGoddessSearchResultData((HomeLine)obj, viewHolder);
					
					viewHolder.gameIconIv.setVisibility(View.VISIBLE);
				}
				if(obj instanceof PlayGameRecord){
					bindMyGameRecordData((PlayGameRecord)obj, viewHolder);
					
					viewHolder.gameIconIv.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(obj instanceof PlayGameRecord){
					bindTopGameAreaData((PlayGameRecord)obj, viewHolder);
					
					viewHolder.gameIconIv.setVisibility(View.GONE);
				}
				break;

			case 3:
				if(obj instanceof PlayGameRecord){
					bindTopGameAreaData((PlayGameRecord)obj, viewHolder);
					
					viewHolder.gameIconIv.setVisibility(View.GONE);
				}
				break;
			}
			
			// The background is set for every row; otherwise a recycled highlighted row would
			// carry the border to another position.
			if(needHighlightPosition == position){
				convertView.setBackgroundResource(R.drawable.goddess_dotted_border);
			}else{
				convertView.setBackgroundResource(R.color.white);
			}
			return convertView;
		}
		
		@Override
		public void highlightSelectItem(int pos) {
			super.highlightSelectItem(pos);
			
			needHighlightPosition = pos;
			notifyDataSetChanged();
		}
	}
