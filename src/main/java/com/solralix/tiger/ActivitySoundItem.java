/*
 * Shows one uploaded sound entry: the uploader's head image, nick, upload age, a playable voice
 * clip, a vote label and a pull-to-refresh list ranking the flowers given to the entry. The entry
 * either arrives serialized in the intent or, when "from" is nonzero, is loaded by SoundLoadTask
 * from ids in the intent and then drawn by bindSound. Static helpers let separate handler and
 * listener classes load ranking pages, send flowers and buy flowers; each one sends a GET through
 * ApiClient with its own response handler. onStop stops playback, and onDestroy cancels the share
 * popup's task and the load task.
 */
package com.solralix.tiger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.auth.SharePopup;
import com.solralix.tiger.adapter.FlowerRankAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.fragments.MainActivityFragment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.dialog.BuyFlowersDialog;
import com.solralix.ui.dialog.GiveFlowersDialog;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivitySoundItem extends RootActivity implements View.OnClickListener{

	/**
	 * Stays null until the intent supplies it or SoundLoadTask loads it, so click handlers check
	 * it before use.
	 */
	ActivitySoundModel sound;
	private long aid;
	/**
	 * Identifies the entry in the ranking, flower and detail requests. It stays 0 if the intent
	 * carried no sound and no id.
	 */
	private long did;
	private long guid;
	List<FlowerBean> flowers;
	FlowerRankAdapter adapter;
	PullToRefreshListView pullRefreshList;
	private ListView listView;
	private TopBar titleBar;
	GiveFlowersDialog voteDialog;
	/**
	 * The single player for this screen. voicePlayer holds the views that it updates.
	 */
	private VoicePlayer audioPlayer=new VoicePlayer();
	private VoicePlayer.VoiceViewHolder voicePlayer;
	private ImageView headView;
	private TextView nameView;
	private TextView timeView;
	TextView numbersView;
	private TextView zanView;
	ProgressDialog progressDialog;
	private ImageLoader imageLoader;
	ProgressBar progressBar;
	int pageIndex=0;
	private int startIndex=0;
	private int fromType=0;
	private SoundLoadTask loadTask;
	private RelativeLayout voiceLayout;
	private SharePopup shareHelper;
	
	/**
	 * Handed to GiveFlowersDialog so that purchases made inside the dialog reach this activity.
	 */
	private BuyFlowersDialog.OnBuyListener dialogListener = new SoundItemListener(this);
	/**
	 * Sends the current user, the entry id, the start offset and a fixed page size of 20.
	 * ActivitySoundFlowerHandler handles the response. The first page is requested with start 0.
	 */
	private void loadFlowers(int start){
    	RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(muid));
		params.put("did", String.valueOf(did));
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		ApiClient.getWithParams(ApiUrls.GET_FLOWER_RANK, params, new ActivitySoundFlowerHandler(this));
    }

	/**
	 * Sends count flowers to entry did as the current user. FlowerSendResponseHandler2 is also
	 * given the count.
	 */
	static void giveFlowers(ActivitySoundItem item, int count, long did){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(item.muid));
		params.put("did", String.valueOf(did));
		params.put("giftid", "1005");
		params.put("count", String.valueOf(count));
		// Each request gets a fresh timestamp from ApiClient2.
		params.put("t", ApiClient2.timestamp());
		ApiClient.getWithParams(ApiUrls.SAVE_FLOWER, params, new FlowerSendResponseHandler2(item, count));
	}

	/**
	 * loadFlowers is private, so this static entry point lets the refresh listener and handlers
	 * ask for further pages.
	 */
	static void requestFlowers(ActivitySoundItem item, int start){
		item.loadFlowers(start);
	}

	/**
	 * Buys count flowers of the same gift id that giveFlowers sends.
	 */
	static void buyFlowers(ActivitySoundItem item, int count){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(item.muid));
		params.put("count", String.valueOf(count));
		params.put("giftid", "1005");
		params.put("t", ApiClient2.timestamp());
		ApiClient.getWithParams(ApiUrls.BUY_FLOWER, params, new BuyFlowerResponseHandler(item));
	}

	/**
	 * Binds the first fsUsers voice to the player holder only when one exists, so an entry without
	 * a voice leaves the play views unbound. It then refreshes the vote label, head image, nick
	 * and relative upload time.
	 */
	private void bindSound(final ActivitySoundModel item){
		if (item.fsUsers != null && item.fsUsers.size() > 0) {
			audioPlayer.bindVoiceHolder(voicePlayer, AppUtils.toVoiceModel(item.fsUsers.get(0)));
		}
		
		// updateLikeText reads the field sound rather than item, so both callers assign sound
		// before binding.
		updateLikeText();
		
		imageLoader.displayImage(item.head, headView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
        nameView.setText(item.nick);
        timeView.setText(TimeUtil.getBeforeTimeStr(item.date) + "上传");
	}
	/**
	 * Runs fetchSound twice off the main thread while a spinner dialog blocks the screen.
	 */
	final class SoundLoadTask extends AsyncTask<Void, ActivitySoundModel, ActivitySoundModel>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is dismissed in onPostExecute, whether or not a result came back.
			progressDialog = DialogUtils.createSpinnerDialog(ActivitySoundItem.this, "数据获取中...");
			progressDialog.show();
		}
		
		@Override
		protected ActivitySoundModel doInBackground(Void... params) {
			// A cache-only read is passed to publishProgress. The network-only read that follows
			// is the value onPostExecute receives.
			ActivitySoundModel preModel = fetchSound(false, true);
			publishProgress(preModel);
			return fetchSound(true, false);
		}
		
		@Override
		protected void onPostExecute(ActivitySoundModel result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null result (network failure, a non-200 status or a missing model) keeps whatever
			// sound was already there.
			if (result != null) {
				sound = result;
				bindSound(sound);
			}
		}
	}
	
	/**
	 * Appends uid, token, did and the screen resolution to GET_ONE_INFO and loads it through
	 * ApiClient2.loadJsonCached with the two source flags. It builds a model only from status 200
	 * with attachment.model present. For example, {"status":200,"attachment":{"model":{...}}}
	 * yields a filled model, while status 500 or a missing attachment yields null. It is called on
	 * the AsyncTask worker thread.
	 */
	public final ActivitySoundModel fetchSound(boolean networkOnly, boolean cacheOnly) {
		Map<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.GET_ONE_INFO;
		params.put("uid", String.valueOf(muid));
		params.put("token", token+"");
		params.put("did", String.valueOf(did));
		params.put("resolution", ScreenSize.resolution);
		
		JSONObject obj = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), networkOnly, cacheOnly);
		if (obj != null) {
			if (200 == obj.optInt("status")) {
				JSONObject o = obj.optJSONObject("attachment");
				if (o != null && o != null) {
					JSONObject model = o.optJSONObject("model");
					if (model != null) {
						final ActivitySoundModel m = new ActivitySoundModel();
						m.fillThis(model);
						return m;
					}
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			fromType = intent.getIntExtra("from", 0);
			// With "from" equal to 0, the sound comes fully serialized in the intent. Any other
			// value passes aid, did and guid, and the sound is fetched by SoundLoadTask.
			if(fromType == 0){
				sound=(ActivitySoundModel) getIntent().getSerializableExtra("sound");
				// aid is kept on both routes because the share URL and share params use it.
				aid=intent.getLongExtra("aid", 0);
				// A missing serialized sound leaves guid and did at 0.
				if (sound != null) {
					guid = sound.uid;
					did = sound.did;
				}
			}else{
				this.aid = intent.getLongExtra("aid", 0);
				this.did = intent.getLongExtra("did", 0);
				this.guid = intent.getLongExtra("guid", 0);
			}
			
		}
		setContentView(R.layout.activity_sound_item);
		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(TextView.VISIBLE);
		titleBar.getTitleText().setText("活动");
		titleBar.getRightText().setText("分享");
		titleBar.getRightText().setOnClickListener(this);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		shareHelper = new SharePopup(this);
		imageLoader = ImageLoader.getInstance();
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		headView=(ImageView)findViewById(R.id.head);
		nameView=(TextView)findViewById(R.id.name);
		timeView=(TextView)findViewById(R.id.time);
		numbersView=(TextView)findViewById(R.id.numbersTextView);
		zanView=(TextView)findViewById(R.id.zan);
		zanView.setOnClickListener(this);
		voiceLayout=(RelativeLayout) findViewById(R.id.trends_voice_rl);
		voiceLayout.setOnClickListener(ActivitySoundItem.this);
		voicePlayer = new VoicePlayer.VoiceViewHolder();
        voicePlayer.holderId = "10000";
        voicePlayer.playIcon = (ImageView)findViewById(R.id.play);
        voicePlayer.bufferBar = (ProgressBar)findViewById(R.id.wavePro);
        voicePlayer.loadingBar = (ProgressBar)findViewById(R.id.pb3);
        voicePlayer.timeText = (TextView)findViewById(R.id.duration);
        pullRefreshList=(PullToRefreshListView)findViewById(R.id.pull_refresh_list); 
		// The refresh listener receives this activity so it can call back into the static helpers.
		pullRefreshList.setOnRefreshListener(new ActivitySoundRefreshListener(this));
		
		listView=pullRefreshList.getRefreshableView();
		
		flowers=new ArrayList<FlowerBean>();
		adapter=new FlowerRankAdapter(this,flowers,muid,true);
		listView.setAdapter(adapter);
		// The serialized route draws the entry right away without any network call.
		if (sound != null) {
			bindSound(sound);
		}
		// Only the id route fetches the entry. The ranking's first page loads on both routes from
		// startIndex 0.
		if (fromType != 0) {
			loadTask = new SoundLoadTask();
			loadTask.execute((Void)null, (Void)null);
		}
		loadFlowers(startIndex);
	}
	final void showVoteDialog(){
		int selectedTab = MainActivityFragment.selectedTab;
		
		SoundItemSelectListener onSelectListener = new SoundItemSelectListener(ActivitySoundItem.this);
		voteDialog = new GiveFlowersDialog(ActivitySoundItem.this, onSelectListener, dialogListener);
		voteDialog.show();
	}
	
	protected final void updateLikeText(){
		// An isLike of 1 shows the like count, and any other value shows the vote label.
		if (sound.isLike == 1) {
			zanView.setText(sound.likeCount+"");
		} else {
			zanView.setText("投票");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareHelper != null) {
			// Share results are forwarded to SharePopup's static handler only once onCreate has
			// created shareHelper.
			SharePopup.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.right:
		case R.id.title_right:
			// Sharing needs a non-null first voice user. Otherwise the tap does nothing.
			if(sound != null && sound.fsUsers != null && sound.fsUsers.size() > 0 && sound.fsUsers.get(0) != null){
        		HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", String.valueOf(muid));
				params.put("token", token+"");
				params.put("mid", SolraLixTigerApp.getInstance().getMuid()+"");
				params.put("aid", aid + "");
				params.put("did", sound.did+"");
				params.put("from", "7");
				params.put("huid", String.valueOf(sound.uid));
	        	String url = "http://"+ApiUrls.host+"/s/"+aid+"/"+sound.uid+".html?did="+sound.did;
	        	String extra = "uid="+muid+"&aid="+aid+"&did="+sound.did;
	        	String content = "终于能在朋友圈发语音了，2014马上牛B！我的宣言先撂这儿了！";
	        	String thumbImagePath = "";
	        	shareHelper.configureWithArgs(7, params, content, thumbImagePath, url, extra);
				shareHelper.show();
        	}
			break;
		case R.id.zan:
		    if (sound != null) {
		    	showVoteDialog();
		    }
		break;
		case R.id.playLayout:
			if (sound != null) {
				if (sound.fsUsers.size() <= 0 || sound.fsUsers.get(0) == null) {
					AppUtils.showToast(this, "声音获取失败！", Toast.LENGTH_SHORT);
				} 
			}
			break; 
		case R.id.trends_voice_rl:
			if (sound != null) {
				// Plays the first voice user's clip, or shows a failure toast when the list is
				// empty or its first entry is null.
				if (sound.fsUsers.size() > 0 && sound.fsUsers.get(0) != null) {
					audioPlayer.play(AppUtils.toVoiceModel(sound.fsUsers.get(0)));
				} else {
					AppUtils.showToast(this, "声音获取失败！", Toast.LENGTH_SHORT);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shareHelper != null){
			shareHelper.cancelTask();
		}
		// loadTask is null on the serialized route, because no task is started there.
		AsyncUtils.cancelTasks(loadTask);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback stops whenever the activity is no longer visible.
		audioPlayer.stopPlayback();
	}
}
