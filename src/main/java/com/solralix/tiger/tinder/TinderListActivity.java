/*
 * Shows two card sets in one pull-to-refresh list: a header grid of likeMes cards and the meeted
 * cards, drawn four per row by GridAdapterWrapper, with a footer button. Both sets start from the
 * user's disk cache entry. Pulling down reloads through likeMePager from offset 0, and pulling up
 * asks meetedPager for the page after the meeted cards already held. showLists replaces both sets
 * from a page, and appendMeeteds adds only meeteds; each one ends the refresh indicator even when
 * the page is null.
 */
package com.solralix.tiger.tinder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.tinder.adapter.CardAdapter;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.solralix.tiger.tinder.request.TinderCardListRequest;
import com.solralix.ui.view.TitleBar2;
import com.solralix.widget.GridAdapterWrapper;
import com.solralix.widget.MyGridView;

import java.util.ArrayList;

public class TinderListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private TitleBar2 titleBar;
	TextView emptyLabel;
	
	private Button wholeButton;
	private Button tinderButton;
	PullToRefreshListView listView;
	private ListView contentList;
	private View headerView;
	private View footerView;
	/**
	 * Read from the mypic extra sent by the flop screen and handed to the meeted adapter.
	 */
	private ZiPaiFile myFile;
	
	MyGridView likeMeGrid;
	TextView likeMeCountLabel;
	CardAdapter likeMeAdapter;
	ArrayList<TinderCard> likeMeCards;
	
	ArrayList<TinderCard> meetedCards;
	CardAdapter meetedAdapter;
	
	private TinderCardListRequest meetedPager;
	TinderCardListRequest likeMePager;

	/**
	 * An empty meeteds keeps the cards already shown, while an empty likeMes swaps the grid for
	 * the empty label.
	 */
	static void showLists(TinderListActivity activity, TinderCardList list) {
		if (list != null) {
			// The label shows likeMeTotal, not the size of likeMes.
			activity.likeMeCountLabel.setText("有" + list.likeMeTotal + "个贝贝翻了你的牌子");
			if (list.meeteds != null && !list.meeteds.isEmpty()) {
				activity.meetedCards.clear();
				activity.meetedCards.addAll(list.meeteds);
				activity.meetedAdapter.notifyDataSetChanged();
			}
			if (list.likeMes != null && !list.likeMes.isEmpty()) {
				activity.likeMeGrid.setVisibility(View.VISIBLE);
				activity.emptyLabel.setVisibility(View.GONE);
				activity.likeMeCards.clear();
				activity.likeMeCards.addAll(list.likeMes);
				activity.likeMeAdapter.notifyDataSetChanged();
			} else {
				activity.likeMeGrid.setVisibility(View.GONE);
				activity.emptyLabel.setVisibility(View.VISIBLE);
			}
		}
		// Always runs, so a null page still stops the refresh indicator.
		activity.listView.onRefreshComplete();
	}

	/**
	 * Appends without clearing, so new meeted cards follow the ones already shown.
	 */
	static void appendMeeteds(TinderListActivity activity, TinderCardList list) {
		if (list != null && list.meeteds != null && !list.meeteds.isEmpty()) {
			activity.meetedCards.addAll(list.meeteds);
			activity.meetedAdapter.notifyDataSetChanged();
		}
		activity.listView.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tinder_activity_list);
		myFile = getIntent().getParcelableExtra("mypic");
		
		titleBar = new TitleBar2(this);
		titleBar.getLeftLayout().setVisibility(View.VISIBLE);
		titleBar.getRightButton().setVisibility(View.GONE);
		titleBar.getTitleView().setText("翻牌子");
		
		// Header and footer are inflated and added before setAdapter, since ListView before API 19
		// rejects headers added afterwards.
		headerView = View.inflate(getBaseContext(), R.layout.tinder_listview_grid_item, null);
		likeMeGrid = (MyGridView) headerView.findViewById(R.id.listGridView);
		likeMeCountLabel = (TextView) headerView.findViewById(R.id.lable);
		wholeButton = (Button) headerView.findViewById(R.id.wholebutton);
		emptyLabel = (TextView) headerView.findViewById(R.id.emptyLable);
		
		footerView = View.inflate(getBaseContext(), R.layout.tinder_listview_btn_item, null);
		tinderButton = (Button) footerView.findViewById(R.id.tinderbutton);
		
		
		
		listView = (PullToRefreshListView) findViewById(R.id.tinder_listview);
		contentList = listView.getRefreshableView();
		contentList.addHeaderView(headerView);
		contentList.addFooterView(footerView);
		listView.setOnRefreshListener(this);
		
		meetedCards = new ArrayList<TinderCard>();
		meetedAdapter = new CardAdapter(this, meetedCards, myFile);
		GridAdapterWrapper gridAdapter = new GridAdapterWrapper(this,meetedAdapter);
		// Four meeted cards per row.
		gridAdapter.setNumColumns(4);
		contentList.setAdapter(gridAdapter);

		wholeButton.setOnClickListener(new TinderListCardClickListener(this));
		tinderButton.setOnClickListener(new TinderListFlopClickListener(this));

		likeMeCards = new ArrayList<TinderCard>();
		likeMeAdapter = new CardAdapter(this, likeMeCards, 0);
		likeMeAdapter.locked = true;
		likeMeGrid.setAdapter(likeMeAdapter);
		
		likeMePager = new TinderCardListRequest(new TinderListLoadCallback(this), 1);
		meetedPager = new TinderCardListRequest(new TinderListRefreshCallback(this), 3);

		// Per-user key, so the cached page belongs to muid.
		String cacheKey = "tinder_mycards" + muid;
		SolraLixTigerApp.diskCache.load(cacheKey, BeibeiBase.class, TinderCardList.getType(), new TinderListResultCallback(this));
		
	}
	
	@Override
	public final void onPullDownToRefresh() {
		likeMePager.loadPage(0);
	}

	@Override
	public final void onPullUpToRefresh() {
		// With 16 meeted cards held, the request starts at offset 16, so the next page follows
		// them.
		meetedPager.loadPage(meetedCards.size());
	}
}
