/*
 * Shows the overall ranking summary in a pull-to-refresh list. fetchOverview requests the rank
 * index endpoint with the user id and token and turns a status-200 response's attachment into a
 * RankOverAll. RankLoadTask calls it twice: the first result is published as progress and the
 * second becomes the final result, and a null result from either call leaves the adapter
 * unchanged. A footer with a progress bar is attached while a load runs and removed when it ends.
 */
package com.solralix.tiger.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.RankingOverallAdapter;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.RankOverAll;
import com.solralix.widget.CustomListView;

import java.util.HashMap;

import org.json.JSONObject;

public class RankingFragment extends Fragment {

	CustomListView listView;
	public LinearLayout footerView;
	public ProgressBar moreProgress;
	public TextView moreText;
	private RankingOverallAdapter adapter;
	
	RankLoadTask loadTask;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts only when the fragment was given arguments.
		if(getArguments()!=null){
			loadTask = new RankLoadTask(false);
			loadTask.execute(new Void[] { null, null });
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ranking_layout, container,
				false);
		listView = (CustomListView) v.findViewById(R.id.listView);
		listView.setOnRefreshListener(new RankingRefreshListener(this));
		listView.setOnItemClickListener(new RankingItemClickListener(this));
		footerView=(LinearLayout) inflater.inflate(R.layout.listview_footer_view, null);
		moreText=(TextView) footerView.findViewById(R.id.more_text);
		moreText.setVisibility(View.GONE);
		moreProgress=(ProgressBar) footerView.findViewById(R.id.more_progressbar);
		moreProgress.setVisibility(View.VISIBLE);
		adapter= new RankingOverallAdapter(getActivity());
		listView.setAdapterAndStamp(adapter);
		return v;
	}

	public static RankOverAll fetchOverview(boolean cached,
			boolean continueOnError) {
		// Stays null when there is no logged-in user (uid not above 0), no JSON, a status other
		// than 200, or no attachment.
		RankOverAll rankOverAll = null;
		HashMap<String, String> params = new HashMap<String, String>();
		long uid = SolraLixTigerApp.getInstance().getMuid();
		if (uid > 0) {
			String url = ApiUrls.RANK_INDEX;
			params.put("uid", uid + "");
			params.put("token", "" + SolraLixTigerApp.getInstance().getToken());
			// Both parameters are added to the URL before the cached load.
			String baseUrl = ApiClient2.appendParams(params, url);
			JSONObject json = ApiClient2.loadJsonCached(baseUrl, cached,
					continueOnError);
			if (json != null && json.optInt("status") == 200) {
				JSONObject attachment = json.optJSONObject("attachment");
				if (attachment != null) {
					rankOverAll = new RankOverAll();
					rankOverAll.fillNew(attachment);
				}
			}
		}
		return rankOverAll;
	}

	final class RankLoadTask extends AsyncTask<Void, RankOverAll, RankOverAll> {

		/**
		 * True when started from pull-to-refresh, so that completion also ends the list's refresh
		 * state.
		 */
		boolean refreshing = false;

		public RankLoadTask(boolean refreshing) {
			this.refreshing = refreshing;
		}

		@Override
		protected final RankOverAll doInBackground(Void... params) {
			// The two calls pass opposite flags to ApiClient2.loadJsonCached; the first result
			// reaches the adapter early through onProgressUpdate.
			publishProgress(fetchOverview(false, true));

			return fetchOverview(true, false);
		}

		@Override
		protected final void onPostExecute(RankOverAll result) {
			// A null final result keeps whatever the progress step or an earlier load already
			// showed.
			if (result != null)
				adapter.setRankOverAll(result);
			if (refreshing)
				listView.refreshComplete();
			listView.removeFooterView(footerView);
		}

		@Override
		protected final void onPreExecute() {
			// Removing before adding keeps a single copy of the footer when a new load starts
			// while one is already attached.
			listView.removeFooterView(footerView);
			listView.addFooterView(footerView);
		}

		@Override
		protected final void onProgressUpdate(RankOverAll[] values) {
			// A null first fetch is skipped so it does not clear rows already shown.
			if (values != null && values.length > 0 && values[0] != null) {
				adapter.setRankOverAll(values[0]);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the running load so its callbacks do not touch a destroyed list.
		if (loadTask != null)
			loadTask.cancel(true);
	}

}
