/*
 * Feeds a list view with one user's trend posts, drawing each NewTrendsModel in one of two row
 * layouts and wiring taps on those rows to detail screens, a like task, voice playback, picture
 * browsing and plugin launch. The host screen changes the shared list through setData,
 * addMoreData, insertLocalData and the replace and remove methods, which call notifyDataSetChanged
 * when they change it so getView redraws from that list. The author's nick and face come from
 * setUserInfo, except in conch mode, where getView copies them from each row's model into the same
 * fields before drawing. After addNotifyListener, VoicePlayer callbacks record a playing row
 * position and elapsed time that getView writes into the matching row. stopPlay and resetPlay
 * toggle a flag that halts playback while voice rows are bound.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.NewTrendsActivity;
import com.solralix.tiger.OneTrendsDetailsActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.Gtm;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.playgame.PlayGameGodActivity;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.CollectTrendsTask;
import com.solralix.tiger.tasks.CommitPlaySoundTask;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyGridView;
import com.obvinor.plugin.PluginBase;
import com.obvinor.plugin.PluginBindUtils;
import com.obvinor.plugin.PluginManager;
import com.obvinor.remote.entity.GodUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

/**
 * Also acts as the VoicePlayer's listener, so player state changes and progress ticks come back
 * here and trigger redraws.
 */
public class NewTrendsAdapter extends BaseAdapter implements VoicePlayer.PlayListener{
	
	/**
	 * Row layout codes returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * - 1, because the list view uses them as indexes into its recycle pools.
	 */
	private final int TRENDS_ITEM_TYPE_COMMON = 0;
	private final int TRENDS_ITEM_TYPE_SYSTRENDS = 1;
	
	private LayoutInflater inflater = null;

	/**
	 * The rows drawn by the adapter. setData adopts the caller's list by reference, so later
	 * changes made through this adapter also show up in the caller's list.
	 */
	private ArrayList<NewTrendsModel> list = null;

	private DisplayImageOptions headOptions;

	private DisplayImageOptions midOptions;

	private ImageLoader loader;
	
	/**
	 * Author name and avatar for every row. setUserInfo sets them, but in conch mode getView
	 * overwrites them with each bound row's author, so they hold the last drawn row's values when
	 * click handlers and startPlugin read them.
	 */
	private String nick, face;

	/**
	 * Row position that should show the live playback time, set by onProgress. The start value -1
	 * matches no row, because positions start at 0.
	 */
	private int needRefreshTimingPosition = -1;
	
	private int refreshTime;

	private Activity activity;
	
	/**
	 * The most recently started like task. Each like tap replaces it, so cancel() reaches only the
	 * latest task.
	 */
	private CollectTrendsTask collectTrendsTask;

	/**
	 * Loading dialog shared by all like tasks. tStart replaces it and tFinish or tCancel dismiss
	 * whichever dialog it holds at that moment.
	 */
	private LoadingDialog progressDialog;
	
	/**
	 * When true, rows show each post's own author and like and comment actions target that
	 * author's uid instead of huid.
	 */
	private boolean isConch = false;
	
	/**
	 * 这里代表崇神的id
	 */
	private long huid;
	
	/**
	 * One player shared by every row. Binding a row points a row holder at its first sound, and
	 * taps start playback through this same instance.
	 */
	private VoicePlayer soundViewBinder;

	/**
	 * 这里对应的是该用户的发布的vip会员类型
	 */
	private int vipType = -999;
	
	/**
	 * Delete icons appear only when this is set by enableDelete and huid is also the signed-in
	 * user's id.
	 */
	private boolean canDelete = false;

	/**
	 * While true, every voice row bound in the common layout stops playback. It stays set until
	 * resetPlay.
	 */
	private boolean stopPlay = false;
	
	/**
	 * Checks and installs plugins for game posts in startPlugin.
	 */
	private PluginBase plugin;
	  
	/**
	 * Null until startPlugin gets check result 100. Each such launch creates a new instance and
	 * stores it here for getPluginBindUtils.
	 */
	private PluginBindUtils pluginBindUtils;
	
	/**
	 * Prepares the inflater, image loader, display options, player and plugin manager. It does not
	 * register for player callbacks; addNotifyListener does that.
	 */
	public NewTrendsAdapter(Activity activity, long huid) {
		this.activity = activity;
		this.huid = huid;
		inflater = activity.getLayoutInflater();
		list = new ArrayList<NewTrendsModel>();
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
		midOptions = DisplayOptionsFactory.getUsualOptions_withScale();
		soundViewBinder = new VoicePlayer();
		plugin = new PluginManager(activity);
	}
	
	/**
	 * Same setup as the two-argument constructor, plus the conch flag, which is set after setup
	 * and before any row is drawn.
	 */
	public NewTrendsAdapter(Activity activity, long huid, boolean isConch) {
		this(activity, huid);
		this.isConch = isConch;
	}
	
	/**
	 * Without this call onStateChanged and onProgress never fire, so play icons and timing labels
	 * stay as last drawn until another change causes a redraw.
	 */
	public void addNotifyListener() {
		soundViewBinder.setPlayListener(this);
	}
	
	
	/**
	 * Returns null until a plugin has been launched through check result 100.
	 */
	public PluginBindUtils getPluginBindUtils() {
		return pluginBindUtils;
	}
	
	/**
	 * Any type code outside the listed set, including codes no branch handles, uses the system
	 * layout. For example, type 3 returns 0 (common) and type 7 returns 1 (system).
	 */
	@Override
	public int getItemViewType(int position) {
		NewTrendsModel newTrendsModel = list.get(position);
		if (newTrendsModel.type == 1 || 
				newTrendsModel.type == 2 ||
				newTrendsModel.type == 9 ||
				newTrendsModel.type == 3 || 
				newTrendsModel.type == 20 || 
				newTrendsModel.type == 21 || 
				newTrendsModel.type == 22) {
			return TRENDS_ITEM_TYPE_COMMON;
		} else {
			return TRENDS_ITEM_TYPE_SYSTRENDS;
		}
	}
	
	/**
	 * Two pools let the list view recycle a view only into a row of the same layout, which keeps
	 * the holder casts in getView valid.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so ids shift when rows are inserted or removed and are not
	 * stable.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Picks the layout from the type code, reuses or creates the holder, then resets and fills
	 * every view. Recycled views keep the state of the row they last showed, so each branch must
	 * set visibility, text and listeners explicitly.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// A holder is built only when a view is inflated, so its sound holder id keeps the
		// position of that first inflation even after the view is recycled into other rows.
		if (convertView == null) {
			if (itemType == TRENDS_ITEM_TYPE_COMMON) {
				convertView = inflater.inflate(R.layout.new_trends_item_common, parent, false);
				holder1 = new ViewHolder1(convertView, position);
				convertView.setTag(holder1);
			} else {
				convertView = inflater.inflate(R.layout.new_trends_item_systrends, parent, false);
				holder2 = new ViewHolder2(convertView, position);
				convertView.setTag(holder2);
			}
		} else {
			if (itemType == TRENDS_ITEM_TYPE_COMMON) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
		}

		// In conch mode this step must come before any drawing, because the shared nick and face
		// fields are reused below and by the click listeners.
		final NewTrendsModel newTrendsModel = list.get(position);
		if (isConch) {
			face = newTrendsModel.other.face;
			nick = newTrendsModel.other.nick;
		}
		if (itemType == TRENDS_ITEM_TYPE_COMMON) {
			// A stored failure record for this post's local _id switches on the error bar, its
			// message and the re-edit link. No record means the post uploaded normally.
			XResult xresult = DbOperator.getDBOInstance().queryFailedUploadReasons(newTrendsModel._id);

			if (xresult != null) {
				holder1.addTrendsErrorRl.setVisibility(View.VISIBLE);
				holder1.reeditTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a NewTrendsActivity host can restore the draft. Under any other
						// host the link does nothing.
						if (activity instanceof NewTrendsActivity) {
							((NewTrendsActivity)activity).restoreDraft(newTrendsModel);
						}
					}
				});
				holder1.errorMsgTextView.setText(xresult.message);
			} else {
				holder1.addTrendsErrorRl.setVisibility(View.GONE);
			}

			// Hidden by default and switched back on only for picture and voice posts that have a
			// local _id.
			holder1.content_from.setVisibility(View.GONE);

			loader.displayImage(face, holder1.head_iv, headOptions);

			holder1.name_tv.setText(nick == null ? "" : nick);
			// The colour depends on the adapter-wide vipType, so every row gets the same name
			// colour.
			highlightTheVip(holder1.name_tv);

			holder1.date_tv.setText(TimeUtil.getBeforeTimeStr(newTrendsModel.time));

			// The like line lists up to two liker names plus the praise count, and appears only
			// when at least one name is known.
			if (newTrendsModel.other.znicks != null && newTrendsModel.other.znicks.size() > 0){
				holder1.like_content_tv.setVisibility(View.VISIBLE);
				holder1.like_content_tv.setText(getLikeNicksSpannable(newTrendsModel.other.znicks, newTrendsModel.other.praise));
			} else {
				holder1.like_content_tv.setVisibility(View.GONE);
			}

			// Shows a one-comment preview with its marker icon only when the last commenter's nick
			// is present.
			if (!TextUtils.isEmpty(newTrendsModel.other.cnick)) {
				holder1.comment_content_tv.setVisibility(View.VISIBLE);
				holder1.comment_content_tv.setText(getCommentSpannable(newTrendsModel.other.cnick, newTrendsModel.other.ccontent));
				holder1.comment_sign_iv.setVisibility(View.VISIBLE);
			} else {
				holder1.comment_content_tv.setVisibility(View.GONE);
				holder1.comment_sign_iv.setVisibility(View.GONE);
			}


			// The like button has three states. On the user's own list outside conch mode it shows
			// the praise count, or the fixed label when the count is 0. If the post is already
			// collected it is highlighted with white text and the count. Otherwise it shows the
			// fixed label in the default style.
			if (huid == SolraLixTigerApp.getInstance().getMuid() && !isConch) {
				holder1.trends_like_ll.setBackgroundResource(R.drawable.universal_btn_style);
				holder1.trends_like_tv.setText(newTrendsModel.other.praise == 0 ? "赞" : String.valueOf(newTrendsModel.other.praise));
				// createFromXml can throw. The exception is ignored, so the text keeps whatever
				// colour it had before.
				XmlResourceParser xpp = activity.getResources().getXml(R.drawable.universal_btn_text_style);
				try {
					ColorStateList butnColorStateList = ColorStateList.createFromXml(activity.getResources(), xpp);
					holder1.trends_like_tv.setTextColor(butnColorStateList);
				} catch (Exception e) {
				}
				holder1.lickkeep_status_iv.setImageResource(R.drawable.new_trends_like_icon);
			} else if(newTrendsModel.other.collect == 1) {
				holder1.trends_like_ll.setBackgroundResource(R.drawable.new_trends_common_light);
				holder1.trends_like_tv.setText(String.valueOf(newTrendsModel.other.praise));
				holder1.trends_like_tv.setTextColor(activity.getResources().getColor(R.color.white));
				holder1.lickkeep_status_iv.setImageResource(R.drawable.new_trends_likekeep_icon);
			} else {
				holder1.trends_like_ll.setBackgroundResource(R.drawable.universal_btn_style);
				holder1.trends_like_tv.setText("赞");
				XmlResourceParser xpp = activity.getResources().getXml(R.drawable.universal_btn_text_style);
				try {
					ColorStateList butnColorStateList = ColorStateList.createFromXml(activity.getResources(), xpp);
					holder1.trends_like_tv.setTextColor(butnColorStateList);
				} catch (Exception e) {
				}
				holder1.lickkeep_status_iv.setImageResource(R.drawable.new_trends_like_icon);
			}

			// Shows the comment count when it is positive, otherwise the fixed label.
			if (newTrendsModel.other.count > 0) {
				holder1.trends_comment_tv.setText(String.valueOf(newTrendsModel.other.count));
			} else {
				holder1.trends_comment_tv.setText("评论");
			}

			// Listeners are rebuilt on every bind so they hold the current row's model. This
			// constructor leaves position at 0.
			holder1.head_iv.setOnClickListener(new MyClickListener(newTrendsModel));
			holder1.trends_like_ll.setOnClickListener(new MyClickListener(newTrendsModel));
			holder1.trends_comment_ll.setOnClickListener(new MyClickListener(newTrendsModel));
			holder1.gridView.setOnItemClickListener(new PicItemClickListener(newTrendsModel));
			if (!TextUtils.isEmpty(newTrendsModel.content)) {
				holder1.content_tv.setText(newTrendsModel.content);
				holder1.content_tv.setVisibility(View.VISIBLE);
			} else {
				holder1.content_tv.setVisibility(View.GONE);
			}

			// Both media areas start hidden and only the matching type branch shows them again, so
			// a recycled row never keeps another post's media.
			holder1.gridView.setVisibility(View.GONE);
			holder1.trends_voice_rl.setVisibility(View.GONE);
			// Type 1 carries no media, so nothing beyond the text is shown.
			if (newTrendsModel.type == 1) {
				
			} else if (newTrendsModel.type == 9
					|| newTrendsModel.type == 2
					|| newTrendsModel.type == 21
					|| newTrendsModel.type == 22
					) {
				holder1.gridView.setVisibility(View.VISIBLE);
				// A single picture gives a one-column grid 150dp wide; any other count, including
				// none, gives two columns at full width. For example, three pictures fill two
				// columns over two rows.
				if (newTrendsModel.other != null && newTrendsModel.other.pic != null && newTrendsModel.other.pic.size() == 1) {
					holder1.gridView.setNumColumns(1);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(150), LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, AppUtils.dpToPx(8), 0, 0);
					holder1.gridView.setLayoutParams(params);
					holder1.gridView.requestLayout();
				} else {
					holder1.gridView.setNumColumns(2);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, AppUtils.dpToPx(8), 0, 0);
					holder1.gridView.setLayoutParams(params);
					holder1.gridView.requestLayout();
				}
				// A fresh preview adapter is created on every bind for this row's picture list.
				holder1.gridView.setAdapter(new ImagePreviewAdapter(inflater, newTrendsModel.other.pic));

				// Only posts with a nonzero local _id show the source label.
				if (newTrendsModel._id != 0) {
					holder1.content_from.setVisibility(View.VISIBLE);
				} else {
					holder1.content_from.setVisibility(View.GONE);
				}
			} else if (newTrendsModel.type == 3) {
				// Voice post: the voice area plays on tap and keeps the row position for progress
				// matching.
				holder1.trends_voice_rl.setVisibility(View.VISIBLE);
				holder1.trends_voice_rl.setOnClickListener(new MyClickListener(newTrendsModel, position));

				if (newTrendsModel.other.sound != null && newTrendsModel.other.sound.size() > 0) {
					soundViewBinder.bindVoiceHolder(holder1.soundHolder, newTrendsModel.other.sound.get(0));

					// Runs after binding so that, while stopPlay is set, drawing the row halts any
					// current playback.
					if (stopPlay) {
						soundViewBinder.stopPlayback();
					}
				}

				// Example: onProgress(7, 4) makes the row at position 4 show 7'' until the next
				// tick changes the values.
				if (needRefreshTimingPosition == position) {
					holder1.soundHolder.timeText.setText(refreshTime + "\'\'");	
				}
				if (newTrendsModel._id != 0) {
					holder1.content_from.setVisibility(View.VISIBLE);
				} else {
					holder1.content_from.setVisibility(View.GONE);
				}
			} else if (newTrendsModel.type == 20) {
				// Type 20 combines voice and pictures. The voice part matches type 3 and the grid
				// sizing matches the picture branch.
				holder1.trends_voice_rl.setVisibility(View.VISIBLE);
				holder1.trends_voice_rl.setOnClickListener(new MyClickListener(newTrendsModel, position));

				if (newTrendsModel.other.sound != null && newTrendsModel.other.sound.size() > 0) {
					soundViewBinder.bindVoiceHolder(holder1.soundHolder, newTrendsModel.other.sound.get(0));

					if (stopPlay) {
						soundViewBinder.stopPlayback();
					}
				}

				if (needRefreshTimingPosition == position) {
					holder1.soundHolder.timeText.setText(refreshTime + "\'\'");	
				}
				if (newTrendsModel._id != 0) {
					holder1.content_from.setVisibility(View.VISIBLE);
				} else {
					holder1.content_from.setVisibility(View.GONE);
				}
				// 图片列表
				if (newTrendsModel.other != null && newTrendsModel.other.pic != null && newTrendsModel.other.pic.size() == 1) {
					holder1.gridView.setNumColumns(1);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(150), LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, AppUtils.dpToPx(8), 0, 0);
					holder1.gridView.setLayoutParams(params);
					holder1.gridView.requestLayout();
				} else {
					holder1.gridView.setNumColumns(2);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, AppUtils.dpToPx(8), 0, 0);
					holder1.gridView.setLayoutParams(params);
					holder1.gridView.requestLayout();
				}
				holder1.gridView.setAdapter(new ImagePreviewAdapter(inflater, newTrendsModel.other.pic));
				holder1.gridView.setVisibility(View.VISIBLE);
			}

			// The icon is shown only when deletion is enabled and huid is the signed-in user's id,
			// although the click listener is always attached.
			if (canDelete && huid == SolraLixTigerApp.getInstance().getMuid()) {
				holder1.delView.setVisibility(View.VISIBLE);
			} else {
				holder1.delView.setVisibility(View.GONE);
			}
			
			// The position is captured at bind time and the model is looked up again at click
			// time, so the host receives whatever model sits at that index when the icon is
			// tapped.
			holder1.delView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (activity instanceof NewTrendsActivity) {
						((NewTrendsActivity)activity).confirmDelete(position, list.get(position));
					}
				}
			});

		} else {
			
			

			// System-style rows use the same shared nick and face and the same VIP colouring as
			// common rows.
			loader.displayImage(face, holder2.head_iv, headOptions);

			holder2.name_tv.setText(nick == null ? "" : nick);
			highlightTheVip(holder2.name_tv);

			holder2.date_tv.setText(TimeUtil.getBeforeTimeStr(newTrendsModel.time));

			if (!TextUtils.isEmpty(newTrendsModel.content)) {
				holder2.content_tv.setText(newTrendsModel.content);
				holder2.content_tv.setVisibility(View.VISIBLE);
			} else {
				holder2.content_tv.setVisibility(View.GONE);
			}

			holder2.head_iv.setOnClickListener(new MyClickListener(newTrendsModel));
			holder2.trends_action_btn.setOnClickListener(new MyClickListener(newTrendsModel));
			holder2.content_image_iv.setOnClickListener(new MyClickListener(newTrendsModel));
			holder2.trends_voice_rl.setOnClickListener(new MyClickListener(newTrendsModel));

			//隐藏所有
			holder2.godGameImage.setVisibility(View.GONE);
			holder2.trends_voice_rl.setVisibility(View.GONE);
			holder2.gridView.setVisibility(View.GONE);
			holder2.content_image_iv.setVisibility(View.GONE);
			holder2.type_name_tv.setVisibility(View.GONE);
			holder2.trends_action_btn.setVisibility(View.GONE);
			// The divider is visible by default; several type branches turn it off below.
			holder2.divider.setVisibility(View.VISIBLE);
			holder2.from.setVisibility(View.GONE);

			// Game post: shows the action button, type label and a 140dp square cover from the
			// game entry's url. The grid is not shown, so its item listener is cleared.
			if (newTrendsModel.type == 7) {
				holder2.gridView.setOnItemClickListener(null);
				
				holder2.trends_action_btn.setVisibility(View.VISIBLE);
				holder2.content_image_iv.setVisibility(View.VISIBLE);
				holder2.trends_action_btn.setText("进入游戏");
				holder2.type_name_tv.setVisibility(View.VISIBLE);
				holder2.type_name_tv.setText("游戏");

				// The existing params are edited in place and cast, which requires the image
				// view's parent in the layout to be a LinearLayout.
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder2.content_image_iv.getLayoutParams();
				layout.width = AppUtils.dpToPx(140);
				layout.height = AppUtils.dpToPx(140);
				holder2.content_image_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder2.content_image_iv.setLayoutParams(layout);
				String url = null;
				Gtm gtm = newTrendsModel.other.gtm;
				if (gtm != null) {
					url = gtm.url;
				}
				// When the post has no game entry, url stays null and the loader receives null.
				loader.displayImage(url, holder2.content_image_iv, midOptions);
			} else if(newTrendsModel.type == 10) {
				// Gift post: the grid shows the gifts and both the content text and the divider
				// are hidden.
				holder2.content_tv.setVisibility(View.GONE);
				holder2.divider.setVisibility(View.GONE);

				holder2.gridView.setVisibility(View.VISIBLE);
				holder2.gridView.setAdapter(new TreadsListGiftAdapter(inflater, newTrendsModel.other.gifts));
			
			}else if(newTrendsModel.type == 16) {
				// Type 16 shows only the shared header and text, without a divider.
				holder2.divider.setVisibility(View.GONE);

			}else if(newTrendsModel.type == 13) {
				// Type 13 shows the first picture's small image centred in a 250 by 120 dp box.
				holder2.divider.setVisibility(View.GONE);
				holder2.content_image_iv.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder2.content_image_iv.getLayoutParams();
				layout.width = AppUtils.dpToPx(250);
				layout.height = AppUtils.dpToPx(120);
				holder2.content_image_iv.setScaleType(ImageView.ScaleType.CENTER);
				holder2.content_image_iv.setLayoutParams(layout);
				String url = null;
				// This local list holds the post's pictures and hides the adapter's list field
				// inside this block.
				ArrayList<NewZiPaiFile> list = newTrendsModel.other.pic;
				if (list != null && list.size() > 0) {
					ZiPaiFile file = list.get(0);
					if (file != null) {
						url = file.getSmall();
					}
				}
				loader.displayImage(url, holder2.content_image_iv, midOptions);
			} else if (newTrendsModel.type == 11 
					|| newTrendsModel.type == 15
					|| newTrendsModel.type == 18
					) {
				// Types 11, 15 and 18 share a 140dp cropped image from the first picture's small
				// url; a null url is passed on when there is no picture.
				holder2.content_image_iv.setVisibility(View.VISIBLE);
				holder2.type_name_tv.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder2.content_image_iv.getLayoutParams();
				layout.width = AppUtils.dpToPx(140);
				layout.height = AppUtils.dpToPx(140);
				holder2.content_image_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder2.content_image_iv.setLayoutParams(layout);
				String url = null;
				ArrayList<NewZiPaiFile> list = newTrendsModel.other.pic;
				if (list != null && list.size() > 0) {
					ZiPaiFile file = list.get(0);
					if (file != null) {
						url = file.getSmall();
					}
				}
				loader.displayImage(url, holder2.content_image_iv, midOptions);

				// Type 11 shows only the image. Types 15 and 18 also show the action button, type
				// label and the source line.
				if (newTrendsModel.type == 11) {
					holder2.divider.setVisibility(View.GONE);
				} else {
					holder2.trends_action_btn.setVisibility(View.VISIBLE);
					holder2.type_name_tv.setText("贝窝");
					holder2.trends_action_btn.setText("进入话题");
					if (newTrendsModel.other.from != null && newTrendsModel.other.from.length() > 0) {
						holder2.from.setVisibility(View.VISIBLE);
						// The source text is parsed as HTML, so markup in it becomes styled text.
						holder2.from.setText(Html.fromHtml(newTrendsModel.other.from));
					}
				}
			}else if(newTrendsModel.type == 12) {
				// The voice area gets a click listener, but MyClickListener ignores voice taps for
				// type 12, so this row only displays the sound and its timing.
				holder2.trends_voice_rl.setVisibility(View.VISIBLE);
				holder2.type_name_tv.setVisibility(View.VISIBLE);
				holder2.divider.setVisibility(View.GONE);
				
				if (newTrendsModel.other.sound != null && newTrendsModel.other.sound.size() > 0) {
					soundViewBinder.bindVoiceHolder(holder2.soundHolder, newTrendsModel.other.sound.get(0));
				}
				
				if (needRefreshTimingPosition == position) {
					holder2.soundHolder.timeText.setText(refreshTime + "\'\'");	
				}
			} else if (newTrendsModel.type == 14 || newTrendsModel.type == 17) {
				// The source line appears only when its text is non-empty; otherwise it stays
				// hidden from the reset above.
				holder2.trends_action_btn.setVisibility(View.VISIBLE);
				holder2.trends_action_btn.setText("进入话题");
				holder2.type_name_tv.setVisibility(View.VISIBLE);
				holder2.type_name_tv.setText("贝窝");
				if (newTrendsModel.other.from != null && newTrendsModel.other.from.length() > 0) {
					holder2.from.setVisibility(View.VISIBLE);
					holder2.from.setText(Html.fromHtml(newTrendsModel.other.from));
				}
			}  else if (newTrendsModel.type == 19) {
				// Like the topic types, but the action opens the game screen and a large cover
				// from the first picture's big url is shown when one exists.
				holder2.trends_action_btn.setVisibility(View.VISIBLE);
				holder2.trends_action_btn.setText("为她征战");
				holder2.type_name_tv.setVisibility(View.VISIBLE);
				holder2.type_name_tv.setText("游戏");
				if (newTrendsModel.other.from != null && newTrendsModel.other.from.length() > 0) {
					holder2.from.setVisibility(View.VISIBLE);
					holder2.from.setText(Html.fromHtml(newTrendsModel.other.from));
				}
				
				holder2.godGameImage.setVisibility(View.VISIBLE);
				if (newTrendsModel.other.pic != null && !newTrendsModel.other.pic.isEmpty()) {
					ImageLoader.getInstance().displayImage(newTrendsModel.other.pic.get(0).big, holder2.godGameImage,  DisplayOptionsFactory.getBigPicOptions());
				}
			}  else if (newTrendsModel.type == 20) {
				
			}
			// Same deletion rule as the common layout.
			if (canDelete && huid == SolraLixTigerApp.getInstance().getMuid()) {
				holder2.del.setVisibility(View.VISIBLE);
			} else {
				holder2.del.setVisibility(View.GONE);
			}
			holder2.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (activity instanceof NewTrendsActivity) {
						((NewTrendsActivity)activity).confirmDelete(position, list.get(position));
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * 这个用来高亮vip用户
	 */
	private void highlightTheVip(TextView nick) {
		// VIP types 14 and 15 get the colour 253, 66, 77, which equals #fd424d, the colour used
		// for names in the like and comment lines. Any other value, including the default -999,
		// gives black.
		if (nick != null) {
			if (vipType == 15 || vipType == 14) {
				nick.setTextColor(Color.argb(255, 253, 66, 77));
			} else {
				nick.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * Holds the common layout's views so recycled rows skip findViewById. The sound sub-holder
	 * groups the duration text, play icon and two progress bars for the VoicePlayer.
	 */
	public class ViewHolder1 {

		ImageView head_iv;
		TextView name_tv;
		TextView date_tv;
		TextView content_from;
		EmoticonsTextView content_tv;
		MyGridView gridView;

		TextView like_content_tv;
		EmoticonsTextView comment_content_tv;
		ImageView comment_sign_iv;
		LinearLayout trends_like_ll;
		LinearLayout trends_comment_ll;
		ImageView lickkeep_status_iv;
		TextView trends_like_tv;
		TextView trends_comment_tv;
		RelativeLayout trends_voice_rl;
		public VoicePlayer.VoiceViewHolder soundHolder;
		ImageView delView;

		LinearLayout addTrendsErrorRl;
		TextView errorMsgTextView;
		TextView reeditTextView;
		
		public ViewHolder1(View convertView, int position) {
			head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
			name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			content_from = (TextView) convertView.findViewById(R.id.content_from);
			content_tv = (EmoticonsTextView) convertView.findViewById(R.id.content_tv);
			gridView = (MyGridView) convertView.findViewById(R.id.gridView);
			like_content_tv = (TextView) convertView.findViewById(R.id.like_content_tv);
			comment_content_tv = (EmoticonsTextView) convertView.findViewById(R.id.comment_content_tv);
			comment_sign_iv = (ImageView) convertView.findViewById(R.id.comment_content_sign_iv);
			trends_like_ll = (LinearLayout) convertView.findViewById(R.id.trends_like_ll);
			trends_comment_ll = (LinearLayout) convertView.findViewById(R.id.trends_comment_ll);
			lickkeep_status_iv = (ImageView) convertView.findViewById(R.id.lickkeep_status_iv);
			trends_like_tv = (TextView) convertView.findViewById(R.id.trends_like_tv);
			trends_comment_tv = (TextView) convertView.findViewById(R.id.trends_comment_tv);
			trends_voice_rl = (RelativeLayout) convertView.findViewById(R.id.trends_voice_rl);
			
			soundHolder  = new VoicePlayer.VoiceViewHolder();
			// The id is the position at creation time and is not updated when the view is reused.
			soundHolder.holderId = position + "";
			soundHolder.timeText = (TextView) convertView.findViewById(R.id.duration);
			soundHolder.playIcon = (ImageView)convertView.findViewById(R.id.play);
			soundHolder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb3);
			soundHolder.bufferBar = (ProgressBar)convertView.findViewById(R.id.wavePro);

			delView = (ImageView) convertView.findViewById(R.id.del);

			addTrendsErrorRl = (LinearLayout) convertView.findViewById(R.id.add_trends_error_ll);
			errorMsgTextView = (TextView) convertView.findViewById(R.id.add_trends_error_msg);
			reeditTextView = (TextView) convertView.findViewById(R.id.reedit_trends);
		}
	}

	/**
	 * Holder for the system layout. It has no like or comment controls but adds a type label,
	 * action button, single image and game cover.
	 */
	class ViewHolder2 {
		ImageView head_iv;
		TextView name_tv;
		TextView date_tv;
		TextView type_name_tv;
		EmoticonsTextView content_tv;
		ImageView content_image_iv;
		MyGridView gridView;

		Button trends_action_btn;
		ImageView divider;
		TextView from;
		RelativeLayout trends_voice_rl;
		public VoicePlayer.VoiceViewHolder soundHolder;
		
		ImageView godGameImage;

		ImageView del;

		public ViewHolder2(View convertView, int position) {
			head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
			name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			type_name_tv = (TextView) convertView.findViewById(R.id.type_name_tv);
			content_tv = (EmoticonsTextView) convertView.findViewById(R.id.content_tv);
			content_image_iv = (ImageView) convertView.findViewById(R.id.content_image_iv);
			gridView = (MyGridView) convertView.findViewById(R.id.gridView);
			trends_action_btn = (Button) convertView.findViewById(R.id.trends_action_btn);
			divider = (ImageView) convertView.findViewById(R.id.new_trends_divider);
			from =  (TextView) convertView.findViewById(R.id.content_from);
			trends_voice_rl = (RelativeLayout) convertView.findViewById(R.id.trends_voice_rl);
			
			
			soundHolder  = new VoicePlayer.VoiceViewHolder();
			soundHolder.holderId = position + "";
			soundHolder.timeText = (TextView) convertView.findViewById(R.id.duration);
			soundHolder.playIcon = (ImageView)convertView.findViewById(R.id.play);
			soundHolder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb3);
			soundHolder.bufferBar = (ProgressBar)convertView.findViewById(R.id.wavePro);
			
			godGameImage = (ImageView)convertView.findViewById(R.id.godGameImage);

			del = (ImageView) convertView.findViewById(R.id.del);
		}
	}

	/**
	 * Applies changes from the detail screen to one row. -1 for replayCount or collect, null for
	 * replyConent, and a praise value of 0 or less each mean leave that field unchanged.
	 */
	public void refreshAtThePosition(int trendPosition, String replyConent, int replayCount, String nick, int collect, int praise) {
		// Guards the index: with 3 rows, position 3 gives 3 + 1 > 3 and returns. Negative
		// positions other than -1 are not caught here.
		if (list == null || 
				list.size() == 0 ||
				trendPosition == -1 || 
				trendPosition + 1 > list.size()) {
			return;
		}
		NewTrendsModel newTrendsModel = list.get(trendPosition);

		// A new comment count is stored even when it is 0.
		if (replayCount != -1) {
			newTrendsModel.other.count = (replayCount);
		}
		if (replyConent != null) {
			newTrendsModel.other.ccontent = replyConent;
			newTrendsModel.other.cnick = nick;
		}

		if (collect != -1){
			newTrendsModel.other.collect = (collect);
		}

		// A positive praise value replaces the count and adds the nick to the likers once; indexOf
		// stops a second copy of the same nick.
		if (praise > 0){
			newTrendsModel.other.praise = praise;
			if (newTrendsModel.other.znicks == null) {
				newTrendsModel.other.znicks = new ArrayList<String>();
			}
			if (newTrendsModel.other.znicks.indexOf(nick) == -1) {
				newTrendsModel.other.znicks.add(nick);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Swaps the top row for the first model in the given list but keeps the old top row's pictures
	 * and sounds. Needs a non-empty adapter list, because it reads index 0 without checking.
	 */
	public void replaceFirstTrends(ArrayList<NewTrendsModel> model) {
		if (model == null || model.size() == 0) return;
		// This value is unused; the old pictures and sounds are read from list.get(0) directly
		// below.
		NewTrendsModel model1 = list.get(0);
		NewTrendsModel newModel = model.get(0);

		// Fresh lists are created and filled with the old top row's entries, so the new model
		// holds the same picture and sound objects without sharing the old list containers.
		newModel.other.pic = new ArrayList<NewZiPaiFile>();
		if (list.get(0).other.pic != null) {
			for (NewZiPaiFile newZiPaiFile : list.get(0).other.pic) {
				newModel.other.pic.add(newZiPaiFile);
			}
		}
		
		newModel.other.sound = new MArrayList<NewVoiceModel>();
		if (list.get(0).other.sound != null) {
			for (NewVoiceModel voiceModel : list.get(0).other.sound) {
				newModel.other.sound.add(voiceModel);
			}
		}
		
		// Removing then inserting at index 0 keeps every other row's position unchanged.
		list.remove(0);
		list.add(0, newModel);
		notifyDataSetChanged();
	}

	/**
	 * Drops rows whose local _id equals id. Each removal goes through removePosition, which
	 * redraws.
	 */
	public void removeLocalTrends(int id) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				NewTrendsModel trendsModel = list.get(i);
				if (trendsModel._id == id) {
					removePosition(i);
				}
			}
		}
	}

	/**
	 * 启动插件主方法
	 */
	public void startPlugin(PluginInfo pluginInfo){
		// Check results 0 and 50 are passed straight back to installPlugin with the same code. 100
		// binds and starts the plugin's action as the current author. Any other result does
		// nothing. Null info shows a failure toast.
		if (pluginInfo != null) {
			int checkreason = plugin.checkPlugin(pluginInfo);
			switch (checkreason) {
			case 0:
				plugin.installPlugin(0,pluginInfo);
				break;
			case 50:
				plugin.installPlugin(50,pluginInfo);
				break;
			case 100:
				// Uses huid with the shared nick and face, which in conch mode hold the last drawn
				// row's author.
				pluginBindUtils = new PluginBindUtils(activity, new GodUser(huid, nick, face));
				pluginBindUtils.start(pluginInfo.appaction);
				break;
			default:
				break;
			}
		}else {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "插件信息获取失败！");
		}
	}


	/**
	 * Names of this length or longer are cut by cutStr; at most two liker names are listed.
	 */
	private static final int maxNickLength = 5;
	private static final int maxDisPlayCount = 2; 
	/**
	 * Builds "nick：content" with the nick part in red. For nick "Amy" and content "hi" the text is
	 * "Amy：hi" and the span covers 0 to 3.
	 */
	private SpannableString getCommentSpannable(String nick, String content) {
		// Empty content becomes a single space, so something always follows the separator.
		if (TextUtils.isEmpty(content)) {
			content = " ";
		}
		String comment = nick + "：" + content;
		SpannableString spannableString = new SpannableString(comment);
		// The span ends at the nick's length, so only the name is coloured.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd424d")), 0, nick.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}

	/**
	 * Lists up to two liker names in red, separated by a comma, then the praise count. For
	 * ["Alexander","Bo","Cy"] and count 3 the text is "Alexa...，Bo 3人赞", with red spans at 0 to 8
	 * and 9 to 11. The count comes from the praise argument, not from the list size.
	 */
	private SpannableString getLikeNicksSpannable(ArrayList<String> znicks, int count) {
		StringBuilder stringBuilder = new StringBuilder();

		// Clamps the number of shown names to the smaller of the list size and 2.
		int disPlayCount = maxDisPlayCount;
		if (znicks.size() > disPlayCount) {
			disPlayCount = maxDisPlayCount;
		} else {
			disPlayCount = znicks.size();
		}

		// Holds one start and end pair per shown name, recorded before the comma is appended.
		Point[] pointArr = new Point[disPlayCount];
		Point[] comma = new Point[disPlayCount-1];
		for (int i = 0; i < disPlayCount; i++) {
			String item = znicks.get(i);
			item = cutStr(item);
			int start = stringBuilder.length();
			int end = start + item.length();
			stringBuilder.append(item);

			if (i < disPlayCount-1) {//中间的加入逗号
				stringBuilder.append("，");
				comma[i] = new Point(end+1, end+1);
			}

			pointArr[i] = new Point(start, end);
		}

		// The count is appended after the names with a leading space.
		stringBuilder.append(" "+count+"人赞");

		SpannableString spannableString = new SpannableString(stringBuilder.toString());
		if (disPlayCount > 0) {
			for (Point point : pointArr) {
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd424d")), point.x,point.y,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			for (Point point : comma) {
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), point.x,point.y,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spannableString;
	}

	/**
	 * Names shorter than maxNickLength come back unchanged; any other name keeps its first five
	 * characters plus "...". For example, "Alice", which has length 5, becomes "Alice...". null is
	 * returned as null.
	 */
	private String cutStr(String str) {
		if (str == null) {
			return null;
		}
		if (str.length() < maxNickLength) {
			return str;
		}
		return str.substring(0, maxNickLength) + "...";
	}

	/**
	 * Sets the author shown on rows outside conch mode and passed by the like, comment and plugin
	 * paths. Only nick and face are stored.
	 */
	public void setUserInfo(String nick, String face, int total) {
		this.nick = nick;
		this.face = face;
	}

	/**
	 * A null list is ignored and the current rows stay.
	 */
	public void setData(ArrayList<NewTrendsModel> list) {
		if (list == null) {
			return;
		}

		// The list is adopted rather than copied; addMoreData, insertLocalData and removals change
		// it in place.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends the next page; an empty or null page causes no redraw.
	 */
	public void addMoreData(ArrayList<NewTrendsModel> moreList) {
		if (moreList != null && moreList.size() > 0) {
			list.addAll(moreList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Only the upper bound is checked, so a negative position reaches list.remove.
	 */
	public void removePosition(int position) {
		if (position < list.size()) {
			list.remove(position);
			notifyDataSetChanged();

		}
	}

	/**
	 * Stops whatever the shared player is playing, whichever row started it.
	 */
	public void stopSoundPlay() {
		soundViewBinder.stopPlayback();
	}

	/**
	 * Cancels only the task held in collectTrendsTask, which is the latest like request.
	 */
	public void cancel() {
		AsyncUtils.cancelTasks(collectTrendsTask);
	}

	/**
	 * One listener type serves the avatar, like, comment, image, action and voice views and
	 * dispatches on the clicked view's id. The model is bound at getView time.
	 */
	private class MyClickListener implements View.OnClickListener {

		private NewTrendsModel model;

		private int position;

		private LoadingDialog toastDialog;

		private MyClickListener(NewTrendsModel model) {
			this.model = model;
		}

		/**
		 * The position is used only by the comment path and by voice playback progress.
		 */
		public MyClickListener(NewTrendsModel model, int postion) {
			this.model = model;
			this.position = postion;
		}

		

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Conch rows open each post's own author; otherwise they open huid.
			case R.id.head_iv:
				if (isConch) {
					TheGodMainActivity.startGodMainByUid(activity, model.other.uid);
				} else {
					TheGodMainActivity.startGodMainByUid(activity, huid);
				}
				break;
			case R.id.trends_like_ll:
				// Like and comment taps are ignored for posts whose status is 10.
				if (model.status != 10) {
					// On the user's own list the like button opens the detail screen with
					// isShowLikeMe instead of sending a like.
					if (huid == SolraLixTigerApp.getInstance().getMuid() && !isConch) {
						Intent i = new Intent(activity, OneTrendsDetailsActivity.class);
						i.putExtra("model", model);
						i.putParcelableArrayListExtra("model_pic", model.other.pic);
						i.putExtra("huid", huid);
						i.putExtra("headface", face);
						i.putExtra("name", nick);
						i.putExtra("isShowLikeMe", true);
						activity.startActivity(i);
					} else {
						// A post already collected only shows a toast. Otherwise a like task is
						// sent for the post's tid, naming the post author in conch mode and huid
						// otherwise.
						if (model.other.collect == 1) {
							AppUtils.showToast(SolraLixTigerApp.getInstance(), "已赞！");
						} else {
							// The task's result handler updates this same model object, so the row
							// changes in place on success.
							if (isConch) {
								collectTrendsTask = new CollectTrendsTask(new MyTaskListener(model), model.other.uid, model.tid);
							} else {
								collectTrendsTask = new CollectTrendsTask(new MyTaskListener(model), huid, model.tid);	
							}
							AsyncTaskExecutor.executeOnPool(collectTrendsTask, new Void[0]);
						}
					}
				}
				break;
			// Opens the post details for a result with request code 555 and the row position.
			case R.id.trends_comment_ll:
				if (model.status != 10) {
					Intent intent = new Intent(activity, OneTrendsDetailsActivity.class);
					intent.putExtra("model", model);
					intent.putParcelableArrayListExtra("model_pic", model.other.pic);
					// The author details follow the mode: conch rows send the post's own uid, face
					// and nick.
					if (isConch) {
						intent.putExtra("huid",model.other.uid );
						intent.putExtra("headface", model.other.face);
						intent.putExtra("name", model.other.nick);
					} else {
						intent.putExtra("huid", huid);
						intent.putExtra("headface", face);
						intent.putExtra("name", nick);
					}
					intent.putExtra("user_click_position", position);
					activity.startActivityForResult(intent, 555);
				}
				break;
			case R.id.content_image_iv:
				// Only type 15 reacts to image taps and opens the topic list. Type 11 and other
				// types do nothing.
				if (model.type == 11) {
				} else if (model.type == 15) {
					// Falls back to id 0 when the post has no extra data.
					long id = model.other != null?model.other.did:0;
					Intent i = new Intent(activity, TopicCommentListActivity.class);
					i.putExtra("tid", id);
					activity.startActivity(i);
				} 
				break;
			case R.id.trends_action_btn:
				// Game posts look up stored plugin info by the game's appid and hand it to
				// startPlugin, which shows a toast if the lookup returns null.
				if (model.type == 7) {
					if (model.other.gtm != null) {
						PluginInfo info = DbOperator.getDBOInstance().getPluginInfo(model.other.gtm.appid);
						startPlugin(info);
					} else {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "获取插件信息失败！");
					}
				} else if (model.type == 14 || model.type == 17 || model.type == 15 || model.type == 18) {
					// Topic types 14, 15, 17 and 18 open the topic comment list for the post's
					// did.
					Intent i = new Intent(activity, TopicCommentListActivity.class);
					i.putExtra("tid", model.other.did);
					activity.startActivity(i);
				} else if (model.type == 12) {

				} else if(model.type == 11) {
					
				} else if(model.type == 20 || model.type == 19) {
					// Types 19 and 20 open the game screen for huid, not for the post author.
					PlayGameGodActivity.toPlayGameGodActivity(activity, huid);
				}
				break;
			case R.id.trends_voice_rl:
				// Type 12 voice taps do nothing. Every other voice tap reports the play for tid
				// before playback starts.
				if (model.type == 12) {
					
				} else {
					// The play is reported even when the post has no sound and the failure toast
					// follows.
					AsyncTaskExecutor.executeOnPool(new CommitPlaySoundTask(model.tid), new Void[0]);
					if (model.other.sound != null && model.other.sound.size() > 0) {
						soundViewBinder.play(model.other.sound.get(0));
						soundViewBinder.setProgressTotal(position);
					} else {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies a like task's outcome to the model it was created for and handles the shared loading
	 * dialog.
	 */
	class MyTaskListener implements TaskCallListener<XResult> {

		private NewTrendsModel model;
		public MyTaskListener(NewTrendsModel model) {
			this.model = model;
		}

		@Override
		public void tStart() {
			// Stores the dialog in the adapter field so tFinish and tCancel can dismiss it.
			progressDialog = DialogUtils.getLoadingDialog(activity, "提交中...");
			progressDialog.show();
		}

		@Override
		public void tProgressUpdate(XResult... progress) {

		}

		@Override
		public void tFinish(XResult t) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (t != null) {
				// The status value 200 is the only one treated as success.
				if (t.status == 200) {
					if (model != null) {
						model.other.praise = model.other.praise + 1;
						model.other.collect = 1;
						// When no admin nickname is available, the likers list is left as it is,
						// but the count and the collected flag still change.
						if (SolraLixTigerApp.getInstance().adminInfo != null && 
								SolraLixTigerApp.getInstance().adminInfo.nickname != null) {
							String myNick = SolraLixTigerApp.getInstance().adminInfo.nickname;
							
							if (model.other.znicks == null) {
								model.other.znicks = new ArrayList<String>();
							}
							
							model.other.znicks.add(myNick);
						}
						notifyDataSetChanged();
					}
				} else {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), t.message);
				}
			}
		}

		/**
		 * A cancelled task dismisses the dialog without changing the model.
		 */
		@Override
		public void tCancel() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Opens the picture browser on the tapped grid cell. It is attached only to common-layout
	 * grids.
	 */
	private class PicItemClickListener implements AdapterView.OnItemClickListener {

		NewTrendsModel model;

		private PicItemClickListener(NewTrendsModel model) {
			this.model = model;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes the whole picture list and the tapped index, so the browser opens at that
			// picture.
			Intent intent = new Intent(activity, BrowserBigPicActivity.class);
			intent.putExtra("files", model.other.pic);
			intent.putExtra("index", position);
			activity.startActivity(intent);
		}

	}

	/**
	 * Redraws every row so play icons follow the player's current state.
	 */
	@Override
	public void onStateChanged() {
		notifyDataSetChanged();
	}
	
	/**
	 * Each tick stores the row and its elapsed time and redraws. For example, time 12 at position
	 * 2 makes getView write 12'' into row 2.
	 */
	@Override
	public void onProgress(int time, int position) {
		needRefreshTimingPosition = position;
		refreshTime = time;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the new colour appears on the next getView.
	 */
	public void setVipType(int type) {
		vipType = type;
	}
	
	/**
	 * Redraws at once so delete icons appear on rows that meet the owner check.
	 */
	public void enableDelete() {
		canDelete = true;
		notifyDataSetChanged();
	}
	
	/**
	 * The redraw makes each voice row bound in the common layout call stopPlayback, so playback
	 * halts at once.
	 */
	public void stopPlay() {
		stopPlay = true;
		notifyDataSetChanged();
	}

	/**
	 * Clears the flag without redrawing; rows stop forcing playback to halt from their next bind.
	 */
	public void resetPlay() {
		stopPlay = false;
	}
	
	/**
	 * Puts a locally created post at the top, shifting every existing row down by one position.
	 */
	public void insertLocalData(NewTrendsModel trendsModel) {
		list.add(0, trendsModel);
		notifyDataSetChanged();
	}
}
