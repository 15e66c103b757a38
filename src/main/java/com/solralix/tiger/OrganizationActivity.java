/*
 * Shows the user's organizations in two tabs, harems (chat groups) and beiwo (topics), on one
 * pull-to-refresh list whose adapter, header texts and empty view switch with gongMode. onCreate
 * shows a loading dialog, loads cached harem data from the disk cache and then starts a refresh.
 * Refresh and scrolling to the end both go through loadPage, which hands the requested start to
 * OrganizationPageResponseHandler. The static helpers take the activity as a parameter and fill
 * the groups and topics lists, adding button entries (99 to create, 999 to read) that the
 * load-more offset skips. The idle flag allows one load-more request at a time until
 * onLoadFinished resets it.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.ChatGroupAdapter4;
import com.solralix.tiger.adapter.MainTopicAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.entity.Attachment;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MainTopic;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for the tab buttons and the create/read views, and as the
 * list's last-item and refresh listener.
 */
public class OrganizationActivity extends RootActivity implements View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{

	MainTopicAdapter topicAdapter;

	ArrayList<MainTopic> topics;

	private ChatGroupAdapter4 groupAdapter;

	ArrayList<ChatGroupBean> groups;

	/**
	 * Set once in onCreate from the "active" intent extra; when true the list requests active
	 * harems, shows no header or tabs and caches under a key ending in "active".
	 */
	boolean active = false;
	/**
	 * idle is false from the start of a load-more until onLoadFinished, so repeated last-item
	 * callbacks send one request; gongMode picks the harem (true) or beiwo (false) tab, which
	 * decides the URL and which list gives the offset.
	 */
	boolean idle = true, gongMode = true;
	private ImageView headerIcon; 
	private TextView leaderText, gongNameText, addLabel, myLabel, memberText, topicText, descText;
	private ImageView gongMark;
	private TopBar titleBar;

	/**
	 * The user's own created beiwo, kept across tab switches; showBeiwo shows myGongLayout only
	 * when this is set.
	 */
	MainTopic myCreate;
	/**
	 * The user's own harem from the last page that had quninfo; showGong shows myGongLayout only
	 * when this is non-null.
	 */
	ChatGroupBean myGong = null;
	
	private ListView contentList;
	
	private View headView;
	
	PullToRefreshListView pullList;

	/**
	 * Holds the create and read beiwo views; it becomes the list's empty view when a beiwo page
	 * reports nothing created and a total of 0.
	 */
	View beiwoHeadView;
	private LinearLayout createBeiwoLayout;
	private LinearLayout readBeiwoLayout;
	
	/**
	 * Same role for harems: the empty view when a harem response is missing or has neither an own
	 * nor a joined harem.
	 */
	View gongHeadView;
	private LinearLayout createGongLayout;
	private LinearLayout readGongLayout;

	XListViewFooter loadMoreFooter;
	
	private LinearLayout tabLayout;
	
	private Button gongButton;
	
	private Button beiwoButton;
	
	LoadingHelper loadingDialog;
	
	/**
	 * Part of the list header showing the own harem or own beiwo; clicks on it go to
	 * OrganizationClickListener.
	 */
	LinearLayout myGongLayout;

	/**
	 * Requests one page of 20 entries starting at offset start. Start 0 is a fresh load from
	 * pull-to-refresh or refresh(); onLastItemVisible passes the number of entries shown, not
	 * counting the create and read button entries (so 0 too when only those are shown).
	 */
	private void loadPage(int start) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		
		String url = ApiUrls.GET_MY_QUNS;
		// Harem mode asks for active harems or the user's own and joined ones depending on active;
		// beiwo mode asks for GET_MY_IN and adds a fixed page=1 beside start.
		if (gongMode) {
			url = active ? ApiUrls.GET_ACTIVE_GROUP : ApiUrls.GET_MY_QUNS;
		} else {
			params.put("page", "1");
			url = ApiUrls.GET_MY_IN;
		}

		ApiClient.getWithParams(url, params, new OrganizationPageResponseHandler(this, start));
	}

	private void showGong(ChatGroupBean gongBean) {
		// Hides the beiwo member, topic and description fields and swaps the list to the harem
		// adapter, so a tab switch needs no reload.
		descText.setVisibility(View.INVISIBLE);
		memberText.setVisibility(View.GONE);
		topicText.setVisibility(View.GONE);
		contentList.setAdapter(groupAdapter);
		
		// With a null harem the icon, name and leader texts keep whatever they last showed; only
		// the labels below change.
		if (gongBean != null) {
			ImageLoader.getInstance().displayImage(gongBean.getHead(),
					headerIcon, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
			leaderText.setText("宫主:"+gongBean.getNick());
			// Name followed by member count over the limit, e.g. name A with mnum 5 and top 50
			// shows "A(5/50)".
			gongNameText.setText(gongBean.getName() + "(" + gongBean.getMnum()
			+ "/" + gongBean.getTop() + ")");
		
			gongMark.setVisibility(View.VISIBLE);
		}
		addLabel.setText("我加入的后宫");
		addLabel.setVisibility(View.VISIBLE);
		myLabel.setText("我的后宫");
		// Checks the myGong field, not the argument, so applyMyGong sets the field before calling
		// this.
		if (myGong != null) {
			myGongLayout.setVisibility(View.VISIBLE);
		} else {
			myGongLayout.setVisibility(View.GONE);
		}
	}

	private void showBeiwo(MainTopic beiwoBean) {
		// Mirror of showGong for the beiwo tab: the member, topic and description fields return
		// and the list switches to the topic adapter.
		memberText.setVisibility(View.VISIBLE);
		topicText.setVisibility(View.VISIBLE);
		descText.setVisibility(View.VISIBLE);
		contentList.setAdapter(topicAdapter);
		
		if (beiwoBean != null) {
			ImageLoader.getInstance().displayImage(beiwoBean.getIcon(),
					headerIcon, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
			gongNameText.setText(beiwoBean.getName());
			leaderText.setVisibility(View.VISIBLE);	
			// Here leaderText holds the member count and descText the topic count, as plain
			// numbers such as "12" and "30".
			leaderText.setText(beiwoBean.getMember()+"");
			descText.setText(beiwoBean.getTopicnum()+"");
			
			gongMark.setVisibility(View.GONE);
		}
		addLabel.setText("我加入的贝窝");
		addLabel.setVisibility(View.VISIBLE);
		myLabel.setText("我创建的贝窝");
		// Same rule as the harem tab, but driven by the myCreate field.
		if (myCreate != null) {
			myGongLayout.setVisibility(View.VISIBLE);
		} else {
			myGongLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Appends the joined harems from a page, keeping the pset 99 button entry last. Only the entry
	 * nearest the end is moved. A null page.inquns adds no entries.
	 */
	private void appendGroups(TheGodPage page) {
		addLabel.setVisibility(View.VISIBLE);
		ChatGroupBean publicQun = null;
		
		// keep the "create" button entry (pset 99) at the end of the list
		for(int i = groups.size()-1;i>=0;i--){
			ChatGroupBean b = groups.get(i);
			if(b.getPset() == 99){
				publicQun = groups.remove(i);
				break;
			}
		}
		
		// Example: [A, B, create] with inquns [C] becomes [A, B, C, create]; a read entry (pset
		// 999) stays where it was.
		if (page.inquns != null) {
			groups.addAll(page.inquns);
		}
		
		if(publicQun != null){
			groups.add(publicQun);
		}
		
		groupAdapter.notifyDataSetChanged();
	}

	static void openGroup(OrganizationActivity activity, ChatGroupBean bean) {
		// Members (isMember 1) go straight into the chat; any other value opens the harem's home
		// page by qid and name.
		if (bean.getIsMember() == 1) {
			ChatActivity.start(activity, bean);
		} else {
			ActivityHaremHome.start(activity, bean.getQid(), bean.getName());
		}
	}

	static void onGongPageLoaded(OrganizationActivity activity, BeibeiBase base) {
		// A missing response or attachment leaves the list as it is and sets the create/read harem
		// view as its empty view.
		if (base == null || base.attachment == null) {
			activity.pullList.setEmptyView(activity.gongHeadView);
			return;
		}
		TheGodPage page = (TheGodPage) base.attachment;
		SharedPreferencesHelper store = new SharedPreferencesHelper(activity);
		// The can flag (1 for true) is stored so the createGongView click can check it later;
		// before any page has been stored that click reads false.
		store.putBoolean("canCreateHougong", Boolean.valueOf(page.can == 1));
		store.commit();
		
		boolean hasMyGong = page.quninfo != null;
		// Entries already in the list count as joined, including button entries, so after a first
		// page has filled the list every later page takes a joined branch.
		boolean hasJoined = (page.inquns != null && !page.inquns.isEmpty())
				|| (activity.groups != null && !activity.groups.isEmpty());
		
		// Exactly one of the four branches below runs; with both an own and joined harems the own
		// header is shown and the page appended.
		if (hasMyGong && hasJoined) {
			activity.applyMyGong(page);
			activity.appendGroups(page);
		}
		// button entries: pset 999 opens the active harems, pset 99 creates a harem
		if (hasMyGong && !hasJoined) {
			// Own harem but nothing joined: after the header a read entry (pset 999) is added,
			// whose top field holds the drawable id for the button image rather than a member
			// limit.
			activity.applyMyGong(page);
			ChatGroupBean readBean = new ChatGroupBean();
			readBean.setName("活跃后宫");
			readBean.setTop(R.drawable.the_organization_read_click);
			readBean.setBtn(true);
			readBean.setPset(999);
			activity.groups.add(readBean);
			activity.groupAdapter.notifyDataSetChanged();
		}
		if (!hasMyGong && hasJoined) {
			// Joined harems but no own one: the own-harem header is hidden, the page is appended
			// and a create entry (pset 99) is added once, and never on the active screen.
			activity.myGongLayout.setVisibility(View.GONE);
			activity.appendGroups(page);
			boolean hasCreateEntry = false;
			for (ChatGroupBean b : activity.groups) {
				if (b.getPset() == 99) {
					hasCreateEntry = true;
					break;
				}
			}
			if (!activity.active && !hasCreateEntry) {
				ChatGroupBean createBean = new ChatGroupBean();
				createBean.setName("创建后宫");
				createBean.setPset(99);
				createBean.setTop(R.drawable.the_organization_create_click);
				createBean.setBtn(true);
				activity.groups.add(createBean);
				activity.groupAdapter.notifyDataSetChanged();
			}
		}
		// Neither an own nor a joined harem: only the create/read harem view can show.
		if (!hasMyGong && !hasJoined) {
			activity.pullList.setEmptyView(activity.gongHeadView);
		}
	}

	static void saveGongPage(OrganizationActivity activity, BeibeiBase base) {
		// Same key as the cache load in onCreate, class name plus muid, with "active" appended on
		// the active screen so the two screens keep separate copies.
		String cacheKey = activity.getClass().getName() + activity.muid;
		if (activity.active) {
			cacheKey += "active";
		}
		SolraLixTigerApp.diskCache.save(cacheKey, base, new OrganizationLogCallback(activity));
	}

	final void applyMyGong(TheGodPage page) {
		// myGong is set before showGong so its myGongLayout check sees the new harem.
		myGong = page.quninfo;
		myGongLayout.setVisibility(View.VISIBLE);
		showGong(page.quninfo);
	}

	static void saveBeiwoPage(OrganizationActivity activity, BeibeiBase base) {
		// The "bw" key matches the cache load in the beiwoButton click, keeping beiwo data apart
		// from harem data.
		String cacheKey = activity.getClass().getName() + "bw" + activity.muid;
		SolraLixTigerApp.diskCache.save(cacheKey, base, new OrganizationSilentCallback(activity));
	}

	static void onBeiwoPageLoaded(OrganizationActivity activity, BeibeiBase base) {
		// Unlike the harem path, a missing response sets no empty view.
		if (base == null || base.attachment == null) {
			return;
		}
		Attachment attachment = (Attachment) base.attachment;
		// Nothing created and a total of 0 means no beiwo at all, so only the create/read beiwo
		// view shows.
		if (attachment.create == 0 && attachment.total == 0) {
			activity.pullList.setEmptyView(activity.beiwoHeadView);
			return;
		}
		
		// A non-empty page is appended; an empty one adds the read entry instead, checked by type
		// so it is added at most once.
		if (attachment.lists != null && !attachment.lists.isEmpty()) {
			activity.topics.addAll(attachment.lists);
			activity.topicAdapter.notifyDataSetChanged();
		} else {
			// type 999 is the "recommended" button entry
			boolean hasReadEntry = false;
			for (MainTopic topic : activity.topics) {
				if (topic.getType() == 999) {
					hasReadEntry = true;
					break;
				}
			}
			if (!hasReadEntry) {
				MainTopic readTopic = new MainTopic();
				readTopic.setBtn(true);
				readTopic.setStatus(R.drawable.the_organization_read_b_click);
				readTopic.setName("推荐贝窝");
				readTopic.setType(999);
				activity.topics.add(readTopic);
			}
		}
		
		// A created beiwo updates the header; otherwise a create entry (type 99) is added once,
		// and not at all once an earlier page has set myCreate.
		if (attachment.myCreate != null) {
			activity.myCreate = attachment.myCreate;
			activity.showBeiwo(activity.myCreate);
		} else {
			// type 99 is the "create" button entry
			boolean hasCreateEntry = false;
			for (MainTopic topic : activity.topics) {
				if (topic.getType() == 99) {
					hasCreateEntry = true;
					break;
				}
			}
			if (!hasCreateEntry && activity.myCreate == null) {
				MainTopic createTopic = new MainTopic();
				createTopic.setBtn(true);
				createTopic.setType(99);
				createTopic.setStatus(R.drawable.the_organization_create_b_click);
				createTopic.setName("创建贝窝");
				activity.topics.add(createTopic);
			}
		}
		// One notify also covers the button entries added above without their own notify.
		activity.topicAdapter.notifyDataSetChanged();
	}

	static void refresh(OrganizationActivity activity) {
		activity.loadPage(0);
	}

	static void onLoadFinished(OrganizationActivity activity) {
		// Ends any load: dismisses the dialog shown by onCreate or the beiwo tab, resets the
		// footer state set by onLastItemVisible, stops the pull indicator and reopens load-more
		// through idle.
		activity.loadingDialog.getDialog().dismiss();
		activity.loadMoreFooter.setState(0);
		activity.pullList.onRefreshComplete();
		activity.idle = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_layout);
		// Read before the title and header are built, since both depend on it.
		active = getIntent().getBooleanExtra("active", false);
		
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		if (active) {
			titleBar.getRightText().setVisibility(View.GONE);
			titleBar.getTitleText().setText("活跃后宫");
		}else {
			titleBar.getTitleText().setText("我的组织");
		}
		
		// In this class the two head views are never added to the list; they serve only as empty
		// views picked by the page callbacks.
		beiwoHeadView = View.inflate(getBaseContext(), R.layout.activity_organization_beiwo_head_layout, null);
		createBeiwoLayout = (LinearLayout) beiwoHeadView.findViewById(R.id.createBeiwoView);
		createBeiwoLayout.setOnClickListener(this);
		readBeiwoLayout = (LinearLayout) beiwoHeadView.findViewById(R.id.readBeiwoView);
		readBeiwoLayout.setOnClickListener(this);
		
		
		gongHeadView = View.inflate(getBaseContext(), R.layout.activity_organization_gong_head_layout, null);
		createGongLayout = (LinearLayout) gongHeadView.findViewById(R.id.createGongView);
		createGongLayout.setOnClickListener(this);
		readGongLayout = (LinearLayout) gongHeadView.findViewById(R.id.readGongView);
		readGongLayout.setOnClickListener(this);
		
		loadingDialog = new LoadingHelper(this);
		loadMoreFooter = new XListViewFooter(this);
		tabLayout = (LinearLayout) findViewById(R.id.tab);
		gongButton = (Button) findViewById(R.id.gongButton);
		beiwoButton = (Button) findViewById(R.id.beiwoButton);
		gongButton.setOnClickListener(this);
		beiwoButton.setOnClickListener(this);
		// The list header for the own harem or beiwo; showGong and showBeiwo fill its fields.
		headView = LayoutInflater.from(this).inflate(R.layout.the_organization_head, null);
		myGongLayout = (LinearLayout) headView.findViewById(R.id.myGongLayout);
		headerIcon = (ImageView) headView.findViewById(R.id.icon);
		leaderText= (TextView) headView.findViewById(R.id.gongzhu_tv);
		gongNameText = (TextView) headView.findViewById(R.id.gongName);
		addLabel = (TextView) headView.findViewById(R.id.addLable);
		myLabel = (TextView) headView.findViewById(R.id.myLable);
		gongMark = (ImageView) headView.findViewById(R.id.gongMark);
		descText = (TextView) headView.findViewById(R.id.desc2);
		memberText = (TextView) headView.findViewById(R.id.member_for_beiwo_header);
		topicText = (TextView) headView.findViewById(R.id.topic_for_beiwo_header);
		
		myGongLayout.setOnClickListener(new OrganizationClickListener(this));
		
		pullList = (PullToRefreshListView) findViewById(R.id.gongList);
		pullList.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener)this);
		pullList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener)this);
		
		contentList = pullList.getRefreshableView();
		
		OrganizationItemClickListener clickListener = new OrganizationItemClickListener(this);
		
		contentList.setOnItemClickListener(clickListener);
		
		// On the active screen the header and tabs are left out, so the list shows only harem
		// entries.
		if(!active){
			contentList.addHeaderView(headView);
			tabLayout.setVisibility(View.VISIBLE);
		}else{
			tabLayout.setVisibility(View.GONE);
		}
		
		// Header and footer are added before setAdapter below, which ListView required before
		// Android 4.4.
		contentList.addFooterView(loadMoreFooter);

		// Both lists and adapters exist from the start; a tab switch only changes which adapter
		// the list uses.
		topics = new ArrayList<MainTopic>();
		topicAdapter = new MainTopicAdapter(this, topics, (byte) 0);
		groups = new ArrayList<ChatGroupBean>();
		groupAdapter = new ChatGroupAdapter4(this, groups, SolraLixTigerApp.getInstance().getMuid());

		
		contentList.setAdapter(groupAdapter);//默认显示后宫界面

		// Must match the key built in saveGongPage for the cached page to be found.
		String cacheKey = this.getClass().getName() + muid;

		if(active){
			cacheKey+="active";
		}
		
		// Cached data is loaded first for a quick display. pullList.setRefreshing() then starts the network
		// refresh.
		loadingDialog.getDialog().show();
		SolraLixTigerApp.diskCache.load(cacheKey, BeibeiBase.class, TheGodPage.getType(),new OrganizationJoinCallback(this));
		pullList.setRefreshing();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createBeiwoView:
			Intent toMainTopicIntent = new Intent(OrganizationActivity.this, CreateMyNestActivity.class);
			startActivity(toMainTopicIntent);
			break;
		case R.id.readBeiwoView:
			Intent toTabBeiwoIntent = new Intent(OrganizationActivity.this, TabBeiwoActivity.class);
			startActivity(toTabBeiwoIntent);
			break;
		case R.id.createGongView:
			SharedPreferencesHelper store = new SharedPreferencesHelper(this);
			// Reads the flag stored by onGongPageLoaded; it stays false until a harem page has
			// been received.
			boolean canCreate = store.getBoolean("canCreateHougong", false);
			if (canCreate) {
				Intent toCreateHaremIntent = new Intent(OrganizationActivity.this, CreateHaremActivity.class);
				startActivity(toCreateHaremIntent);
			}else {
				Toast.makeText(this, "您还没有达到创建后宫的条件", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.readGongView:
			// Opens a second instance of this screen in active mode.
			Intent toActiveOrganizationIntent = new Intent(OrganizationActivity.this, OrganizationActivity.class);
			toActiveOrganizationIntent.putExtra("active", true);
			startActivity(toActiveOrganizationIntent);
			break;
		case R.id.gongButton:
			gongMode = true;
			showGong(myGong);
			gongButton.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			gongButton.setTextColor(getResources().getColor(android.R.color.white));
			beiwoButton.setBackgroundResource(android.R.color.white);
			beiwoButton.setTextColor(getResources().getColor(android.R.color.black));
			break;
		case R.id.beiwoButton:
			gongMode = false;
			
			// Cached beiwo data is loaded only while the topic list is empty; later switches keep
			// the topics already loaded.
			if (topics.isEmpty()) {
				
				String cacheKey = this.getClass().getName() + "bw" + muid;
				loadingDialog.getDialog().show();
				SolraLixTigerApp.diskCache.load(cacheKey, BeibeiBase.class, Attachment.getType(),new OrganizationTopicCallback(this));
				
			}
			
			// The header is shown at once from myCreate, which stays null until a beiwo page with
			// a created beiwo arrives.
			showBeiwo(myCreate);
			beiwoButton.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			beiwoButton.setTextColor(getResources().getColor(android.R.color.white));
			gongButton.setBackgroundResource(android.R.color.white);
			gongButton.setTextColor(getResources().getColor(android.R.color.black));
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onLastItemVisible() {

		// The footer state is set on every call, even while a load is already running.
		loadMoreFooter.setState(2);
		if (idle ) {
			idle = false;
			if (gongMode) {
				// The offset counts only real entries: button entries are subtracted, e.g. [A, B,
				// create] gives 3 - 1 = 2.
				int start = groups.size();
				for (ChatGroupBean b : groups) {
					start -= b.isBtn() ? 1 : 0;
				}
				loadPage(start);
			}else {
				int start = topics.size();
				for (MainTopic t : topics) {
					start -= t.isBtn() ? 1 : 0;
				}
				loadPage(start);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull always restarts from offset 0 in the current tab's mode.
		loadPage(0);
		
	}
	
}
