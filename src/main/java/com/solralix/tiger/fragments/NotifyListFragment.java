/*
 * Shows grouped notices from the local MessageStore in a pull-to-refresh list, with the set of
 * message types chosen by the ntype argument. Each load runs on a pool through InformLoadTask. A
 * load starts when the activity is created with an empty adapter, on every resume, when the
 * fragment is shown again, and on a pull. The adapter is made in onAttach, so it outlives view
 * recreation, and a long press opens an OK/cancel dialog wired to InformDeleteListener.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.InformAdapter;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.DialogUtils;

public class NotifyListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemLongClickListener{


	private PullToRefreshListView topicsList;

	ListView listView;
	InformAdapter adapter;
	/**
	 * The latest task started; onRefresh checks it to avoid running a second load at the same
	 * time.
	 */
	private InformLoadTask loadTask;
	private int noticeType;
	/**
	 * Stores the index as ntype; onCreate reads it back and falls back to 3 if it is missing.
	 */
	public static NotifyListFragment newInstance(int index){
		NotifyListFragment fragment = new NotifyListFragment();
		Bundle data = new Bundle();
		data.putInt("ntype", index);
		fragment.setArguments(data);
		return fragment;
	}

	private LinearLayout emptyFooter;

	private void loadInforms(){
		// refreshing is false here because no pull indicator needs closing.
		loadTask = new InformLoadTask(false);
		AsyncTaskExecutor.executeOnPool(loadTask, new String[0]);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached here because onCreateView doesn't set it.
		listView.setAdapter(adapter);
		// Data already in the adapter is shown without reading the store again.
		if (adapter.getInforms()!=null&&adapter.getInforms().size()>0) {
			adapter.notifyDataSetChanged();
		}else {
			loadInforms();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		adapter = new InformAdapter(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value of 5 selects one set of message types in doInBackground; any other value selects
		// the second set.
		noticeType = getArguments().getInt("ntype", 3);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied.
		View view = inflater.inflate(R.layout.pulltorerefresh_layout, null);
		topicsList = (PullToRefreshListView) view.findViewById(R.id.pullistview);
		// Pulling works only from the top; there is no pull-up.
		topicsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = topicsList.getRefreshableView();
		topicsList.setOnRefreshListener(this);
		// Used as the empty view when a load leaves the adapter empty.
		emptyFooter = (LinearLayout) inflater.inflate(R.layout.msg_footer, null);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(new InformItemClickListener(this));
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads when the fragment is shown again.
		if (!hidden) {
			loadInforms();
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view,
			final int position, final long id) {
		final Inform inform = (Inform) parent.getAdapter().getItem(position);
		DialogUtils.createOkCancelDialog(getActivity(), "删除提示", "您确定要删除与"+inform.name+"的会话？", new InformDeleteListener(this, inform, position)).show();
		// Returning true consumes the long press, so the item click doesn't also fire.
		return true;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a load task is still running, that task ends the refresh, so two loads never overlap.
		if (loadTask==null||loadTask.getStatus()!=AsyncTask.Status.RUNNING) {
			loadTask = new InformLoadTask(true);
			AsyncTaskExecutor.executeOnPool(loadTask, new String[0]);
		} else {
			loadTask.refreshing = true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list reflects the store after returning from another
		// screen.
		loadInforms();
	}

	private final class InformLoadTask extends AsyncTask{

		/**
		 * Set when a pull is waiting on this task, so onPostExecute ends that pull's refresh.
		 */
		private boolean refreshing = false;

		private InformLoadTask(boolean refreshing) {
			super();
			this.refreshing = refreshing;
		}
		@Override
		protected final Object doInBackground(Object... params) {

			// Runs off the main thread and only reads the store; it does not touch any views.
			MArrayList<Inform> informs =null;
			if (noticeType==5) {
				informs = MessageStore.getInstance().getSysGroupsByTypes(100,101);
			}else {
				informs = MessageStore.getInstance().getSysGroupsByTypes(400,300,1010,1011,500,600,1013,800,1014);
			}
			return informs;
		}

		@Override
		protected final void onPostExecute(Object result) {
			MArrayList<Inform> informs = (MArrayList<Inform>) result;
			if (refreshing) {
				// Closes the pull indicator even when the result is null.
				topicsList.onRefreshComplete();
			}
			// A null result leaves the adapter's current data in place.
			if (informs!=null) {
				adapter.setInforms(informs);
			}
			if (adapter.getCount()==0) {
				// The empty view is set only when the count is 0, and nothing here clears it
				// later.
				listView.setEmptyView(emptyFooter);
			}
		}

	}

}
