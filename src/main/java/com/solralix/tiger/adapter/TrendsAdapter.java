/*
 * Feeds a list view with timeline entries, choosing a row layout from each entry's numeric type
 * and filling reused view holders with the avatar, nick, badges, text, picture grid and voice
 * clip. Taps go through ClickListener, which branches first on the tapped view id and then on the
 * entry type to open profiles, topics, chat groups, HTML5 games or other screens, or to record a
 * like locally and send a RelationTask. The adapter is also the VoicePlayer's listener: progress
 * callbacks store the playing row and its duration and force a redraw, which bindSound uses to
 * show elapsed time. selectedModel remembers the entry last opened through openProfile, so
 * setMember and setRelation can patch that entry when the caller learns the outcome. appendTrends
 * adds to the list that setTrends supplied, so setTrends must run first.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.TopicListActivity;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.NewTrendsOther;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.qiangqin.QiangQinMainActivity;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.JoinBeiwoController;
import com.solralix.tiger.task.RelationTask;
import com.solralix.tiger.task.TopicInfoTask;
import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.unknown.SecretActivity;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.dialog.ConfirmClearDialog;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyGridView;
import com.solralix.widget.ProgressWheel;
import com.solralix.widget.roundedimageview.RoundedImageView;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Several type checks recur across methods: 1001, 1002, 1003, 1020, 4000, 4100 and 5000 are
 * like-style entries, 6000 to 6999 are game entries, and 7012, 7016 and 7017 open dedicated
 * screens. A new type has to be added consistently to getItemViewType, bindFeed and ClickListener.
 */
public final class TrendsAdapter extends BaseAdapter implements VoicePlayer.PlayListener {
    /**
     * One player serves every sound row, so starting a clip in one row replaces whatever another
     * row was playing.
     */
    private VoicePlayer soundPlayer;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private ArrayList<NewTrendsModel> trends;
    /**
     * Once enableAutoPlay sets this, every later bind of a sound row calls stopPlayback on the
     * shared player.
     */
    private boolean autoPlay = false;
    /**
     * -1 means no progress has been reported yet, so no row shows a live duration until onProgress
     * stores a real position.
     */
    private int playingPosition = -1;
    /**
     * Last progress value from the player; bindSound shows it followed by two apostrophes, so 12
     * is shown as 12''.
     */
    private int voiceDuration;

    /**
     * Set only by openProfile, and read by setMember and setRelation to update the entry whose
     * profile was opened.
     */
    private NewTrendsModel selectedModel;
    /**
     * Shared by FollowTask: onPreExecute creates and shows it, and onPostExecute dismisses it if
     * it is still set.
     */
    private BeikeDialog progressDialog;
    FragmentActivity activity;

    public TrendsAdapter(FragmentActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        soundPlayer = new VoicePlayer();
        imageLoader = ImageLoader.getInstance();
        imageOptions = DisplayOptionsFactory.create();
    }

    /**
     * One listener per bound view. The position constructor is used for the voice area and leaves
     * feedHolder null; the holder constructor is used for the avatar, like area and action button
     * and leaves position at 0. The like branch calls bindZan with feedHolder, so it depends on
     * the holder constructor.
     */
    final class ClickListener implements View.OnClickListener {
        final TrendsAdapter adapter = TrendsAdapter.this;
        NewTrendsModel trend;
        TextHolder feedHolder;
        int position;

        public ClickListener(NewTrendsModel trend, int position) {
            this.trend = trend;
            this.position = position;
        }

        public ClickListener(NewTrendsModel trend, TextHolder feedHolder) {
            this.trend = trend;
            this.feedHolder = feedHolder;
        }

        @Override
        public void onClick(View v) {
            // The voice tap first queues a TopicInfoTask for the entry's tid, then plays only the
            // first clip in other.sound and passes this row's position to the player. An entry
            // with no clips shows a failure toast, and the tap ends there either way.
            if (v.getId() == R.id.voice) {
                AsyncTaskExecutor.executeOnPool(new TopicInfoTask(trend.tid), new Void[0]);
                if (trend.other.sound != null && trend.other.sound.size() > 0) {
                    soundPlayer.play(trend.other.sound.get(0));
                    soundPlayer.setProgressTotal(position);
                } else {
                    AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！", Toast.LENGTH_SHORT);
                }
                return;
            }
            
            // The action button branches on entry type. Types that return here handle the tap
            // themselves, while the break paths and non-game default types fall through to
            // openProfile below.
            if (v.getId() == R.id.btn_foucs) {
                switch (trend.type) {
                case 1001:
                case 1020:
                case 4100:
                case 4000:
                case 5000:
                case 1002:
                case 1003:
                    // For like-style entries, relation 1 skips the dialog and the break leads to
                    // openProfile. Relation 0 asks to follow, and any other value, such as 2, asks
                    // to unfollow. For a nick "Amy" with relation 0 the prompt reads
                    // "Amy,您确定要关注TA吗?".
                    int relation = trend.other.relation;
                    if (relation != 1) {
                        StringBuilder builder = new StringBuilder(trend.nick);
                        builder.append(",您确定要");
                        if(relation==0){
                        	builder.append("关注");
                        }else{
                        	builder.append("取消关注");
                        }
                        builder.append("TA吗").append("?");

                        // The dialog receives this listener, so its confirm handler can reach the
                        // same trend.
                        ConfirmClearDialog mConfirmClearDialog=new ConfirmClearDialog(activity, "提示", builder.toString(), new DialogConfirmListener(this));
                        mConfirmClearDialog.show();
                        return;
                    }
                    break;
                case 2000: {
                    // other.info is parsed as a long id here and in the following cases, so a
                    // non-numeric value throws NumberFormatException. Non-members start the join
                    // flow. For members, status 1 opens the topic list with the info value as pid,
                    // status 15 does nothing, and any other status also does nothing.
                    if (trend.other.ismember == 0) {
                        new JoinBeiwoController(activity, Long.parseLong(trend.other.info), new SupportResultCallback(this));
                    } else {
                        if (trend.other.status == 1) {
                            Intent intent = new Intent();
                            intent.setClass(activity, TopicListActivity.class);
                            intent.putExtra("older", true);
                            intent.putExtra("title", trend.nick + "的贝窝");
                            intent.putExtra("pid", trend.other.info);
                            activity.startActivity(intent);
                        } else if (trend.other.status == 15) {

                        }

                    }
                    return;
                }
                case 2100:
                case 2200: {
                    // Types 2100 and 2200 open the comment list, passing other.info as the long
                    // topic id.
                    Intent intent = new Intent(activity, TopicCommentListActivity.class);
                    intent.putExtra("tid", Long.parseLong(trend.other.info));
                    activity.startActivity(intent);
                    return;
                }
                case 3000:
                case 3100:
                    // Member status 1 opens the group chat, built from the info id, the entry's
                    // uid and nick. Any other status opens the group's home page. An empty info
                    // value makes the tap do nothing.
                    if (trend.other.ismember == 1) {
                        if (!TextUtils.isEmpty(trend.other.info)) {

                            ChatGroupBean bean = new ChatGroupBean();
                            bean.setQid(Long.parseLong(trend.other.info));
                            bean.setHuid(trend.uid);
                            bean.setName(trend.nick);

                            ChatActivity.start(activity, bean);

                        }
                    } else {
                        if (!TextUtils.isEmpty(trend.other.info)) {
                            ActivityHaremHome.start(activity, Long.parseLong(trend.other.info), trend.nick);
                        }
                    }
                    return;
                // Exactly 6000 is caught here, so it never reaches the game launch in default,
                // even though it lies inside the 6000 to 6999 range.
                case 6000:
                    return;
                case 7016:
                	activity.startActivity(new Intent(activity,SecretActivity.class));
                	return;
                case 7012:
                	activity.startActivity(new Intent(activity,TinderFlopActivity.class));
                	return;
                
                case 7017:
                	activity.startActivity(new Intent(activity,QiangQinMainActivity.class));
                	return;
                default:
                    // Types from 6001 to 6999 launch the HTML5 game with newurl and appid. Other
                    // unknown types leave the switch and open the profile.
                    if (trend.type >= 6000 && trend.type < 7000) {
                        Html5Game.launch(activity, trend.other.newurl, null, 3, trend.other.appid);
                        return;
                    }
                }
                openProfile(trend);
            } else {
            	// The avatar always opens the profile. Taps on any view other than the avatar,
            	// like area, button or voice area also open it.
            	if (v.getId() ==R.id.headface_iv) {
            		openProfile(trend);
            } else if (v.getId() == R.id.layout_zan) {
            	
            	 // A like is recorded only once. If collect is already 1, the tap opens the
            	 // profile instead. Otherwise the entry is marked at once and praise goes up by
            	 // one, for example from 4 to 5, and the row is redrawn before the RelationTask is
            	 // sent. With an empty info value the change stays local only.
            	 switch (trend.type) {
                 case 1001:
                 case 1020:
                 case 4100:
                 case 4000:
                 case 5000:
                 case 1002:
                 case 1003:
                     if (trend.other.collect == 1) {
                     	openProfile(trend);
                     } else {
                         trend.other.collect = 1;
                         trend.other.praise += 1;
                         bindZan(feedHolder, trend);

                         if (!TextUtils.isEmpty(trend.other.info)) {
                             AsyncTaskExecutor.executeOnPool(new RelationTask(null, trend.other.uid, Long.parseLong(trend.other.info)),
                                     new Void[0]);
                         }
                     }
                     break;
                 default:
                 	openProfile(trend);
                     break;
                 }
            	
            	
            } else {
                openProfile(trend);
            }
            	}
        }
    }

    /**
     * Records the entry after launching, so a later setMember or setRelation applies to the entry
     * whose profile was opened.
     */
    public void openProfile(NewTrendsModel trend) {
        TheGodMainActivity.launchFromHome(activity, trend.uid);
        selectedModel = trend;
    }

    /**
     * A null list keeps the current one but still triggers a redraw.
     */
    public void setTrends(ArrayList<NewTrendsModel> trends) {
        if (trends != null) {
            this.trends = trends;
        }
        notifyDataSetChanged();
    }

    /**
     * Turns on autoPlay and redraws, so bound sound rows stop the shared player from then on.
     */
    public void enableAutoPlay() {
        autoPlay = true;
        notifyDataSetChanged();
    }

    /**
     * Does nothing unless a profile was opened through openProfile first. Otherwise it stores the
     * status and redraws so button labels such as the group label update.
     */
    public void setMember(int status) {
        if (selectedModel != null) {
            selectedModel.other.ismember = status;
            notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setMember, for the follow relation that ClickListener and FollowTask read.
     */
    public void setRelation(int relation) {
        if (selectedModel != null) {
            selectedModel.other.relation = relation;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in place to the list passed to setTrends, so that caller's list grows too. A null
     * argument only redraws.
     */
    public void appendTrends(ArrayList<NewTrendsModel> newTrends) {
        if (newTrends != null) {
            trends.addAll(newTrends);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onStateChanged() {
        notifyDataSetChanged();
    }

    /**
     * Called by the player with the current progress and the row position it was given. Storing
     * both and redrawing lets bindSound write the time into that row only.
     */
    @Override
    public void onProgress(int progress, int position) {
        playingPosition = position;
        voiceDuration = progress;
        notifyDataSetChanged();
    }

    public void stopSound() {
        soundPlayer.stopPlayback();
    }

    /**
     * Sends a follow or unfollow request for the entry's user and updates the given button from
     * the result. The request type is 1 when relation is 0 and 0 otherwise. The task must run on
     * the UI thread because onPreExecute shows a dialog.
     */
    final class FollowTask extends AsyncTask<Object, Object, Object> {

        NewTrendsModel trend;
        Button button;

        public FollowTask(NewTrendsModel trend, Button button) {
            this.trend = trend;
            this.button = button;
        }

        @Override
        protected Object doInBackground(Object... params) {

            // The user is saved to the local message store before the request is made, whatever
            // the server answers.
            User friend = new User();
            friend.uid = trend.uid;

            friend.nickname = trend.nick;
            friend.setFace(trend.pic);
            friend.gender = trend.gender;
            MessageStore.getInstance().saveFriend(friend);

            HashMap<String, String> params1 = new HashMap<String, String>();
            String url = ApiUrls.FOLLOW;

            params1.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
            params1.put("token", "" + SolraLixTigerApp.getInstance().getToken());

            params1.put("touid", "" + trend.uid);

            if (trend.other.relation == 0) {
                params1.put("type", "1");
            } else {
                params1.put("type", "0");
            }

            String finalUrl = ApiClient2.appendParams(params1, url);
            // A response that contains a poll message is passed to PollMessage.parse before the
            // status is read. A null response reaches parseXResult as null, and onPostExecute
            // treats a null result as a load failure.
            JSONObject object = ApiClient2.loadJsonCached(finalUrl, true, true);
            if (object != null) {
                BeibeiBase base = PollMessage.getPollMessage(object.toString());
                if (base != null && base.attachment != null)
                    PollMessage.parse((PollMessage) base.attachment);
            }

            XResult result = JsonResponseParser.parseXResult(object);

            return result;
        }

        @Override
        protected void onPostExecute(Object object) {
            XResult result = (XResult) object;
            if (progressDialog != null)
                progressDialog.dismiss();

            if (result != null) {
                if (result.status == 200) {
                    // On status 200 the relation flips: 0 becomes 1 and any other value becomes 0,
                    // so an entry at 2 ends at 0. The button then shows the label for the new
                    // value.
                    if (trend.other.relation == 0) {
                        trend.other.relation = 1;
                    } else {
                        trend.other.relation = 0;
                    }
                    switch (trend.other.relation) {
                    case 0:
                        button.setText("关注Ta");
                        break;
                    case 1:
                        button.setText("已关注");
                        break;
                    case 2:
                        button.setText("已关注");
                        break;
                    }
                } else {
                    // A non-200 status shows the server's message, and the relation is left
                    // unchanged.
                    AppUtils.showToast(activity, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                AppUtils.showToastRes(activity, R.string.loadfail);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = DialogUtils.createMessagePopup(activity, "关注中...");
            progressDialog.show();
        }

    }

    /**
     * Fills the fields shared by every row type, then decides per type whether the row shows the
     * like area or the action button.
     */
    private void bindFeed(TextHolder viewHolder, NewTrendsModel item) {
        imageLoader.displayImage(item.pic, viewHolder.headFace, imageOptions);
        viewHolder.headFace.setOnClickListener(new ClickListener(item, viewHolder));
        viewHolder.nickText.setText(item.nick);

        // VIP levels 14 and 15 show the badge and a red nick. Every other value hides the badge
        // and resets the nick to black, which is needed because rows are recycled.
        if (item.vip != 15&&item.vip != 14) {
            viewHolder.vipIcon.setVisibility(View.GONE);
            viewHolder.nickText.setTextColor(Color.BLACK);
        } else {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
            viewHolder.nickText.setTextColor(Color.parseColor("#fa0017"));
        }

        int hot = item.hot;
        viewHolder.hotIcon.setVisibility(View.GONE);

        // Gender 2 uses the female icon and any other value uses the male icon.
        if (item.gender == 2) {
            viewHolder.sexIcon.setImageResource(R.drawable.tinder_icon_female);
        } else {
            viewHolder.sexIcon.setImageResource(R.drawable.tinder_icon_male);
        }

        // percent is treated as 0 to 100 and turned into degrees for the wheel: 50 gives floor(50
        // * 360 * 0.01) = 180, and 33 gives 118.
        viewHolder.spinner.setProgress((int) Math.floor(item.percent * 360 * 0.01));
        viewHolder.percentText.setText(String.valueOf(item.percent));
        viewHolder.dateText.setText(TimeUtil.getBeforeTimeStr(item.time));
        viewHolder.ageText.setText(String.valueOf(item.age) + "岁");
        viewHolder.picNumText.setText(String.valueOf(item.picount));
        viewHolder.tipText.setText(Html.fromHtml(item.content));
        imageLoader.displayImage(item.icon, viewHolder.tipIcon, imageOptions);

        // 按动态类型决定显示点赞区域还是按钮，以及按钮文字
        String focusText = "关注Ta";
        // Like-style types show the like area and hide the button. Every other type goes through
        // bindFocus, which does the reverse, and focusText picks the button label. Type 6000 keeps
        // the default label, and 6001 to 6999 get the challenge label.
        switch (item.type) {
        case 1001:
        case 1002:
        case 1003:
        case 1020:
        case 4000:
        case 4100:
        case 5000:
            viewHolder.zanLayout.setVisibility(View.VISIBLE);
            viewHolder.focusButton.setVisibility(View.GONE);
            bindZan(viewHolder, item);
            viewHolder.zanLayout.setOnClickListener(new ClickListener(item, viewHolder));
            break;
        case 2000:
            bindFocus(viewHolder, item);
            focusText = item.other.ismember == 1 ? "已支持" : "支持Ta";
            break;
        case 2100:
        case 2200:
            bindFocus(viewHolder, item);
            focusText = "查看帖子";
            break;
        case 3000:
        case 3100:
            bindFocus(viewHolder, item);
            // Member status 1 gives the enter label, 2 gives the pending label, and any other
            // value gives the join label.
            focusText = item.other.ismember == 1 ? "进入后宫"
                    : item.other.ismember == 2 ? "申请中" : "加入后宫";
            break;
        case 6000:
            bindFocus(viewHolder, item);
            break;
        case 7012:
        case 7016:
        case 7017:
            bindFocus(viewHolder, item);
            focusText = "去邂逅";
            break;
        default:
            bindFocus(viewHolder, item);
            focusText = item.type >= 6000 && item.type < 7000 ? "挑战Ta" : "关注Ta";
            break;
        }
        viewHolder.focusButton.setText(focusText);
    }

    /**
     * Binds the voice area and its listener, then gives the first clip, if any, to the shared
     * player for this row's views.
     */
    private void bindSound(int position, TextSoundHolder holder, NewTrendsModel item) {
        holder.voiceView.setVisibility(View.VISIBLE);
        holder.voiceView.setOnClickListener(new ClickListener(item, position));

        if (item.other.sound != null && item.other.sound.size() > 0) {
            soundPlayer.bindVoiceHolder(holder.soundViews, item.other.sound.get(0));
            if (autoPlay) {
                soundPlayer.stopPlayback();
            }
        }
        // Only the row whose position matches the last onProgress call has its time overwritten
        // with the live value. Other rows keep the text from bindVoiceHolder.
        if (playingPosition == position) {
            holder.soundViews.timeText.setText(voiceDuration + "''");
        }
    }

    /**
     * parentType 1 builds RelativeLayout params. Any other value builds LinearLayout params, so
     * the argument has to match the grid's parent in the inflated layout. The size depends on the
     * picture count.
     */
    private void bindPics(MyGridView gridView, NewTrendsModel item, int parentType) {
        gridView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = null;
        if (parentType == 1) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // One picture uses a single column and is 115dp square for types 6000, 7012, 7016 and
        // 7017, and 198dp square otherwise. Two pictures use two 198 by 96 dp cells. Three
        // pictures use three columns across the full width.
        if (item.other.pics.size() == 1) {
            gridView.setNumColumns(1);
            if ((item.type == 6000) || (item.type == 7016)  || (item.type == 7012)  || (item.type == 7017)) {
                params.width = AppUtils.dpToPx(115);
                params.height = AppUtils.dpToPx(115);
            } else {
                params.width = AppUtils.dpToPx(198);
                params.height = AppUtils.dpToPx(198);
            }
        } else if (item.other.pics.size() == 2) {
            gridView.setNumColumns(2);
            params.width = AppUtils.dpToPx(198);
            params.height = AppUtils.dpToPx(96);
        } else if (item.other.pics.size() == 3) {
            gridView.setNumColumns(3);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {// 四张以上
            gridView.setNumColumns(2);
            params.width = AppUtils.dpToPx(198);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A 5dp top margin is set on the new params before they are applied. requestLayout makes
        // the new column count and size take effect on a recycled grid.
        params.setMargins(0, AppUtils.dpToPx(5), 0, 0);
        gridView.setLayoutParams(params);
        gridView.requestLayout();

        gridView.setAdapter(new ImagePreviewAdapter(inflater, item.other.pics));
        gridView.setOnItemClickListener(new PicItemClickListener(item));
    }

    /**
     * Hides the like area and shows the action button with a holder-based ClickListener. The
     * caller sets the label afterwards.
     */
    private void bindFocus(TextHolder holder, NewTrendsModel item) {
        holder.zanLayout.setVisibility(View.GONE);
        holder.focusButton.setVisibility(View.VISIBLE);
        holder.focusButton.setOnClickListener(new ClickListener(item, holder));
    }

    /**
     * Static, so it can redraw the like area both when binding and straight after a like tap. A
     * collected entry shows the pressed style with the praise count. Otherwise the row shows the
     * plain label in gray and no count.
     */
    private static void bindZan(TextHolder holder, NewTrendsModel item) {
        // 更新点赞
        if (item.other.collect == 1) {
            holder.zanLayout.setBackgroundResource(R.drawable.home_timeline_zan_pressed);
            holder.zanIcon.setBackgroundResource(R.drawable.heart_fill_pressed);
            holder.zanText.setText(item.other.praise + "");
            holder.zanText.setTextColor(Color.WHITE);
        } else {
            holder.zanLayout.setBackgroundResource(R.drawable.home_timeline_foucs_normal);
            holder.zanIcon.setBackgroundResource(R.drawable.heart_fill_normal);
            holder.zanText.setText("赞");
            holder.zanText.setTextColor(holder.zanText.getResources().getColor(R.color.text_gray1));
        }
    }

    /**
     * Header views every row layout shares. bindViews looks them up once per inflated view, and
     * getView reuses the holder through the view tag.
     */
    class FeedViewHolder {
        RoundedImageView headFace;
        TextView nickText;
        ImageView vipIcon;
        ImageView hotIcon;
        TextView dateText;
        ImageView sexIcon;
        TextView ageText;
        TextView picNumText;
        ProgressWheel spinner;
        TextView percentText;

        public void bindViews(View convertView) {
            headFace = (RoundedImageView) convertView.findViewById(R.id.headface_iv);
            nickText = (TextView) convertView.findViewById(R.id.nick_tv);
            vipIcon = (ImageView) convertView.findViewById(R.id.vip_iv);
            hotIcon = (ImageView) convertView.findViewById(R.id.hot_iv);
            dateText = (TextView) convertView.findViewById(R.id.date_tv);
            sexIcon = (ImageView) convertView.findViewById(R.id.sex_iv);
            ageText = (TextView) convertView.findViewById(R.id.age_tv);
            picNumText = (TextView) convertView.findViewById(R.id.picnum_tv);
            spinner = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
            percentText = (TextView) convertView.findViewById(R.id.percent_tv);
        }
    }

    /**
     * Adds the content text, type icon, action button and like area views.
     */
    class TextHolder extends FeedViewHolder {
        EmoticonsTextView tipText;
        ImageView tipIcon;
        Button focusButton;
        LinearLayout zanLayout;
        ImageView zanIcon;
        TextView zanText;

        @Override
        public void bindViews(View convertView) {
            super.bindViews(convertView);
            tipText = (EmoticonsTextView) convertView.findViewById(R.id.tipText);
            tipIcon = (ImageView) convertView.findViewById(R.id.tip);
            focusButton = (Button) convertView.findViewById(R.id.btn_foucs);
            zanLayout = (LinearLayout) convertView.findViewById(R.id.layout_zan);
            zanText = (TextView) convertView.findViewById(R.id.txt_zan);
            zanIcon = (ImageView) convertView.findViewById(R.id.img_zan);
        }
    }

    /**
     * bindSoundViews runs bindViews itself, so only one of the two should be called on a new
     * holder. holderId comes from the position at the time the view is inflated.
     */
    class TextSoundHolder extends TextHolder {
        View voiceView;
        VoicePlayer.VoiceViewHolder soundViews;

        public void bindSoundViews(View convertView, int position) {
            super.bindViews(convertView);
            voiceView = convertView.findViewById(R.id.voice);
            soundViews = new VoicePlayer.VoiceViewHolder();
            soundViews.holderId = String.valueOf(position);
            soundViews.timeText = (TextView) convertView.findViewById(R.id.duration);
            soundViews.playIcon = (ImageView) convertView.findViewById(R.id.play);
            soundViews.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb3);
            soundViews.bufferBar = (ProgressBar) convertView.findViewById(R.id.wavePro);
        }
    }

    /**
     * Adds the picture grid to the sound holder.
     */
    final class ImageSoundHolder extends TextSoundHolder {
        MyGridView gridView;

        @Override
        public void bindSoundViews(View convertView, int position) {
            super.bindSoundViews(convertView, position);
            gridView = (MyGridView) convertView.findViewById(R.id.gridView);
        }
    }

    /**
     * Same views as TextHolder.
     */
    final class TextMoreImageHolder extends TextHolder {

        @Override
        public void bindViews(View convertView) {
            super.bindViews(convertView);
        }
    }

    /**
     * Same views as TextHolder.
     */
    final class TextMoreSoundImageHolder extends TextHolder {

        @Override
        public void bindViews(View convertView) {
            super.bindViews(convertView);
        }
    }

    /**
     * Adds the picture grid and the game icon that getView shows for types 7012, 7016 and 7017.
     */
    final class TextImageHolder extends TextHolder {
        MyGridView gridView;
        ImageView gameIcon;

        @Override
        public void bindViews(View convertView) {
            super.bindViews(convertView);
            gridView = (MyGridView) convertView.findViewById(R.id.gridView);
            gameIcon = (ImageView) convertView.findViewById(R.id.game_icon);
        }

    }

    /**
     * Game-range entries launch the game whichever picture is tapped. Other entries open the
     * full-size viewer with every picture and the tapped index.
     */
    private final class PicItemClickListener implements AdapterView.OnItemClickListener {
        NewTrendsModel trend;

        private PicItemClickListener(NewTrendsModel trend) {
            this.trend = trend;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (trend.type >= 6000 && trend.type < 7000) {
                Html5Game.launch( activity, trend.other.newurl, null, 3, trend.other.appid);
            } else {
                Intent intent = new Intent(activity, BrowserBigPicActivity.class);
                intent.putExtra("files", trend.other.pics);
                intent.putExtra("index", position);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the list never calls getTrend while trends
        // is null.
        return trends != null ? trends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTrend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps a separate recycle pool for each view type, so a reused view always
        // matches the type getItemViewType reports.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1002, 3100, 4000, 4100, 6000, 7012, 7016 and 7017 use the text-and-image layout
        // (1). 1003 uses text and sound (2), 1020 uses image and sound (3), and every other type
        // uses plain text (0).
        NewTrendsModel trend = getTrend(position);
        int type = 0;
        switch (trend.type) {
        case 1002:
        case 3100:
        case 4000:
        case 4100:
        case 6000:
        case 7016:
        case 7017:
        case 7012:
            type = 1;
            break;
        case 1003:
            type = 2;
            break;
        case 1020:
            type = 3;
            break;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder = null;
        TextImageHolder imgHolder = null;
        TextSoundHolder soundHolder = null;

        ImageSoundHolder soundImageHolder = null;
        TextMoreImageHolder textMoreImageHolder;
        TextMoreSoundImageHolder textMoreSoundImageHolder;
        // A new view is inflated without being attached, and its holder is stored in the tag. A
        // recycled view returns its holder from the tag, and the cast is correct because the list
        // only recycles a view within its own type.
        if (convertView == null) {
            switch (getItemViewType(position)) {
            case 0:
                holder = new TextHolder();
                convertView = inflater.inflate(R.layout.home_timeline_text, parent, false);
                holder.bindViews(convertView);
                convertView.setTag(holder);
                break;
            case 1:
                imgHolder = new TextImageHolder();
                convertView = inflater.inflate(R.layout.home_timeline_text_image, parent, false);
                imgHolder.bindViews(convertView);
                convertView.setTag(imgHolder);
                break;
            case 2:
                soundHolder = new TextSoundHolder();
                convertView = inflater.inflate(R.layout.home_timeline_text_sound, parent, false);
                soundHolder.bindSoundViews(convertView, position);
                convertView.setTag(soundHolder);
                break;
            case 3:
                soundImageHolder = new ImageSoundHolder();
                convertView = inflater.inflate(R.layout.home_timeline_image_sound, parent, false);
                soundImageHolder.bindSoundViews(convertView, position);
                convertView.setTag(soundImageHolder);
                break;
            case 4:
                textMoreImageHolder = new TextMoreImageHolder();
                convertView = inflater.inflate(R.layout.home_timeline_text_more_image, parent, false);
                textMoreImageHolder.bindViews(convertView);
                convertView.setTag(textMoreImageHolder);
                break;
            case 5:
                textMoreSoundImageHolder = new TextMoreSoundImageHolder();
                convertView = inflater.inflate(R.layout.home_timeline_text_more_sound_image, parent, false);
                textMoreSoundImageHolder.bindViews(convertView);
                convertView.setTag(textMoreSoundImageHolder);
                break;
            }
        } else {
            switch (getItemViewType(position)) {
            case 0:
                holder = (TextHolder) convertView.getTag();
                break;
            case 1:
                imgHolder = (TextImageHolder) convertView.getTag();
                break;
            case 2:
                soundHolder = (TextSoundHolder) convertView.getTag();
                break;
            case 3:
                soundImageHolder = (ImageSoundHolder) convertView.getTag();
                break;
            case 4:
                convertView.getTag();
                break;
            case 5:
                convertView.getTag();
                break;
            }
        }
        NewTrendsModel item = getTrend(position);
        // A missing other block is replaced with an empty one, so the binders below can read its
        // fields without null checks.
        if (item.other == null) {
            item.other = new NewTrendsOther();
        }
        switch (getItemViewType(position)) {
        case 0:
            
            bindFeed(holder, item);
            break;
        case 1:
            bindFeed(imgHolder, item);
            // The game icon is hidden first so a recycled row does not keep a previous entry's
            // icon. Only 7016, 7012 and 7017 show it again, each with its own drawable.
            imgHolder.gameIcon.setVisibility(View.GONE);
            if (item.other!=null&&item.other.pics!=null) {
            	bindPics(imgHolder.gridView, item, 1);
            	imgHolder.gameIcon.setOnClickListener(new TrendsClickListener(this, item));
                if (item.type == 7016) {
                    imgHolder.gameIcon.setVisibility(View.VISIBLE);
                    imgHolder.gameIcon.setImageResource(R.drawable.home_icon_secret);
                } else if(item.type == 7012) {
                    imgHolder.gameIcon.setVisibility(View.VISIBLE);
                    imgHolder.gameIcon.setImageResource(R.drawable.home_icon_tinder);
                }else if(item.type == 7017) {
                    imgHolder.gameIcon.setVisibility(View.VISIBLE);
                    imgHolder.gameIcon.setImageResource(R.drawable.home_icon_qqin);
                }else {
                    imgHolder.gameIcon.setVisibility(View.GONE);
                }
            } else {
            	// Entries without a picture list hide the grid left over from the recycled row.
            	imgHolder.gridView.setVisibility(View.GONE);
            }
            
            break;
        case 2:
            bindFeed(soundHolder, item);
            bindSound(position, soundHolder, item);



            break;
        case 3:
            // The image and sound layout passes 3, so its grid gets LinearLayout params. The sound
            // area is bound after the pictures.
            bindFeed(soundImageHolder, item);
            if (item.other!=null&&item.other.pics!=null) {
            	bindPics(soundImageHolder.gridView, item, 3);
            } else {
            	soundImageHolder.gridView.setVisibility(View.GONE);
            }
            bindSound(position, soundImageHolder, item);
            break;
        }
        return convertView;
    }

    /**
     * Relies on setTrends having supplied a list and on a position below getCount.
     */
    private NewTrendsModel getTrend(int position) {
        return trends.get(position);
    }
}
