/*
 * Shows one activity picture full screen with the poster's avatar, caption, age, vote count and
 * share button, plus a flower-rank list in a sliding drawer. onCreate reads the intent: when
 * "from" is 0 the model and files arrive with it and showPicDetails runs at once, otherwise
 * LoadPicTask fetches the model through fetchPicModel and calls showPicDetails when done. picId
 * must be set from the intent before loadFlowers, fetchPicModel, sendFlowers or sharing use it.
 * Voting opens GiveFlowersDialog, whose callbacks lead to sendFlowers and buyFlowers, and each
 * request's result goes to a response handler built with this activity.
 */
package com.solralix.tiger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.auth.SharePopup;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.adapter.FlowerRankAdapter;
import com.solralix.tiger.entity.ActivityPicModel;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.fragments.MainActivityFragment;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.dialog.BuyFlowersDialog;
import com.solralix.ui.dialog.GiveFlowersDialog;
import com.solralix.ui.view.CircleProgressView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class BrowserBigPic2Activity extends RootActivity implements View.OnClickListener {

	protected ImageLoader imageLoader ;

	private GestureImageView bigImageView ;
	private ImageView userImageView ;
	private Button closeButton ;
	private TextView nameText ;
	private TextView timeText;
	private TextView likeCountText;
	private RelativeLayout zanButton;
	private ImageButton shareButton;

	/**
	 * Filled once and never replaced: from the intent when source is 0, otherwise copied from the
	 * first model that showPicDetails sees.
	 */
	private ArrayList<NewZiPaiFile> pictureFiles ;
	/**
	 * Value of the "from" extra, 0 when absent; 0 selects the ready-model path and anything else
	 * selects the fetch path.
	 */
	private int source ;


	/**
	 * Null until the intent or LoadPicTask supplies it; onClick checks it before sharing or
	 * voting.
	 */
	ActivityPicModel picModel ;
	/**
	 * Created only on the fetch path, so it stays null when source is 0; onDestroy passes it to
	 * AsyncUtils.cancelTasks either way.
	 */
	private LoadPicTask dataTask ;
	ProgressDialog loadingDialog ;
	/**
	 * Sent as "did" in the info, rank, send and share requests; stays 0 if the intent carries
	 * neither a model nor a "did" extra.
	 */
	private long picId ;
	private long userId ;
	/**
	 * Chooses the share popup variant in onCreate and becomes the "aid" segment of the share URL
	 * and query.
	 */
	private long activityId ;

	CircleProgressView progressView ;


	/**
	 * Runs fetchPicModel twice on the background thread with the two flags swapped; both flags go
	 * unchanged to ApiClient2.loadJsonCached.
	 */
	final class LoadPicTask extends AsyncTask<Void, ActivityPicModel, ActivityPicModel>{

		@Override
		protected ActivityPicModel doInBackground(Void... params) {
			// The first result only goes to publishProgress; onPostExecute receives the second
			// call's return value.
			publishProgress(fetchPicModel(false, true));
			return fetchPicModel(true, false);
		}

		@Override
		protected void onPostExecute(ActivityPicModel result) {
			super.onPostExecute(result);

			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			// A null result, meaning no JSON, a status other than 200 or no "model" object, leaves
			// picModel and the views unchanged; only the dialog is closed.
			if (result != null) {
				picModel = result;
				showPicDetails();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground starts, so loadingDialog is
			// set by the time onPostExecute checks it.
			loadingDialog = DialogUtils.createSpinnerDialog(BrowserBigPic2Activity.this, "数据获取中...");
			loadingDialog.show();
		}

	}

	/** Advances the progress view by a random step every 300 ms, stopping at 96. */
	final class ProgressRunnable implements Runnable {
		/**
		 * Kept across runs of one instance, so each run adds to the last value instead of starting
		 * over.
		 */
		int progress = 0;
		CircleProgressView progressView;

		public ProgressRunnable(CircleProgressView progressView) {
			this.progressView = progressView;
		}

		@Override
		public final void run() {
			if (progressView != null) {
				// nextInt(10) adds 0 to 9, about 4.5 on average, so 96 is reached after roughly 21
				// steps, or about 6 seconds at 300 ms each.
				progress = new Random().nextInt(10) + progress;
				if (progress >= 96) {
					progress = 96;
					// Drops any pending post of this runnable so the chain of delayed runs ends at
					// 96.
					handler.removeCallbacks(this);
				} else {
					// Reposts itself through the activity's handler, which is what makes the
					// progress repeat.
					handler.postDelayed(this, 300L);
				}
				progressView.setProgress(progress);
			}
		}
	}

	/**
	 * Fills the header texts and avatar from picModel, then starts loading the first file's big
	 * image into the gesture view; BigPicImageLoadingListener receives that load's events. Does
	 * nothing while picModel is null.
	 */
	private void showPicDetails() {
		if (picModel != null) {
			nameText.setText(picModel.nick+":"+picModel.content);
			// picModel.date is passed to Date as milliseconds since the epoch.
			timeText.setText(" - "+TimeUtil.getBeforeTimeStrShort(new Date(picModel.date)));
			// picModel is known non-null here, which updateLikeCount needs because it reads the
			// model without a check.
			updateLikeCount();
			imageLoader.displayImage(picModel.head, userImageView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
			// Only the first file is displayed; pictureFiles comes from the intent with source 0,
			// otherwise from the fetched model.
			if (pictureFiles == null && picModel.files != null) {
				pictureFiles = new ArrayList<NewZiPaiFile>(picModel.files);
			}
			if (pictureFiles!=null&&pictureFiles.size()>0) {
				ZiPaiFile file = pictureFiles.get(0);
				if (file != null) {
					imageLoader.displayImage(file.big, bigImageView, DisplayOptionsFactory.create(), new BigPicImageLoadingListener(this));
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background lets whatever lies behind show through where the layout
		// draws nothing.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Intent intent = getIntent();
		if (intent!=null) {
			// A source of 0 means the caller passed the full model, aid and files; any other value
			// passes aid, did and guid, and the model is fetched from the server.
			source = intent.getIntExtra("from", 0);
			if (source == 0) {
				picModel = (ActivityPicModel)intent.getSerializableExtra("model");
				activityId = intent.getLongExtra("aid", 0);
				// A missing "model" extra leaves userId and picId at 0.
				if (picModel != null) {
					userId = picModel.uid;
					picId = picModel.did;
				}
				pictureFiles = (ArrayList<NewZiPaiFile>)intent.getSerializableExtra("files");
			}else {
				activityId = intent.getLongExtra("aid", 0);
				picId = intent.getLongExtra("did", 0);
				userId = intent.getLongExtra("guid", 0);
			}
		}



		setContentView(R.layout.activity_browserbigpic_grid);
		imageLoader = ImageLoader.getInstance();
		// Activity id 6 gets the two-argument SharePopup constructor; every other id gets the
		// default one.
		if (activityId == 6) {
			shareManager=new SharePopup(this, 4);
		}else {
			shareManager=new SharePopup(this);
		}

		closeButton = (Button) findViewById(R.id.img_btn_close);
		closeButton.setOnClickListener(this);
		bigImageView = (GestureImageView) findViewById(R.id.imageView);
		userImageView = (ImageView) findViewById(R.id.user_imageView);
		nameText = (TextView) findViewById(R.id.nameContent);
		timeText = (TextView) findViewById(R.id.timeTxt);
		likeCountText = (TextView) findViewById(R.id.num);
		progressView = (CircleProgressView) findViewById(R.id.pb);
		zanButton = (RelativeLayout) findViewById(R.id.btn_zan);
		shareButton = (ImageButton) findViewById(R.id.btn_share);
		// The vote, share and avatar views all route to this activity's onClick, which tells them
		// apart by view id.
		zanButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		userImageView.setOnClickListener(this);

		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		pullListView = (PullToRefreshListView) findViewById(R.id.sliding_listview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);


		pullListView.setOnRefreshListener(new BigPicRefreshListener(this));

		listView = pullListView.getRefreshableView();
		flowers = new ArrayList<FlowerBean>();
		flowerAdapter = new FlowerRankAdapter(this, flowers, muid, false);
		listView.setAdapter(flowerAdapter);

		// On the ready-model path picModel is already set, so the header is filled at once with no
		// network call.
		if (source != 0) {
			dataTask = new LoadPicTask();
			// Two null parameters are passed; doInBackground ignores its arguments.
			dataTask.execute((Void)null, null);
		}else {
			showPicDetails();
		}
		// Runs on both paths right after the model load starts; start is still 0, so the first
		// rank page is requested with picId taken from the intent.
		loadFlowers(start);
	}

	 /**
	  * Requests one page of 20 rank entries from offset start for the current user and picture;
	  * FlowerRankResponseHandler receives the reply with this activity.
	  */
	 final void loadFlowers(int  start) {
		 RequestParams params = new RequestParams();
			params.put("uid", muid+"");
			params.put("did", picId+"");
			params.put("start", start+"");
			params.put("size", "20");
		ApiClient.getWithParams(ApiUrls.GET_FLOWER_RANK
				, params, new FlowerRankResponseHandler(this));

	}

	/**
	 * Sends count flowers of gift id "1005" to picture did, stamped with ApiClient2.timestamp();
	 * the handler also gets count with the activity.
	 */
	static void sendFlowers(BrowserBigPic2Activity activity, int count, long did) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(activity.muid));
		params.put("did", String.valueOf(did));
		params.put("giftid", "1005");
		params.put("count", String.valueOf(count));
		params.put("t", ApiClient2.timestamp());
		ApiClient.getWithParams(ApiUrls.SAVE_FLOWER, params, new FlowerSendResponseHandler(activity, count));
	}

	/**
	 * Buys count flowers of the same gift id for the current user; unlike sendFlowers no picture
	 * id is sent.
	 */
	static void buyFlowers(BrowserBigPic2Activity activity, int count) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(activity.muid));
		params.put("count", String.valueOf(count));
		params.put("giftid", "1005");
		params.put("t", ApiClient2.timestamp());
		ApiClient.getWithParams(ApiUrls.BUY_FLOWER, params, new FlowerBuyResponseHandler(activity));
	}

	 /**
	  * When isLike is 1 the numeric like count is shown, otherwise a fixed label; picModel must be
	  * non-null.
	  */
	 final void updateLikeCount(){
		if (picModel.isLike == 1) {
			likeCountText.setText(""+picModel.likeCount);
		}else {
			likeCountText.setText("投票");
		}
	}

	/**
	 * Passes the result to SharePopup's static handler; shareManager is set on both branches of
	 * onCreate, so this runs after any share.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareManager != null) {
			SharePopup.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_close:
			finish();
			break;
		case R.id.user_imageView:
			TheGodMainActivity.start(this, userId);
			break;
		case R.id.btn_share:
			// Sharing reads picModel.files directly, not pictureFiles, and uses only the first
			// file.
			if (picModel != null && picModel.files.size() > 0) {
				NewZiPaiFile file = picModel.files.get(0);
				if (file != null) {
					HashMap<String, String> shareParams = new HashMap<String, String>();
					shareParams.put("uid", String.valueOf(muid));
					shareParams.put("token", token);
					shareParams.put("mid", "" + file.mid);
					shareParams.put("aid", "" + activityId);
					shareParams.put("did", "" + picModel.did);
					shareParams.put("from", "7");
					shareParams.put("huid", String.valueOf(picModel.uid));
					String nick = picModel.nick;
					long uid = picModel.uid;
					// nextInt(3) gives 0, 1 or 2, indexing whichever three-entry array is picked
					// below; every "@" in that entry is then replaced by the poster's nick.
					int textIndex = new Random().nextInt(3);
					// one of three share texts, depending on whether the picture belongs to someone else or to the current user
					String shareText = uid != muid
							? (new String[]{"\u6211\u6b63\u5728\u4f7f\u7528\u8d1d\u8d1d\uff0c\u56f4\u89c2\u5973\u795e@\u53c2\u52a0\u7684\u6d3b\u52a8\u5594\uff0c#\u4e0e\u5973\u795e\u96f6\u8ddd\u79bb#\u4f60\u8981\u4e00\u8d77\u6765\u73a9\u5417\uff1f",
							"\u6211\u5728\u8d1d\u8d1d\u4e0a\u652f\u6301\u4e86\u5973\u795e@\u53c2\u52a0\u7684\u6d3b\u52a8\uff0c#\u4e0e\u5973\u795e\u96f6\u8ddd\u79bb#\u4f60\u4e5f\u53ef\u4ee5\u505a\u5230\uff01",
							"\u6211\u6b63\u5728\u8d1d\u8d1d\u4e0a\u73a9,\u5e76\u9876\u4e86\u5973\u795e%@\uff0c#\u4e0e\u5973\u795e\u96f6\u8ddd\u79bb#\u5feb\u4e00\u8d77\u6765\u9876\u5979\u5440~"})[textIndex]
							.replace("@", nick)
							: (new String[]{"\u6211(@)\u521a\u5728\u8d1d\u8d1d\u4e0a\u53c2\u52a0\u4e86\u6d3b\u52a8\uff0c\u670b\u53cb\u4eec\u5feb\u6765\u8d1d\u8d1d\u652f\u6301\u6211\u5440\uff5e",
							"\u5feb\u6765\u8d1d\u8d1d\u7684\u6d3b\u52a8\u652f\u6301\u6211(@)\u5440\uff0c\u6211\u7684\u6392\u540d\u5c31\u9760\u4f60\u4e86\u554a\uff5e",
							"\u6211(@)\u521a\u5728\u8d1d\u8d1d\u4e0a\u53c2\u52a0\u4e86\u6d3b\u52a8\uff0c\u5927\u5bb6\u7ed9\u529b\u5e2e\u6211\u9876\u5230\u6d3b\u52a8\u6392\u884c\u699c\u7b2c\u4e00\u554a\uff01"})[textIndex]
							.replace("@", nick);
					String shareUrl = "http://" + ApiUrls.host + "/s/" + activityId + "/" + picModel.uid + ".html?did=" + picModel.did;
					// Same ids as the URL, but with the viewer's muid in place of the poster's
					// uid.
					String shareQuery = "uid=" + muid + "&aid=" + activityId + "&did=" + picModel.did;
					// The 7 here matches the "from" value placed in shareParams.
					shareManager.configureWithArgs(7, shareParams, "\u6d3b\u52a8\u5206\u4eab\u56fe\u7247", shareText, shareUrl, shareQuery);
					shareManager.show();
				}
			}
			break;
		case R.id.btn_zan:
			// Voting needs the model, so the button does nothing until it is supplied or fetched.
			if (picModel != null) {
				showVoteDialog();
			}
			break;
		case R.id.viewPage:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the share popup's pending work and the model load task when the screen goes away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareManager != null) {
			shareManager.cancelTask();
		}
		AsyncUtils.cancelTasks(dataTask);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back first tries to close the share popup; only when dismiss reports it closed something
		// is the key consumed here, otherwise normal back handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = shareManager.dismiss();
			if (handled) {
				return handled;
			}
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * The dialog gets two callbacks: BigPicItemDialogCallback built here and the voteCallback
	 * field, a BigPicDialogCallback acting as the buy listener.
	 */
	final void showVoteDialog() {
		int toum = MainActivityFragment.province;
	    voteDialog  =  new GiveFlowersDialog(this, new BigPicItemDialogCallback(this), voteCallback);
		voteDialog.show();
	}

	/**
	 * Builds the GET_ONE_INFO URL from uid, token, did and the screen resolution, loads JSON
	 * through loadJsonCached with both flags passed through, and fills a new model from
	 * attachment.model only when status is 200; any other outcome returns null.
	 */
	public final ActivityPicModel fetchPicModel(boolean attac, boolean fas){
		ActivityPicModel model = null;
		HashMap<String, String> nMap = new HashMap<String, String>();
		String nUrl = ApiUrls.GET_ONE_INFO;
		nMap.put("uid", String.valueOf(muid));
		nMap.put("token", token);
		nMap.put("did", picId+"");
		nMap.put("resolution", ScreenSize.resolution);
		nUrl = ApiClient2.appendParams(nMap, nUrl);
		JSONObject jsonObject = ApiClient2.loadJsonCached(nUrl, attac, fas);
		if (jsonObject != null && 200 == jsonObject.optInt("status")) {
			JSONObject attachment = jsonObject.optJSONObject("attachment");
			if (attachment != null && attachment != null) {
				JSONObject modelObject = attachment.optJSONObject("model");
				if (modelObject != null) {
					model = new ActivityPicModel();
					model.fillThis(modelObject);
				}
			}
		}
		return model;
	}



	/**
	 * Field initializers run at construction, before onCreate, so this callback holds the activity
	 * from the start.
	 */
	private BuyFlowersDialog.OnBuyListener voteCallback = new BigPicDialogCallback(this);
	private SharePopup shareManager ;

	private ListView listView ;
	FlowerRankAdapter flowerAdapter ;
	List<FlowerBean> flowers ;
	int page = 0 ;
	private int start = 0 ;
	SlidingDrawer slidingDrawer ;
	PullToRefreshListView pullListView ;
	ProgressBar progressBar ;
	/**
	 * ProgressRunnable posts itself on this handler; it is built with the activity at
	 * construction.
	 */
	Handler handler = new BigPicHandler(this);
	GiveFlowersDialog voteDialog;
}
