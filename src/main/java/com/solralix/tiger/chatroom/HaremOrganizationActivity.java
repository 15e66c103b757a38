/*
 * Shows the user's own harem group and the groups they belong to in a pull-to-refresh list. The
 * header row shows the owned group, or a create button when the user owns none. Cached data keyed
 * by class name and user id is loaded first, and server pages of 20 are appended through showPage.
 * The list always ends with one "活跃后宫" entry, marked by pset 999 or -999. showPage rebuilds that
 * entry after every load, paging skips it when computing offsets, and item clicks send it to
 * OrganizationActivity. canLoadMore keeps only one load-more request in flight until
 * onLoadFinished resets it.
 */
package com.solralix.tiger.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.CreateHaremActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.OrganizationActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.adapter.ChatGroupAdapter4;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * @description 组织
 */
public class HaremOrganizationActivity extends RootActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
																PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener{
	private TopBar titleBar;
	PullToRefreshListView pullListView;
	private ListView listView;
	XListViewFooter footer;
	ChatGroupAdapter4 adapter;
	private View headView;
	ImageView icon;
	TextView groupName;
	TextView memberCount;
	RelativeLayout haremLayout;
	ChatGroupBean myGroup;
	LinearLayout createButton;
	TheGodPage page;
	ArrayList<ChatGroupBean> groups;
	private RelativeLayout searchLayout;
	private TextView searchHint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harem_organization);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("我的后宫");
		footer = new XListViewFooter(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.gongList);
		pullListView.setOnRefreshListener(this);
		pullListView.setOnLastItemVisibleListener(this);
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.addFooterView(footer);
		// The inflated header holds the search bar, the owned-group row and the create button. It
		// is added as a list header, so list positions include it.
		headView = this.getLayoutInflater().inflate(R.layout.the_harem_organization_head, null);
		searchLayout = (RelativeLayout) headView.findViewById(R.id.search_con_layout);
		searchLayout.setOnClickListener(this);
		searchHint = (TextView) headView.findViewById(R.id.search_bar_et);
		searchHint.setText("请输入宫名或ID号");
		icon = (ImageView) headView.findViewById(R.id.icon);
		groupName = (TextView) headView.findViewById(R.id.gongName);
		memberCount = (TextView) headView.findViewById(R.id.member);
		createButton = (LinearLayout) headView.findViewById(R.id.readView);
		haremLayout = (RelativeLayout) headView.findViewById(R.id.haremLayout);
		createButton.setOnClickListener(this);
		haremLayout.setOnClickListener(this);
		listView.addHeaderView(headView);
		groups = new ArrayList<ChatGroupBean>();
		// The adapter and showPage share the same groups list, so appending to it and notifying is
		// enough to update the list.
		adapter = new ChatGroupAdapter4(this, groups, SolraLixTigerApp.getInstance().getMuid());
		listView.setAdapter(adapter);
		loadData();
	}
	private void loadData() {
		// The cache key combines the class name and the user id, so different users never read
		// each other's cached page; cachePage writes under the same key.
		String cacheKey = this.getClass().getName() + muid;
		SolraLixTigerApp.diskCache.load(cacheKey, BeibeiBase.class, TheGodPage.getType(), new OrganizationDataCallback(this));
	}
	private void loadGroups(final int start){
		RequestParams params = new RequestParams();
		// Offset paging with 20 items per request; start counts real groups, not the trailing
		// entry (see onLastItemVisible).
		params.put("uid", String.valueOf(muid));
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		ApiClient.getWithParams(ApiUrls.GET_MY_QUNS, params, new OrganizationPageHandler(this, start));
	}
	void refreshGroups() {
		loadGroups(0);
	}
	/**
	 * A null response or a null attachment skips the header and group update, but the trailing
	 * active entry is still rebuilt below.
	 */
	void showPage(BeibeiBase base) {
		if(base != null && base.attachment != null){
			page = (TheGodPage) base.attachment;
			// quninfo is the group the user owns. When present, the header row shows it and the
			// create button is hidden.
			if(page.quninfo != null){
				haremLayout.setVisibility(View.VISIBLE);
				createButton.setVisibility(View.GONE);
				myGroup = page.quninfo;
				ImageLoader.getInstance().displayImage(page.quninfo.getHead(), icon,
						DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
				// The title reads as name(members/limit), for example "Name(12/50)" when mnum is
				// 12 and top is 50.
				groupName.setText(page.quninfo.getName() + "(" + page.quninfo.getMnum() + "/"
						+ page.quninfo.getTop() + ")");
				memberCount.setText("宫号:" + page.quninfo.getQnum());
			}else{
				haremLayout.setVisibility(View.GONE);
				createButton.setVisibility(View.VISIBLE);
			}
			if(page.inquns != null && !page.inquns.isEmpty()){
				// Groups are appended, never replaced.
				groups.addAll(page.inquns);
				adapter.notifyDataSetChanged();
			}
			footer.setState(XListViewFooter.STATE_NORMAL);
			footer.hide();
		}
		// 移除末尾的“活跃后宫”入口，再重新添加
		for(int i = groups.size() - 1; i >= 0; i--){
			ChatGroupBean item = groups.get(i);
			if(item.getPset() == 999 || item.getPset() == -999){
				groups.remove(i);
			}
		}
		ChatGroupBean activeEntry = new ChatGroupBean();
		activeEntry.setName("活跃后宫");
		// The top field carries a drawable resource id for this entry rather than a member limit.
		activeEntry.setTop(R.drawable.the_organization_read_click);
		activeEntry.setBtn(true);
		// pset 999 marks the entry when it is the only row and -999 when it follows real groups;
		// both values are treated as the active entry elsewhere.
		if(groups.isEmpty()){
			activeEntry.setPset(999);
		}else{
			activeEntry.setPset(-999);
		}
		groups.add(activeEntry);
		adapter.notifyDataSetChanged();
	}
	void onLoadFinished() {
		pullListView.onRefreshComplete();
		// Re-enables onLastItemVisible after a request completes, whatever its outcome.
		canLoadMore = true;
	}
	void cachePage(BeibeiBase base) {
		String cacheKey = this.getClass().getName() + muid;
		SolraLixTigerApp.diskCache.save(cacheKey, base, new OrganizationErrorCallback(this));
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.search_con_layout:
			intent = new Intent(this, HaremSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.readView:
			if(page != null){
				// can == 1 allows creating a group; the 888 result code brings a reload on
				// success. Any other value opens the rules page instead.
				if(page.can == 1){
					intent = new Intent(this, CreateHaremActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 888);
				}else{
					startActivity(new Intent(this, CreateHaremRulesActivity.class));
				}
			}
			break;
		case R.id.haremLayout:
			// myGroup is only set when the loaded page had quninfo, so a tap before data arrives
			// does nothing.
			if(myGroup != null){
				openGroup(myGroup);
			}
			break;

		default:
			break;
		}
	}
	private void openGroup(ChatGroupBean chatGroup) {
		// Members go straight into the chat. Others see the group's home page, keyed by qid and
		// name.
		if(chatGroup.getIsMember() == 1){
			ChatActivity.start(this, chatGroup);
		}else{
			ActivityHaremHome.start(this, chatGroup.getQid(), chatGroup.getName());
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion,
			long id) {
		// getAdapter() here returns the list's wrapping adapter, so the position already accounts
		// for header rows. Header and footer rows yield null items, and the null check skips them.
		ChatGroupBean groupBean = (ChatGroupBean) adapterView.getAdapter().getItem(postion);
		if(groupBean != null){
			if(groupBean.getPset() == 999 || groupBean.getPset() == -999){
				Intent intent = new Intent(this, OrganizationActivity.class);
				intent.putExtra("active", true);
				startActivity(intent);
			}else{
				openGroup(groupBean);
			}
		}
	}
	@Override
	public void onLastItemVisible() {
		// The footer shows loading on every scroll to the end, but a request only starts when
		// canLoadMore is set.
		footer.show();
		footer.setState(XListViewFooter.STATE_LOADING);
		if(canLoadMore){
			canLoadMore = false;
			int start = groups.size();
			// The trailing active entry is not a server row: with 20 groups plus the entry, size
			// is 21 and start becomes 20.
			if(start > 0 && (groups.get(start - 1).getPset() == 999 || groups.get(start - 1).getPset() == -999)){
				start--;
			}
			loadGroups(start);
		}
	}
	/**
	 * Cleared when a load-more begins and set again by onLoadFinished.
	 */
	boolean canLoadMore = true;
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh asks for offset 0.
		loadGroups(0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
			loadData();
		}
	}
}
