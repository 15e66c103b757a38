/*
 * Builds the header view for a ranking game screen from game_head_layout. It fills the theme,
 * rule, reward and countdown labels from a RankGroup. Callers take the inflated view with
 * getHeadView and attach it themselves. They use the button and progress bar getters to wire up
 * behavior.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.RankGroup;

/**
 * Game head view
 *
 */
public final class GameHeadView {
	
	private View headView;
	private LayoutInflater inflater;
	private Button leftBtn;
	private Button rightBtn;
	private ProgressBar progressBar;
	
	
	/**
	 * Constructs an instance of game head view with give activity and rank group
	 * @param activity
	 * @param rankGroup
	 */
	public GameHeadView(Activity activity, RankGroup rankGroup) {
		inflater = LayoutInflater.from(activity);
		// Inflated without a parent, so the view is not attached and the caller must add it to a
		// hierarchy.
		headView = inflater.inflate(R.layout.game_head_layout, null);
		TextView themeLabel = (TextView) headView.findViewById(R.id.themeLable);
		TextView ruleText = (TextView) headView.findViewById(R.id.ruleText);
		TextView awardText = (TextView) headView.findViewById(R.id.awardText);
		TextView endTimeLabel = (TextView) headView.findViewById(R.id.endTimeLable);
		leftBtn  = (Button) headView.findViewById(R.id.top_LeftBtn);
		rightBtn = (Button) headView.findViewById(R.id.top_RightBtn);
		leftBtn.setBackgroundResource(R.drawable.mygod_title_left_sel);
		rightBtn.setBackgroundResource(R.drawable.mygod_title_right_btn);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressBar);
		// With a null rankGroup, the labels keep whatever text the layout defines.
		if(rankGroup != null){
			themeLabel.setText(rankGroup.getTitle());
			ruleText.setText(rankGroup.getRule());
			awardText.setText(rankGroup.getReward());
			endTimeLabel.setText(rankGroup.getCountDown());
		}
	}
	
	public final View getHeadView(){
		return this.headView;
	}
	
	public final Button getLeftButton(){
		return this.leftBtn;
	}
	
	public final Button getRightButton(){
		return this.rightBtn;
	}
	
	public final ProgressBar getProgressBar(){
		return this.progressBar;
	}
}
