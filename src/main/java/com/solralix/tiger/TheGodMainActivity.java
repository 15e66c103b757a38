/*
 * Shows a user's home page, which may be another user's or the viewer's own. The page has a
 * profile header, a photo pager, trends, topics, chat groups and plugins, and a bottom bar for
 * chat, gift, follow, profile and a more menu. Each onResume binds a disk-cached copy of the page
 * through bindPage when one exists, then always requests a fresh copy with loadGodPage, whose
 * reply goes to GodPageResponseHandler. Most state sits in package-private fields, and the many
 * small listener and handler classes built here are handed this activity. The "flag" extra set by
 * the static launchers becomes resultCode, which finishWithResult reads when the page is closed
 * with back.
 */
package com.solralix.tiger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.auth.SharePopup;
import com.solralix.tiger.adapter.ChatGroupAdapter4;
import com.solralix.tiger.adapter.GodMainPhotoAdapter;
import com.solralix.tiger.adapter.MainTopicAdapter;
import com.solralix.tiger.adapter.TrendsAdapter2;
import com.solralix.tiger.adapter.ZiPaiGridAdapter;
import com.solralix.tiger.album.AlbumPhotoTasks;
import com.solralix.tiger.album.model.AlbumMeta;
import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.adapter.PluginAdapter;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.MainTopic;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.playgame.PlayGameGodActivity;
import com.solralix.tiger.service.UserFetcher;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.BlackListTask;
import com.solralix.tiger.task.ReportUserTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.ChatLauncher;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.Toaster;
import com.solralix.ui.dialog.ConfirmClearDialog;
import com.solralix.ui.view.ScrollTextView;
import com.solralix.ui.view.TopBar;
import com.solralix.widget.CirclePageIndicator;
import com.solralix.widget.HorizontalListView;
import com.solralix.widget.MyListView;
import com.solralix.widget.SmartViewPager;
import com.solralix.widget.bbmainpagewidget.HomeLineTopTrendsLayout;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.AdminInfo;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TheGodMainActivity extends RootActivity implements
		View.OnClickListener {
	
	/**
	 * Registered in onCreate for the local "back.activity" action and unregistered in onDestroy,
	 * so it only receives while the activity exists.
	 */
	private BroadcastReceiver actionReceiver = new UnreadCountReceiver(this);
	/**
	 * Starts as the "flag" extra, which the launchers set to 0 or 1. FollowTask sets it to -1
	 * after any follow request. finishWithResult reads it, so after a follow, back no longer opens
	 * the main screen and returns -1 (Activity.RESULT_OK) to the caller.
	 */
	private int resultCode;
	private boolean fromMessage;
	private ImageButton chatButton;
	private ImageButton giftButton;
	private ImageButton profileButton;
	private ImageButton moreButton;
	private ImageButton followButton;
	private LayoutInflater inflater;
	
	private TextView numView;
	
	TextView gongNameView,
	weeklyContributionView;
	private TextView gameLabel;
	
	private LinearLayout wordsLayout,
			bottomLayout;
	
	private HorizontalListView gameListView;
	MyListView beiwoListView,trendsListView,metListView;
	private MyListView gongListView;
	
	PluginAdapter gameAdapter;
	GodMainPhotoAdapter photoAdapter;
	ChatGroupAdapter4 gongAdapter;
	MainTopicAdapter topicAdapter;
	
	RelativeLayout gongItemLayout;
	LinearLayout myLayout,
				 metLayout,
				 beiwoLayout;
	private Button gameButton,
		   leftButton,
		   rightButton;
	Button trendsButton,
		   beiwoButton,
		   supportButton,
		   privateAlbumButton,
		   haremMoreButton;
	
	TextView topicNameView,
			 topicStateView,
			 timelineLabel,
			 beiwoLabel,
			 haremLabel,
			 gongzhuView,
			 nickView;
	ImageView topicIconView,
			bgImage,
			gongzhuIcon,
			flowImage;
	
	SmartViewPager photoPager;
	
	private CirclePageIndicator pageIndicator;
	
	ArrayList<ChatGroupBean> gongList;
	ArrayList<ZiPaiFile> photoList; 
	
	RelativeLayout bgLayout,
	               gameLayout,
				   createdTopicLayout;
	
	private PopupWindow menuPopup, morePopup;
	
	private ImageView genderIcon;
	private TextView ageView, introView;
	ImageView avatarView;
	
	/**
	 * Media id of the first photo of the last bound page. It is sent as "mid" when sharing and
	 * stays 0 before binding or when the page had no photos.
	 */
	private long currentMid;
	
	private SharePopup shareHelper;
	
	/**
	 * Owner of the page, read from the "guid" extra with default 0. It is compared with selfUid
	 * throughout to tell the viewer's own page from someone else's.
	 */
	long godUid;
	/**
	 * Total photo count. It is -1 when the "picount" extra is absent, bindPage replaces it with
	 * the server's picount, and finishPicsLoad compares it with the number of photos loaded.
	 */
	private int picCount = 0;
	/**
	 * True while more photos may be requested. loadMorePhotos clears it before asking, and
	 * finishPicsLoad sets it again from the loaded count.
	 */
	boolean hasManyPics = false;
	
	/**
	 * Message popup created in FollowTask.onPreExecute and dismissed in onPostExecute.
	 */
	private BeikeDialog loadingDialog;
	
	long selfUid;
	
	/**
	 * Set from the "isHome" extra. When true, a successful follow change is sent as a local
	 * broadcast carrying the new relation.
	 */
	private boolean fromHome;
	
	ScrollTextView rollMessageView;
	
	TopBar titleBar;
	
	MainTopic currentTopic;
	
	/**
	 * Last page passed to bindPage, possibly null. setTopicView reads its attachment's ismember
	 * value to set the support button.
	 */
	BeibeiBase<TheGodPage> godPage;
	
	/**
	 * onStart sends it message 3 and onDestroy removes any pending message 3. bindPage also posts
	 * a delayed runnable on it.
	 */
	private Handler pageHandler = new RefreshHandler(this);
	
	TrendsAdapter2 trendsAdapter;
	
	/**
	 * Built by animateFollowState and stored here without being started there. The delayed message
	 * 5 to animHandler follows it.
	 */
	TranslateAnimation flowAnimation;
	
	@SuppressLint("HandlerLeak")
	private Handler animHandler = new AnimationStartHandler(this);
	
	HomeLineTopTrendsLayout trendsLayout;
	
	LoadingHelper progressDialog;
	
	/**
	 * Holds the latest report task so that onDestroy can cancel it.
	 */
	private ReportUserTask loadTask;
	
	AdminInfo godUser;
	
	FollowTask pollTask;
	
	private AdapterView.OnItemClickListener trendsItemClickListener = new TrendsItemClickListener(this);
	
	AlbumPhotoTasks.PhotoListListener albumListener = new AlbumPhotoListener(this);

	/**
	 * Null until an album fetch is assigned. While it is RUNNING, onStart does not send message 3,
	 * and onDestroy cancels it.
	 */
	AlbumPhotoTasks.FetchMsgPhotosTask albumTask = null;
	
	/**
	 * Requests a follow or unfollow of godUid depending on godUser.relation when it runs, and
	 * updates the local relation only if the server answers with status 200.
	 */
	final class FollowTask extends AsyncTask<Void, Void, XResult>
	{
		
		@Override
		protected final XResult doInBackground(Void... params) {
			HashMap<String, String>map=new HashMap<String, String>();
			String url=ApiUrls.FOLLOW;
			map.put("uid", String.valueOf(selfUid));
			map.put("token", String.valueOf(SolraLixTigerApp.getInstance().getToken()));
			map.put("touid", String.valueOf(godUid));
			// type 1 follows, type 0 unfollows
			if(godUser.relation ==0)
			map.put("type", "1");
			else {
				map.put("type", "0");
			}
			JSONObject jsonObject=ApiClient2.loadJsonCached(ApiClient2.appendParams(map,url),true,true);
			if(jsonObject!=null){
				BeibeiBase<PollMessage>bb=PollMessage.getPollMessage(jsonObject.toString());
				if(bb!=null&&bb.attachment!=null){
					PollMessage.parse(bb.attachment);
				}
			}
			// The friend record copies only uid, nickname, face and gender from the page owner.
			if(godUser!=null){
				User user=new User();
				user.uid=godUid;
				user.nickname=godUser.nickname;
				user.setFace(godUser.getFace());
				user.gender=godUser.gender;
				MessageStore.getInstance().saveFriend(user);
			}
			return JsonResponseParser.parseXResult(jsonObject);
		}
		
		@Override
		protected final void onPostExecute(XResult result) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				if (result.status == 200) {
					if(godUser.relation ==0)
						godUser.relation =1;
					else {
						godUser.relation =0;
					}
					// The follow button icon and the drop animation are redrawn for the new
					// relation.
					animateFollowState(godUser.relation);
					if (fromHome) {
						Intent intent = new Intent("com.solralix.tiger.action.home.follow");
						intent.putExtra("relation", godUser.relation);
						LocalBroadcastManager.getInstance(TheGodMainActivity.this).sendBroadcast(intent);
					}
				} else {
					AppUtils.showToast(TheGodMainActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				AppUtils.showToastRes(TheGodMainActivity.this, R.string.loadfail);
			}
			// Set whatever the outcome, so finishWithResult then always takes the setResult
			// branch.
			resultCode = -1;
		}

		@Override
		protected final void onPreExecute() {
			String str;
				str = "关注中...";
			loadingDialog = DialogUtils.createMessagePopup(TheGodMainActivity.this, str);
			loadingDialog.show();
		}
	}

	/**
	 * Asks for godUid's topics matching currentTopic's pid, with start 0 and size 0. currentTopic
	 * must be non-null. The reply goes to TopicInfoResponseHandler.
	 */
	void loadTopicInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", "" + godUid);
		params.put("start", "0");
		params.put("size", "0");
		params.put("pid", "" + currentTopic.getPid());
		ApiClient.getWithParams(ApiUrls.GET_TOPICES, params, new TopicInfoResponseHandler(this));
	}

	/**
	 * Joins the roll messages; "$d$" is replaced by the sender's name, which is highlighted,
	 * and "$g$" by the shown nickname.
	 */
	SpannableString buildRollMessage(MArrayList list) {
		StringBuilder builder = new StringBuilder();
		HashMap<Integer, Integer> highlights = new HashMap<Integer, Integer>();
		// offset is the builder length before the current item, so a position found inside one
		// item is shifted to its place in the joined text. Example: "Hi $d$!" with title "Amy"
		// gives "Hi Amy!" and a highlight from 3 to 6. After the three-space separator offset is
		// 10, so a next item "$d$ won" with an empty title becomes ". won", highlighted from 10 to
		// 11.
		int offset = 0;
		for (int index = 0; index < list.size(); index++) {
			AlbumMeta item = (AlbumMeta) list.get(index);
			String content = item.path;
			// Items with an empty path are skipped completely and add no separator, so offset
			// stays unchanged.
			if (!TextUtils.isEmpty(content)) {
				String name = item.title;
				if (TextUtils.isEmpty(name)) {
					// An empty title becomes "." so that each recorded highlight covers at least
					// one character.
					name = ".";
				}
				int length = name.length();
				int start = content.indexOf("$d$");
				if (start != -1) {
					content = content.replace("$d$", name);
					// The map is keyed by the start position in the joined text, so each item adds
					// at most one highlight range.
					highlights.put(start + offset, offset + start + length);
				}
				if (content.indexOf("$g$") != -1) {
					content = content.replace("$g$", nickView.getText().toString());
				}
				builder.append(content);
				builder.append("   ");
				offset = builder.length();
			}
		}
		SpannableString message = new SpannableString(builder.toString());
		for (Map.Entry<Integer, Integer> entry : highlights.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			// Each span covers the recorded start up to, but not including, the recorded end,
			// matching the name's length.
			message.setSpan(new ForegroundColorSpan(Color.parseColor("#72defc")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return message;
	}

	/**
	 * Takes the first topic out of the list if it belongs to this user and is still being created.
	 */
	MainTopic pickCreatingTopic(ArrayList<MainTopic> list) {
		// Only index 0 is examined. It must have uid equal to godUid and status 15. On a match it
		// is removed from the caller's list, so the list passed in is changed. A null or empty
		// list gives null.
		MainTopic topic;
		if (list != null && list.size() != 0) {
			if (list.get(0).getUid() == godUid && list.get(0).getStatus() == 15) {
				topic = list.get(0);
				list.remove(0);
			} else {
				topic = null;
			}
		} else {
			topic = null;
		}
		return topic;
	}

	/**
	 * Names of up to four characters are kept as they are; longer ones become their first four
	 * characters plus "...", so "Sunrise" becomes "Sunr...". Null or empty input gives "".
	 */
	private static String abbreviate(String str){
		if (str != null && !"".equals(str)) {
			if (str.length() > 4) {
				str = str.substring(0, 4) + "...";
			}
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Keeps at most seven plugins and appends the "more" entry.
	 */
	static ArrayList<PluginInfo> addMorePlugin(ArrayList<PluginInfo> list) {
		// Removing from the end down to index 7 leaves at most seven entries, so ten plugins lose
		// indices 9, 8 and 7. Adding the extra entry makes at most eight. An empty list ends up
		// with only that entry, and null is returned unchanged.
		if (list != null && list.size() >= 0) {
			for (int index = list.size() - 1; index > 6; index--) {
				list.remove(index);
			}
			// The extra entry is told apart from real plugins by appid -13.
			PluginInfo info = new PluginInfo();
			info.appid = -13;
			info.name = "更多";
			list.add(info);
		}
		return list;
	}

	/**
	 * Shows flowImage on other users' pages. It sets the follow icon: relation 0 uses the isflw
	 * image, 1 and 2 the noflw image, and other values leave the icon as it was. It then builds a
	 * 50-pixel bounce drop lasting 2 seconds and a 200 ms fade to half opacity that starts after a
	 * 500 ms offset, and hands the fade to the drop's listener.
	 */
	private void animateFollowState(int relation) {
		if (flowImage.getVisibility() != View.VISIBLE&&godUid!=selfUid) {
			flowImage.setVisibility(View.VISIBLE);
		}
		if (relation == 0) {
			this.followButton.setImageResource(R.drawable.god_v3_isflw_btn);
		} else if (relation == 1) {
			this.followButton.setImageResource(R.drawable.god_v3_noflw_btn);
		} else if (relation == 2) {
			this.followButton.setImageResource(R.drawable.god_v3_noflw_btn);
		}

		TranslateAnimation animation = new TranslateAnimation(0,
				0, -50, 0);
		animation.setDuration(2000);
		animation.setInterpolator(AnimationUtils.loadInterpolator(
				TheGodMainActivity.this,
				android.R.anim.bounce_interpolator));

		Animation alpha = new AlphaAnimation(1.0f, 0.5f);
		alpha.setDuration(200);
		alpha.setStartOffset(500);

		animation.setAnimationListener(new AnimationEndRestarter(this, alpha));
		alpha.setAnimationListener(new HideOnAnimationEnd(this));
		flowAnimation = animation;
		// The drop is not started here. Message 5 reaches animHandler 500 ms later, and by then
		// flowAnimation already holds the new drop.
		animHandler.sendEmptyMessageDelayed(5, 500);
	}
	
	/**
	 * Uses flag 0, so back returns result 0 to the caller unless a follow request was made.
	 */
	public static void launch(Activity activity, long godUid) {
		Intent intent = new Intent(activity, TheGodMainActivity.class);
		intent.putExtra("guid", godUid);
		intent.putExtra("flag", 0);
		activity.startActivity(intent);
	}

	/**
	 * Same as launch.
	 */
	public static void startGodMainByUid(Activity activity, long godUid) {
		launch(activity, godUid);
	}

	/** fromMessage opens the page as launchFromMessage does. */
	public static void startGodMainByUid(Activity activity, long godUid, boolean fromMessage) {
		if (fromMessage) {
			launchFromMessage(activity, godUid);
		} else {
			launch(activity, godUid);
		}
	}

	/**
	 * Same as launch.
	 */
	public static void start(Activity activity, long godUid) {
		launch(activity, godUid);
	}

	/**
	 * Same as launchFromHome.
	 */
	public static void startHomeGodMainByUid(Activity activity, long godUid) {
		launchFromHome(activity, godUid);
	}

	/** Opened from a link on start: back leads to the main screen, as from launchFromList. */
	public static void launchWithHuid(Activity activity, long godUid) {
		launchFromList(activity, godUid);
	}

	/** After a batch of photos: more can be loaded while fewer than picCount are shown. */
	void finishPicsLoad() {
		hasManyPics = photoList.size() < picCount;
		// The counter is refreshed for the page shown, since the total may have grown. For
		// example, with 16 photos loaded out of 40, hasManyPics becomes true.
		updatePageCount(photoPager.getCurrentItem() + 1);
	}

	/**
	 * "start" is the number of photos already held, so each request continues after the last one;
	 * with 16 loaded it asks from 16. The viewer's id is sent as uid. The given position is passed
	 * to PicsResponseHandler.
	 */
	void loadMorePhotos(int position) {
		hasManyPics = false;
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("touid", String.valueOf(godUid));
		params.put("start", String.valueOf(photoList.size()));
		ApiClient.getWithParams(ApiUrls.GET_MORE_PICS, params, new PicsResponseHandler(this, position));
	}

	/**
	 * isMember 1 opens the group chat directly. Any other value opens the group's home by qid and
	 * name.
	 */
	void openChatGroup(ChatGroupBean bean) {
		if (bean.getIsMember() == 1) {
			ChatActivity.start(this, bean);
		} else {
			ActivityHaremHome.start(this, bean.getQid(), bean.getName());
		}
	}

	/**
	 * Saved under "god_main_" plus godUid, the same key onResume reads. Failures go to
	 * FailureLogCallback.
	 */
	void saveGodPageCache(BeibeiBase base) {
		SolraLixTigerApp.diskCache.save("god_main_" + godUid, base, new FailureLogCallback(this));
	}

	/**
	 * Opens MyCreationActivity in support mode for the topic's pid with request code 456. Its
	 * RESULT_OK is handled in onActivityResult. A null topic does nothing.
	 */
	void supportTopic(MainTopic topic) {
		if (topic != null) {
			Intent intent = new Intent(this, MyCreationActivity.class);
			intent.putExtra("touid", SolraLixTigerApp.getInstance().getMuid());
			intent.putExtra("pid", topic.getPid());
			intent.putExtra("support", true);
			startActivityForResult(intent, 456);
		}
	}
	
	void bindPage(BeibeiBase<TheGodPage> page) {
		// The field is set even when the page is null, so a null page clears what setTopicView
		// reads. A page with a null attachment changes nothing on screen.
		godPage = page;
		if(page != null){
			if (page.attachment != null) {
				 // This local godPage is the attachment and shadows the field, which holds the
				 // whole response.
				 TheGodPage godPage = page.attachment;
				// hasManyPics starts true only above 16 photos. picCount replaces the value taken
				// from the intent.
				hasManyPics = godPage.picount > 16;
				picCount = godPage.picount;
				
				HomeLine topicBean = godPage.game;
				
				if(godPage.tuser != null){
					godUser = godPage.tuser;
					   titleBar.getRightText().setText(godUser.nickname);
						this.nickView.setText(godUser.nickname);
						// vipType 14 and 15 get the VIP icon. Other values clear the compound
						// drawables, so a rebind drops an earlier icon.
						if(godUser.vipType==15||godUser.vipType==14){
							nickView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.one_page_home_icon_vip, 0);
						}else {
							nickView.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
						}
						if(TextUtils.isEmpty(godUser.intro)){
							wordsLayout.setVisibility(View.GONE);
						}else {
							wordsLayout.setVisibility(View.VISIBLE);
							this.introView.setText(godUser.intro);
						}
						// Gender 2 shows the female icon; any other value shows the male icon.
						if(godUser.gender==2){
							genderIcon.setImageResource(R.drawable.tinder_icon_female);
						}else {
							genderIcon.setImageResource(R.drawable.tinder_icon_male);
						}
						// Example: age 23 with an empty XZ gives "23岁". With a non-empty XZ, a
						// comma, that text, spaces and the glamour value are appended.
						String intro=godUser.age+"岁";
						if(godUser.getXZ()!=null&&godUser.getXZ().length()>0){
						  intro+=","+godUser.getXZ();
						  intro+="          魅力值:"+godUser.glamour;
						}
						ageView.setText(intro);
						ImageLoader.getInstance().displayImage(godUser.backPic, bgImage, new CoverImageListener(TheGodMainActivity.this));
						trendsAdapter.setUserInfo(godUser.nickname, godUser.getFace());
						trendsAdapter.setHighlightMode(godUser.vipType);
				 animateFollowState(godUser.relation);
			 }
				 
				if (godPage.pics != null && !godPage.pics.isEmpty()) {
						 // The photo list is replaced, not appended. currentMid takes the first
						 // photo's mid, the counter restarts at page 1, and the indicator is bound
						 // to the pager.
						 photoList.clear();
						 currentMid = godPage.pics.get(0).mid;
						 photoList.addAll(godPage.pics); 
						 photoAdapter.setFiles(photoList);
						 photoAdapter.notifyDataSetChanged();
						 updatePageCount(1);
						 pageIndicator.setViewPager(photoPager);
				 }else {
					 // Without photos, the pager, its background and both arrow buttons are
					 // hidden.
					 photoPager.setVisibility(View.GONE);
					 bgLayout.setVisibility(View.GONE);
					 rightButton.setVisibility(View.GONE);
					 leftButton.setVisibility(View.GONE);
				 }
 
				 // Runs 200 ms later with the attachment, on pageHandler, so onDestroy's removal
				 // of message 3 does not affect it.
				 pageHandler.postDelayed(new GodPageUiUpdater(this, godPage), 200);
			}
		}
	}
	
	void loadGodPage() {
		// Sends the viewer's id, the owner's id, the screen resolution and the stored plugin info
		// version, using 1 when that is 0 or below. For example, a stored 0 is sent as "1".
		RequestParams params=new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("touid", String.valueOf(godUid));
		params.put("resolution", ScreenSize.resolution);
		int version = LocalDbManager.getInstance().getPluginInfoVersion();
		params.put("infover", String.valueOf(version > 0 ? version : 1));
		ApiClient.getWithParams(ApiUrls.GET_USER_HOME,params, new GodPageResponseHandler(this));
	}
	
	final void updatePageCount(int cur){
		// cur is 1-based. Pager index 2 of five photos is passed as 3 and shows "(3/5)". The text
		// is set first and then hidden when photoList is null or empty.
		long max = photoAdapter.getCount();
				String photoCount = "(" + cur + "/" + max + ")";
				numView.setText(photoCount);
				if(photoList == null || photoList.size() == 0){
					numView.setVisibility(View.GONE);
				}else {
					numView.setVisibility(View.VISIBLE);
				}
	}
	
	public static void launchFromHome(Activity activity, long godUid) {
		// Like launch, plus "isHome" so that follow changes are broadcast.
		Intent intent = new Intent(activity, TheGodMainActivity.class);
		intent.putExtra("guid", godUid);
		intent.putExtra("flag", 0);
		intent.putExtra("isHome", true);
		activity.startActivity(intent);
	}

	void setTopicView(MainTopic topic) {
		// A null topic collapses the row to height 0 and returns without touching currentTopic. A
		// non-null topic restores a 60 dp height and fills the row.
		if (topic == null) {
			LinearLayout.LayoutParams createDnestLayoutParams = (LinearLayout.LayoutParams) createdTopicLayout.getLayoutParams();
			createDnestLayoutParams.height = AppUtils.dpToPx(0.0f);
			createdTopicLayout.setLayoutParams(createDnestLayoutParams);
			createdTopicLayout.requestLayout();
			return;
		}
			LinearLayout.LayoutParams createDnestLayoutParams = (LinearLayout.LayoutParams) createdTopicLayout.getLayoutParams();
			createDnestLayoutParams.height = AppUtils.dpToPx(60.0f);
			createdTopicLayout.setLayoutParams(createDnestLayoutParams);
			createdTopicLayout.requestLayout();
		
		currentTopic = topic;
		if (currentTopic != null) {
			this.topicNameView.setText(abbreviate(currentTopic.getName()));
			// The target is the viewer's praise value, or 20 when that is 0. For example, 7
			// members with praise 0 shows "(7/20)".
			String topicState = "正在创建中(" + currentTopic.getMember() + "/" + (SolraLixTigerApp.getInstance().adminInfo.praise == 0 ? 20 : SolraLixTigerApp.getInstance().adminInfo.praise) + ")";
			topicStateView.setText(topicState);
			ImageLoader.getInstance().displayImage(currentTopic.getIcon(), this.topicIconView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
			this.createdTopicLayout.setOnClickListener(new AdBannerClickListener(TheGodMainActivity.this));

			// The support button is updated only when a page has been bound. ismember 1 shows it
			// as already supported and disables it.
			if (godPage != null) {
				if (godPage.attachment.ismember == 1) {
					this.supportButton.setText("已支持");
					this.supportButton.setEnabled(false);
				} else {
					supportButton.setText("支持TA");
					supportButton.setEnabled(true);
				}
			}
		}
	}
	
	final void finishWithResult(){
		// Flag 1, set by launchFromList, opens the main screen before finishing. Every other
		// value, including -1 after a follow, is handed to setResult.
		switch (resultCode) {
		case 1:
			MainFragmentActivity.launch(TheGodMainActivity.this);
			finish();
			break;
		default:
			setResult(resultCode);
			finish();
			break;
		}
		
	}
	
	public static void launchFromMessage(Activity activity, long guid) {
		// is_from_message makes onStart queue the owner's id with UserFetcher.
		Intent intent = new Intent(activity, TheGodMainActivity.class);
		intent.putExtra("guid", guid);
		intent.putExtra("flag", 0);
		intent.putExtra("is_from_message", true);
		activity.startActivity(intent);
	}

	/**
	 * Shows the "more" button only when there are more topics than the three listed,
	 * and trims a fourth topic from the list.
	 */
	void updateBeiwoButton(int count) {
		// Example: a count of 2 hides the button, a count of 3 shows it only if the adapter holds
		// four topics, and 5 shows it. A fourth topic is trimmed whatever the count.
		if (count < 3) {
			beiwoButton.setVisibility(View.GONE);
		} else if (count == 3) {
			if (topicAdapter != null && topicAdapter.getTopics() != null) {
				ArrayList<MainTopic> topics = topicAdapter.getTopics();
				if (topics != null && topics.size() == 4) {
					beiwoButton.setVisibility(View.VISIBLE);
				} else {
					beiwoButton.setVisibility(View.GONE);
				}
			} else {
				beiwoButton.setVisibility(View.GONE);
			}
		} else if (count > 3) {
			beiwoButton.setVisibility(View.VISIBLE);
		}
		if (topicAdapter != null && topicAdapter.getTopics() != null) {
			ArrayList<MainTopic> topics = topicAdapter.getTopics();
			if (topics != null && topics.size() == 4) {
				topics.remove(3);
				topicAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public static void launchForResult(Activity activity, long godUid) {
		// Request code 99. The caller gets 0, or -1 once a follow request has been made.
		Intent intent = new Intent(activity, TheGodMainActivity.class);
		intent.putExtra("guid", godUid);
		intent.putExtra("flag", 0);
		activity.startActivityForResult(intent, 99);
	}
	
	public static void launchFromList(Activity activity, long godUid) {
		// Flag 1 makes back open the main screen instead of returning a result.
		Intent intent = new Intent(activity, TheGodMainActivity.class);
		intent.putExtra("guid", godUid);
		intent.putExtra("flag", 1);
		activity.startActivity(intent);
	}

	void dismissProgress() {
		// The dialog is shown in onResume when no cached page exists. It is dismissed only if it
		// is showing.
		if (progressDialog.getDialog().isShowing()) {
			progressDialog.getDialog().dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
			if (currentTopic != null) {
				// The member count is raised locally by one; the support button is then disabled
				// and the row redrawn.
				currentTopic.setMember(currentTopic.getMember() + 1);
			}
			if (currentTopic != null) {
				this.topicNameView.setText(abbreviate(currentTopic.getName()));
				String topicState = "正在创建中(" + currentTopic.getMember() + "/" + (SolraLixTigerApp.getInstance().adminInfo.praise == 0 ? 20 : SolraLixTigerApp.getInstance().adminInfo.praise) + ")";
				topicStateView.setText(topicState);
				ImageLoader.getInstance().displayImage(currentTopic.getIcon(), this.topicIconView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
				this.createdTopicLayout.setOnClickListener(new AdPanelClickListener(this));
				supportButton.setText("已支持");
				supportButton.setEnabled(false);
				// enough supporters: the topic is complete, reload the page
				if (currentTopic.getStatus() == 15
						&& currentTopic.getMember() == (SolraLixTigerApp.getInstance().adminInfo.praise != 0 ? SolraLixTigerApp.getInstance().adminInfo.praise : 20)) {
					// The target is the same as in setTopicView: praise, or 20 when praise is 0.
					supportButton.setEnabled(false);
					loadGodPage();
				}
			}
		} else if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Missing extras default to -1 and the reply to null. They are passed with the
				// viewer's nickname to trendsAdapter.
				int position = data.getIntExtra("trend_position", -1);
				String reply = data.getStringExtra("replyContent");
				int replycount = data.getIntExtra("replyCount", -1);
				int iscollected = data.getIntExtra("collect", -1);
				int isPraised = data.getIntExtra("praise", -1);
				trendsAdapter.updateTrendsStats(position, reply, replycount, SolraLixTigerApp.getInstance().adminInfo.nickname, iscollected, isPraised);
			}
		} else {
			if(trendsAdapter.getPluginSession() != null){
				trendsAdapter.getPluginSession().handleResult(requestCode, data);
			}
			if (shareHelper != null) {
				shareHelper.onActivityResult(requestCode, resultCode, data);
			}
			// Only when the request code and the result code are both 1013 does the trends header
			// switch to its applying state.
			if (requestCode == 1013 && resultCode == 1013) {
				trendsLayout.showApplyingState();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn1:
			if (godUser != null) {
				User user = new User();
				user.uid=godUid;
				user.nickname=godUser.nickname;
				user.setFace(godUser.getFace());
				user.gender=godUser.gender;
				MessageStore.getInstance().saveFriend(user);
				// The two ids are joined smaller first, so both users get the same label; ids 9
				// and 5 give "5,9".
				String chatLabel = godUser.uid < selfUid ? godUid + "," + selfUid
						: selfUid + "," + godUid;
				ChatLauncher.startChatWithLabel(this, chatLabel, godUid, godUser.nickname, "");
			}
			EventTracker.track("gmsg");
			break;
		case R.id.imgBtn3:
			OtherProfileActivity.start(this, godUid);
			EventTracker.track("ginfo");
			break;
		case R.id.imgMidBtn:
			if (godUser!=null) {
				// The question uses the shown nickname and asks to follow when relation is 0,
				// otherwise to unfollow. What happens on confirmation is left to
				// GiftFlowDialogCallback.
				String nick = nickView.getText().toString();
				int relation = godUser.relation;
				StringBuilder buffer = new StringBuilder(nick);
				buffer.append(",您确定要");
					if (godUser.relation == 0) {
						buffer.append("关注");
					} else {
						buffer.append("取消关注");
					}
					String message = buffer.append("TA吗").append("?").toString();
				GiftFlowDialogCallback followCallback = new GiftFlowDialogCallback(this);
				new ConfirmClearDialog(this, "提示",
						message, followCallback).show();
			}
			break;
		case R.id.imgBtn2:

			if (godUser != null) {
				Intent indent = new Intent(TheGodMainActivity.this, GiftShowActivity.class);
				indent.putExtra("name", godUser.nickname);
				indent.putExtra("Guid",godUid);
				EventTracker.track("gmgft");
				TheGodMainActivity.this.startActivity(indent);
			}

			break;
		case R.id.imgBtn4:
			// The more popup is rebuilt on each tap, 120 dp wide and placed 55 dp above the bottom
			// right, after any open one is dismissed.
			if(morePopup!=null&&morePopup.isShowing()){
				morePopup.dismiss();
			}
			View alertView = inflater.inflate(R.layout.godpage_more_popup_layout, null);
			alertView.findViewById(R.id.mShare).setOnClickListener(this);
			alertView.findViewById(R.id.mReport).setOnClickListener(this);
			alertView.findViewById(R.id.push_to_blacklist).setOnClickListener(this);
			morePopup = new PopupWindow(alertView, (int)(120 * ScreenSize.density), LayoutParams.WRAP_CONTENT);
			morePopup.setBackgroundDrawable(new BitmapDrawable());
			morePopup.setFocusable(true);
			morePopup.setOutsideTouchable(true);
			View parent = inflater.inflate(R.layout.god_main, null);
			morePopup.showAtLocation(parent, Gravity.BOTTOM|Gravity.RIGHT, 20, (int)(55 * ScreenSize.density));
			
			EventTracker.track("gmore");
			break;
		case R.id.trendsWhole:
			Intent trendsIntent = new Intent(this, NewTrendsActivity.class);
			trendsIntent.putExtra("huid", godUid);
			trendsIntent.putExtra("vipType", godUser.vipType);
			startActivity(trendsIntent);
			break;
		case R.id.beiwoWhole:
			Intent intent = new Intent(this, BeiWoJoinActivity.class);
			intent.putExtra("uid", godUid);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.popup_text01:
			// Each report item sends its own reason string. The task is kept in loadTask so
			// onDestroy can cancel it.
			loadTask=new ReportUserTask(this, getString(R.string.menu_text1), godUid);
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[] {});
			
            menuPopup.dismiss();
			break;
		case R.id.popup_text02:
			loadTask=new ReportUserTask(this, getString(R.string.menu_text2), godUid);
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[] {});
			
			menuPopup.dismiss();
			break;
		case R.id.popup_text03:
			loadTask=new ReportUserTask(this, getString(R.string.menu_text3), godUid);
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[] {});
			
			menuPopup.dismiss();
			break;
		case R.id.popup_text04:
			loadTask=new ReportUserTask(this, getString(R.string.menu_text4), godUid);
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[] {});
			
            menuPopup.dismiss();
			break;
		case R.id.mShare:
			if(morePopup!=null&&morePopup.isShowing()){
				morePopup.dismiss();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + selfUid);
			params.put("token", "" + SolraLixTigerApp.getInstance().getToken());
			params.put("huid", String.valueOf(godUid));
			// 6: someone else's page, 5: own page
			int from = 6;
			if(selfUid == godUid){
				from = 5;
			}
			params.put("from", String.valueOf(from));
			// currentMid is the first photo's mid, or 0 when no photos were bound.
			params.put("mid", String.valueOf(currentMid));
			shareHelper.configure(from, params);
			shareHelper.show();
			
			EventTracker.track("gshare");
			break;
		case R.id.mReport:
			if(morePopup!=null&&morePopup.isShowing()){
				morePopup.dismiss();
			}
			// menuPopup is built once in onCreate and reused; it is dismissed before being shown
			// again.
			if(menuPopup!=null){
				if(menuPopup.isShowing()){
					menuPopup.dismiss();
				}
				menuPopup.showAtLocation(inflater.inflate(R.layout.god_main, null), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			EventTracker.track("greport");
			break;
		case R.id.push_to_blacklist:
			if(morePopup!=null&&morePopup.isShowing()){
				morePopup.dismiss();
			}
			// The blacklist task is started without being stored, so onDestroy does not cancel it.
			new BlackListTask(this, godUid).execute(new Void[0]);
			break;
		case R.id.btn_vp_left:
			int current = photoPager.getCurrentItem();
			
			// Both arrows stay within the pager: left stops at index 0 and right at the adapter's
			// last item.
			if(current > 0){
				photoPager.setCurrentItem(current - 1);
			}
			break;
			
		case R.id.btn_vp_right:
			current = photoPager.getCurrentItem();
				
			if(current + 1 < photoAdapter.getCount()){
				photoPager.setCurrentItem(current + 1);
			}
			break;
			
		case R.id.go_to_support_him_btngame:
			PlayGameGodActivity.toPlayGameGodActivity(this, godUid);
			break;
		case R.id.harem_more:
			Intent hintent = HaremListActivity.createIntent(this, godUid);
			startActivity(hintent);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before anything else. The extras are read before the views
		// are built, because many views depend on godUid and selfUid.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_god_main_activity);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solralix.tiger.action.back.activity");
		LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);

		selfUid = SolraLixTigerApp.getInstance().getMuid();

		resultCode = getIntent().getIntExtra("flag", 0);
		godUid=getIntent().getLongExtra("guid", 0l);
		fromMessage = getIntent().getBooleanExtra("is_from_message", false);
		picCount = getIntent().getIntExtra("picount", -1);
		fromHome = getIntent().getBooleanExtra("isHome", false);
		
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getTitleText().setText("个人主页");
		
		titleBar.getBackLayout().setOnClickListener(new ActionButtonClickListener(TheGodMainActivity.this));
		
		rollMessageView = (ScrollTextView) findViewById(R.id.rollMessage);
		
		leftButton = (Button) findViewById(R.id.btn_vp_left);
		leftButton.setOnClickListener(this);
		
		rightButton = (Button) findViewById(R.id.btn_vp_right);
		rightButton.setOnClickListener(this);
		
		privateAlbumButton = (Button) findViewById(R.id.privateAlbum);

		privateAlbumButton.setOnClickListener(new AlbumOpenClickListener(this));
		photoPager = (SmartViewPager) findViewById(R.id.godMainPhotoViewPager);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoPager.getLayoutParams();
		// The height is 1.5 times the screen width, with integer division first. A width of 1080
		// gives 540 × 3 = 1620 pixels, and 1081 also gives 1620.
		layoutParams.height= ScreenSize.screenWidth/2*3;
		photoPager.setLayoutParams(layoutParams);
		
		photoAdapter = new GodMainPhotoAdapter (getSupportFragmentManager());
		photoAdapter.setFiles(photoList);
		photoPager.setAdapter(photoAdapter);
		photoPager.setOnPageChangeListener(new PagerScrollListener(this));
		
		wordsLayout= (LinearLayout) findViewById(R.id.words_ll);
		weeklyContributionView = (TextView) findViewById(R.id.homeline_weekly_contribution_tv);
		weeklyContributionView.setVisibility(View.VISIBLE);
		gongzhuIcon = (ImageView) findViewById(R.id.homeline_gongzhu_iv);
		haremLabel = (TextView) findViewById(R.id.harem_label);
		haremMoreButton = (Button) findViewById(R.id.harem_more);
		haremMoreButton.setOnClickListener(this);
		gameLabel = (TextView) findViewById(R.id.gameLable);
		trendsLayout = (HomeLineTopTrendsLayout) findViewById(R.id.home_line_top_trends_layout);
		
		gameLayout = (RelativeLayout) findViewById(R.id.game_created_by_him_rl);
		gameLayout.setVisibility(View.GONE);
		gameButton = (Button) findViewById(R.id.go_to_support_him_btngame);
		gameButton.setOnClickListener(this);
		topicNameView = (TextView) findViewById(R.id.nest_name_tv);
		topicStateView = (TextView) findViewById(R.id.nest_state_info);
		supportButton = (Button) findViewById(R.id.go_to_support_him_btn);
		supportButton.setOnClickListener(new AdEntryClickListener(TheGodMainActivity.this));
		topicIconView = (ImageView) findViewById(R.id.beiwo_logo_created_by_him_iv);
		createdTopicLayout = (RelativeLayout) findViewById(R.id.beiwo_created_by_him_rl);
		
		inflater = getLayoutInflater();

		bgLayout = (RelativeLayout) findViewById(R.id.bgLayout);
		bgImage = (ImageView) findViewById(R.id.bgImage);
		introView = (TextView) findViewById(R.id.introText);
		nickView = (TextView)findViewById(R.id.nickText);
		genderIcon = (ImageView) findViewById(R.id.maleIcon);
		ageView = (TextView)findViewById(R.id.ageText);
		avatarView = (ImageView)findViewById(R.id.icon);
		gongzhuView = (TextView)findViewById(R.id.gongzhu_tv);
		gongNameView = (TextView)findViewById(R.id.gongName);
		
		this.numView = (TextView)findViewById(R.id.numText);
		
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setOnPageChangeListener(new TrendsPagerListener(this));
		pageIndicator.setVisibility(View.GONE);
		
		photoList = new ArrayList<ZiPaiFile>();
		int pageCount = 0;
		if(picCount != -1){
			pageCount = picCount;
		}
		
		new ZiPaiGridAdapter(this, photoList, true);
		
		gameListView = (HorizontalListView) findViewById(R.id.gameList);
		gameAdapter = new PluginAdapter(this, '\0');
		gameListView.bindAdapter(gameAdapter);
		gameListView.setOnItemClickListener(new PluginItemClickListener(this));
		gongListView = (MyListView) findViewById(R.id.gongList);
		gongListView.setOnItemClickListener(new ChatGroupItemClickListener(this));
		gongList = new ArrayList<ChatGroupBean>();
		
		gongAdapter = new ChatGroupAdapter4(this, gongList, godUid, (byte) 0);
		gongListView.setAdapter(gongAdapter);
		
		timelineLabel = (TextView) findViewById(R.id.timelineLable);
		trendsListView = (MyListView) findViewById(R.id.trensList);
		
		trendsAdapter = new TrendsAdapter2(this,godUid);
		trendsAdapter.registerPlayback();
		trendsListView.setAdapter(trendsAdapter);
		trendsButton = (Button) findViewById(R.id.trendsWhole);
		trendsButton.setOnClickListener(this);
		trendsButton.setVisibility(View.GONE);
		bottomLayout = (LinearLayout)findViewById(R.id.botlayout);
		flowImage = (ImageView) findViewById(R.id.flwImg);
		// On the viewer's own page, the bottom bar and follow image are hidden, the labels change
		// and the trend header's buttons are hidden.
		if (godUid == selfUid) {
			bottomLayout.setVisibility(View.GONE);
			flowImage.setVisibility(View.GONE);
			this.timelineLabel.setText("我的动态");
			gameLabel.setText("游戏");
			
			trendsLayout.hideButtons();
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			flowImage.setVisibility(View.VISIBLE);
			this.timelineLabel.setText("TA的动态");
			gameLabel.setText("为TA玩游戏");
		}
		chatButton = (ImageButton) findViewById(R.id.imgBtn1);
		giftButton = (ImageButton) findViewById(R.id.imgBtn2);
		profileButton = (ImageButton) findViewById(R.id.imgBtn3);
		moreButton = (ImageButton) findViewById(R.id.imgBtn4);
		followButton = (ImageButton) findViewById(R.id.imgMidBtn);
		chatButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		trendsListView.setOnItemClickListener(trendsItemClickListener);
		View alertView = inflater.inflate(R.layout.alert_dialog_menu_layout, null);
		alertView.findViewById(R.id.popup_text01).setOnClickListener(this);
		alertView.findViewById(R.id.popup_text02).setOnClickListener(this);
		alertView.findViewById(R.id.popup_text03).setOnClickListener(this);
		alertView.findViewById(R.id.popup_text04).setOnClickListener(this);
		
		// Full width and focusable, with the reportDialog animation. The report items inside it
		// are handled by onClick.
		menuPopup = new PopupWindow(alertView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setFocusable(true);
		menuPopup.setAnimationStyle(R.style.reportDialog);
		
		shareHelper = new SharePopup(this);
		
		gongItemLayout =(RelativeLayout)findViewById(R.id.theGongItem);
		
		myLayout = (LinearLayout) findViewById(R.id.myLayout);
		metLayout = (LinearLayout) findViewById(R.id.metLayout);
		metLayout.setVisibility(View.GONE);
		metListView = (MyListView) findViewById(R.id.metList);
		metListView.setOnItemClickListener(new SimplePluginClickListener(this));
		
		beiwoLabel = (TextView) findViewById(R.id.beiwoLable);
		beiwoListView = (MyListView) findViewById(R.id.beiwoList);
		beiwoLayout = (LinearLayout) findViewById(R.id.beiwoLayout);
		beiwoButton = (Button) findViewById(R.id.beiwoWhole);
		beiwoButton.setOnClickListener(this);
		beiwoListView.setOnItemClickListener(new MainTopicClickListener(this));	
		
		// Created last, and onResume relies on it to show progress when there is no cache.
		progressDialog = new LoadingHelper(this);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes what this page started: pending message 3, the album task, voice playback, HTTP
		// requests tied to this activity, the report and follow tasks, and the share task. It then
		// unregisters the receiver added in onCreate.
		super.onDestroy();
		
		pageHandler.removeMessages(3);
		
		AsyncUtils.cancelTasks(albumTask);
		
		trendsAdapter.stopVoice();
		ApiClient.cancelRequests(this);
		AsyncUtils.cancelTasks(loadTask, pollTask);
    	
		shareHelper.cancelTask();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and goes through finishWithResult, so the flag and follow rules
		// decide the exit. Other keys get default handling.
		boolean consume;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. A cached page is shown at once and then refreshed. Without a
		// cache, progress and the network toast are shown while the request runs.
		BeibeiBase<TheGodPage> gp = SolraLixTigerApp.diskCache.get("god_main_" + godUid, 
				BeibeiBase.class, TheGodPage.getType());
		if(gp == null){
			progressDialog.getDialog().show();
			loadGodPage();
			Toaster.getInstance(this).showNetWorkIsDisconnectToast();
		}else {
			bindPage(gp);
			loadGodPage();
		}
	}

	@Override
	protected void onStart() {
		// Owners opened from a message are queued with UserFetcher. Message 3 is sent unless the
		// album task is RUNNING.
		super.onStart();
		if (fromMessage) {
			UserFetcher.getInstance().enqueue(godUid);
		}
		if(albumTask == null || albumTask.getStatus() != AsyncTask.Status.RUNNING){
			pageHandler.sendEmptyMessage(3);
		}
	}
}
