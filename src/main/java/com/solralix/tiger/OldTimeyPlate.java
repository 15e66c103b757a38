/*
 * Shows a pull-to-refresh, paged list of past topics and opens a topic's comment list when a row
 * is tapped. onCreate, onRefresh and onLoadMore each start a PlateLoadTask through startLoad. The
 * task calls fetchPlateAttach off the UI thread, then fills plateAdapter and updates the loading
 * and footer views. The first page's response is kept in attach, and its total decides whether
 * onLoadMore fetches more.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.adapter.PlateAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Plate;
import com.solralix.tiger.entity.PlateAttach;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.ui.view.BasicLoadingView;

import java.util.HashMap;

public class OldTimeyPlate extends BaseOnlyPullListViewActivity implements
		OnItemClickListener {
	private PlateLoadTask loadTask;
	private PlateAdapter plateAdapter;
	private PlateAttach attach;

	/**
	 * Keeps only the newest task in loadTask, which onLoadMore checks and onDestroy cancels; the
	 * empty Integer array is never read by doInBackground.
	 */
	private void startLoad(int start) {
		loadTask = new PlateLoadTask(start);
		AsyncTaskExecutor.executeOnPool(loadTask, new Integer[0]);
	}
	

	/**
	 * Requests 20 items from offset start, so start 40 asks for items 40 to 59. Returns null when
	 * the response is not JSON or does not parse into a result.
	 */
	public final PlateAttach fetchPlateAttach(int start, boolean useCache,
			boolean saveCache) {
		PlateAttach result = null;

		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.GET_OLD_TOPICS;
		params.put("uid", String.valueOf(muid));

		params.put("token", token);
		params.put("start", String.valueOf(start));
		params.put("size", "20");

		String json = ApiClient2.loadStringCached(ApiClient2.appendParams(params, url),
				useCache, saveCache);
		if (ApiClient.isJsonOrArray(json)) {
			BeibeiBase base = PlateAttach.getPlate(json);
			if (base != null) {
				result = (PlateAttach) base.attachment;
			}
		}
		return result;
	}

	@Override
	public final void onLoadMore() {
		// total stays 0 until a first page arrives, so nothing more loads before then. With 20
		// rows and a total of 45, the call below runs startLoad(20) for the next page.
		int total = 0;
		if (attach != null) {
			total = attach.getTotal();
		}

		if (loadTask.getStatus() != AsyncTask.Status.RUNNING
				&& plateAdapter.getCount() < total) {
			startLoad(plateAdapter.getCount());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLeftButton();
		setRightButtonVisible(false);
		setTitleText("往期话题");
		setLoadMoreEnabled(true);

		listView.setOnItemClickListener(this);
		removeDivider();
		setDividerHeightDp(0);

		plateAdapter = new PlateAdapter(OldTimeyPlate.this);
		listView.setAdapter(plateAdapter);
		startLoad(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(this.loadTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getAdapter().getItem(position);
		if (object instanceof Plate) {
			Plate plate = (Plate) object;
			Intent intent = new Intent(this, TopicCommentListActivity.class);
			intent.putExtra("tid", plate.getTid());
			intent.putExtra("pid", plate.getPid());
			intent.putExtra("headlines", true);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Offset 0 makes the task replace the rows and the stored total instead of appending to
		// them.
		startLoad(0);
	}

	final class PlateLoadTask extends AsyncTask<Object, Object, PlateAttach> {
		private int start = 0;

		public PlateLoadTask(int start) {
			this.start = start;
		}

		@Override
		protected final PlateAttach doInBackground(Object[] params) {

			// first page: publish a quick result before the final one
			if (start == 0) {
				// The first call passes useCache false and saveCache true. The second call, whose
				// result reaches onPostExecute, passes true and false. Later pages make only the
				// second call.
				publishProgress(new PlateAttach[] { fetchPlateAttach(start, false, true) });
			}
			return fetchPlateAttach(start, true, false);
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();

			// Resets the loading view, footer and pull header so a cancelled load leaves none of
			// them stuck in a busy state.
			loadingView.setState(BasicLoadingView.LoadState.Idle);
			footerView.setState(0);
			pullListView.onRefreshComplete();
		}

		@Override
		protected final void onPostExecute(PlateAttach attach) {
			super.onPostExecute(attach);
			pullListView.onRefreshComplete();
			loadingView.setState(BasicLoadingView.LoadState.Idle);
			// A null result keeps the current rows. Only offset 0 replaces attach, so total always
			// comes from the latest first page, and later pages only append.
			if (attach != null) {
				if (start == 0) {
					OldTimeyPlate.this.attach = attach;
					plateAdapter.setPlates(OldTimeyPlate.this.attach.getPlates());
				} else {
					plateAdapter.addPlates(attach.getPlates());
				}
			}

			if (plateAdapter.getCount() == 0) {
				footerView.hide();
			} else {
				int total = 0;
				if (OldTimeyPlate.this.attach != null) {
					total = OldTimeyPlate.this.attach.getTotal();
				}

				// Example: 40 rows out of a total of 40 hide the footer; 20 rows out of 45 show it
				// again for the next onLoadMore.
				if (plateAdapter.getCount() >= total) {
					footerView.hide();
				} else {
					footerView.setState(0);
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			if (start == 0) {
				footerView.hide();
				// On a refresh the full loading state appears only over an empty list, so rows
				// already shown stay visible.
				if (plateAdapter.getCount() == 0) {
					loadingView.setState(BasicLoadingView.LoadState.Loading);
				}
			} else {
				footerView.setState(2);
			}
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {
			// The cast holds because doInBackground hands publishProgress a PlateAttach array,
			// which arrives as the varargs array itself. The null checks skip a fetch that
			// returned nothing.
			PlateAttach[] buffer = (PlateAttach[]) values;
			super.onProgressUpdate(buffer);
			if (start == 0 && buffer != null && buffer.length > 0
					&& buffer[0] != null) {
				OldTimeyPlate.this.attach = buffer[0];
				plateAdapter.setPlates(OldTimeyPlate.this.attach.getPlates());
			}
		}
	}
}
