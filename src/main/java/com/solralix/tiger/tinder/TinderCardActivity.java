/*
 * Shows a pull-to-refresh grid of cards that starts from the current user's disk cache entry and
 * then pages through TinderCardListRequest. The cards list is shared by reference with
 * CardAdapter, so each change to it is followed by notifyDataSetChanged. appendLikeMes adds the
 * likeMes of a loaded page. Pulling down clears the grid and asks for offset 0, and pulling up
 * asks for the offset after the cards already held.
 */
package com.solralix.tiger.tinder;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.adapter.CardAdapter;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.solralix.tiger.tinder.request.TinderCardListRequest;
import com.solralix.ui.view.TitleBar2;

import java.util.ArrayList;

public class TinderCardActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {
	private TitleBar2 titleBar;
	PullToRefreshGridView gridView;
	TinderCardListRequest cardPager;
	CardAdapter cardAdapter;
	ArrayList<TinderCard> cards;
	
	/**
	 * A null list, or a missing or empty likeMes, adds nothing, but the adapter is still notified.
	 */
	static void appendLikeMes(TinderCardActivity activity, TinderCardList list) {
		if (list != null && list.likeMes != null && !list.likeMes.isEmpty()) {
			activity.cards.addAll(list.likeMes);
		}
		activity.cardAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tinder_activity_card);

		titleBar = new TitleBar2(this);
		titleBar.getLeftLayout().setVisibility(View.VISIBLE);
		titleBar.getRightButton().setVisibility(View.GONE);
		titleBar.getTitleView().setText("翻牌子");
		
		cardPager = new TinderCardListRequest(new TinderCardLoadCallback(this), 2);
		
		// Created before the adapter, which is handed this same list and reads its rows from it.
		cards = new ArrayList<TinderCard>();
		gridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		cardAdapter = new CardAdapter(this, cards, 0);
		cardAdapter.locked = true;
		gridView.setOnRefreshListener(this);
		gridView.getRefreshableView().setAdapter(cardAdapter);

		// The key carries muid, so each user reads only their own cached page.
		String cacheKey = "tinder_choose_me" + muid;
		SolraLixTigerApp.diskCache.load(cacheKey,BeibeiBase.class,TinderCardList.getType(), new TinderCardResultCallback(this));
		
	}
	
	@Override
	public final void onPullDownToRefresh() {
		// Emptying the grid before the request keeps stale rows from staying on screen while page
		// 0 loads.
		cards.clear();
		cardAdapter.notifyDataSetChanged();
		cardPager.loadPage(0);
	}

	@Override
	public final void onPullUpToRefresh() {
		// The offset is the number of cards already held, so with 20 cards shown the next request
		// starts at 20.
		cardPager.loadPage(cards.size());
	}
}
