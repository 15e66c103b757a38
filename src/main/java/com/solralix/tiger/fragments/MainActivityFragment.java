/*
 * Shows a paged list of activities fetched from the activity-info endpoint in a pull-to-refresh
 * list, with a footer row that shows progress for later pages. All loading runs through
 * ActivityLoadTask. For the first page (start 0) it publishes a network read as progress and then
 * returns a cache-only read as its result. Later pages read the network and are appended. Scroll
 * callbacks record the visible range, and stopping or flinging at the end starts a task at the
 * current adapter count. The fields loadTask, groupEntity and activities are shared by the
 * lifecycle callbacks and the task's UI-thread methods.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.ACGroupEntity;
import com.solralix.tiger.entity.AcInfoEntity;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.entity.Plate;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.XListViewFooter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivityFragment extends Fragment implements AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private DisplayImageOptions imageOptions;

	protected PullToRefreshListView pullListView;
	protected ListView listView;
	protected XListViewFooter footer;
	protected BasicLoadingView loadingView;

	private ActivityAdapter adapter;
	private ACGroupEntity groupEntity;
	private ActivityLoadTask loadTask;

	/**
	 * The list object is replaced, not only mutated, by onProgressUpdate and onPostExecute, so the
	 * adapter must read this field on every call rather than keep its own reference.
	 */
	private ArrayList<AttendActivity> activities = new ArrayList<AttendActivity>();

	/**
	 * These three values are copied from onScroll and later read by onScrollStateChanged to tell
	 * whether the last row is on screen.
	 */
	private int firstVisibleItem;

	private int visibleItemCount;

	private int totalItemCount;

	/**
	 * Static and public, so every instance shares it. It is overwritten with getSheng() from each
	 * non-null result that gets applied.
	 */
	public static int province = 0;
	public static int selectedTab = 0;

	private AdapterView.OnItemClickListener itemClickListener = new AttendActivityItemClickListener(
			this);

	/**
	 * Builds the query from the user id, the start offset and a fixed size of 20, then reads it
	 * through ApiClient2 with the given cache and network flags. For example, start 40 sends
	 * start=40&size=20. It returns null when parsing yields no entity.
	 */
	public static ACGroupEntity loadActivities(int start, boolean cache,
			boolean http) {
		HashMap<String, String> map = new HashMap<String, String>();
		String URL = ApiUrls.GET_ACTIVITY_INFO;
		map.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		map.put("start", String.valueOf(start));
		map.put("size", "20");
		AcInfoEntity infoEntity = AcInfoEntity.getAcInfoEntity(ApiClient2.loadStringCached(
				ApiClient2.appendParams(map, URL), cache, http));
		return infoEntity != null ? infoEntity.getAttachment() : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If entries are already held, only the adapter is refreshed. Otherwise a first-page load
		// starts, unless a task is still running.
		if (activities != null && activities.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			if (loadTask == null
					|| loadTask.getStatus() != AsyncTask.Status.RUNNING) {
				loadTask = new ActivityLoadTask(0, false);
				AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is created here, before onCreateView runs, so it already exists when the
		// list view is given its adapter.
		adapter = new ActivityAdapter();
	}

	/**
	 * Set in onCreateView and used by the adapter's getView to inflate rows, so rows can only be
	 * built after the view exists.
	 */
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View contentView = inflater.inflate(
				R.layout.pulltorerefresh_layout, container, false);
		pullListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pullistview);
		loadingView = (BasicLoadingView) contentView.findViewById(R.id.loadLayout);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pullListView.getRefreshableView();

		footer = new XListViewFooter(getActivity());
		// The footer is added before setAdapter, as ListView requires on older Android releases.
		listView.addFooterView(footer);

		this.imageOptions = DisplayOptionsFactory
				.create(R.drawable.zipai_default_head);

		listView.setAdapter(this.adapter);

		// The footer stays hidden until a load decides whether more pages exist.
		footer.hide();

		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AsyncUtils.cancelTasks(loadTask);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh does not check for a running task. The refresh flag makes onPostExecute close
		// the pull indicator.
		loadTask = new ActivityLoadTask(0, true);
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list counts the footer row in totalItemCount. For example, first 12 + visible 8 >=
		// total 20 means the end is reached.
		if (scrollState == SCROLL_STATE_IDLE
				|| scrollState == SCROLL_STATE_FLING) {
			if (view.getAdapter() == null)
				return;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {

				// With no task yet, a load starts regardless of the total. Otherwise no task may
				// be running, the total must be known, and fewer items than the total must be
				// held. For example, 20 held of 45 gives a next start of 20.
				if (loadTask == null
						|| (loadTask.getStatus() != AsyncTask.Status.RUNNING
								&& groupEntity != null && adapter
								.getCount() < groupEntity
								.getTotal())) {
					loadTask = new ActivityLoadTask(adapter
							.getCount(), false);
					AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached here because the views only exist after onCreateView.
		listView.setOnItemClickListener(itemClickListener);
		pullListView.setOnRefreshListener(this);

		listView.setOnScrollListener(this);
	}

	final class ActivityAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return activities != null ? activities.size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			return activities.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row caches its child views in a ViewHolder tag, and a
			// reused row reads them back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.fragment_main_activity_item, parent, false);
				holder.coverView = (ImageView) convertView
						.findViewById(R.id.activity_cover);
				holder.flagView = (ImageView) convertView
						.findViewById(R.id.flagImageview);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.content);
				holder.countView = (TextView) convertView
						.findViewById(R.id.number);
				holder.bottomLayout=(RelativeLayout) convertView.findViewById(R.id.bottom_rl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AttendActivity activity = activities.get(position);

			ImageLoader.getInstance().displayImage(activity.getUrl(),
					holder.coverView, imageOptions);

			// Type 111 rows use a banner height and hide the flag and bottom bar. The others are
			// taller. With a screen width of 1080, the heights are 1080*21/64 = 354 and 1080*15/32
			// = 506 after integer truncation.
			if (activity.getType() == 111) {
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.coverView
						.getLayoutParams();
				layoutParam.height = ScreenSize.screenWidth * 21 / 64;
				holder.coverView.setLayoutParams(layoutParam);
				holder.flagView.setVisibility(View.GONE);
				holder.bottomLayout.setVisibility(View.GONE);
			} else {
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.coverView
						.getLayoutParams();
				layoutParam.height = ScreenSize.screenWidth * 15 / 32;
				holder.coverView.setLayoutParams(layoutParam);
				holder.flagView.setVisibility(View.VISIBLE);
				holder.bottomLayout.setVisibility(View.VISIBLE);
			}
			holder.contentView.setText(activity.getContent() + ">>");

			holder.countView.setText(activity.getCount() + "");

			// The status check runs after the type check, so status 1 or 2 shows the flag even on
			// a type 111 row. Any other status hides it.
			if (activity.getStatus() != 0) {
				if (activity.getStatus() == 1) {
					holder.flagView.setVisibility(View.VISIBLE);
					holder.flagView.setImageResource(R.drawable.ac_going);
					return convertView;
				} else if (activity.getStatus() == 2) {
					holder.flagView.setImageResource(R.drawable.ac_close);
					holder.flagView.setVisibility(View.VISIBLE);
					return convertView;
				}
			}
			holder.flagView.setVisibility(View.GONE);
			return convertView;
		}
	}

	final class ViewHolder {
		ImageView coverView;
		ImageView flagView;
		TextView contentView;
		TextView countView;
		RelativeLayout bottomLayout;
	}

	/**
	 * type holds the start offset passed to loadActivities, and 0 selects the first-page path in
	 * every callback.
	 */
	final class ActivityLoadTask extends AsyncTask<Object, ACGroupEntity, ACGroupEntity> {

		int type = 0; // 0代表获取第一页数据，大于0代表更多

		/**
		 * True only for tasks started by onRefresh.
		 */
		boolean refresh = false;

		public ActivityLoadTask(int type, boolean refresh) {
			this.type = type;
			this.refresh = refresh;
		}

		@Override
		protected final ACGroupEntity doInBackground(Object... params) {
			// The network read is published first and applied on the UI thread in
			// onProgressUpdate, before the cache read below runs.
			if (type == 0) {
				// 第一页数据
				publishProgress(loadActivities(type, false, true));
			}
			// Runs in both cases and supplies the result. For a first page it reads the cache only
			// (cache true, http false), and for a later page it reads the network (cache false, http true).
			return type == 0 ? loadActivities(type, true, false) : loadActivities(type, false, true);
		}

		@Override
		protected final void onPostExecute(ACGroupEntity result) {
			super.onPostExecute(result);
			if (refresh) {
				pullListView.onRefreshComplete();
			}
			if (result != null) {
				if (type == 0) { // 刷新数据
					groupEntity = result;
					// The held list is emptied, then replaced by the result's model. The plate's
					// activity, if present, is inserted at index 0 as the first row.
					activities.clear();
					activities = result.getModel();
					Plate plate = result.getPlate();
					if (plate != null) {
						AttendActivity activity = plate.getAttendActivity();
						activities.add(0, activity);
					}
					province = result.getSheng();
					adapter.notifyDataSetChanged();
				} else {
					// Only non-empty pages are appended. An empty later page leaves the list and
					// province unchanged.
					if (result.getModel().size() > 0) {
						activities.addAll(result.getModel());
						province = result.getSheng();
						adapter.notifyDataSetChanged();
					}
				}
			}

			// The footer hides when nothing is held or the held count reaches the total. The plate
			// row inserted at index 0 counts toward this too. A null groupEntity gives a total of
			// 0, which also hides the footer.
			if (adapter.getCount() == 0) {
				footer.hide();
				loadingView.setState(BasicLoadingView.LoadState.Idle);
			} else {
				loadingView.setState(BasicLoadingView.LoadState.Idle);
				int totalCount = groupEntity != null ? groupEntity.getTotal()
						: 0;
				if (adapter.getCount() >= totalCount) {
					footer.hide();
				} else {
					footer.setState(XListViewFooter.STATE_NORMAL);
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Sets the loading view's text to black.
			loadingView.setTextColor(getResources().getColor(R.color.black));
			if (type == 0) {
				footer.hide();
				// The full-area loading state shows only for a first load into an empty list.
				// Later pages use the footer's loading state instead.
				if (adapter.getCount() == 0) {
					loadingView.setState(BasicLoadingView.LoadState.Loading);
				}
			} else {
				footer.setState(XListViewFooter.STATE_LOADING);
			}
		}

		@Override
		protected final void onProgressUpdate(ACGroupEntity... values) {
			super.onProgressUpdate(values);
			// Applied only for the first page and a non-null entity. Setting groupEntity here lets
			// scroll paging compare against the total before onPostExecute runs.
			if (type == 0 && values != null && values.length > 0
					&& values[0] != null) {
				groupEntity = values[0];
				activities = values[0].getModel();
				Plate plate = values[0].getPlate();
				if (plate != null) {
					AttendActivity activity = plate.getAttendActivity();
					activities.add(0, activity);
				}
				adapter.notifyDataSetChanged();
				loadingView.setState(BasicLoadingView.LoadState.Idle);
			}
		}
	}
}
