/*
 * Adapter for the rules screen's lists, drawing PlayGame items in one of three row styles fixed
 * per instance by the rule constant. getView first inflates the layout for that style, or reuses a
 * recycled row's holder, and then fills the row from the item. Because an instance never changes
 * style, a recycled row's tag always holds the holder class that the cast expects. Data arrives
 * only through setData, and until then the count is 0.
 */
package com.solralix.tiger.playgame;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.ui.view.DashedView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 滚动播放游戏--规则
 * */

public class PlayGameRuleAdapter extends BaseAdapter{

	public static final int RULE_MAIN = 0;//主页
	public static final int RULE_REWARD = 1;//奖励
	public static final int RULE_TEXT = 2;//文本
	
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);

	/**
	 * Set by setData; null until then, which getCount treats as empty.
	 */
	private ArrayList<PlayGame> objects;
	private int rule;
	private LayoutInflater inflater;
	public PlayGameRuleAdapter(Activity context, int rule) {
		inflater = context.getLayoutInflater();
		this.rule = rule;
	}
	
	
	@Override
	public int getCount() {
		// Null and empty both count as 0, so the list asks for no rows before setData has supplied
		// data.
		return objects != null && !objects.isEmpty()?objects.size():0;
	}

	@Override
	public PlayGame getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewMainHolder mainHolder =null;
		ViewRewardHolder rewardHolder =null;
		ViewTextHolder textHolder = null;
		
		// The first pass picks the layout and the holder; afterwards only the holder matching rule
		// is non-null.
		switch(rule){
		case RULE_MAIN:
			if(convertView == null){
				mainHolder = new ViewMainHolder();
				convertView = inflater.inflate(R.layout.playgame_rule_item, parent, false);
				mainHolder.initView(convertView);
				convertView.setTag(mainHolder);
			}else{
				mainHolder = (ViewMainHolder) convertView.getTag();
			}
			break;
		case RULE_REWARD:
			if (convertView == null) {
				rewardHolder = new ViewRewardHolder();
				convertView = inflater.inflate(R.layout.playgame_rule_three_item,parent, false);
				rewardHolder.initView(convertView);
				convertView.setTag(rewardHolder);
			} else {
				rewardHolder = (ViewRewardHolder) convertView.getTag();
			}
			break;
			
		case RULE_TEXT:
			if (convertView == null) {
				textHolder = new ViewTextHolder();
				convertView = inflater.inflate(R.layout.playgame_rule_text_item,parent, false);
				textHolder.initView(convertView);
				convertView.setTag(textHolder);
			} else {
				textHolder = (ViewTextHolder) convertView.getTag();
			}
			break;
		}

		PlayGame item = getItem(position);
		// The second pass binds the item into that same holder.
		switch (rule) {
		case RULE_MAIN:
			loader.displayImage(item.url, mainHolder.imageView, headOptions);
			// Main rows join title and content as "title: content".
			mainHolder.textView.setText(item.title+": "+item.content);
			break;

		case RULE_REWARD:
			loader.displayImage(item.url, rewardHolder.imageView, headOptions);
			rewardHolder.textView.setText(item.title);
			// Content is parsed as HTML, so markup in the server text is rendered.
			rewardHolder.textRule.setText(Html.fromHtml(item.content));
			
			// The dashed divider is hidden only on the last row; with four items, position 3 hides
			// it and positions 0 to 2 show it.
			if(position == getCount()-1){
				rewardHolder.lineView.setVisibility(View.GONE);
			}else{
				rewardHolder.lineView.setVisibility(View.VISIBLE);
			}
			break;

		case RULE_TEXT:
			textHolder.textView.setText(item.title);
			textHolder.textRule.setText(Html.fromHtml(item.content));
			if(position == getCount()-1){
				textHolder.lineView.setVisibility(View.GONE);
			}else{
				textHolder.lineView.setVisibility(View.VISIBLE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Keeps the given list by reference and redraws.
	 */
	public void setData(ArrayList<PlayGame> datas) {
		this.objects = datas;
		notifyDataSetChanged();
	}

	/**
	 * Holders for the three row styles; each initView looks up the ids of its own layout.
	 */
	class ViewMainHolder {
		ImageView imageView;
		TextView textView;

		public void initView(View baseView) {
			imageView = (ImageView) baseView.findViewById(R.id.imageView);
			textView = (TextView) baseView.findViewById(R.id.textView);
		}
	}
	
	class ViewRewardHolder {
		ImageView imageView;
		TextView textView,textRule;
		DashedView lineView;
		
		public void initView(View baseView) {
			imageView = (ImageView) baseView.findViewById(R.id.imageView);
			textView = (TextView) baseView.findViewById(R.id.textView);
			textRule = (TextView) baseView.findViewById(R.id.textRule);
			lineView = (DashedView) baseView.findViewById(R.id.line);
		}
	}
	
	class ViewTextHolder {
		TextView textView,textRule;
		DashedView lineView;
		
		public void initView(View baseView) {
			textView = (TextView) baseView.findViewById(R.id.textView);
			textRule = (TextView) baseView.findViewById(R.id.textRule);
			lineView = (DashedView) baseView.findViewById(R.id.line);
		}
	}
	
	
}
