/*
 * Shows one activity's photos in a pull-to-refresh list with two modes: a three-column photo grid
 * and a ranking list, chosen by isRank. PicLoadTask and RankLoadTask fetch pages of 21 items
 * through ApiClient2 on a background thread; for the first page each publishes the cached copy and
 * then the network copy, replacing or appending to picList or rankList. They notify only the
 * adapter that matches the current mode and getIsDaBiao(). Scrolling to the end starts the next
 * page when no task of that kind is running and fewer items are loaded than the list's total. The
 * lifecycle order matters: onCreate reads the activity, onCreateView reads userId and builds
 * header and footer, onViewCreated builds the adapters, and onActivityCreated starts both loads.
 */
package com.solralix.tiger.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.BrowserBigPic2Activity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.OnePicActivityDetail;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.ActivityPicAdapter;
import com.solralix.tiger.adapter.BaseGridAdapter;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.ActivityPicModel;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.view.LiveHeadView;
import com.solralix.ui.view.XListViewFooter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class PicActivityFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	protected PullToRefreshListView pullListView;
	protected ListView listView;
	protected XListViewFooter footerView;
	/**
	 * Last values reported by onScroll; onScrollStateChanged reads all three to tell whether the
	 * list end is showing.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	private PicLoadTask picLoadTask;
	private LayoutInflater inflater;
	private RankLoadTask rankLoadTask;
	private ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	private DisplayImageOptions displayOptions;
	/**
	 * Taken from the hosting OnePicActivityDetail in onCreate; while it is null both loaders
	 * return null and nothing changes.
	 */
	AttendActivity activity;
	GridAdapter gridAdapter;
	/**
	 * Rank rows for activities whose getIsDaBiao() is 0; it reads the rankList field on every
	 * call, so a reassigned list is picked up.
	 */
	RankAdapter rankAdapter;
	/**
	 * Two-column adapter for rankList, used when getIsDaBiao() is 1.
	 */
	ActivityPicAdapter rankListAdapter;
	private MArrayList<ActivityPicModel> picList = new MArrayList<ActivityPicModel>();
	/**
	 * Written only by network loads in loadPicList.
	 */
	private int total = 0;	
	private MArrayList<ActivityPicModel> rankList = new MArrayList<ActivityPicModel>();
	Button leftButton;
	Button rightButton;
	/**
	 * True while the ranking is showing; it picks the task onRefresh starts and whether the
	 * loaders notify the grid or the rank adapters.
	 */
	boolean isRank = false;
	TextView titleText;
	/**
	 * Static, so it can be set without a fragment instance; onResume reads it and clears it.
	 */
	public static boolean needRefresh = false;
	
	/**
	 * Attached to both header buttons in onCreateView.
	 */
	View.OnClickListener clickListener = new TitleSwitchClickListener(this);
	private LiveHeadView headerView;
	public ActivityToolBar toolBar;
	private long userId;


	/**
	 * Opens the big-picture screen with the model, its files and, when known, the activity id.
	 * Anything that is not an ActivityPicModel is ignored.
	 */
	void openBigPic(Object item) {
		if (!(item instanceof ActivityPicModel)) {
			return;
		}
		ActivityPicModel model = (ActivityPicModel) item;
		Intent intent = new Intent(getActivity(),BrowserBigPic2Activity.class);
		intent.putExtra("model", model);
		intent.putExtra("files", model.files);
		if (activity!=null) {
			intent.putExtra("aid", activity.getAid());
		}
		startActivity(intent);
	}

	public final int getTotal() {
		return total;
	}

	/**
	 * Called from PicLoadTask.doInBackground, so it runs off the main thread. "start" is an item
	 * offset, not a page number: after a first page of 21 photos the next request uses start=21.
	 * Only a network load (throughNet) updates total, so a cached read cannot overwrite the server
	 * count.
	 */
	public final MArrayList<ActivityPicModel> loadPicList(int pageStart,boolean throughNet,boolean cache) {
		if (activity == null) {
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String path = ApiUrls.GET_AC_DETAIL_INFO;
		params.put("uid", String.valueOf(userId));
		params.put("aid", activity.getAid()+"");
		params.put("start", String.valueOf(pageStart));
		params.put("size", "21");
		params.put("resolution",ScreenSize.resolution);
		JSONObject jsonObject = ApiClient2.loadJsonCached(
				ApiClient2.appendParams(params, path), throughNet,cache);
		if (throughNet) {
			this.total =JsonResponseParser.parseCanCount(jsonObject);
		}
		return JsonResponseParser.parseActivityPicList(jsonObject);
	}

	/**
	 * Same request shape as loadPicList but against the rank endpoint; it leaves total untouched.
	 */
	public final MArrayList<ActivityPicModel> loadRankList(int pageStart,boolean throughNet,boolean cache) {
		if (activity == null) {
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String path = ApiUrls.GET_ACTIVITY_RANK;
		params.put("uid", String.valueOf(userId));
		params.put("aid", activity.getAid()+"");
		params.put("start", String.valueOf(pageStart));
		params.put("size", "21");
		params.put("resolution",ScreenSize.resolution);
		JSONObject jsonObject = ApiClient2.loadJsonCached(
				ApiClient2.appendParams(params, path), throughNet,cache);
		return JsonResponseParser.parseActivityPicList(jsonObject);
	}

	

	/**
	 * Clears needRefresh first so the onResume that follows does not start a second photo load.
	 * Both lists load from offset 0 with refresh false, because no pull gesture is pending.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		needRefresh=false;
		picLoadTask = new PicLoadTask(0, false);
		picLoadTask.execute(new Void[]{null,null});
		rankLoadTask=new RankLoadTask(0, false);
		rankLoadTask.execute(new Void[]{null,null});
	}

	/**
	 * The cast requires the host to be an OnePicActivityDetail; any other host throws
	 * ClassCastException here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=((OnePicActivityDetail)getActivity()).getActivity();
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
	}

	/**
	 * userId is read here, before onActivityCreated starts the tasks that send it. Only pull-down
	 * refresh is enabled; the footer shows loading state, and the header holds the hidden title
	 * text and the two mode buttons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		userId=SolraLixTigerApp.getInstance().getMuid();
		View root=inflater.inflate(R.layout.pulltorerefresh_layout, container,false);
		pullListView=(PullToRefreshListView)root.findViewById(R.id.pullistview);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView=pullListView.getRefreshableView();
		footerView = new XListViewFooter(getActivity());
		listView.addFooterView(footerView);
		listView.setDivider(null);
		final AttendActivity ac=activity;
		final View.OnClickListener listener=clickListener;
		headerView = new LiveHeadView(getActivity(), ac);
		titleText=headerView.getDabiaoText();
		titleText.setVisibility(View.GONE);
		leftButton=headerView.getLeftButton();
		rightButton=headerView.getRightButton();
		// A null activity falls to the else branch, so the right button then reads the ranking
		// label.
		if (ac!=null&&ac.getIsDaBiao()==1) {
			rightButton.setText("活动成绩");
		}else {
			rightButton.setText("查看排名");
		}
		leftButton.setText("活动照片");
		rightButton.setOnClickListener(listener);
		leftButton.setOnClickListener(listener);
		listView.addHeaderView(headerView.getHeadView());
		// Built from the buttons' common parent view.
		toolBar = new ActivityToolBar((View) leftButton.getParent());
		return root;
	}

	/**
	 * Both tasks touch footerView, pullListView and titleText in their callbacks, so they are
	 * handed to AsyncUtils.cancelTasks when the view goes away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AsyncUtils.cancelTasks(picLoadTask,rankLoadTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter comes from parent, not gridAdapter, because the ListView wraps its adapter
		// once a header is added, and position counts the header row. Header and footer rows give
		// a non-model object and are ignored below.
		Object object=parent.getAdapter().getItem(position);
		if (!(object instanceof ActivityPicModel)) {
			return;
		}
		ActivityPicModel model = (ActivityPicModel) object;
		Intent intent = new Intent(getActivity(),BrowserBigPic2Activity.class);
		intent.putExtra("model", model);
		intent.putExtra("files", model.files);
		if (activity!=null) {
			intent.putExtra("aid", activity.getAid());
		}
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isRank) {
			rankLoadTask=new RankLoadTask(0, true);
			rankLoadTask.execute(new Void[]{null,null});
		}else {
			picLoadTask=new PicLoadTask(0, true);
			picLoadTask.execute(new Void[]{null,null});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the photo list is reloaded. The spinner is dismissed in PicLoadTask's onPostExecute
		// or onCancelled.
		if (needRefresh) {
			needRefresh=false;
			progressDialog=DialogUtils.createSpinnerDialog(getActivity(), "获取中...");
			progressDialog.show();
			picLoadTask=new PicLoadTask(0, false);
			picLoadTask.execute(new Void[]{null,null});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * totalItemCount includes the header and footer rows. Example: first=10, visible=12, total=22
	 * gives 22 >= 22, so the next page is requested.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == SCROLL_STATE_IDLE|| scrollState == SCROLL_STATE_FLING)&& view.getAdapter() != null) {
			int lastItemIndex = firstVisibleItem + visibleItemCount;
			if (lastItemIndex >= totalItemCount){
				if (isRank) {
					if (activity.getIsDaBiao()==0) {
						// A new task starts only when the previous one is not RUNNING, so one page
						// is never requested twice at once. rankAdapter.getCount() equals
						// rankList.size(); with 21 of 50 loaded this starts RankLoadTask(21).
						if (rankLoadTask != null&& rankLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
							if (rankAdapter.getCount() < rankList.getTotal()) {
								rankLoadTask=new RankLoadTask(rankAdapter.getCount(), false);
								rankLoadTask.execute(new Void[]{null,null});
							}
						}
					}
					if (activity.getIsDaBiao()==1) {
						if (rankLoadTask != null&& rankLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
							if (rankList.size() < rankList.getTotal()) {
								rankLoadTask=new RankLoadTask(rankList.size(), false);
								rankLoadTask.execute(new Void[]{null,null});
							}
						}
					}
				}else {
					// Same rule for photos: the offset is the number already held, and loading
					// stops once picList.size() reaches picList.getTotal().
					if (picLoadTask != null&& picLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
						if (picList.size() < picList.getTotal()) {
							picLoadTask=new PicLoadTask(picList.size(), false);
							picLoadTask.execute(new Void[]{null,null});
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setOnItemClickListener(this);
		pullListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener)this);
		listView.setOnScrollListener(this);
		rankAdapter=new RankAdapter();
		rankListAdapter=new ActivityPicAdapter(getActivity(), rankList);
		rankListAdapter.setColumns(2);
		rankListAdapter.setOnItemClickListener(new PicActivityItemListener(this));
		
		gridAdapter=new GridAdapter(getActivity());
		gridAdapter.setColumns(3);
		gridAdapter.setOnItemClickListener(new PicActivityAdapterListener(this));
		listView.setAdapter(gridAdapter);
	}



	/**
	 * pageStart is the item offset to load; refresh marks a load started by the pull gesture.
	 */
	final class PicLoadTask extends AsyncTask{
		int pageStart=0;
		boolean refresh=false;

		public PicLoadTask(int pageStart,boolean refresh) {
			super();
			this.pageStart=pageStart;
			this.refresh=refresh;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// first page: show the cached copy before the network result arrives
			if (pageStart==0) {
				publishProgress(new MArrayList[]{loadPicList(pageStart,false,true)});    
			}
			// Returns null when activity is null; onPostExecute then changes no data.
			return loadPicList(pageStart,true,false);
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			// Dismisses a spinner opened by onResume so it does not stay on screen after
			// cancelling.
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			MArrayList<ActivityPicModel> list=(MArrayList<ActivityPicModel>) result;
			super.onPostExecute(list);
			// The footer is reset and the spinner closed whether or not data arrived.
			footerView.setState(XListViewFooter.STATE_NORMAL);
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			if (refresh) {
				pullListView.onRefreshComplete();
			}
			if (list!=null) {
				if (pageStart==0) {
					// A first page replaces the list reference; GridAdapter reads the picList
					// field on every call, so it sees the new list. Later pages are appended
					// instead.
					picList=list;
					// The grid is notified only while it is the list adapter showing.
					if (!isRank) {
						gridAdapter.notifyDataSetChanged();
					}
				}else {
					picList.addAll(list);
					if (!isRank) {
						gridAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			footerView.setState(XListViewFooter.STATE_LOADING);
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {
			// Only a first-page load publishes, and only a non-null cached list replaces picList
			// ahead of the network result.
			MArrayList<ActivityPicModel>[] pages=(MArrayList<ActivityPicModel>[]) values;
			super.onProgressUpdate(pages);
			if (pageStart==0) {
				if (pages!=null&&pages.length>0&&pages[0]!=null) {
					picList=pages[0];
					if (!isRank) {
						gridAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * Same paging as PicLoadTask for the ranking, with extra handling for the two rank layouts.
	 */
	final class RankLoadTask extends AsyncTask{
		int pageStart=0;
		boolean refresh=false;

		public RankLoadTask(int pageStart,boolean refresh) {
			super();
			this.pageStart=pageStart;
			this.refresh=refresh;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// first page: show the cached copy before the network result arrives
			if (pageStart==0) {
				publishProgress(new MArrayList[]{loadRankList(pageStart,false,true)});    
			}
			return loadRankList(pageStart,true,false);
		}

		@Override
		protected final void onPostExecute(Object result) {
			MArrayList<ActivityPicModel> list=(MArrayList<ActivityPicModel>) result;
			super.onPostExecute(list);
			footerView.setState(XListViewFooter.STATE_NORMAL);
			if (refresh) {
				pullListView.onRefreshComplete();
			}
			if (list!=null) {
				if (!list.isEmpty()) {
					// The first ranked item's word becomes the header title text.
					titleText.setText(list.get(0).word);
				}
				if (pageStart==0) {
					// Refilled in place rather than reassigned, because onProgressUpdate may
					// already have swapped in the cached list object.
					rankList.clear();
					rankList.addAll(list);
					if (activity.getIsDaBiao()==1) {
						// rankListAdapter was built with an earlier list object, so the current
						// one is handed over again before notifying.
						rankListAdapter.setModels(rankList);
					}
					if (isRank) {
						if (activity.getIsDaBiao()==0) {
							rankAdapter.notifyDataSetChanged();
						}else if (activity.getIsDaBiao()==1) {
							rankListAdapter.notifyDataSetChanged();
						}
					}
				}else {
					rankList.addAll(list);
					if (isRank) {
						if (activity.getIsDaBiao()==0) {
							rankAdapter.notifyDataSetChanged();
						}else if (activity.getIsDaBiao()==1) {
							rankListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			footerView.setState(XListViewFooter.STATE_LOADING);
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {
			MArrayList<ActivityPicModel>[] pages=(MArrayList<ActivityPicModel>[]) values;
			super.onProgressUpdate(pages);
			if (pageStart==0) {
				if (pages!=null&&pages.length>0&&pages[0]!=null) {
					// The cached first page replaces rankList; which adapter is notified depends
					// on getIsDaBiao(), and only while the ranking is showing.
					rankList=pages[0];
					if (isRank) {
						if (activity.getIsDaBiao()==0) {
							rankAdapter.notifyDataSetChanged();
						}else if (activity.getIsDaBiao()==1) {
							rankListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}


	/**
	 * Three-column photo grid backed by the picList field, read on each call so the loaders'
	 * reassignments take effect.
	 */
	final class GridAdapter extends BaseGridAdapter{


		public GridAdapter(Context context) {
			super(context);
		}

		@Override
		public final int getItemCount() {
			return picList.size();
		}

		@Override
		protected final View getItemView(int position,View convertView, ViewGroup parent) {

			GridViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, which saves repeated view lookups.
			if (convertView == null) {
				holder=new GridViewHolder();
				convertView=inflater.inflate(R.layout.imageview, parent,false);
				holder.picView=(ImageView)convertView.findViewById(R.id.imageView);
				convertView.setTag(holder);
			}else {
				holder=(GridViewHolder)convertView.getTag();
			}
			// Guards against a position beyond the current list; only the first file's small image
			// is shown.
			if (position<picList.size()) {
				final ActivityPicModel model=picList.get(position);
				if (model.files.size()>0) {
					imageLoader.displayImage(model.files.get(0).small, holder.picView, displayOptions);
				}
			}
			return convertView;
		}

		@Override
		public final Object getItem(int position) {
			return picList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Ids are positions, so they are not stable across reloads.
			return position;
		}

	}

	final class GridViewHolder{
		ImageView picView;
	}

	/**
	 * Ranking rows for activities whose getIsDaBiao() is 0, drawn from the rankList field.
	 */
	final class RankAdapter extends BaseAdapter{

		@Override
		public final int getCount() {
			return rankList!=null?rankList.size():0;
		}

		@Override
		public final Object getItem(int position) {
			return rankList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertview, ViewGroup parent) {
			RankViewHolder holder;
			if (convertview==null) {
				holder=new RankViewHolder();
				convertview=inflater.inflate(R.layout.fragment_pic_activity_rank_layout, parent,false);
				holder.picView=(ImageView)convertview.findViewById(R.id.pic);
				holder.labelView=(ImageView)convertview.findViewById(R.id.label);
				holder.nameView=(TextView)convertview.findViewById(R.id.name);
				holder.timeView=(TextView)convertview.findViewById(R.id.time);
				holder.contentView=(TextView)convertview.findViewById(R.id.content);
				holder.likeView=(TextView)convertview.findViewById(R.id.zan);
				convertview.setTag(holder);
			}else {
				holder=(RankViewHolder)convertview.getTag();
			}
			final ActivityPicModel model=rankList.get(position);
			// Rank is 1-based: position 0 shows "1." before the nickname.
			holder.nameView.setText(position+1+"."+model.nick);
			holder.timeView.setText(TimeUtil.getBeforeTimeStr(model.date)+"上传");
			holder.contentView.setText(model.content);
			holder.likeView.setText(model.likeCount+"");
			// Made visible first because rows are recycled: a view hidden at position 5 and reused
			// for position 1 must show its crown again. Positions 0 to 2 get gold, silver and
			// copper crowns; every later one is hidden.
			holder.labelView.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				holder.labelView.setImageResource(R.drawable.label_crown_gold);
				break;
			case 1:
				holder.labelView.setImageResource(R.drawable.label_crown_silver);
				break;
			case 2:
				holder.labelView.setImageResource(R.drawable.label_crown_copper);
				break;	
			default:
				holder.labelView.setVisibility(View.GONE);
				break;
			}

			if (model.files.size()>0) {
				imageLoader.displayImage(model.files.get(0).small, holder.picView, displayOptions);
			}
			return convertview;
		}


	}

	/**
	 * Caches the six row views looked up once when the row is inflated.
	 */
	final class RankViewHolder{
		ImageView picView;
		ImageView labelView;
		TextView nameView;
		TextView timeView;
		TextView contentView;
		TextView likeView;
	}

}
