/*
 * Binds a list of NewTrendsModel feed entries to list rows and fills in the author, text,
 * pictures, voice clips, and like and comment summaries. Each entry uses one of two row layouts,
 * chosen by its type. Callers load data through setTrends, appendTrends and the other mutators,
 * which call notifyDataSetChanged so that getView rebinds; each row keeps its child views in a
 * holder stored in the view tag. Click listeners created on each bind read the adapter's shared
 * fields (userId, nickName, headFace, isGodView) to open detail, topic, picture or game screens,
 * send a like through RelationTask, or start voice playback. A single VoicePlayer serves every
 * row, and its progress callbacks reach this adapter only after registerPlayback.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.OneTrendsDetailsActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.LocalDbManager;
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
import com.solralix.tiger.task.RelationTask;
import com.solralix.tiger.task.TopicInfoTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyGridView;
import com.obvinor.plugin.DefaultPluginStateListener;
import com.obvinor.plugin.PluginLauncher;
import com.obvinor.plugin.PluginStateListener;
import com.obvinor.remote.entity.GodUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implements VoicePlayer.PlayListener so the shared player can report state changes and progress
 * back to the list; those callbacks only arrive once registerPlayback has attached this adapter to
 * the player.
 */
public final class TrendsAdapter2 extends BaseAdapter implements VoicePlayer.PlayListener {
	/**
	 * Row layout ids returned by getItemViewType; a ListView adapter must return values from 0 up
	 * to getViewTypeCount() minus one, so these two values match the count of 2.
	 */
	private final int TYPE_COMMON = 0;
	private final int TYPE_SYSTEM = 1;
	/**
	 * Backing list for every row; setTrends stores the caller's list object itself, so the caller
	 * and this adapter then share one list.
	 */
	ArrayList<NewTrendsModel> models = null;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions pictureOptions;
	private LayoutInflater inflater;
	Activity activity;
	/**
	 * Row whose voice clip last reported progress through onProgress; -1 means no row, so no row
	 * shows a live duration.
	 */
	private int voicePosition = -1;
	/**
	 * One player for all rows; each bind of a voice row rebinds the player to that row's views and
	 * first sound.
	 */
	private VoicePlayer voicePlayer;
	private BeikeDialog loadingDialog;
	/**
	 * Most recent like task, kept so cancelLikeRequest can cancel it; every new like tap
	 * overwrites it.
	 */
	private RelationTask likeRequest;
	/**
	 * Owner of the feed being shown; comparing it with the logged-in id from getMuid decides
	 * owner-only UI such as the like-count button and the delete icon.
	 */
	private long userId;
	/**
	 * Author name and head image used for every row; in god view getView overwrites both with each
	 * row's own author, so they then hold the values of the last bound row.
	 */
	private String nickName;
	private String headFace;
	/**
	 * Total reported by onProgress, drawn with a '' suffix only on the row at voicePosition.
	 */
	private int voiceDuration;
	/**
	 * Values 14 and 15 make applyNameColor color author names red; the default -999 and every
	 * other value give black.
	 */
	private int highlightMode = -999;
	private ImageLoader imageLoader;
	/**
	 * Created only when launchPlugin reaches state 100; null until then.
	 */
	private PluginLauncher pluginSession;
	private PluginStateListener pluginDispatcher;
    /**
     * When true each row shows and links to its own author (other.face, other.nick, other.uid)
     * instead of the fixed feed owner.
     */
    private boolean isGodView = false;
    /**
     * Shows delete icons, but getView also requires the feed owner to be the logged-in user.
     */
    private boolean editMode = false;
    /**
     * When set, binding a voice row stops whatever the shared player is currently playing.
     */
    private boolean autoPlayVoice = false;
    
    /**
     * Builds the inflater, image options and shared player once per adapter; the player does not
     * call back into this adapter until registerPlayback is called.
     */
    public TrendsAdapter2(Activity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
        inflater = activity.getLayoutInflater();
        models = new ArrayList<NewTrendsModel>();
        imageLoader = ImageLoader.getInstance();
        headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
        pictureOptions = DisplayOptionsFactory.create();
        voicePlayer = new VoicePlayer();
        pluginDispatcher = new DefaultPluginStateListener(activity);
    }
	
	/**
	 * Same setup as the two-argument constructor, then switches rows to per-entry authors.
	 */
	public TrendsAdapter2(Activity activity, long userId, boolean isGodView) {
		this(activity, userId);
		this.isGodView = isGodView;
	}


	/**
	 * Must be called for onStateChanged and onProgress to arrive; without it no row ever shows a
	 * live voice duration.
	 */
	public void registerPlayback(){
		voicePlayer.setPlayListener(this);
	}

	/**
	 * Null or empty input is ignored, so no needless refresh happens; otherwise the entries are
	 * added at the end in their given order.
	 */
	public void appendTrends(ArrayList<NewTrendsModel> arrayList){
		if(arrayList != null && arrayList.size() > 0){
			models.addAll(arrayList);
			notifyDataSetChanged();
		}

	}

	/**
	 * The model must not be null, because getItemViewType reads model.type for every row.
	 */
	public void addTrendsFirst(NewTrendsModel model){
		models.add(0, model);
		notifyDataSetChanged();
	}

	/**
	 * Null keeps the current list; an empty list is accepted and clears the feed.
	 */
	public void setTrends(ArrayList<NewTrendsModel> arrayList){
		if(arrayList != null){
			models = arrayList;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Read by getView at bind time and by the click listeners at click time; in god view getView
	 * overwrites them per row.
	 */
	public void setUserInfo(String nickName, String headFace) {
		this.nickName = nickName;
		this.headFace = headFace;
	}
	
	public void setHighlightMode(int mode) {
		highlightMode = mode;
	}

	/**
	 * Also called from getView while auto-play is on, each time a voice row is bound.
	 */
	public void stopVoice(){
		voicePlayer.stopPlayback();
	}
	
	/**
	 * Only the latest task is held, so a like task started before it is not cancelled by this
	 * call.
	 */
	public void cancelLikeRequest() {
		AsyncUtils.cancelTasks(likeRequest);
	}
	
	/**
	 * Swaps in the first entry of arrayList as row 0 while carrying over the current row 0's
	 * pictures and sounds; models must already hold at least one entry, since models.get(0) is
	 * read unconditionally.
	 */
	public void replaceFirstKeepMedia(ArrayList<NewTrendsModel> arrayList) {
		if(arrayList != null && arrayList.size() != 0) {
			NewTrendsModel model = models.get(0);
			NewTrendsModel tmp = arrayList.get(0);
			
			// New lists receive the old row's picture and sound references, so any media already
			// on tmp is dropped and the old lists themselves are not shared.
			tmp.other.pic = new ArrayList<NewZiPaiFile>();
			if(models.get(0).other.pic != null) {
				for(NewZiPaiFile pic:models.get(0).other.pic){
					tmp.other.pic.add(pic);
				}
			}
			
			tmp.other.sound = new MArrayList<NewVoiceModel>();
			if(models.get(0).other.sound != null) {
				for(NewVoiceModel sound:models.get(0).other.sound) {
					tmp.other.sound.add(sound);
				}
			}
			// Removing and then inserting keeps the list size unchanged and the new entry in slot
			// 0.
			models.remove(0);
			models.add(0, tmp);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Indices at or past the end are ignored, and a valid removal refreshes the list at once.
	 */
	public void removeTrendsAt(int position) {
		if(position < models.size()) {
			models.remove(position);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Matches on the local _id; each match goes to removeTrendsAt, which shifts later entries down
	 * by one.
	 */
	public void removeTrendsById(int _id) {
		if(models != null) {
			for(int i = 0; i < models.size(); i++) {
				if(models.get(i)._id == _id) {
					removeTrendsAt(i);
				}
			}
		}
	}
	
	/**
	 * Refreshes so that visible rows show their delete icons immediately.
	 */
	public void enterEditMode() {
		editMode = true;
		notifyDataSetChanged();
	}
	
	public void enableAutoPlay() {
	    autoPlayVoice = true;
	    notifyDataSetChanged();
	}
	
	/**
	 * No refresh here, so rows already bound keep their state until they are bound again.
	 */
	public void disableAutoPlay() {
	    autoPlayVoice = false;
	}
	
	/**
	 * 更新列表中指定位置上的数据
	 * 
	 * @param position 列表中的位置
	 * @param comment 最新评论
	 * @param count 评论数量
	 * @param commentSrc 评论人昵称
	 * @param collect 点赞状态
	 * @param praise 点赞数量
	 */
	public void updateTrendsStats(int position, String comment, int count,
			String commentSrc, int collect, int praise) {
		// With 3 rows, positions 0 to 2 pass the check, while 3 (position + 1 = 4 > 3) and the -1
		// marker are rejected.
		if(models != null && models.size() != 0 && position != -1 && position + 1 <= models.size()) {
			// The values -1 for count or collect, a null comment and a praise of 0 or less each
			// mean that field is left unchanged.
			NewTrendsModel model = models.get(position);
			if(count != -1)
				model.other.count = count;
			if(comment != null) {
				model.other.ccontent = comment;
				model.other.cnick = commentSrc;
			}
			if(collect != -1)
				model.other.collect = collect;
			// commentSrc is also recorded as a liker, at most once: with znicks [B] and commentSrc
			// A the list becomes [B, A], and a second call with A leaves it as it is.
			if(praise > 0) {
				model.other.praise = praise;
				if(model.other.znicks == null) {
					model.other.znicks = new ArrayList<String>();
				}
				if(model.other.znicks.indexOf(commentSrc) == -1) {
					model.other.znicks.add(commentSrc);
				}
			}
			notifyDataSetChanged();
		}
	}
	
	
	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int index) {
		return models.get(index);
	}

	/**
	 * The id is the position itself, so an entry's id changes when rows above it are inserted or
	 * removed.
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	/**
	 * Types 1, 2, 3, 9, 20, 21 and 22 use the common layout; every other type, for example 7 or
	 * 10, uses the system layout.
	 */
	@Override
	public int getItemViewType(int position) {
		NewTrendsModel model = models.get(position);
		return  (model.type == 1 || model.type == 2
				|| model.type == 9 || model.type == 3 || model.type == 20 || model.type == 21 || model.type == 22) ? TYPE_COMMON : TYPE_SYSTEM;
	}

	/**
	 * Matches the two layouts so the ListView keeps a separate recycle pool for each, and a
	 * recycled view always carries a holder of the matching class.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Inflates or reuses a row of the matching layout and rebinds every part that varies; each
	 * branch sets visibility explicitly, because a recycled row may still show the state of
	 * another entry.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		CommonTrendsHolder commonHolder = null;
		SysTrendsHolder sysHolder = null;
		// New rows store a holder in the tag, and recycled rows reuse it; the cast is sound
		// because recycled views only come from the same view type.
		if(convertView == null) {
			if(viewType == TYPE_COMMON) {
				convertView = inflater.inflate(R.layout.new_trends_item_common, parent, false);
				commonHolder = new CommonTrendsHolder(convertView, position);
				convertView.setTag(commonHolder);
			} else {
				convertView = inflater.inflate(R.layout.new_trends_item_systrends, parent, false);
				sysHolder = new SysTrendsHolder(convertView, position);
				convertView.setTag(sysHolder);
			}
		} else {
			if(viewType == TYPE_COMMON) {
				commonHolder = (CommonTrendsHolder) convertView.getTag();
			} else {
				sysHolder = (SysTrendsHolder) convertView.getTag();
			}
		}
		
		NewTrendsModel model = models.get(position);

		// In god view the shared header fields are replaced by this row's author before binding,
		// and the click listeners read those same fields later.
		if(isGodView) {
		    headFace = model.other.face;
		    nickName = model.other.nick;
		}
		if(viewType == TYPE_COMMON) {
			//check the send status of the model
			XResult temp = LocalDbManager.getInstance().loadDraftResult(model._id);
			// A stored draft result for this _id marks the post as failed to send, so the error
			// bar shows with the stored message and a re-edit link.
			if(temp != null) {
				commonHolder.errorLayout.setVisibility(View.VISIBLE);
				commonHolder.reeditText.setOnClickListener(new NewTrendsModelClickListener(this, model));
				commonHolder.errorMsgText.setText(temp.message);
			} else {
				commonHolder.errorLayout.setVisibility(View.GONE);
			}
			// Hidden by default; the media branches below show it again when the entry has a
			// non-zero _id.
			commonHolder.fromText.setVisibility(View.GONE);
			//set the head of the trends
			imageLoader.displayImage(headFace, commonHolder.headImage, headOptions);

			//set the name of the trends
			commonHolder.nameText.setText(nickName == null ? "" : nickName);
			// The color depends on highlightMode, not on the entry.
			applyNameColor(commonHolder.nameText);
			//set the time of the trends
			commonHolder.dateText.setText(TimeUtil.getBeforeTimeStr(model.time));

			//set the like content of the trends
            if(model.other.znicks == null || model.other.znicks.size() <= 0){
            	// Without likers the summary line is hidden entirely.
            	commonHolder.likeContentText.setVisibility(View.GONE);
            }else{
            	commonHolder.likeContentText.setVisibility(View.VISIBLE);

            	// Builds text such as "abcde...，xy 3人赞" from at most the first two likers, with
            	// each liker name in red and the total taken from praise rather than from the list
            	// size.
            	TextView likeContentTextView = commonHolder.likeContentText;
            	ArrayList<String> znicks = model.other.znicks;
            	int praise = model.other.praise;

            	StringBuilder builder = new StringBuilder();
				// znicks is non-empty here, so num is 1 or 2 and point2 has 0 or 1 slots, never a
				// negative size.
				int num = znicks.size()>2?2:znicks.size();
				Point[] point = new Point[num];
				Point[] point2 = new Point[num-1];
				for (int i = 0; i < num; i++) {
					String nick = znicks.get(i);
					if (nick == null) {
						nick = "";
					}else if (nick.length() >= 5) {
						// Names of five or more chars are cut to five plus "...": "abcdefg"
						// becomes "abcde...", and a name of exactly five chars also gains the
						// "...".
						nick = nick.substring(0, 5) + "...";
					}
					// start and end are taken before appending, so they mark exactly this name:
					// for "abcde..." then "xy" the ranges are [0,8) and [9,11), with the separator
					// at index 8.
					int start = builder.length();
					int end = start + nick.length();
					builder.append(nick);
					if (i < num - 1) {
						builder.append("，");
						// point2 stores the position end + 1 as both bounds of its range.
						point2[i] = new Point(end +1, end +1);
					}
					point[i] = new Point(start, end);
				}
				builder.append(" " + praise + "人赞");
				SpannableString spannableString = new SpannableString(builder.toString());
				if (num>0) {
					for (Point p : point) {
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd424d")), p.x, p.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
					}
					
					for (Point p : point2) {
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), p.x, p.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
					}
					
				}
				likeContentTextView.setText(spannableString);
				
            }
			//show the content of the comment the trends
            if(TextUtils.isEmpty(model.other.cnick)){
            	// Without a commenter nick, both the comment line and its marker icon are hidden.
            	commonHolder.commentContentText.setVisibility(View.GONE);
            	commonHolder.commentSignImage.setVisibility(View.GONE);
            }else{
            	commonHolder.commentContentText.setVisibility(View.VISIBLE);
            	EmoticonsTextView commentView = commonHolder.commentContentText;
            	String nick = model.other.cnick;
            	String content = model.other.ccontent;
            	// Empty content still gets a single space, so the line reads "nick： " instead of
            	// ending at the colon; only the range [0, nick.length()) is colored red.
            	if (TextUtils.isEmpty(content)) {
            		content = " ";
				}
            	SpannableString spannableString = new SpannableString(nick + "："+ content);
            	spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd424d")), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	commentView.setText(spannableString);
            	commonHolder.commentSignImage.setVisibility(View.VISIBLE);
            }

			// The like button has three states: on the owner's own feed outside god view it shows
			// the count, or 赞 when the count is zero, with the plain icon; a liked entry (collect
			// 1) shows the count in white on a highlighted background; otherwise it shows plain 赞.
			if(userId == SolraLixTigerApp.getInstance().getMuid() && !isGodView) {
				commonHolder.likeLayout.setBackgroundResource(R.drawable.universal_btn_style);
				commonHolder.likeText.setText((model.other.praise==0)?"赞":model.other.praise+"");
				// The text color is a selector parsed from an XML drawable resource; if parsing
				// throws, the error is swallowed and the view keeps its previous color.
				XmlResourceParser parser = activity.getResources().getXml(R.drawable.universal_btn_text_style);
				try {
					ColorStateList list = ColorStateList.createFromXml(activity.getResources(), parser);
					commonHolder.likeText.setTextColor(list);
				} catch (Exception e) {
				}
				commonHolder.likeStatusImage.setImageResource(R.drawable.new_trends_like_icon);				
			} else if(model.other.collect == 1) {
				commonHolder.likeLayout.setBackgroundResource(R.drawable.new_trends_common_light);
				commonHolder.likeText.setText(String.valueOf(model.other.praise));
				commonHolder.likeText.setTextColor(activity.getResources().getColor(R.color.white));
				commonHolder.likeStatusImage.setImageResource(R.drawable.new_trends_likekeep_icon);
			} else {
				commonHolder.likeLayout.setBackgroundResource(R.drawable.universal_btn_style);
				commonHolder.likeText.setText("赞");
				XmlResourceParser parser = activity.getResources().getXml(R.drawable.universal_btn_text_style);
				try {
					ColorStateList list = ColorStateList.createFromXml(activity.getResources(), parser);
					commonHolder.likeText.setTextColor(list);
				} catch (Exception e) {
				}
				commonHolder.likeStatusImage.setImageResource(R.drawable.new_trends_like_icon);
			}
			
			//set the comment count of the trends
			if(model.other.count > 0){
				// Positive counts show the number; a count of zero or less shows the word 评论
				// instead.
				commonHolder.commentText.setText(String.valueOf(model.other.count));
			}else {
				commonHolder.commentText.setText("评论");
			}
			
			// Fresh listeners are attached on every bind, so a click always acts on the entry now
			// in the row and not on the one the view was first built for.
			commonHolder.headImage.setOnClickListener(new TrendsClickListener(model));
			commonHolder.likeLayout.setOnClickListener(new TrendsClickListener(model));
			commonHolder.commentLayout.setOnClickListener(new TrendsClickListener(model));
			commonHolder.gridView.setOnItemClickListener(new PicItemClickListener(model));
			
			//show the model content
			if(!TextUtils.isEmpty(model.content)){
				commonHolder.contentText.setText(model.content);
				commonHolder.contentText.setVisibility(View.VISIBLE);
			}else {
				commonHolder.contentText.setVisibility(View.GONE);
			}
			
			// The grid and the voice block start hidden; only types 2, 3, 9, 20, 21 and 22 turn
			// them back on, so type 1 rows show only text.
			commonHolder.gridView.setVisibility(View.GONE);
			//show the voice or pic of the trends
			commonHolder.voiceLayout.setVisibility(View.GONE);
			if(model.type != 1) {
				if(model.type == 9 || model.type == 2 || model.type == 21||model.type == 22){
					//将数据绑定到pictureAdapter
					commonHolder.gridView.setVisibility(View.VISIBLE);
					// One picture uses a single column 150dp wide; zero or several pictures use
					// two columns across the full width, and both cases use an 8dp top margin.
					if(model.other != null && model.other.pic != null && model.other.pic.size() == 1 ){
						commonHolder.gridView.setNumColumns(1);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(150.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, AppUtils.dpToPx(8.0F), 0, 0);
						commonHolder.gridView.setLayoutParams(params);
						commonHolder.gridView.requestLayout();
					}else{
						commonHolder.gridView.setNumColumns(2);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, AppUtils.dpToPx(8.0F), 0, 0);
						commonHolder.gridView.setLayoutParams(params);
						commonHolder.gridView.requestLayout();
					}

					// A new preview adapter is built on every bind from the entry's picture list.
					commonHolder.gridView.setAdapter(new ImagePreviewAdapter(inflater, model.other.pic));
					
					if(model._id != 0) {
						commonHolder.fromText.setVisibility(View.VISIBLE);
					} else {
						commonHolder.fromText.setVisibility(View.GONE);
					}
				}else if(model.type == 3){
					//将数据绑定到voicePlayer
					commonHolder.voiceLayout.setVisibility(View.VISIBLE);
					// The position is passed so that a tap on the voice block can tie the player's
					// progress to this row.
					commonHolder.voiceLayout.setOnClickListener(new TrendsClickListener(model, position));
					// Only the first sound is bound; with autoPlayVoice on, binding also stops the
					// shared player.
					if(model.other.sound != null && model.other.sound.size() > 0){
						voicePlayer.bindVoiceHolder(commonHolder.voiceViews, model.other.sound.get(0));
						if(autoPlayVoice) {
						    stopVoice();
						}
					}
					// The row at voicePosition shows the live total from onProgress; other rows
					// are left as bindVoiceHolder set them.
					if(voicePosition == position){
						commonHolder.voiceViews.timeText.setText(voiceDuration+"''");
					}
					
					if(model._id != 0) {
						commonHolder.fromText.setVisibility(View.VISIBLE);
					} else {
						commonHolder.fromText.setVisibility(View.GONE);
					}
				}else if(model.type == 20){
					//声音加图片
					commonHolder.voiceLayout.setVisibility(View.VISIBLE);
					commonHolder.voiceLayout.setOnClickListener(new TrendsClickListener(model, position));
					if(model.other.sound != null && model.other.sound.size() > 0){
						voicePlayer.bindVoiceHolder(commonHolder.voiceViews, model.other.sound.get(0));
						if(autoPlayVoice) {
						    stopVoice();
						}
					}
					if(voicePosition == position){
						commonHolder.voiceViews.timeText.setText(voiceDuration+"''");
					}
					
					if(model._id != 0) {
						commonHolder.fromText.setVisibility(View.VISIBLE);
					} else {
						commonHolder.fromText.setVisibility(View.GONE);
					}
					
					if(model.other != null && model.other.pic != null && model.other.pic.size() == 1){
						commonHolder.gridView.setNumColumns(1);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(150.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, AppUtils.dpToPx(8.0F), 0, 0);
						commonHolder.gridView.setLayoutParams(params);
						commonHolder.gridView.requestLayout();
					}else{
						commonHolder.gridView.setNumColumns(2);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, AppUtils.dpToPx(8.0F), 0, 0);
						commonHolder.gridView.setLayoutParams(params);
						commonHolder.gridView.requestLayout();
					}
					commonHolder.gridView.setAdapter(new ImagePreviewAdapter(inflater, model.other.pic));
					commonHolder.gridView.setVisibility(View.VISIBLE);
					
				}
			}
			

			// The delete icon shows only in edit mode on the logged-in user's own feed, while its
			// listener is attached in every case.
			if(editMode && userId == SolraLixTigerApp.getInstance().getMuid()) {
				commonHolder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				commonHolder.deleteButton.setVisibility(View.GONE);
			}
			commonHolder.deleteButton.setOnClickListener(new NewTrendsPositionClickListener(this, position));

		} else {
			// The system layout shares the post header (head, name, colored name, relative time)
			// and then shows a body that depends on the type.
			imageLoader.displayImage(headFace, sysHolder.headImage, headOptions);
			sysHolder.nameText.setText(nickName == null ? "" : nickName);
			applyNameColor(sysHolder.nameText);
			sysHolder.dateText.setText(TimeUtil.getBeforeTimeStr(model.time));
			if(!TextUtils.isEmpty(model.content)){
				sysHolder.contentText.setText(model.content);
				sysHolder.contentText.setVisibility(View.VISIBLE);
			}else{
				sysHolder.contentText.setVisibility(View.GONE);
			}
			
			sysHolder.headImage.setOnClickListener(new TrendsClickListener(model));
			sysHolder.actionButton.setOnClickListener(new TrendsClickListener(model));
			sysHolder.contentImage.setOnClickListener(new TrendsClickListener(model));
			sysHolder.voiceLayout.setOnClickListener(new TrendsClickListener(model));
			
			// Every optional part is reset before the type branch, so a recycled row never shows
			// parts left from its previous entry; the divider defaults to visible, and several
			// types hide it.
			sysHolder.gameImage.setVisibility(View.GONE);
			sysHolder.voiceLayout.setVisibility(View.GONE);
			sysHolder.gridView.setVisibility(View.GONE);
			sysHolder.contentImage.setVisibility(View.GONE);
			sysHolder.typeNameText.setVisibility(View.GONE);
			sysHolder.actionButton.setVisibility(View.GONE);
			sysHolder.divider.setVisibility(View.VISIBLE);
			
			sysHolder.fromText.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams;
			
			// Type 7 is a game card with an 进入游戏 button and a 140dp square cropped cover from
			// gtm.url; a null gtm passes a null URL to the loader.
			if(model.type == 7){
				//游戏动态
				sysHolder.gridView.setOnItemClickListener(null);
			
				sysHolder.actionButton.setVisibility(View.VISIBLE);
				sysHolder.contentImage.setVisibility(View.VISIBLE);
				
				sysHolder.actionButton.setText("进入游戏");
				sysHolder.typeNameText.setVisibility(View.VISIBLE);
				sysHolder.typeNameText.setText("游戏");
				layoutParams = (LinearLayout.LayoutParams) sysHolder.contentImage.getLayoutParams();
				layoutParams.width = AppUtils.dpToPx(140.0F);
				layoutParams.height = AppUtils.dpToPx(140.0F);
				sysHolder.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				sysHolder.contentImage.setLayoutParams(layoutParams);
				
				Gtm gtm = model.other.gtm;
				String url = gtm != null ? gtm.url : null;
				imageLoader.displayImage(url, sysHolder.contentImage, pictureOptions);
				
			}else if(model.type == 10){
				//礼物动态
				sysHolder.contentText.setVisibility(View.GONE);
				sysHolder.divider.setVisibility(View.GONE);
				
				sysHolder.gridView.setVisibility(View.VISIBLE);
				
				// Falls back to getGifts() when the gifts field is null.
				if(model.other.gifts != null) {
					sysHolder.gridView.setAdapter(new GiftPreviewAdapter(inflater, model.other.gifts));
				} else {
					sysHolder.gridView.setAdapter(new GiftPreviewAdapter(inflater, model.other.getGifts()));
				}
			}else if(model.type == 16){
				sysHolder.divider.setVisibility(View.GONE);
			}else if(model.type == 13){
				sysHolder.divider.setVisibility(View.GONE);
				sysHolder.contentImage.setVisibility(View.VISIBLE);
				
				layoutParams = (LinearLayout.LayoutParams) sysHolder.contentImage.getLayoutParams();
				layoutParams.width = AppUtils.dpToPx(250.0F);
				layoutParams.height = AppUtils.dpToPx(120.0F);
				sysHolder.contentImage.setScaleType(ImageView.ScaleType.CENTER);
				sysHolder.contentImage.setLayoutParams(layoutParams);
				

				ArrayList<NewZiPaiFile> files = model.other.pic;
				String smallUrl = null;
				// A null or empty list, or a null first file, leaves smallUrl null for the loader.
				if (files != null && files.size() > 0) {
					ZiPaiFile file = files.get(0);
					if (file != null) {
						smallUrl = file.getSmall();
					}
				}
				imageLoader.displayImage(smallUrl, sysHolder.contentImage, pictureOptions);
				
				
			}else if(model.type == 11){
				sysHolder.contentImage.setVisibility(View.VISIBLE);
				sysHolder.typeNameText.setVisibility(View.VISIBLE);
				
				layoutParams = (LinearLayout.LayoutParams) sysHolder.contentImage.getLayoutParams();
				layoutParams.width = AppUtils.dpToPx(140.0F);
				layoutParams.height = AppUtils.dpToPx(140.0F);
				sysHolder.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				sysHolder.contentImage.setLayoutParams(layoutParams);
				
				ArrayList<NewZiPaiFile> files = model.other.pic;
				String smallUrl = null;
				if (files != null && files.size() > 0) {
					ZiPaiFile file = files.get(0);
					if (file != null) {
						smallUrl = file.getSmall();
					}
				}
				imageLoader.displayImage(smallUrl, sysHolder.contentImage, pictureOptions);
				

				if(model.type == 11){
					sysHolder.divider.setVisibility(View.GONE);
				}else{
					sysHolder.actionButton.setVisibility(View.VISIBLE);
					sysHolder.typeNameText.setText("贝窝");
					sysHolder.actionButton.setText("进入话题");
					if(model.other.from != null && model.other.from.length() > 0){
						sysHolder.fromText.setVisibility(View.VISIBLE);
						sysHolder.fromText.setText(Html.fromHtml(model.other.from));
					}
				}
			}else if(model.type == 12){
				sysHolder.voiceLayout.setVisibility(View.VISIBLE);
				sysHolder.typeNameText.setVisibility(View.VISIBLE);
				sysHolder.divider.setVisibility(View.GONE);
				
				if(model.other.sound != null && model.other.sound.size() > 0){
					voicePlayer.bindVoiceHolder(sysHolder.voiceViews, model.other.sound.get(0));
				}
				if(voicePosition == position){
					sysHolder.voiceViews.timeText.setText(voiceDuration+"''");
				}
			}else if(model.type == 14 || model.type == 17){
				sysHolder.actionButton.setVisibility(View.VISIBLE);
				sysHolder.actionButton.setText("进入话题");
				sysHolder.typeNameText.setVisibility(View.VISIBLE);
				sysHolder.typeNameText.setText("贝窝");
				if(model.other.from != null && model.other.from.length() > 0){
					sysHolder.fromText.setVisibility(View.VISIBLE);
					sysHolder.fromText.setText(Html.fromHtml(model.other.from));
				}
			}else if(model.type == 15 || model.type == 18){
				sysHolder.contentImage.setVisibility(View.VISIBLE);
				sysHolder.typeNameText.setVisibility(View.VISIBLE);
				
				layoutParams = (LinearLayout.LayoutParams) sysHolder.contentImage.getLayoutParams();
				layoutParams.width = AppUtils.dpToPx(140.0F);
				layoutParams.height = AppUtils.dpToPx(140.0F);
				sysHolder.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				sysHolder.contentImage.setLayoutParams(layoutParams);
				
				ArrayList<NewZiPaiFile> files = model.other.pic;
				String smallUrl = null;
				if (files != null && files.size() > 0) {
					ZiPaiFile file = files.get(0);
					if (file != null) {
						smallUrl = file.getSmall();
					}
				}
				imageLoader.displayImage(smallUrl, sysHolder.contentImage, pictureOptions);
				

				sysHolder.actionButton.setVisibility(View.VISIBLE);
				sysHolder.typeNameText.setText("贝窝");
				sysHolder.actionButton.setText("进入话题");
				if(model.other.from != null && model.other.from.length() > 0){
					sysHolder.fromText.setVisibility(View.VISIBLE);
					sysHolder.fromText.setText(Html.fromHtml(model.other.from));
				}
			}else if(model.type == 19){
				sysHolder.actionButton.setVisibility(View.VISIBLE);
				sysHolder.actionButton.setText("为她征战");
				sysHolder.typeNameText.setVisibility(View.VISIBLE);
				sysHolder.typeNameText.setText("游戏");
				if (model.other.from != null && model.other.from.length() > 0) {
					sysHolder.fromText.setVisibility(View.VISIBLE);
					sysHolder.fromText.setText(Html.fromHtml(model.other.from));
				}
				sysHolder.gameImage.setVisibility(View.VISIBLE);
				if (model.other.pic != null && !model.other.pic.isEmpty()) {
					imageLoader.displayImage(model.other.pic.get(0).big, sysHolder.gameImage, DisplayOptionsFactory.create());
				}
			}
			
			if(editMode && userId == SolraLixTigerApp.getInstance().getMuid()){
				sysHolder.deleteButton.setVisibility(View.VISIBLE);
			}else{
				sysHolder.deleteButton.setVisibility(View.GONE);
			}
			// System rows use a different delete listener class from post rows, built the same way
			// from this adapter and the row position.
			sysHolder.deleteButton.setOnClickListener(new NewTrendsIndexClickListener(this, position));
		}

		return convertView;
	}


	/**
	 * Finds the post layout's child views once per inflated row; voiceViews.holderId records the
	 * position at inflation and is not updated when the view is recycled.
	 */
	public  final class CommonTrendsHolder {
		ImageView headImage;//头像
		TextView nameText;//姓名
		TextView dateText;//时间
		TextView fromText;
		EmoticonsTextView contentText;//内容
		MyGridView gridView;//图片
		TextView likeContentText;//被赞内容
		EmoticonsTextView commentContentText;//点评内容
		ImageView commentSignImage;//点评提示标识
		LinearLayout likeLayout;//点赞按钮
		LinearLayout commentLayout;//评论按钮
		ImageView likeStatusImage;//点赞标识状态
		TextView likeText;//点赞按钮文本
		TextView commentText;//点评文本
		RelativeLayout voiceLayout;//播放声音布局
		public VoicePlayer.VoiceViewHolder voiceViews;
		ImageView deleteButton;//删除按钮
		LinearLayout errorLayout;//发送失败提示
		TextView errorMsgText;//失败信息
		TextView reeditText;//重新编辑

		public CommonTrendsHolder(View item, int position){
			headImage= (ImageView) item.findViewById(R.id.head_iv);
			nameText= (TextView) item.findViewById(R.id.name_tv);
			dateText= (TextView) item.findViewById(R.id.date_tv);
			fromText = (TextView) item.findViewById(R.id.content_from);
			contentText= (EmoticonsTextView) item.findViewById(R.id.content_tv);
			gridView = (MyGridView) item.findViewById(R.id.gridView);
			likeContentText= (TextView) item.findViewById(R.id.like_content_tv);
			commentContentText= (EmoticonsTextView) item.findViewById(R.id.comment_content_tv);
			commentSignImage = (ImageView) item.findViewById(R.id.comment_content_sign_iv);
			likeLayout= (LinearLayout) item.findViewById(R.id.trends_like_ll);
			commentLayout= (LinearLayout) item.findViewById(R.id.trends_comment_ll);
			likeStatusImage= (ImageView) item.findViewById(R.id.lickkeep_status_iv);
			likeText= (TextView) item.findViewById(R.id.trends_like_tv);
			commentText= (TextView) item.findViewById(R.id.trends_comment_tv);
			voiceLayout = (RelativeLayout) item.findViewById(R.id.trends_voice_rl);
			voiceViews = new VoicePlayer.VoiceViewHolder();
			voiceViews.holderId = String.valueOf(position);
			voiceViews.timeText = (TextView) item.findViewById(R.id.duration);
			voiceViews.playIcon=(ImageView) item.findViewById(R.id.play);
			voiceViews.loadingBar=(ProgressBar) item.findViewById(R.id.pb3);
			voiceViews.bufferBar=(ProgressBar) item.findViewById(R.id.wavePro);
			deleteButton = (ImageView) item.findViewById(R.id.del);
			errorLayout = (LinearLayout) item.findViewById(R.id.add_trends_error_ll);
			errorMsgText = (TextView) item.findViewById(R.id.add_trends_error_msg);
			reeditText = (TextView) item.findViewById(R.id.reedit_trends);
		}
	}

	
	/**
	 * Finds the system layout's child views once per inflated row; its voice holder likewise keeps
	 * the position at inflation as holderId.
	 */
	final class SysTrendsHolder {
		ImageView headImage;
		TextView nameText;
		TextView dateText;
		TextView typeNameText;//类型名字
		EmoticonsTextView contentText;
		ImageView contentImage;
		MyGridView gridView;
		Button actionButton;
		ImageView divider;
		TextView fromText;
		RelativeLayout voiceLayout;
		public VoicePlayer.VoiceViewHolder voiceViews;

		ImageView gameImage;
		ImageView deleteButton;
		
		public SysTrendsHolder(View item, int position){
			
			headImage= (ImageView) item.findViewById(R.id.head_iv);
			nameText= (TextView) item.findViewById(R.id.name_tv);
			dateText= (TextView) item.findViewById(R.id.date_tv);
			typeNameText= (TextView) item.findViewById(R.id.type_name_tv);
			contentText = (EmoticonsTextView) item.findViewById(R.id.content_tv);
			contentImage= (ImageView) item.findViewById(R.id.content_image_iv);
			gridView = (MyGridView) item.findViewById(R.id.gridView);
			actionButton = (Button) item.findViewById(R.id.trends_action_btn);
			divider = (ImageView) item.findViewById(R.id.new_trends_divider);
			fromText = (TextView)item.findViewById(R.id.content_from);
			voiceLayout = (RelativeLayout) item.findViewById(R.id.trends_voice_rl);
			voiceViews = new VoicePlayer.VoiceViewHolder();
			voiceViews.holderId = String.valueOf(position);
			voiceViews.timeText = (TextView) item.findViewById(R.id.duration);
			voiceViews.playIcon=(ImageView) item.findViewById(R.id.play);
			voiceViews.loadingBar=(ProgressBar) item.findViewById(R.id.pb3);
			voiceViews.bufferBar=(ProgressBar) item.findViewById(R.id.wavePro);
			
			gameImage = (ImageView) item.findViewById(R.id.godGameImage);
			deleteButton = (ImageView) item.findViewById(R.id.del);
		}
	}

	/**
	 * One listener class serves the head, like, comment, cover image, action button and voice
	 * views; onClick dispatches on the clicked view's id.
	 */
	private final class TrendsClickListener implements View.OnClickListener {
		private NewTrendsModel trends;
		/**
		 * Stays 0 when the listener is built with the one-argument constructor.
		 */
		private int position;

		public TrendsClickListener(NewTrendsModel trends){
			this.trends = trends;
		}

		public TrendsClickListener(NewTrendsModel trends, int position) {
			this.trends = trends;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the author's page: the entry's uid in god view, otherwise the feed owner.
			case R.id.head_iv:
				if (isGodView) {
					TheGodMainActivity.launch(activity, trends.other.uid);
				}else {
					TheGodMainActivity.launch(activity, userId);
				}
				break;
			// Like taps do nothing for entries with status 10; the same check guards comment taps.
			case R.id.trends_like_ll:
				//点赞
				if (trends.status != 10) {
				    // On the owner's own feed outside god view, tapping like opens the detail
				    // screen with isShowLikeMe instead of sending a like.
				    if(userId == SolraLixTigerApp.getInstance().getMuid() && !isGodView) {
				        Intent intent = new Intent(activity, OneTrendsDetailsActivity.class);
				        intent.putExtra("model", trends);
				        intent.putParcelableArrayListExtra("model_pic", trends.other.pic);
				        intent.putExtra("huid", userId);
				        intent.putExtra("headface", headFace);
				        intent.putExtra("name", nickName);
				        intent.putExtra("isShowLikeMe", true);
				        activity.startActivity(intent);
				    } else {
				        // An entry already liked only gets a toast; otherwise a RelationTask for
				        // the entry's author runs on the pool, and LikeCallback updates the entry
				        // when it succeeds.
				        if(trends.other.collect == 1) {
				            AppUtils.showToast(SolraLixTigerApp.getInstance(), "已赞！", 0);
				        } else {
				            if (isGodView) {
				                likeRequest = new RelationTask(new LikeCallback(trends), trends.other.uid, trends.tid);
				            }else {
				                likeRequest = new RelationTask(new LikeCallback(trends), userId, trends.tid);
				            }

				            AsyncTaskExecutor.executeOnPool(likeRequest, new Void[0]);
				        }
				    }
				}
				break;
			case R.id.trends_comment_ll:
				//评论
				if (trends.status != 10) {
				    // Opened for a result with request code 555; the comment listener is built
				    // without a position, so user_click_position is 0 for it.
				    Intent intent = new Intent(activity, OneTrendsDetailsActivity.class);
				    intent.putExtra("model", trends);
				    intent.putParcelableArrayListExtra("model_pic", trends.other.pic);
				    if (isGodView) {
				        intent.putExtra("huid", trends.other.uid);
				        intent.putExtra("headface", trends.other.face);
				        intent.putExtra("name", trends.other.nick);
				    }else {
				        intent.putExtra("huid", userId);
				        intent.putExtra("headface", headFace);
				        intent.putExtra("name", nickName);
				    }
				    intent.putExtra("user_click_position", position);
				    activity.startActivityForResult(intent, 555);
				}
				break;
			// Type 11 cover images do nothing; type 15 opens the topic list for other.did, or for
			// 0 when other is null.
			case R.id.content_image_iv:
				if (trends.type == 11) {
				    break;
				}
				if (trends.type == 15) {
				    long did = (trends.other != null) ? trends.other.did : 0;
				    Intent intent = new Intent(activity, TopicCommentListActivity.class);
				    intent.putExtra("tid", did);
				    activity.startActivity(intent);
				}
				
				break;
			case R.id.trends_action_btn:
				// Type 7 looks up the stored plugin by gtm.appid and hands it to launchPlugin,
				// which shows a toast when the lookup returns null.
				if(trends.type == 7) {
				    if (trends.other.gtm != null) {
				    	PluginInfo info = LocalDbManager.getInstance().loadPlugin(trends.other.gtm.appid);
				    	launchPlugin(info);
				    } else {
				    	AppUtils.showToast(SolraLixTigerApp.getInstance(), "获取插件信息失败！", 0);
				    }
				    break;
				}
				
				if (trends.type == 14 || 
						trends.type == 17 ||
						trends.type == 15 ||
						trends.type == 18) {
				    Intent intent = new Intent(activity, TopicCommentListActivity.class);
				    intent.putExtra("tid", trends.other.did);
				    activity.startActivity(intent);
				    break;
				}
				
				// Types 19 and 20 open the game screen for the feed owner userId, even in god
				// view.
				if (trends.type == 20 || trends.type == 19) {
				    PlayGameGodActivity.toPlayGameGodActivity(activity, userId);
				}
				break;
			case R.id.trends_voice_rl:
				// Type 12 taps are ignored here; for other types a TopicInfoTask for tid runs
				// alongside playback of the first sound, and setProgressTotal links the player's
				// progress reports to this row.
				if (trends.type != 12) {
				    AsyncTaskExecutor.executeOnPool(new TopicInfoTask(trends.tid), new Void[0]);
				    if (trends.other.sound != null && trends.other.sound.size() > 0) {
				        voicePlayer.play(trends.other.sound.get(0));
				        voicePlayer.setProgressTotal(position);
				    } else {
				        AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！", 0);
				    }
				}
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Opens the full-size picture browser at the tapped picture's index within the entry's picture
	 * list.
	 */
	private final class PicItemClickListener implements AdapterView.OnItemClickListener {
	    NewTrendsModel trends;
		private PicItemClickListener(NewTrendsModel trends) {
            this.trends = trends;
        }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    Intent intent = new Intent(activity, BrowserBigPicActivity.class);
		    intent.putExtra("files", trends.other.pic);
            intent.putExtra("index", position);
		    activity.startActivity(intent);
		}
	}
	
	/**
	 * The red argb(255, 253, 66, 77) is the same color as the "#fd424d" used for liker and
	 * commenter names.
	 */
	private void applyNameColor(TextView nameView) {
        if(nameView != null) {
            if (highlightMode == 15 || highlightMode == 14) {
                nameView.setTextColor(Color.argb(255, 253, 66, 77));
            } else {
                nameView.setTextColor(Color.BLACK);
            }
        }
    }

	/**
	 * Handles the like request's UI: a 提交中 dialog while the task runs, then an in-place update of
	 * the entry on status 200.
	 */
	final class LikeCallback implements TaskCallback {
		private NewTrendsModel trends;
		
		public LikeCallback(NewTrendsModel trends) {
			this.trends = trends;
		}
		
		@Override
		public void onStart() {
		    // Each start replaces loadingDialog, so cancel and result dismiss the most recent
		    // dialog.
		    loadingDialog = DialogUtils.createMessagePopup(activity, "提交中...");
		    loadingDialog.show();
		}

		@Override
		public void onCancel() {
			if(loadingDialog != null)
				loadingDialog.dismiss();
		}
		@Override
		public void onResult(Object result) {
			XResult xResult = (XResult) result;
			
			if(loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			// A null result only dismisses the dialog; any status other than 200 shows the
			// server's message as a toast.
			if(xResult != null) {
				if(xResult.status == 200) {
					if(trends != null) {

						// Updates the model in place, so a praise of 4 becomes 5 with collect 1,
						// and appends the logged-in nickname to the likers without a duplicate
						// check.
						trends.other.praise += 1;
						trends.other.collect = 1;
						if(SolraLixTigerApp.getInstance().adminInfo != null 
								&& SolraLixTigerApp.getInstance().adminInfo.nickname != null) {
							String nickString = SolraLixTigerApp.getInstance().adminInfo.nickname;
							if(trends.other.znicks == null) {
								trends.other.znicks = new ArrayList<String>();
							}
							trends.other.znicks.add(nickString);
						}
						notifyDataSetChanged();
					}
				} else {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), xResult.message, 0);
				}
			}

		}
		@Override
		public void onProgress(Object... args) {}
	}

	/**
	 * The player's state changed, so the list rebinds and the voice rows redraw.
	 */
	@Override
	public void onStateChanged() {
		notifyDataSetChanged();
	}

	/**
	 * Storing both values and refreshing lets getView write the duration on the matching row only.
	 */
	@Override
	public void onProgress(int total, int position) {
		this.voicePosition = position;
		this.voiceDuration = total;
		notifyDataSetChanged();
	}
	
	/**
	 * Acts on the code from checkState: 0 and 50 go back to showState, 100 creates a launcher for
	 * the owner and binds info.appaction, and any other code does nothing; null info only shows a
	 * toast.
	 */
	public void launchPlugin(PluginInfo info) {
		if(info != null) {
			switch (pluginDispatcher.checkState(info)) {
			case 0 :
				pluginDispatcher.showState(0, info);
				break;

			case 50 :
				pluginDispatcher.showState(50, info);
				break;
				
			case 100 :
				pluginSession = new PluginLauncher(activity, new GodUser(userId, nickName, headFace));
				pluginSession.bindPlugin(info.appaction);
				break;
				
			default:
				break;
			}
		} else {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "插件信息获取失败！", 0);
		}
	}
	
	/**
	 * Null until a launch has reached state 100; each later launch replaces it.
	 */
	public PluginLauncher getPluginSession(){
		return pluginSession;
	}

}
