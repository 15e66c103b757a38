/*
 * Shows a user's list of posts in a pull-to-refresh list. When viewers open their own feed outside
 * conch mode, a header editor also lets them compose a post from text, up to nine picked images
 * and one recorded voice clip. LoadTrendsTask fetches a page on a pool thread, puts local drafts
 * at the front of the owner's first page and hands the result to TrendsAdapter2. Scrolling to the
 * end asks for the next 20 items, and pulling down restarts at offset 0. Picked images live in the
 * shared UploadManager selection that ImageGridAdapter draws, while a recorded clip is kept in
 * voiceFile and in the draft model that fillModel fills. saveDraftAndSend writes a post to the
 * local database and starts an upload or send service, and sendRefreshBroadcast emits the local
 * broadcast action that the receiver registered in onCreate listens for until onDestroy.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.NetUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.TrendsAdapter2;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NewTrendsAttach;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.NewTrendsOther;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.service.SendTrendsService;
import com.solralix.tiger.sound.ActivityRecorder;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.TopicStatusTask;
import com.solralix.tiger.upload.FileUploadService;
import com.solralix.tiger.upload.MediaPathResolver;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.EmoteInputView2;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.solralix.widget.MyGridView;
import com.obvinor.plugin.PluginLauncher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is its own listener for media scans, clicks, touches on the text box, list
 * scrolling, item clicks and pull-to-refresh, so each of those callbacks below is wired up in
 * onCreate.
 */
public class NewTrendsActivity extends RootActivity implements MediaScannerConnection.OnScanCompletedListener,
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private static final String TAG = NewTrendsActivity.class.getSimpleName();
    
    private TopBar titleBar;
    private ImageView voiceDeleteView;
    private PullToRefreshListView listView;
    private MyGridView picGrid;
    private BasicLoadingView loadingView;
    private RelativeLayout inputLayout;
    private XListViewFooter footer;
    private LayoutInflater inflater;
    
    /**
     * Shared by the list, onActivityResult, restoreDraft and the load task; it is created in
     * onCreate before the first load is started, so later callbacks can use it.
     */
    TrendsAdapter2 trendsAdapter;
    /**
     * Attachment of the most recent offset-0 response; it holds total, nick and face. It stays
     * null until the first page loads, and the paging check and item clicks test for that.
     */
    private NewTrendsAttach userAttach;
    /**
     * Only the most recently started load is kept, so the running check in onScrollStateChanged
     * and the cancel in onDestroy see just that task.
     */
    private LoadTrendsTask loadTask;
    /**
     * Created only in owner edit mode, which is why the other screens test it for null before they
     * call notifyDataSetChanged.
     */
    ImageGridAdapter picAdapter;
    /**
     * Cancelled together with loadTask in onDestroy; nothing in this class assigns it.
     */
    TopicStatusTask uploadHandle;
    /**
     * Process-wide UploadManager instance whose selection is the list of picked images. The grid,
     * the nine-image cap, fillModel and saveDraftAndSend all read it.
     */
    UploadManager imageSelector;
    BeikeDialog conchUser;
    RelativeLayout voiceLayout;
    
    /**
     * Id of the user whose feed is shown; when it equals muid, the owner editor and the draft
     * merging are turned on.
     */
    private long targetUid;
    /**
     * Read from the "vipType" extra with -999 as the default and passed to the adapter's highlight
     * mode.
     */
    private int vipType;
    
    private boolean conchMode = false;
    
    /**
     * Request code for the recorder screen, matched in onActivityResult to pick up the recorded
     * clip.
     */
    private final int voiceRequestCode = 6;
    
    /**
     * Text stored into drafts by fillModel and tested by canPublish; this file sets it from the
     * recorder result's "context" extra.
     */
    String content;
    /**
     * URL of the last completed load, saved in onPostExecute so buildPageUrl can rewrite its start
     * parameter.
     */
    String nextUrl;
    /**
     * Voice clip of the post being composed, built from the recorder result or from a restored
     * draft.
     */
    XFile voiceFile;
    EmoticonsEditText inputEditText;
    EmoteInputView2 emoteInput;
    TextView labelView;
    /**
     * Model of the post being composed. fillModel rebuilds its fields, and restoreDraft swaps in a
     * saved draft.
     */
    NewTrendsModel draft;
    
    /**
     * The scroll position is cached by onScroll so that onScrollStateChanged can tell when the
     * last row is visible.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    
    /**
     * Plays the header's voice clip through voicePlayerViews; it is stopped in onPause.
     */
    VoicePlayer audioPlayer;
    public VoicePlayer.VoiceViewHolder voicePlayerViews;
    

    /**
     * Start offset of the last page requested by scrolling. It grows by 20 per page and resets to
     * 0 on pull-to-refresh.
     */
    private int pageOffset = 0;
    
    /**
     * Registered for both refresh actions in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new NewTrendsReceiver(this);

    /**
     * Set by markDataChanged; handleBack turns it into RESULT_OK or RESULT_CANCELED for the
     * caller.
     */
    boolean dataChanged = false;

    /** Draft id of the last publish result. */
    int lastType;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Missing extras fall back to uid 0, vipType -999 and conch mode off.
        Intent intent = getIntent();
        targetUid = intent.getLongExtra("huid", 0);
        vipType = intent.getIntExtra("vipType", -999);
        conchMode = intent.getBooleanExtra("conch", false);
        
        // The receiver is registered with the application-wide LocalBroadcastManager, and
        // onDestroy unregisters it from the same instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solralix.tiger.receivers.refreshtrends");
        filter.addAction("com.solralix.tiger.receivers.photo.refreshtrends");
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(refreshReceiver, filter);
        
        setContentView(R.layout.new_activity_trends_layout);
        getApplicationContext();

        imageSelector = UploadManager.getInstance();
        inflater = getLayoutInflater();
        
        titleBar = new TopBar(this);
        titleBar.getBackLayout().setVisibility(View.VISIBLE);
        titleBar.getBackLayout().setOnClickListener(new TrendsReloadClickListener(this));
        
        listView = (PullToRefreshListView) findViewById(R.id.pullistview);
        
        loadingView = (BasicLoadingView) findViewById(R.id.loadLayout);

        // Scroll, click and long-click listeners go on the inner ListView, while refresh is set on
        // the PullToRefreshListView wrapper.
        ListView refreshableView = listView.getRefreshableView();
        listView.setOnRefreshListener(this);
        refreshableView.setOnScrollListener(this);
        refreshableView.setOnItemClickListener(this);
        refreshableView.setOnItemLongClickListener(this);

        // The footer and the header are added before setAdapter, which older ListView versions
        // require.
        footer = new XListViewFooter(this);

        refreshableView.addFooterView(footer);
        
        // The header holds the voice preview, the label and the input area for every mode; only
        // the owner branch wires up its editing controls.
        View header = inflater.inflate(R.layout.new_trends_edit_layout, null);
        voiceLayout = (RelativeLayout) header.findViewById(R.id.trends_voice_rl);
        voiceLayout.setVisibility(View.GONE);
        
        voiceLayout.setOnClickListener(new SoundPlayClickListener(this));
        
        voiceDeleteView = (ImageView) header.findViewById(R.id.post_voice_del);
        voiceDeleteView.setVisibility(View.VISIBLE);
        
        voiceDeleteView.setOnClickListener(new SoundDeleteClickListener(this));
        
        
        // Holder id "1" and these views tie the header's clip to audioPlayer when playVoice binds
        // it.
        voicePlayerViews = new VoicePlayer.VoiceViewHolder();
        voicePlayerViews.holderId = "1";
        voicePlayerViews.timeText = (TextView) header.findViewById(R.id.duration);
        voicePlayerViews.playIcon = (ImageView) header.findViewById(R.id.play);
        voicePlayerViews.loadingBar = (ProgressBar) header.findViewById(R.id.pb3);
        voicePlayerViews.bufferBar = (ProgressBar) header.findViewById(R.id.wavePro);
        
        labelView = (TextView) header.findViewById(R.id.trends_label);

        inputLayout = (RelativeLayout) header.findViewById(R.id.inputLayout);
        // The owner edit mode needs both the viewer's own uid and conch mode off. It shows the
        // publish action and hooks up the picture, voice and emoticon buttons.
        if (targetUid == muid && !conchMode) {

            titleBar.getTitleText().setText("我的动态");
            titleBar.getRightText().setText("发布");
            titleBar.getRightText().setVisibility(View.VISIBLE);
            titleBar.getRightText().setOnClickListener(new PublishClickListener2(this));

            header.findViewById(R.id.insert_pic_ib).setOnClickListener(this);
            header.findViewById(R.id.insert_voice_ib).setOnClickListener(this);
            header.findViewById(R.id.insert_face_ib).setOnClickListener(this);

            inputEditText = (EmoticonsEditText) header.findViewById(R.id.trends_input_eet);

            emoteInput = (EmoteInputView2) header.findViewById(R.id.chat_eiv_inputview);
            emoteInput.setEditText(inputEditText);
            emoteInput.setVisibility(View.GONE);

            inputEditText.setOnTouchListener(this);

            picGrid = (MyGridView) header.findViewById(R.id.insert_pic_gridview);
            picGrid.setOnItemClickListener(new PhotoItemClickListener(this));
            picAdapter = new ImageGridAdapter();
            picGrid.setAdapter(picAdapter);
            // inputEditText, emoteInput and picGrid are set only in this branch, so handleBack,
            // onClick, onTouch and restoreDraft reach them only when the owner editor is showing.
            inputEditText.addTextChangedListener(new EmptyTextWatcher(this));
            
            inputLayout.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            
        } else {
            // Both non-owner branches hide the input area and the publish action, and differ only
            // in the title text.
            if(conchMode){
                inputLayout.setVisibility(View.GONE);
                titleBar.getTitleText().setText("朋友动态");
                titleBar.getRightText().setVisibility(View.GONE);
            } else {
                inputLayout.setVisibility(View.GONE);
                titleBar.getTitleText().setText("全部动态");
                titleBar.getRightText().setVisibility(View.GONE);
            }
        }

        refreshableView.addHeaderView(header);

        // Edit mode goes on for any non-conch view; the first page of 20 is loaded once the
        // adapter is attached.
        trendsAdapter = new TrendsAdapter2(this, targetUid, conchMode);
        if (!conchMode) {
            trendsAdapter.enterEditMode();
        }
        trendsAdapter.setHighlightMode(vipType);
        refreshableView.setAdapter(trendsAdapter);

        loadTrends(0, 20);
        
        audioPlayer = new VoicePlayer();
	}

    /**
     * Replaces loadTask with a new task and starts it on the pool, so loadTask always refers to
     * the latest request.
     */
    private void loadTrends(int offset, int limit) {
        loadTask = new LoadTrendsTask(offset, limit);
        AsyncTaskExecutor.executeOnPool(loadTask);
    }

    /**
     * Fetching only one item from offset 0 makes onPostExecute route the result to
     * replaceFirstKeepMedia instead of resetting the whole list.
     */
    void refreshLatest() {
        loadTrends(0, 1);
    }

    /**
     * The two-item menu is handled by ChoiceDialogListener, which gets both this activity and the
     * activity passed in.
     */
    void showMediaPicker(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.MyProfileOption);
        Resources res = activity.getResources();
        builder.setItems(new String[]{
                res.getString(R.string.MyProfileOptionFile),
                res.getString(R.string.MyProfileOptionCamera)
        }, new ChoiceDialogListener(this, activity));
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Code 555 comes back from the post details screen, 6 from the recorder, and 2001 to 2003 from
     * image picking. The plugin handler and the grid refresh run for every result that is not 555.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The details screen returns the row's position and its new reply text and counts; missing
        // counts arrive as -1. The current user's nickname is passed as the reply author.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            int trendsPosition = data.getIntExtra("trend_position", -1);
            String replacedContent = data.getStringExtra("replyContent");
            int contentCCount = data.getIntExtra("replyCount", -1);
            int collectCount = data.getIntExtra("collect", -1);
            int praiseCount = data.getIntExtra("praise", -1);
            String author = SolraLixTigerApp.getInstance().adminInfo.nickname;
            trendsAdapter.updateTrendsStats(trendsPosition, replacedContent, contentCCount, author, collectCount, praiseCount);
            return;
        }
        
        if (trendsAdapter.getPluginSession() != null) {
            trendsAdapter.getPluginSession();
            PluginLauncher.handleResult(requestCode, data);
        }
        
        if (picAdapter != null) {
            picAdapter.notifyDataSetChanged();
        }

        // For 2003, the captured cameraFile goes to SelectedImageUtils with this activity as scan
        // listener, so onScanCompleted can broadcast the new photo's path.
        if(requestCode == 2001) {
            if(resultCode == Activity.RESULT_OK && picAdapter != null) {
                picAdapter.notifyDataSetChanged();
            }
        } else if(requestCode == 2003) {
            SelectedImageUtils.observePhotoFile(this, cameraFile, resultCode, this);
        } else if(requestCode == 2002) {
            // A returned path is resolved to a content Uri and added to the selection, after which
            // the grid redraws to show it.
            if(data != null) {
                String imagePath = data.getStringExtra("path");
                if(imagePath != null) {
                	UploadFile file = UploadFile.fromUri(MediaPathResolver.resolveUri(this, new File(imagePath)));
                    imageSelector.select(file);
                    picAdapter.notifyDataSetChanged();
                    Logger.info("==========", imagePath);
                }
            }
        } else if (requestCode == voiceRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // A result without a Uri is ignored before any header state changes.
            if(data.getData() == null) return;
            if (voiceLayout.getVisibility() != View.VISIBLE) {
                
                voiceLayout.setVisibility(View.VISIBLE);
            }
            Uri voiceuri = data.getData();
            // The recorder sends its duration in seconds, which is multiplied by 1000, so "time" 5
            // becomes a 5000 duration.
            content = data.getStringExtra("context");
            int voiceTime = data.getIntExtra("time", 0);
            voiceFile = new XFile(voiceuri, 400);
            voiceFile.setDuration(1000 * voiceTime);
            if (draft == null) {
                draft = new NewTrendsModel();
            }
            // Type 20 is the combined picture-and-voice form. fillModel then creates exactly one
            // sound entry from voiceFile, which playVoice reads at index 0.
            draft = fillModel(20, voiceFile, draft);
            
            playVoice(draft);
        }
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus.
     */
    final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The activity result is set first, so it is in place whether the screen finishes now or after
     * the discard dialog.
     */
    final void handleBack() {

        if(dataChanged)
            setResult(RESULT_OK);
        else 
            setResult(RESULT_CANCELED);
        
            // On the owner editor, the screen closes at once only when there are no picked images,
            // the text is empty and no voice clip is shown; otherwise ExitConfirmListener decides
            // after the dialog.
            if(targetUid == muid && !conchMode) {
                if ( imageSelector.getSelectedCount() <= 0 && inputEditText.getText().toString().equals("") && !voiceLayout.isShown()) {
                    finish();
                } else {
    
                    DialogUtils.createOkCancelDialog(this, "编辑提示", "是否放弃当前编辑", new ExitConfirmListener(this)).show();
                }
            } else {
                finish();
            }
        
    }

    /**
     * Sets dataChanged so the screen reports RESULT_OK on back, and always returns true.
     */
    boolean markDataChanged() {
        dataChanged = true;
        return true;
    }

    // True when the network is reachable and there is a picture, text or voice to publish
    boolean canPublish() {
        boolean canPublish = false;
        // The network check comes first, so when offline the toast appears and false is returned
        // even if there is something to publish.
        if (!NetUtil.isNetworkAvailable(this)) {
            AppUtils.showToast(this, "无网络连接，请连接到网络!", 0);
        } else if (imageSelector.getSelectedCount() > 0 || !TextUtils.isEmpty(content.trim())
                || voiceLayout.getVisibility() == View.VISIBLE) {
            canPublish = true;
        }
        return canPublish;
    }

    /**
     * Back is always handled through handleBack, so the discard prompt can block a plain finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Stops both background tasks, the adapter's pending like request and its voice playback,
        // and unregisters the receiver registered in onCreate.
        AsyncUtils.cancelTasks(loadTask, uploadHandle);
        trendsAdapter.cancelLikeRequest();
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(refreshReceiver);
        trendsAdapter.stopVoice();
	}

    /**
     * Photo file handed to SelectedImageUtils when a camera result with code 2003 arrives.
     */
    File cameraFile;

    @Override
    public void onClick(View view) {
    	
        switch (view.getId()) {
            case R.id.insert_pic_ib:
                // Nine selected images is the cap, matching the grid's add cell, which disappears
                // at nine.
                if (imageSelector.getSelectedCount() == 9) {
                    AppUtils.showToast(this, "您已选择9张待上传的图片，达到一次上传的最大值!", 0);
                } else {
                    showMediaPicker(this);
                }
                break;
            // The recorder gets type 1 and replies under voiceRequestCode, which onActivityResult
            // handles.
            case R.id.insert_voice_ib:
                Intent intent = new Intent(this, ActivityRecorder.class);
				intent.putExtra("type",1);
				startActivityForResult(intent, voiceRequestCode);
                break;
            // The focus goes to the text box first, then the keyboard is hidden in either case,
            // and the emoticon panel is toggled.
            case R.id.insert_face_ib:
            	inputEditText.requestFocus();
                if (emoteInput.isShown()) {
                    hideKeyboard();
                    emoteInput.setVisibility(View.GONE);
                } else {
                	hideKeyboard();
                	emoteInput.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * Puts a saved draft back into the editor: its text, its images and its first voice clip. The
     * stored draft row and its list item are then removed, so the post is not shown twice.
     */
    public final void restoreDraft(NewTrendsModel draft) {
        if (draft == null) return;
        inputEditText.setText(draft.content);
        // Uploads recorded in the database and the current selection are cleared before the
        // draft's images are added, so only the draft's pictures remain selected. The big URI is
        // read back because fillModel stores the full URI in both small and big.
        ArrayList<NewZiPaiFile> pics = draft.other.pic;
        if (pics != null) {
            LocalDbManager.getInstance().clearUploads();
            imageSelector.clearSelection();
            for (NewZiPaiFile file : pics) {
            	UploadFile fromUri = UploadFile.fromUri(Uri.parse(file.getBig()));
                imageSelector.select(fromUri);
            }
            picAdapter.notifyDataSetChanged();
        }
        // The draft becomes the model being edited before its voice is bound, since playVoice
        // reads its sound list.
        this.draft = draft;
        ArrayList<NewVoiceModel> voices = draft.other.sound;

        if (voices != null && voices.size() > 0) {
            if(voiceLayout.getVisibility() != View.VISIBLE)
                voiceLayout.setVisibility(View.VISIBLE);
            // Only the first sound entry is restored. Its stored url is a file path, so it is
            // wrapped with Uri.fromFile, and the voice type is 400, as in onActivityResult.
            voiceFile = new XFile(Uri.fromFile(new File(voices.get(0).getUrl())), 400);
            voiceFile.setDuration(voices.get(0).time);
            playVoice(draft);
        }
        LocalDbManager.getInstance().deleteDraft(draft._id);
        trendsAdapter.removeTrendsById(draft._id);
        
    }

    /**
     * Binds the first sound entry of the model to the header player views; a null model does
     * nothing.
     */
    private void playVoice(NewTrendsModel item){
        if (item != null) {
            audioPlayer.bindVoiceHolder(voicePlayerViews, (item.other.sound.get(0)));
        }
    }
    
    /**
     * Only the feed owner can delete. TrendDeleteDialogListener gets the model and its position
     * and runs after confirmation.
     */
    public final void confirmDelete(final int position, final NewTrendsModel model) {

        if(model == null || targetUid != muid) return;
        DialogUtils.createOkCancelDialog(this, "提示", "是否要删除这条动态？",
                new TrendDeleteDialogListener(this, model, position)).show();
    }

    /**
     * The grid is redrawn on return, since the selection in the shared UploadManager can change
     * while another screen is open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (picAdapter != null) {
            picAdapter.notifyDataSetChanged();
        }
        trendsAdapter.disableAutoPlay();
    }

	/**
	 * On pause, auto play is handed back to the adapter and the header clip is stopped; onResume
	 * turns auto play off again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (trendsAdapter != null) {
			trendsAdapter.enableAutoPlay();
			if (audioPlayer != null) {
				audioPlayer.stopPlayback();
			}
		}
	}

    /**
     * Draws the selected images plus one trailing add cell while fewer than nine are selected; the
     * selection is read live from imageSelector on every call.
     */
    public final class ImageGridAdapter extends BaseAdapter {

        private ImageLoader imageLoader;

        final NewTrendsActivity activity = NewTrendsActivity.this;

        public ImageGridAdapter() {
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public final int getCount() {
            // With n selected, the count is n+1 for 0<n<9, 0 when nothing is selected, and n once
            // nine are picked. For example, three images give four cells.
            return imageSelector.getSelectedCount() > 0 && imageSelector.getSelectedCount() < 9 ? imageSelector.getSelectedCount() + 1 : imageSelector.getSelectedCount();
        }

        @Override
        public final Object getItem(int position) {
            // With no selection, a new placeholder Object is returned instead of a list element.
            return imageSelector.getSelectedCount() > 0 ? imageSelector.getSelected().get(position): new Object();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Views are reused through PicViewHolder. Each call resets the delete button's visibility
         * and listener, because a recycled cell may have been either kind.
         */
        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            PicViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.add_trends_image_square_layout, parent, false);
                holder = new PicViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.square_image_iv);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.del);
                convertView.setTag(holder);
            } else {
                holder = (PicViewHolder) convertView.getTag();
            }
            // A position equal to the selected count is the add cell; every lower position shows
            // the selected image at that index with a delete button bound to its file.
            if(position != imageSelector.getSelectedCount()) {

                holder.deleteButton.setVisibility(View.VISIBLE);
                final UploadFile file = imageSelector.getSelected().get(position);
                imageLoader.displayImage(file.getOriginalPhotoUri().toString(), holder.image, DisplayOptionsFactory.create());
                holder.deleteButton.setOnClickListener(new PhotoCancelClickListener(this, file));
            } else {
                // The add cell shows a fixed drawable and no delete button.
                holder.deleteButton.setVisibility(View.GONE);
                imageLoader.displayImage("drawable://2130838712", holder.image);
            }

            // Every cell, the add cell included, gets a preview listener that knows its position.
            holder.image.setOnClickListener(new PhotoPreviewClickListener(this, position));
            return convertView;
        }

        private final class PicViewHolder {
            private ImageView image;
            private ImageView deleteButton;
        }
    }

    /**
     * Called after the scan that SelectedImageUtils sets off. A non-null Uri sends the photo
     * refresh action with the file path, which the receiver from onCreate gets.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        if(uri != null) {
            Intent intent = new Intent("com.solralix.tiger.receivers.photo.refreshtrends");
            intent.putExtra("path", path);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Touching the text box hides the emoticon panel and shows the soft keyboard. Returning false
     * leaves the touch to the text box for normal cursor handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	if (view.getId() == R.id.trends_input_eet) {
    		emoteInput.setVisibility(View.GONE);
	        if (emoteInput.isShown()) {
	            emoteInput.setVisibility(View.GONE);
	        }
    		inputEditText.requestFocus();
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        imm.showSoftInput(inputEditText, 0);
    	}
        return false;
    }

    // Stores the post as a local draft, then hands it to the upload or send service
    int saveDraftAndSend(NewTrendsModel model, XFile file) {
        // The draft row takes the current user's uid, type, time, source type 1 and status 10, the
        // same status fillModel sets. The content column is left out when the text is empty.
        ContentValues values = new ContentValues();
        values.put("uid", Long.valueOf(muid));
        values.put("type", Integer.valueOf(model.type));
        if (!TextUtils.isEmpty(model.content)) {
            values.put("content", model.content);
        }
        values.put("time", Long.valueOf(model.time));
        values.put("source_type", Integer.valueOf(1));
        values.put("status", Integer.valueOf(10));
        // The inserted row id is cast to int and used as draftId. Id 0 sends every post type to
        // the SendTrendsService branch with _id 0.
        int draftId = (int) LocalDbManager.getInstance().insert("draft_table", values);
        // Type 2 stores an upload record of type 3 linked to the draft and saves each selected
        // image (storage 1, type 300) under it. The selection is then cleared, and
        // FileUploadService starts with isTrendsPic set.
        if (draftId != 0 && model.type == 2) {
            LocalDbManager.getInstance().clearUploads();
            UploadZipai zipai = new UploadZipai();
            zipai.setType(3);
            zipai.foreignkey = draftId;
            zipai.describe = model.content;
            int zipaiId = LocalDbManager.getInstance().insertZipai(zipai);
            for (UploadFile uploadFile : imageSelector.getSelected()) {
                uploadFile.setStorage(1);
                uploadFile.setType(300);
                LocalDbManager.getInstance().saveFile(uploadFile, zipaiId);
            }
            imageSelector.clearSelection();
            Intent intent = new Intent(this, FileUploadService.class);
            intent.putExtra("trendsId", draftId);
            intent.putExtra("isTrendsPic", true);
            startService(intent);
            picAdapter.notifyDataSetChanged();
        } else if (draftId != 0 && model.type == 3) {
            UploadZipai zipai = new UploadZipai();
            zipai.setType(4);
            zipai.describe = model.content;
            zipai.foreignkey = draftId;
            int zipaiId = LocalDbManager.getInstance().insertZipai(zipai);
            LocalDbManager.getInstance().saveFile(file, zipaiId);
            Intent intent = new Intent(this, FileUploadService.class);
            intent.putExtra("trendsId", draftId);
            startService(intent);
        } else if (draftId != 0 && model.type == 20) {
            LocalDbManager.getInstance().clearUploads();
            UploadZipai zipai = new UploadZipai();
            zipai.setType(5);
            zipai.foreignkey = draftId;
            zipai.describe = model.content;
            int zipaiId = LocalDbManager.getInstance().insertZipai(zipai);
            for (UploadFile uploadFile : imageSelector.getSelected()) {
                uploadFile.setStorage(1);
                uploadFile.setType(300);
                LocalDbManager.getInstance().saveFile(uploadFile, zipaiId);
            }
            file.setType(400);
            LocalDbManager.getInstance().saveFile(file, zipaiId);
            imageSelector.clearSelection();
            Intent intent = new Intent(this, FileUploadService.class);
            intent.putExtra("isTrendsPic", true);
            intent.putExtra("trendsId", draftId);
            startService(intent);
            picAdapter.notifyDataSetChanged();
        } else {
            // Any other type, or a failed insert, goes to SendTrendsService with an empty picPath,
            // the text and the draft id.
            Intent intent = new Intent(this, SendTrendsService.class);
            intent.putExtra("picPath", "");
            intent.putExtra("content", model.content);
            intent.putExtra("_id", draftId);
            startService(intent);
        }
        // Returns the draft row id, or 0 when the insert gave 0.
        return draftId;
    }

    /**
     * Resets the draft's type, text, time and status 10, and replaces its other with a new object,
     * so no earlier pictures or sound remain.
     */
    NewTrendsModel fillModel(int type, XFile voiceFile, NewTrendsModel draft) {
        draft.type = type;
        draft.content = content;
        draft.time = System.currentTimeMillis();
        draft.status = 10;
        draft.other = new NewTrendsOther();
        // Pictures are copied from the current selection with the full URI string as both small
        // and big. Sound gets one entry with mid 0, voiceFile's duration and its file path.
        if(type == 2) {
            draft.other.pic = new ArrayList<>();
            for (UploadFile file : imageSelector.getSelected()) {
                NewZiPaiFile f = new NewZiPaiFile();
                f.small = file.getmFullUriString();
                f.big = file.getmFullUriString();
                draft.other.pic.add(f);
            }
        } else if (type == 3) {
            // For type 3, voiceFile must be non-null, unlike type 20, where a null voiceFile just
            // leaves sound unset.
            draft.other.sound = new ArrayList<>();
            NewVoiceModel mv = new NewVoiceModel();
            mv.mid = 0;
            mv.time = voiceFile.getDuration();
            mv.setUrl(voiceFile.getFilePath(this));
            draft.other.sound.add(mv);
        } else if (type == 20) {
            draft.other.pic = new ArrayList<>();
            for (UploadFile file : imageSelector.getSelected()) {
                NewZiPaiFile f = new NewZiPaiFile();
                f.small = file.getmFullUriString();
                f.big = file.getmFullUriString();
                draft.other.pic.add(f);
            }
            if (voiceFile != null) {
                draft.other.sound = new ArrayList<>();
                NewVoiceModel mv = new NewVoiceModel();
                mv.mid = 0;
                mv.time = voiceFile.getDuration();
                mv.setUrl(voiceFile.getFilePath(this));
                draft.other.sound.add(mv);
            }
        }
        return draft;
    }

    // Rebuilds the last request URL with a start offset derived from the given position
    String buildPageUrl(int position) {
        // Returns null until a load has completed and set nextUrl.
        if (!TextUtils.isEmpty(nextUrl)) {
            // The loop runs at least once, so page starts at 2 and the smallest offset is 20. It
            // goes on while count lies in [page*10, (page+2)*10]. Position 0 gives count 1 and
            // start=20; position 25 gives count 26, page 4 and start=40.
            int count = position + 1;
            int page = 0;
            do {
                page += 2;
            } while (page * 10 <= count && count <= (page + 2) * 10);
            // The pattern matches "start=" as appendParams writes it, without spaces.
            return nextUrl.replaceAll("start=(\\d+)", "start=" + page * 10);
        }
        return null;
    }

    /**
     * Stores the latest scroll window for the idle or fling check in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Idle and fling both check for the end of the list; fall-through into default only breaks.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                // The last row is visible when firstVisibleItem + visibleItemCount reaches
                // totalItemCount, which includes the header and footer rows.
                if (view.getAdapter() != null && ((this.firstVisibleItem + this.visibleItemCount) >= this.totalItemCount)) {
                    // A new page starts only after an offset-0 load has set userAttach, when the
                    // latest task is not running and the adapter holds fewer items than the server
                    // total. Each page moves pageOffset forward by 20.
                    if(userAttach != null && loadTask.getStatus() != AsyncTask.Status.RUNNING && trendsAdapter.getCount() < userAttach.total) {
                        pageOffset += 20;
                        loadTrends(pageOffset, 20);
                    }
                }
            }
            default:
                break;
        }
    }
    
    /**
     * A null result sends an empty "result" string, while foreignkey and id are always sent.
     */
    public static void sendRefreshBroadcast(XResult result, int foreignKey, int id) {
        Intent refreshIntent = new Intent();
        refreshIntent.setAction("com.solralix.tiger.receivers.refreshtrends");
        // The receiver gets the result as JSON text, not as an object.
        refreshIntent.putExtra("result", result == null ? "" : "{\"status\":" + result.status + ",\"message\":" + JSONObject.quote(result.message) + "}");
        refreshIntent.putExtra("foreignkey", foreignKey);
        refreshIntent.putExtra("id", id);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(refreshIntent);
    }

    /**
     * Same broadcast as the XResult overload, but with the JSON object's own text as the result.
     */
    public static void sendRefreshBroadcast(JSONObject result, int foreignKey, int id) {
        Intent refreshIntent = new Intent();
        refreshIntent.setAction("com.solralix.tiger.receivers.refreshtrends");
        refreshIntent.putExtra("result", result == null ? "" : result.toString());
        refreshIntent.putExtra("foreignkey", foreignKey);
        refreshIntent.putExtra("id", id);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(refreshIntent);
    }

    /**
     * Items with status 10, the status given to locally saved drafts, do nothing. Other items open
     * a screen chosen by their type.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.info(TAG, "position:" + position);
        Object o = adapterView.getAdapter().getItem(position);
        if(o instanceof NewTrendsModel) {
            NewTrendsModel model = (NewTrendsModel) o;
            if(model.status == 10) {
                return;
            }
            
            // Topic types 14, 15, 17 and 18 open the topic comments with other.did as tid, or 0
            // when other is missing.
            if (model.type == 14
                    || model.type == 17
                    || model.type == 15
                    || model.type == 18) {
                long tid = model.other != null ? model.other.did : 0;
                Intent intent = new Intent(this, TopicCommentListActivity.class);
                intent.putExtra("tid", tid);
                startActivity(intent);
                return;
            }
            
            // Type 10 opens the gift screen with the feed owner's id and this item's tid, text and
            // owner face and nick; these are empty when no page has loaded.
            if(model.type == 10) {
                Intent intent = new Intent(this, IntradayGiftActivity.class);
                intent.putExtra("huid", targetUid);
                intent.putExtra("tid", model.tid);
                intent.putExtra("headface", userAttach != null ? userAttach.face : "");
                intent.putExtra("name", userAttach != null ? userAttach.nick : "");
                intent.putExtra("content",model.content);
                startActivity(intent);
                return;
            }
            
            // Types 11 and 12 are not clickable. Only types 1, 2, 3, 9 and 20 open the details
            // screen, and any other type is ignored.
            if(model.type == 12 || model.type == 11) {
                return;
            }
            if (model.type == 9
                    || model.type == 1
                    || model.type == 3
                    || model.type == 2
                    || model.type == 20) {
                Intent intent = new Intent(this, OneTrendsDetailsActivity.class);
                intent.putExtra("model", model);
                intent.putParcelableArrayListExtra("model_pic", model.other != null ? model.other.pic : null);
                intent.putExtra("huid", targetUid);
                intent.putExtra("headface", userAttach != null ? userAttach.face : "");
                intent.putExtra("name", userAttach != null ? userAttach.nick : "");
                // The header row is subtracted so the position is an adapter index; the details
                // screen is started with code 555, whose result branch updates that row's stats.
                intent.putExtra("user_click_position", position - listView.getRefreshableView().getHeaderViewsCount());
                startActivityForResult(intent, 555);
            }
        }
    }

    /**
     * Long clicks are not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }

    /**
     * Pull-to-refresh resets paging and reloads the first 20 items, which replaces the adapter
     * content.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pageOffset = 0;
        loadTrends(0, 20);
    }

    /**
     * Loads one page for the offset and size given at construction. Its result is applied on the
     * main thread according to those two values.
     */
    private final class LoadTrendsTask extends AsyncTask {

        private int startOffset, pageSize;
        private String requestUrl;
        /**
         * Result of the first fetch in doInBackground, kept as a fallback when the second fetch
         * returns null.
         */
        private BeibeiBase<NewTrendsAttach> cachedResult;

        private LoadTrendsTask(int offset, int limit) {
            startOffset = offset;
            pageSize = limit;
        }

        /**
         * Builds the request from the user id, token, feed owner, offset, size and screen
         * resolution. It saves the URL in requestUrl and returns null when the response is not
         * JSON.
         */
        @SuppressWarnings("unchecked")
        private BeibeiBase<NewTrendsAttach> fetchTrends(int offset, int limit, boolean loadCache, boolean saveCache) {
            BeibeiBase<NewTrendsAttach> b = null;
            HashMap<String, String> params = new HashMap<String, String>();
            // Conch mode uses the friends endpoint; otherwise the general trends endpoint is used.
            String url = ApiUrls.INDEX_TRENDS;
            if(conchMode) {
                url = ApiUrls.GET_FRIEND_TRENDS;
            }
            params.put("uid", String.valueOf(muid));
            params.put("token", token + "");
            params.put("huid", String.valueOf(targetUid));
            params.put("start", String.valueOf(offset));
            params.put("size", String.valueOf(limit));
            params.put("resolution", ScreenSize.resolution);
            requestUrl = ApiClient2.appendParams(params, url);
            String result = ApiClient2.loadStringCached(requestUrl, loadCache, saveCache);
            if(ApiClient.isJsonOrArray(result)) {
                
                // Gift posts (type 10) get a guaranteed other object and have initGifts run on it
                // before the list is shown.
                b = NewTrendsAttach
                        .getNewTrends(result);
                if (b != null) {
                    if (b.attachment != null
                            && b.attachment.model != null) {
                        for (NewTrendsModel model : b.attachment.model) {
                            if (model.type == 10) {
                                if (model.other == null) {
                                    model.other = new NewTrendsOther();
                                }
                                model.other.initGifts();
                            }
                        }
                        // Local drafts are merged only into the owner's first page outside conch
                        // mode. The combined list is sorted in reverse of NewTrendsModel's natural
                        // order.
                        if(muid == targetUid && offset == 0) {
                            ArrayList<NewTrendsModel> models = LocalDbManager.getInstance().loadDrafts(muid);
                            if (models != null && models.size() > 0 && !conchMode) {
                                // Drafts are added only on fetches from offset 0, so appended
                                // pages do not repeat them.
                                b.attachment.model.addAll(0, models);
                                Collections.sort(b.attachment.model, Collections.reverseOrder());
                            }
                        }
                    }
                }
            }
            return b;
        }

        /**
         * Fetches twice: first with loadCache false and saveCache true, published as progress,
         * then with loadCache true and saveCache false as the final result.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            publishProgress(fetchTrends(startOffset, pageSize, false, true));
            return fetchTrends(startOffset, pageSize, true, false);
        }

        /**
         * A cancelled load still puts the loading view, the footer and the pull indicator back to
         * their idle states.
         */
        @Override
        protected final void onCancelled() {
            super.onCancelled();
            loadingView.setState(BasicLoadingView.LoadState.Idle);
            footer.setState(1);
            listView.onRefreshComplete();
        }

        /**
         * Progress callbacks are posted before the final result, so cachedResult is already set
         * when this runs.
         */
        @Override
        protected final void onPostExecute(Object object) {
            BeibeiBase<NewTrendsAttach> result = (BeibeiBase<NewTrendsAttach>) object;
            super.onPostExecute(result);
            // nextUrl is updated even when the result fails, so buildPageUrl always uses the most
            // recently finished request.
            nextUrl = requestUrl;
            loadingView.setState(BasicLoadingView.LoadState.Idle);
            footer.setState(1);
            listView.onRefreshComplete();
            if (result == null) {
                result = cachedResult;
            }
            // Only a status of 200 with an attachment changes the list. An offset-0 page also
            // refreshes userAttach and the header user info.
            if (result != null && result.status == 200 && result.attachment != null) {
                if(startOffset == 0) {
                    userAttach = result.attachment;
                    trendsAdapter.setUserInfo(userAttach.nick, userAttach.face);

                    // A one-item page comes from refreshLatest and replaces only the first item,
                    // keeping its media. A full first page replaces the list, and later pages are
                    // appended.
                    if (pageSize == 1) {
                        trendsAdapter.replaceFirstKeepMedia(result.attachment.model);
                    } else {
                        trendsAdapter.setTrends(result.attachment.model);
                    }

                } else {
                    trendsAdapter.appendTrends(result.attachment.model);
                }

                // The label shows the server's total count in parentheses.
                labelView.setText("动态"+" （" + result.attachment.total + "）");
            }
        }

        /**
         * A first-page load resets the footer and shows the loading view only when the list is
         * empty. A later page sets the footer to state 2 instead.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            if(startOffset == 0) {
                footer.reset();
                if(trendsAdapter.getCount() == 0) {
                    loadingView.setState(BasicLoadingView.LoadState.Loading);
                }
            } else {
                footer.setState(2);
            }
        }

        /**
         * Receives the first fetch's result for use as the fallback in onPostExecute.
         */
        @Override
        protected final void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            cachedResult = (BeibeiBase<NewTrendsAttach>) values[0];
        }
    }
}
