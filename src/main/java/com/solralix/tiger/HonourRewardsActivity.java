/*
 * Shows the signed-in user's honour summary in a list header, with a paged list of prizes below it
 * laid out three to a row. On create, one background task fetches the rank detail twice, first
 * from the network (published as progress) and then from the cache (returned). Each non-null
 * result is stored in myDetail and bound to the header. A second task loads prizes 21 at a time,
 * and its results replace or extend prizes. buildPrizeRows then regroups prizes into prizeRows,
 * which the adapter displays. Pull-to-refresh restarts at offset zero, and load-more appends from
 * the current size until prizes reaches the total the list reports.
 */
package com.solralix.tiger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.auth.SharePopup;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.JifenType;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.RankDetail;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.ui.view.BasicLoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 荣耀与奖励
 */
public class HonourRewardsActivity extends BaseOnlyPullListViewActivity {
	private LinearLayout gridLayout;
	private TextView beatText, fansText, giftText, jifenText;
	private RelativeLayout myGiftLayout,jifenLayout;
	private ImageView headImage, vipIcon;
	private TextView nameText;
	private TextView[] gridTexts;
	private ImageLoader imageLoader;
	private RankDetailTask rankTask;
	private SharePopup myShareHelper;
	private PrizeListTask prizeTask;
	private PrizeAdapter prizeAdapter;
	private LayoutInflater inflater;
	/**
	 * Flat list of every loaded prize. A first page replaces it and later pages are appended to
	 * it; its getTotal value stops load-more.
	 */
	private MArrayList<JifenType> prizes = new MArrayList<JifenType>();
	/**
	 * The prizes regrouped into rows of up to three; this is what the adapter counts. It must be
	 * rebuilt with buildPrizeRows whenever prizes changes, or the list shows stale rows.
	 */
	private MArrayList<MArrayList<JifenType>> prizeRows = new MArrayList<MArrayList<JifenType>>();
	/**
	 * Last non-null rank detail delivered by RankDetailTask, read by the share message; it stays
	 * null until a task delivers one.
	 */
	RankDetail myDetail;
	
	/**
	 * Runs on RankDetailTask's background thread. It appends uid and token to the honour-info URL
	 * and loads the JSON through ApiClient2 with the given cache and network flags. It returns a
	 * RankDetail filled from "attachment" only when the response is non-null, its status is 200
	 * and the attachment exists; otherwise it returns null.
	 */
	RankDetail fetchRankDetail(boolean useCache, boolean useNetwork) {
		Map<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.GET_HONOR_INFO;
		params.put("uid", String.valueOf(muid));
		params.put("token", token);
		url = ApiClient2.appendParams(params, url);
		JSONObject object = ApiClient2.loadJsonCached(url, useCache, useNetwork);
		RankDetail rankDetail = null;
		if (object != null) {
			int status = object.optInt("status");
			if (status == 200) {
				object = object.optJSONObject("attachment");
				if (object != null) {
					rankDetail = new RankDetail();
					rankDetail.fillThis(object);
				}
			}
		}
		return rankDetail;
	}
	
	RankDetail rankDetail;
	/**
	 * Binds a non-null rank detail to the header views, so it must run on the UI thread; both task
	 * callbacks check for null before calling it.
	 */
	void applyRankDetail(RankDetail rankDetail) {
		this.rankDetail = rankDetail;
		int vip = SolraLixTigerApp.getInstance().adminInfo.vipType;
		// The VIP badge depends on the app's admin info, not on the rank detail, and shows only
		// for vip types 14 and 15.
		if (vip==15||vip==14) {
			vipIcon.setVisibility(View.VISIBLE);
		}else {
			vipIcon.setVisibility(View.GONE);
		}
		// Puts one glamour digit in each grid cell, truncated to the number of cells. For example,
		// glamour 1234567 with five cells gives size 5 and shows "1" through "5"; unused cells
		// keep the GONE state set in onCreate.
		char[] fan = String.valueOf(rankDetail.glamour).toCharArray();
		int size = fan.length > gridTexts.length?gridTexts.length:fan.length;
		for (int i = 0; i < size; i++) {
			gridTexts[i].setVisibility(View.VISIBLE);
			gridTexts[i].setText(String.valueOf(fan[i]));
		}

		// win is shown as a percentage of all users beaten.
		beatText.setText("超过了全国"+rankDetail.win+"%的贝贝");
		fansText.setText(String.valueOf(rankDetail.interesteCount));
		giftText.setText(String.valueOf(rankDetail.giftcount));
		jifenText.setText(""+rankDetail.score);
	}
	
	/**
	 * Clears prizeRows and rebuilds it in chunks of three. For example, 7 prizes gives i = 0, 3, 6
	 * and rows of 3, 3 and 1. An empty prizes list leaves no rows, so the adapter count becomes
	 * zero.
	 */
	void buildPrizeRows() {
		int N = prizes.size();
		prizeRows.clear();
		for (int i = 0; i < N; i+=3) {
			MArrayList<JifenType> row = new MArrayList<JifenType>();
			if (i<N) {
				row.add(prizes.get(i));
			}
			if (i+1<N) {
				row.add(prizes.get(i+1));
			}
			if (i+2<N) {
				row.add(prizes.get(i+2));
			}
			prizeRows.add(row);
		}
	}
	
	/**
	 * One list item per entry of prizeRows, each with up to three prize cells that open an
	 * exchange on click.
	 */
	final class PrizeAdapter extends BaseAdapter{
		final HonourRewardsActivity activity = HonourRewardsActivity.this;
		/**
		 * Icon size is scaled from a 640-wide design of 144 by 147. On a 1080-wide screen, width
		 * is 1080*144/640 = 243 and height is 1080*147/640 = 248 after integer division.
		 */
		private int _width = ScreenSize.screenWidth * 144 / 640, _height = ScreenSize.screenWidth
				* 147 / 640, _dec = 0;
		private DisplayImageOptions options;

		public PrizeAdapter() {
			// Spare horizontal width split three ways. The integer division happens before floor,
			// so floor changes nothing; for example, (1080 - 729) / 3 = 117. A negative value on
			// narrow screens is clamped to zero.
			_dec = (int) Math.floor((ScreenSize.screenWidth - _width * 3) / 3);
			_dec = _dec >= 0 ? _dec : 0;
			options = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		}

		@Override
		public final int getCount() {
			return prizeRows.size();
		}

		@Override
		public final Object getItem(int position) {
			// Positions past the last row return null instead of throwing.
			if (position < getCount()) {
				return prizeRows.get(position);
			}
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			PrizeHolder holder = null;
			// Views are looked up and sized only when a new item is inflated, and the holder is
			// kept in the view's tag. Recycled views take the holder back from the tag and skip
			// the lookups.
			if (convertView == null) {
				holder = new PrizeHolder();
				convertView = inflater.inflate(R.layout.jifen_show_item, null);
				holder.icons[0] = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.icons[1] = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.icons[2] = (ImageView) convertView
						.findViewById(R.id.imageView3);

				holder.names[0] = (TextView) convertView
						.findViewById(R.id.prizename1);
				holder.names[1] = (TextView) convertView
						.findViewById(R.id.prizename2);
				holder.names[2] = (TextView) convertView
						.findViewById(R.id.prizename3);

				holder.counts[0] = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.counts[1] = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.counts[2] = (TextView) convertView
						.findViewById(R.id.textView3);
				
				holder.rows[0] = (LinearLayout) convertView.findViewById(R.id.ll1);
				holder.rows[1] = (LinearLayout) convertView.findViewById(R.id.ll2);
				holder.rows[2] = (LinearLayout) convertView.findViewById(R.id.ll3);

				// Each icon gets the scaled size, and each cell is the icon width plus its share
				// of spare space. The cell's params are cast to RelativeLayout.LayoutParams, so
				// the cell's parent in the layout must be a RelativeLayout or the cast throws.
				for (int i = 0; i < holder.icons.length; i++) {
					LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.icons[i]
							.getLayoutParams();
					lp.width = _width;
					lp.height = _height;
					holder.icons[i].setLayoutParams(lp);
					
					RelativeLayout.LayoutParams lp1 = (android.widget.RelativeLayout.LayoutParams) holder.rows[i]
							.getLayoutParams();
					lp1.width = _width + _dec;
					holder.rows[i].setLayoutParams(lp1);
				}


				convertView.setTag(holder);
			} else {
				holder = (PrizeHolder) convertView.getTag();
			}
			MArrayList<JifenType> rows = prizeRows.get(position);
			// Every cell is hidden first because a recycled view may have shown three cells while
			// this row, the last one, has only one or two.
			for (int i = 0; i < holder.rows.length; i++) {
				holder.rows[i].setVisibility(View.GONE);
			}
			// S is at most 3 because buildPrizeRows never puts more than three prizes in a row,
			// matching the holder arrays.
			final int S = rows.size();
			for (int i = 0; i < S; i++) {
				holder.rows[i].setVisibility(View.VISIBLE);
				JifenType data = rows.get(i);
				imageLoader.displayImage(data.picurl, holder.icons[i], options);
				holder.counts[i].setText(data.count + "人已兑换");
				holder.names[i].setText(data.name);
				// A fresh listener is attached on every bind so a recycled cell always points to
				// the prize it currently shows.
				holder.rows[i].setOnClickListener(new JifenExchangeClickListener(this, data));
			}
			return convertView;
		}
		
	}

	/**
	 * Cell views for one row; index i in each array belongs to the i-th prize of that row.
	 */
	final class PrizeHolder {
		ImageView[] icons;
		TextView[] names, counts;
		LinearLayout[] rows;
		PrizeHolder() {
			icons = new ImageView[3];
			names = new TextView[3];
			counts = new TextView[3];
			rows = new LinearLayout[3];
		}
	}

	final class RankDetailTask extends AsyncTask<Void, RankDetail, RankDetail> {

		@Override
		protected final RankDetail doInBackground(Void... params) {
			// The network result goes out first through publishProgress so the header updates as
			// soon as it arrives. The cache-only read is then returned and bound again in
			// onPostExecute if it is non-null.
			publishProgress(fetchRankDetail(false, true));
			return fetchRankDetail(true, false);
		}
		
		@Override
		protected final void onPostExecute(RankDetail result) {
			if (result != null) {
				myDetail = result;
				applyRankDetail(result);
			}
		}

		@Override
		protected final void onProgressUpdate(RankDetail[] values) {
			if (values != null && values.length>0 && values[0] != null) {
				myDetail = values[0];
				applyRankDetail(values[0]);
			}
		}
		
	}


	/**
	 * isRefresh tells onPostExecute to close the pull-to-refresh indicator, and start is the
	 * offset into the prize list.
	 */
	private final class PrizeListTask extends AsyncTask<Void, MArrayList<JifenType>, MArrayList<JifenType>> {

		private boolean isRefresh = false;
		private int start = 0;

		private PrizeListTask(boolean isRefresh, int start) {
			this.isRefresh = isRefresh;
			this.start = start;
		}

		@Override
		protected final MArrayList<JifenType> doInBackground(Void... params) {
			
			String url = ApiUrls.jifenTypeList;
			Map<String, String> _params = new HashMap<String, String>();
			_params.put("uid", String.valueOf(muid));
			_params.put("token", token);
			_params.put("start", start+"");
			// A page of 21 fills seven rows of three.
			_params.put("size", "21");
			url = ApiClient2.appendParams(_params, url);
			// Only the first page makes a network call, whose result is published as progress.
			// Every page then returns a cache-only read of the same URL.
			if (start==0) {
				publishProgress(JsonResponseParser.parseJifenTypeList(ApiClient2.loadJsonCached(url, false, true)));
			}
			MArrayList<JifenType> result = JsonResponseParser.parseJifenTypeList(ApiClient2.loadJsonCached(url, true, false));
			
			return result;
		}

		@Override
		protected final void onPostExecute(MArrayList<JifenType> result) {
		
			// Only tasks started by pull-to-refresh close the indicator.
			if (isRefresh) {
				pullListView.onRefreshComplete();
			}
			// The loading view goes idle even if result is null. A null result leaves the list and
			// the footer as they were.
			loadingView.setState(BasicLoadingView.LoadState.Idle);
			if (result != null) {
				// A first-page result replaces prizes, even when it is empty. Later pages are
				// appended only when non-empty, so an empty page changes nothing.
				if (start == 0) {
					prizes = result;
					buildPrizeRows();
					prizeAdapter.notifyDataSetChanged();
				} else {
					if (result.size() > 0) {
						prizes.addAll(result);
						buildPrizeRows();
						prizeAdapter.notifyDataSetChanged();
					}
				}
				
				// The footer hides when there are no rows or when loaded prizes reach the reported
				// total. For example, 21 of 30 loaded sets state 0, while 30 of 30 hides it.
				if (prizeAdapter.getCount() == 0) {
					footerView.hide();
				}else {
					if (prizes.size() >= prizes.getTotal()) {
						footerView.hide();
					}else {
						footerView.setState(0);
					}
				}
				
			}
		

		}

		@Override
		protected final void onPreExecute() {
			// The first page hides the footer and shows the loading state only while the list is
			// still empty, so a refresh over existing rows shows no spinner. Later pages set the
			// footer to state 2.
			if (start == 0) {
				footerView.hide();
				if (prizeAdapter.getCount() == 0) {
					loadingView.setState(BasicLoadingView.LoadState.Loading);
				}
			} else {
				footerView.setState(2);
			}
		}

		@Override
		protected final void onProgressUpdate(
				MArrayList<JifenType>[] values) {
			// Only the first page uses progress. It swaps in the network result and marks loading
			// idle so rows appear before the cache read finishes.
			if (start == 0) {
				if (values != null && values.length > 0 && values[0] != null) {
					prizes = values[0];
					buildPrizeRows();
					prizeAdapter.notifyDataSetChanged();
					loadingView.setState(BasicLoadingView.LoadState.Idle);
				}
				
			}
            
		}
	}


	@Override
	public final void onLoadMore() {
		// Load-more starts only when an earlier prize task exists and is not running, and fewer
		// prizes are loaded than the total. The next offset is the current size; for example, 21
		// loaded gives start 21.
		if (prizeTask != null
				&& prizeTask.getStatus() != AsyncTask.Status.RUNNING
				&& prizes.size() < prizes.getTotal()) {
			prizeTask = new PrizeListTask(false, prizes.size());
			AsyncTaskExecutor.executeOnPool(prizeTask);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded to SharePopup's static handler so a share flow that left this
		// screen can complete.
		SharePopup.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The two header layouts open their detail screens. title_right shares a message built
		// with the win percentage, which is left blank while myDetail is null, and it passes from
		// "4" together with share type 4.
		switch (v.getId()) {
		case R.id.jifenLayout:
			startActivity(new Intent(this, JifenDetailActivity.class));
			break;
		case R.id.myGiftLayout:
			startActivity(new Intent(this, MyGiftActivity.class));
			break;
		case R.id.title_right:
			String message = "吼吼，我在贝贝的成绩单出来了，击败了"+(myDetail!=null?myDetail.win+"":"")+"%的贝贝，快来帮我提高成绩吧，会有惊喜哦~";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(muid));
			params.put("token", token);
			params.put("from", "4");
			myShareHelper.configureWithArgs(4, params, message);
			myShareHelper.show();
			break;
		default:
			break;
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflater must be set before the header is inflated. The header is added before
		// setAdapter, the order Android's ListView requires on older API levels.
		inflater = getLayoutInflater();
		showLeftButton();
		setRightButtonVisible(false);
		setTitleText("成就与奖励");
		setShareTitle();
		setLoadMoreEnabled(true);
		removeDivider();
		View headView = inflater.inflate(R.layout.myrank_record_head,
				null);
		headImage = (ImageView) headView.findViewById(R.id.headImg);
		nameText = (TextView) headView.findViewById(R.id.nameTxt);
		vipIcon = (ImageView) headView.findViewById(R.id.vipIcon);
		gridLayout = (LinearLayout) headView.findViewById(R.id.gridLayout);
		// The grid cells are gridLayout's children and all start hidden. Their count is the digit
		// limit that applyRankDetail uses.
		int N = gridLayout.getChildCount();
		gridTexts = new TextView[N];
		for (int i = 0; i < gridTexts.length; i++) {
			gridTexts[i] = (TextView) gridLayout.getChildAt(i);
			gridTexts[i].setVisibility(View.GONE);
		}

		beatText = (TextView) headView.findViewById(R.id.beatTxt);
		fansText = (TextView) headView.findViewById(R.id.newFans);
		giftText = (TextView) headView.findViewById(R.id.newGift);
		jifenText = (TextView) headView.findViewById(R.id.jifenTxt);
		jifenLayout = (RelativeLayout) headView.findViewById(R.id.jifenLayout);
		myGiftLayout = (RelativeLayout) headView.findViewById(R.id.myGiftLayout);
		myGiftLayout.setOnClickListener(this);
		jifenLayout.setOnClickListener(this);
		listView.addHeaderView(headView);

		myShareHelper = new SharePopup(this);
		
		imageLoader = ImageLoader.getInstance();
		// The adapter must exist before either task starts, because both prize callbacks call it.
		prizeAdapter = new PrizeAdapter();
		listView.setAdapter(prizeAdapter);
		imageLoader.displayImage(SolraLixTigerApp.getInstance().adminInfo.getFace(), headImage, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 360));
		nameText.setText(SolraLixTigerApp.getInstance().adminInfo.nickname);
		// The rank task and the first prize task run at the same time on the pool.
		rankTask = new RankDetailTask();
		AsyncTaskExecutor.executeOnPool(rankTask);
		prizeTask = new PrizeListTask(false, 0);
		AsyncTaskExecutor.executeOnPool(prizeTask);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rankTask != null) {
			// The rank task is cancelled with interruption allowed, and the share helper's task is
			// cancelled too.
			rankTask.cancel(true);
		}
		myShareHelper.cancelTask();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share popup and consumes the key; only when dismiss returns
		// false does normal back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myShareHelper.dismiss()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a prize task is running, a pull only closes the indicator. Otherwise the list
		// reloads from offset zero as a refresh.
		if (prizeTask != null
				&& prizeTask.getStatus() == AsyncTask.Status.RUNNING) {
			pullListView.onRefreshComplete();
		} else {
			prizeTask = new PrizeListTask(true, 0);
			AsyncTaskExecutor.executeOnPool(prizeTask);
		}
	}

}
