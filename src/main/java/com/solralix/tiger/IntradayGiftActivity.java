/*
 * Shows the gifts a host received today in a grid, under a header filled from the intent's
 * headface, name and content. The host is identified by the huid and tid extras. requestGifts
 * sends them to GET_GIFT_TRENDS with the inherited muid and token, 21 items per request, and
 * parses the reply with JsonResponseParser. LoadGiftTask runs that request off the main thread and
 * puts the result into `gifts`, which GiftAdapter reads on each call.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.IntradayGiftEnity;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.ui.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import org.json.JSONObject;

public class IntradayGiftActivity extends RootActivity {
	private GridView gridView;
	GiftAdapter gridAdapter;
	private LayoutInflater inflater;
	private TopBar titleBar;
	private ProgressBar progressBar;
	private ImageLoader imageLoader;
	
	private ImageView headImage;
	private TextView nameText;
	private TextView contentText;
	
	/**
	 * Both ids stay 0 when the extras are absent and are then sent as "0".
	 */
	private long huid = 0;
	private long tid = 0;
	
	private String headface;
	private String content;
	private String name;
	
	MArrayList<IntradayGiftEnity> gifts = new MArrayList<IntradayGiftEnity>();
	
	LoadGiftTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			huid = intent.getLongExtra("huid", 0);
			tid = intent.getLongExtra("tid", 0);
			headface = intent.getStringExtra("headface");
			content = intent.getStringExtra("content");
			name = intent.getStringExtra("name");
		}
		
		setContentView(R.layout.activity_intraday_gift_layout);
		titleBar = new TopBar(this);
		inflater = getLayoutInflater();
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("今日收到礼物");
		gridView = (GridView) findViewById(R.id.gridView);
		progressBar = (ProgressBar) findViewById(R.id.more_progressbar);
		// Hidden until a load starts; LoadGiftTask shows it in onPreExecute and hides it in
		// onPostExecute.
		progressBar.setVisibility(View.GONE);
		headImage = (ImageView) findViewById(R.id.headImg);
		nameText	= (TextView)findViewById(R.id.nameTxt);
		contentText = (TextView)findViewById(R.id.contentTxt);
		gridView.setOnScrollListener(new IntradayGiftScrollListener(this));
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(headface, headImage, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
		
		// TextUtils.isEmpty also covers null extras, so the layout's own text stays when an extra
		// is missing.
		if (!TextUtils.isEmpty(name)) {
			nameText.setText(name);
		}
		if (!TextUtils.isEmpty(content)) {
			contentText.setText(content);
		}
		
		gridAdapter = new GiftAdapter();
		gridView.setAdapter(gridAdapter);
		loadTask = new LoadGiftTask(0);
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
		
	}
	
	public final MArrayList<IntradayGiftEnity> requestGifts(int page, boolean isCache, boolean shouUpdateCache){
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.GET_GIFT_TRENDS;
		// muid and token are inherited fields, not set in this class.
		params.put("uid", muid+"");
		params.put("token", token);
		params.put("huid", huid+"");
		params.put("tid", tid+"");
		params.put("size", "21");
		// The task's page number is sent unchanged as "start".
		params.put("start", String.valueOf(page));
		JSONObject body = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), isCache, shouUpdateCache);
		return JsonResponseParser.parseIntradayGiftList(body);
	}
	
	final class LoadGiftTask extends AsyncTask<Object, MArrayList<IntradayGiftEnity>, MArrayList<IntradayGiftEnity>>{
		public LoadGiftTask(int page) {
			this.page = page;
		}
		/**
		 * The field initializer runs before the constructor body, so the value passed to the
		 * constructor is the one kept.
		 */
		int page = 0;

		@Override
		protected MArrayList<IntradayGiftEnity> doInBackground(Object... params) {
			if (page == 0) {
				// On page 0 it first calls with isCache false and shouUpdateCache true and
				// publishes that list. Because onProgressUpdate is not overridden, only the second
				// call's list reaches onPostExecute.
				publishProgress(requestGifts(page,false, true));
			}
			return requestGifts(page, true, false);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}


		@Override
		protected void onPostExecute(MArrayList<IntradayGiftEnity> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// A null result leaves the grid unchanged; page 0 replaces the list reference, and
			// other pages append.
			if (result != null) {
				if (page == 0) {
					gifts = result;
					gridAdapter.notifyDataSetChanged();
				} else {
					gifts.addAll(result);
					gridAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	final class GiftAdapter extends BaseAdapter{
		
		
		
		public GiftAdapter(){
		}
		DisplayImageOptions imageOptions = DisplayOptionsFactory.create(R.drawable.default_gift_pic);
		
		@Override
		public int getCount() {
			// Guards against a null list, though `gifts` is only ever assigned non-null values
			// here.
			return gifts != null ? gifts.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftViewHolder giftViewHolder = null;
			if (convertView == null) {
				giftViewHolder = new GiftViewHolder();
				convertView = inflater.inflate(R.layout.intraday_gift_item, null);
				giftViewHolder.icon = (ImageView) convertView.findViewById(R.id.dgift_icon);
				giftViewHolder.fromName = (TextView) convertView.findViewById(R.id.from_uname);
				convertView.setTag(giftViewHolder);
			} else {
				giftViewHolder = (GiftViewHolder) convertView.getTag();
			}
			
			IntradayGiftEnity gift = gifts.get(position);
			imageLoader.displayImage(gift.getGift_icon(), giftViewHolder.icon, imageOptions);
			// Adds a fixed label in front of the sender's name.
			giftViewHolder.fromName.setText("来自:"+gift.getName());
			
			return convertView;
		}
		
	}
	
	final class GiftViewHolder{
		ImageView icon;
		TextView fromName;
		
	}
	
}
