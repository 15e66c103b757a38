/*
 * Lists HTML5 games for one of several entry points, chosen by the tabType argument: -1 from
 * newInstance, 1, 2 for the ranking view with three ranking tabs, and any other value for the
 * default URL. The inflated root view is kept across view re-creation, and needsInit decides
 * whether onActivityCreated loads the disk cache. loadGames requests one page of 20 with a start
 * offset, and the static helpers apply results: showGames replaces the list when start is 0 and
 * appends otherwise, saveToCache stores a response under the class name, and onLoadFinished
 * re-enables paging. In the ranking view each tab has its own adapter, so switching tabs swaps
 * adapters and fetches only when the chosen one is empty.
 */
package com.solralix.tiger.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.MetGoddessAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MeetBean;
import com.solralix.tiger.entity.MeetList;
import com.solralix.tiger.entity.TopGame;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HtmlGameFragment extends Fragment implements View.OnClickListener, 
AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	/**
	 * Fragment做为导航的入口，整个Fragment有几个入口
	 * 1、没有用户ID 进入
	 * 2、有用户ID 进入
	 */
	private View rootView;
	/**
	 * The ListView inside pullListView; the ranking tabs swap its adapter.
	 */
	private ListView listView;
	private LinearLayout tabLayout;
	PullToRefreshListView pullListView;
	TextView rankLabel;
	MetGoddessAdapter gameAdapter;
	XListViewFooter footerView;
	/**
	 * Selects the launch arguments in onItemClick: 2, 3 or anything else.
	 */
	private int fromPage;
	private long huid;
	int tabType;
	TopGame topGame;
	
	Button hourButton;
	Button weekButton;
	Button newGuysButton;
	private Button[] tabButtons;
	
	MetGoddessAdapter weekAdapter;
	MetGoddessAdapter newGuysAdapter;
	
	
	public static HtmlGameFragment newInstance(int fromPage, long id) {
		HtmlGameFragment fragment=new HtmlGameFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("fromPage", fromPage);
		bundle.putLong("huid", id);
		bundle.putInt("tabType", -1);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	//缓存数据
	static void saveToCache(HtmlGameFragment fragment, BeibeiBase base) {
		// Saves under the fragment's class name, the same key onActivityCreated loads from.
		SolraLixTigerApp.diskCache.save(fragment.getClass().getName(), base, new HtmlGameErrorCallback(fragment));
	}
	
	//显示数据，start为0时替换列表，否则追加
	static void showGames(HtmlGameFragment fragment, BeibeiBase base, int start) {
		// Helper that takes the fragment as a parameter instead of being an instance method; tab
		// and rank labels update even when needsInit blocks the list update below.
		MeetList attachment = (MeetList) base.attachment;
		fragment.topGame = TopGame.toTopGame(attachment);
		if (fragment.topGame != null) {
			fragment.hourButton.setText(fragment.topGame.rtag1);
			fragment.weekButton.setText(fragment.topGame.rtag2);
			fragment.newGuysButton.setText(fragment.topGame.rtag3);
			if (fragment.rankRole == 1) {
				fragment.rankLabel.setText(fragment.topGame.role1);
			}else if (fragment.rankRole == 2) {
				fragment.rankLabel.setText(fragment.topGame.role2);
			}else if (fragment.rankRole == 3) {
				fragment.rankLabel.setText(fragment.topGame.role3);
			}
		}
		if (attachment != null) {
			// When both lists are present, getApps wins because it is checked last.
			ArrayList<MeetBean> list = null;
			if (attachment.getMeets1() != null) {
				list = attachment.getMeets1();
			}
			if (attachment.getApps() != null) {
				list = attachment.getApps();
			}
			// While needsInit is still true (the view was just inflated and onActivityCreated has
			// not run yet), the list data is ignored.
			if (!fragment.needsInit) {
				if (start == 0) {
					ArrayList<MeetBean> items = new ArrayList<MeetBean>();
					// Header rows for a fresh page: tab 1 gets an intro row, tab 2 gets none, and
					// any other tab gets an optional banner row followed by an intro row.
					switch (fragment.tabType) {
					case 1:
						{
							MeetBean bean = new MeetBean(1);
							bean.setIntro(attachment.getIntro1());
							items.add(bean);
							break;
						}
					case 2:
						break;
					default:
						{
							if (attachment.getBanner() != null) {
								MeetBean banner = new MeetBean(2);
								banner.setTopGames(attachment.getBanner());
								items.add(banner);
							}
							MeetBean bean = new MeetBean(1);
							bean.setIntro(attachment.getIntro1());
							items.add(bean);
							break;
						}
					}
					if (list != null) {
						items.addAll(list);
					}
					// In the ranking view the raw list goes to the adapter for the current
					// rankRole, so the header rows built above are not shown there.
					if (fragment.tabType == 2) {
						switch (fragment.rankRole) {
						case 2:
							fragment.weekAdapter.setItems(list);
							break;
						case 3:
							fragment.newGuysAdapter.setItems(list);
							break;
						default:
							fragment.gameAdapter.setItems(list);
							break;
						}
					}else {
						fragment.gameAdapter.setItems(items);
					}
				}else if (fragment.tabType == 2) {
					switch (fragment.rankRole) {
					case 2:
						fragment.weekAdapter.addItems(list);
						break;
					case 3:
						fragment.newGuysAdapter.addItems(list);
						break;
					default:
						fragment.gameAdapter.addItems(list);
						break;
					}
				}else {
					fragment.gameAdapter.addItems(list);
				}
			}
		}
	}
	
	static void refresh(HtmlGameFragment fragment) {
		fragment.loadGames(0);
	}
	
	static void onLoadFinished(HtmlGameFragment fragment) {
		// Lets onLastItemVisible request another page and resets the footer state that loadGames
		// set.
		fragment.hasMore = true;
		fragment.pullListView.onRefreshComplete();
		fragment.footerView.setState(0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments fall back to fromPage 0 and huid -1; tabType from newInstance is
		// always -1.
		fromPage = getArguments().getInt("fromPage",0);
		huid = getArguments().getLong("huid",-1);
		tabType  = getArguments().getInt("tabType", 0);
		// getParcelable returns null when "rankTags" is absent, which newInstance never puts, so
		// topGame starts null until showGames sets it.
		topGame = getArguments().getParcelable("rankTags");
		Logger.info("tabType", "tab:"+tabType);
		gameAdapter = new MetGoddessAdapter(getActivity(),tabType);
		// The week and new-guys adapters exist only in the ranking view; onClick and paging use
		// them only for tabType 2.
		if (tabType == 2) {
			weekAdapter = new MetGoddessAdapter(getActivity(),tabType );
			newGuysAdapter = new MetGoddessAdapter(getActivity(),tabType );
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first inflation sets needsInit so onActivityCreated loads the cache once; a reused
		// root view clears it, so no second cache load happens.
		if (rootView == null) {
			needsInit = true;
			rootView = inflater.inflate(R.layout.listview_tab_game, container, false);
			View root = rootView;
			footerView = new XListViewFooter(getActivity());
			pullListView = (PullToRefreshListView) root.findViewById(R.id.listView);
			pullListView.setOnRefreshListener(this);
			pullListView.setOnLastItemVisibleListener(this);
			listView = pullListView.getRefreshableView();
			listView.addFooterView(footerView);
			listView.setAdapter(gameAdapter);
			listView.setOnItemClickListener(this);
			
			tabLayout = (LinearLayout) root.findViewById(R.id.tab);//tab容器
			rankLabel = (TextView) root.findViewById(R.id.lable_rank);
			hourButton = (Button) root.findViewById(R.id.top_an_hour_btn);
			hourButton.setOnClickListener(this);
			weekButton = (Button) root.findViewById(R.id.top_one_week_btn);
			weekButton.setOnClickListener(this);
			newGuysButton = (Button) root.findViewById(R.id.top_new_guys_btn);
			newGuysButton.setOnClickListener(this);
			// Order matches the indexes passed to highlightTab: 0 hour, 1 week, 2 new guys.
			tabButtons = new Button[] {hourButton,weekButton,newGuysButton};
			if (tabType == 2) {
				tabLayout.setVisibility(View.VISIBLE);
				rankLabel.setVisibility(View.VISIBLE);
			}else {
				tabLayout.setVisibility(View.GONE);
				rankLabel.setVisibility(View.GONE);
			}
		}else {
			needsInit = false;
		}
		// A retained view may still be attached to its old container, and a View can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	
	boolean needsInit = true;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (needsInit) {
			needsInit = false;
			// Clears the flag first, so showGames can fill the adapters once the cached data
			// arrives.
			SolraLixTigerApp.diskCache.load(getClass().getName(), BeibeiBase.class, MeetList.getType(), new HtmlGameLoadCallback(this));
		}
	}
	
	/**
	 * The argument is the start offset sent to the server: 0 for a fresh page, or the shown
	 * adapter's row count when paging.
	 */
	final void loadGames(int more){
		
		RequestParams params = new RequestParams();
		params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		params.put("start", String.valueOf(more));
		params.put("size", "20");
		String url=ApiUrls.GET_HTML_MEETS_TAB_NEW;
		// Tab -1 and tab 1 use their own URLs, tab 2 adds the ranking type, and any other tab
		// keeps the default URL.
		switch (tabType) {
		case -1:
			url=ApiUrls.GET_HTML_MEETS;
			break;
		case 1:
			url=ApiUrls.GET_HTML_MEETS_TAB;
			break;
		case 2://排行榜游戏
			params.put("type", String.valueOf(rankRole));
			url=ApiUrls.GET_HGAME_RANK;
			break;
		default:
			break;
		}
		
		footerView.setState(2);
		// The handler is given the offset so it can tell a fresh page from an appended one.
		ApiClient.getWithParams(url, params, new HtmlGameResponseHandler(this, more));
		
	}
	
	/**
	 * Cleared by onLastItemVisible and set again by onLoadFinished, so only one page request runs
	 * at a time.
	 */
	boolean hasMore = true;
	int rankRole=1;//1~1小时,2~周排行,3~新人排行 默认为一小时排行
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.top_an_hour_btn://1小时排行
			rankRole = 1;
			if (topGame!=null) {
				rankLabel.setText(topGame.role1);
			}
			highlightTab(0);
			listView.setAdapter(gameAdapter);
			// Each tab fetches only when its adapter is empty, so going back to a filled tab
			// reuses its rows.
			if (gameAdapter.getCount()<=0) {
				loadGames(0);
			}
			break;
		case R.id.top_one_week_btn://周排行
			rankRole = 2;
			if (topGame!=null) {
				rankLabel.setText(topGame.role2);
			}
			highlightTab(1);
			listView.setAdapter(weekAdapter);
			if (weekAdapter.getCount()<=0) {
				loadGames(0);
			}
			break;
		case R.id.top_new_guys_btn://新人排行
			rankRole = 3;
			if (topGame!=null) {
				rankLabel.setText(topGame.role3);
				}
			highlightTab(2);
			listView.setAdapter(newGuysAdapter);
			if (newGuysAdapter.getCount()<=0) {
				loadGames(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The selected index gets the pressed background with white text; every other button gets a
	 * white background with black text.
	 */
	private void highlightTab(int selected) {
		if (tabButtons == null || tabButtons.length == 0) {
			return;
		}
		for (int i = 0; i < tabButtons.length; i++) {
			if (selected == i) {
				tabButtons[i].setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
				tabButtons[i].setTextColor(Color.WHITE);
			}else {
				tabButtons[i].setBackgroundResource(R.color.white);
				tabButtons[i].setTextColor(Color.BLACK);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MeetBean app = (MeetBean) parent.getAdapter().getItem(position);
		if (app != null) {
			int type = app.getItemType();
			String url = app.getOpenurl();
			// Only rows of item type 0 launch a game; other item types are ignored.
			switch (type) {
			case 0:
				// fromPage 2 passes huid with mode 1, fromPage 3 passes huid with mode 2, and any
				// other value passes no id with mode 3.
				if (fromPage == 2) {
					Html5Game.launch(getActivity(), url,""+huid,1,app.getAppid());
				}else if (fromPage == 3){
					Html5Game.launch(getActivity(), url,""+huid,2,app.getAppid());
				}else {
					Html5Game.launch(getActivity(), url,null,3,app.getAppid());
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onLastItemVisible() {
		if (hasMore) {
			hasMore=false;
			// The offset comes from the adapter of the list currently shown.
			MetGoddessAdapter shown = gameAdapter;
			// For example, with the week tab showing 20 rows the next request uses start=20.
			if (tabType == 2 && rankRole == 2) {
				shown = weekAdapter;
			}else if (tabType == 2 && rankRole == 3) {
				shown = newGuysAdapter;
			}
			loadGames(shown.getCount());
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh always reloads from offset 0, which replaces the current list.
		loadGames(0);
	}
	
	
}
