/*
 * Shows an activity's rules screen: the intro, the time, a prize list and numbered rule texts.
 * onCreate builds the top bar, finds the views and attaches two rule adapters, then loads a cached
 * response stored under the local class name. Whether that cache read succeeds or fails, task()
 * then requests fresh data for the current uid. A parsed response is saved back to the cache and
 * drawn through parse, replacing the cached content.
 */
package com.solralix.tiger.playgame;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.TopBar;
import com.solralix.widget.MyListView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;

public class PlayGameRuleActivity extends RootActivity{
	
	private TopBar bar;
	private TextView descTextView;
	
	private TextView timetitle,timeText,prizetitle,ruletitle,foot;
	private MyListView rewardListView,textListView;
	private PlayGameRuleAdapter rewardAdapter,textAdapter;
	
	private void initBar(){
		
		bar = new TopBar(this);
		bar.getBackLayout().setVisibility(View.VISIBLE);
		bar.getRightText().setVisibility(View.GONE);
		bar.getTitleText().setText("\u6d3b\u52a8\u89c4\u5219");
	}
	
	
	/**
	 * The network request starts only from these callbacks, so any cached content is drawn before
	 * the fresh fetch begins.
	 */
	private void initCache(){
		SolraLixTigerApp.diskCache.load(getLocalClassName(),
				BeibeiBase.class, PlayGameList.getType(),
				new GetCallback() {

					@Override
					public void onSuccess(Object o) {
						BeibeiBase data = (BeibeiBase) o;
						if (data != null) {
							parse(data);
						}
						task();
					}

					@Override
					public void onFailure(Exception e) {
						task();
					}
				});
	}
	
	private void initView(){
		descTextView = (TextView) findViewById(R.id.descText);
		
		timetitle = (TextView) findViewById(R.id.timetitle);
		timeText = (TextView) findViewById(R.id.timeText);
		prizetitle = (TextView) findViewById(R.id.prizetitle);
		ruletitle = (TextView) findViewById(R.id.ruletitle);
		foot = (TextView) findViewById(R.id.foot);
		
		rewardListView = (MyListView) findViewById(R.id.rewardList);
		textListView = (MyListView) findViewById(R.id.textList);
		
		rewardAdapter = new PlayGameRuleAdapter(this, PlayGameRuleAdapter.RULE_REWARD);
		textAdapter = new PlayGameRuleAdapter(this,PlayGameRuleAdapter.RULE_TEXT);
		
		rewardListView.setAdapter(rewardAdapter);
		textListView.setAdapter(textAdapter);
	}
	
	/**
	 * Needs initView to have run first, because it writes straight into the views and both
	 * adapters; a null base or attachment leaves the screen unchanged.
	 */
	final void parse(BeibeiBase<PlayGameList> base){
		
		if(base!= null && base.attachment!= null){
			PlayGameList gameList = base.attachment;
			
			descTextView.setText(Html.fromHtml(gameList.intro));
			
			timetitle.setText(gameList.timetitle);
			timeText.setText(Html.fromHtml(gameList.gactime));
			prizetitle.setText(gameList.prizetitle);
			ruletitle.setText(gameList.ruletitle);
			foot.setText(Html.fromHtml(gameList.foot));
			
			// A missing or empty list keeps whatever the adapter already held, such as prizes from
			// the cache.
			if(gameList.prizes != null && !gameList.prizes.isEmpty()){
				rewardAdapter.setData(gameList.prizes);
			}
			
			// Each rule string becomes a PlayGame titled with its 1-based number in parentheses,
			// so three rules get the titles (1), (2) and (3).
			if(gameList.rule != null && gameList.rule.length>0){

				ArrayList<PlayGame> arrayList = new ArrayList<PlayGame>();

				for(int i=0;i<gameList.rule.length;i++){
					arrayList.add(new PlayGame("("+(i+1)+")", gameList.rule[i]));
				}
				textAdapter.setData(arrayList);
			}
		}
	}
	
	/**
	 * Saves asynchronously under the same key that initCache reads; a failure is only logged.
	 */
	final void saveCache(BeibeiBase<PlayGameList> data) {
		SolraLixTigerApp.diskCache.save(getLocalClassName(), data,
				new PutCallback() {
					
					@Override
					public void onSuccess() {
					}
					
					@Override
					public void onFailure(Exception e) {
						Logger.info("========", e.getMessage());
					}
				});
	}
	
	final void task(){
		
		RequestParams params = new RequestParams();
		params.put("uid", ""+muid);
		ApiClient.getWithParams(ApiUrls.GACT_INFO, params, new BaseJsonHttpResponseHandler<BeibeiBase<PlayGameList>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BeibeiBase<PlayGameList> response) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BeibeiBase<PlayGameList> response) {
				// parseResponse yields null for failure responses, so only non-null results are
				// cached and shown.
				if(response != null){
					saveCache(response);
					parse(response);
				}
			}

			@Override
			protected BeibeiBase<PlayGameList> parseResponse(
					String rawJsonData, boolean isFailure) throws Throwable {
				return isFailure ?null:PlayGameList.getUserLists(rawJsonData);
				
			}
			
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView must create the views and adapters before initCache, whose
		// callbacks call parse.
		setContentView(R.layout.playgame_rule_activity);
		
		initBar();
		initView();
		initCache();
	}

}
