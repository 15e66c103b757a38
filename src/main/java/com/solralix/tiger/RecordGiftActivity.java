/*
 * Shows the received gifts as a pull-to-refresh list that loads pages of 20 and appends each page
 * until the count reported by the server is reached. LoadGiftsTask fetches a page off the main
 * thread and then swaps or extends the shared gifts list and notifies GiftAdapter, which draws
 * each row from that list. For the first page it publishes one result through onProgressUpdate
 * before returning a second one, so rows can appear before the second request finishes.
 * FetchThankWordTask reads the thank-you text into the thankWord field and opens an editor
 * prefilled with it, and SaveThankWordTask sends whatever thankWord then holds; both share one
 * progress dialog.
 */
package com.solralix.tiger;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.RecordGift;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.UidQueryTask;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.dialog.TextEntryDialog;
import com.solralix.ui.view.BasicLoadingView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RecordGiftActivity extends BaseOnlyPullListViewActivity {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Created by whichever thank-word task runs first and then reused, so it keeps that task's
	 * message for the activity's lifetime.
	 */
	BeikeDialog progressDialog;
	/**
	 * Replaced by a new dialog each time FetchThankWordTask finishes.
	 */
	TextEntryDialog thankWordDialog;

	/**
	 * The most recently started load; onLoadMore checks its status so page loads do not overlap,
	 * and onDestroy cancels it.
	 */
	private LoadGiftsTask loadTask;

	GiftAdapter adapter;
	/**
	 * Holds every loaded row plus the server's total; a first-page load replaces it and later
	 * pages are appended to it.
	 */
	private MArrayList<RecordGift> gifts = new MArrayList<>();

    volatile RecordGift selectedGift = null;
    
    /**
     * Stopped in onStop so playback does not continue while the screen is hidden.
     */
    private VoicePlayer timer = new VoicePlayer();

	// Thanks all received gifts at once while a progress dialog is shown.
	static void createConch(RecordGiftActivity activity) {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		BeikeDialog dialog = DialogUtils.createMessagePopup(activity, "正在创建贝窝...");
		dialog.show();
		ApiClient.getWithParams(ApiUrls.BATCH_REGIFTS, params, new RecordGiftReplyHandler(activity, dialog));
	}
	
	/**
	 * Fetches one page of 20 gifts starting at the given offset; the two flags are passed straight
	 * to ApiClient2.loadJsonCached, and the first-page task calls this with (false, true) and then
	 * (true, false).
	 */
	public final MArrayList<RecordGift> loadGifts(boolean enable,
			boolean update, int start) {
		// muid and token are the RootActivity fields set in onCreate; for the third page start is
		// 40 and size 20, so rows 40 to 59 are requested.
		Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrls.GET_GIFT_TRENDS;
		params.put("uid", String.valueOf(muid));
		params.put("token", token);
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		JSONObject xo = ApiClient2.loadJsonCached(
				ApiClient2.appendParams(params, url), enable,
				update);
		
		return JsonResponseParser.parseRecordGiftList(xo);
	}

	@Override
	public final void onLoadMore() {

		// Loads only when no load is running, fewer rows are held than the total, and the total is
		// positive; with total 45 and 40 rows it requests start 40, and with 45 rows it does
		// nothing.
		if (loadTask.getStatus() != AsyncTask.Status.RUNNING
				&& gifts.size() < gifts.getTotal() && gifts.getTotal() > 0) {
			// Relies on onCreate having already assigned loadTask, since its status is read before
			// this line.
			loadTask = new LoadGiftsTask(false, gifts.size());
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
		}
	}
	
	TaskCallback<XResult> giftCallback = new RecordGiftReplyCallback(this);
	
	UidQueryTask giftService;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		showLeftButton();
		setRightButtonVisible(true);
		setRightButtonText("全部感谢");
		setTitleText("收到的礼物");
		setLoadMoreEnabled(true);

		// The right title text is the thank-everyone button set up just above.
		titleBar.getRightText().setOnClickListener(new RecordGiftOptionsClickListener(this));

		imageLoader = ImageLoader.getInstance();
		// The adapter is attached before the first load starts because every load callback
		// notifies it.
		adapter = new GiftAdapter();
		listView.setAdapter(adapter);

		// Not a refresh, so onPostExecute does not end a pull-to-refresh gesture for this load.
		loadTask = new LoadGiftsTask(false, 0);
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the list and footer
		// are not touched after destroy.
		if (loadTask != null)
			loadTask.cancel(true);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// refresh is true, so onPostExecute ends the pull indicator; start 0 makes the result
		// replace the whole list.
		loadTask = new LoadGiftsTask(true, 0);
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}

	@Override
	protected void onStop() {
		super.onStop();
		timer.stopPlayback();
	}

    /**
     * Stored as the tag of each inflated row so recycled rows skip the findViewById calls.
     */
    final class ViewHolder {
        ImageView headView;
        ImageView vipView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        ImageView giftView;
        TextView countView;
        Button returnButton;
    }
    
    /**
     * Sends the current value of thankWord, read when doInBackground runs, so the field must be
     * set before execute; a null result gives a failure toast, status 200 gives a success toast,
     * and any other status shows the server's message.
     */
    public final class SaveThankWordTask extends AsyncTask {
    	@Override
    	protected final Object doInBackground(Object[] p1) {
    		Map<String, String> params = new HashMap<String, String>();
    		String url = ApiUrls.SET_GIFT_STATE;
    		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
    		params.put("content", thankWord);
    		JSONObject jo = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);

    		return JsonResponseParser.parseXResult(jo);
    	}
    	
    	@Override
    	protected final void onPostExecute(Object result) {
    		XResult xresult = (XResult) result;
    		super.onPostExecute(xresult);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

    		if (xresult == null) {
				Toast.makeText(RecordGiftActivity.this,
						"修改失败", Toast.LENGTH_SHORT).show();
    		} else if (xresult.status == 200) {
    			Toast.makeText(RecordGiftActivity.this, "修改成功", Toast.LENGTH_SHORT)
    						.show();
    		} else {
    			Toast.makeText(RecordGiftActivity.this,
    						xresult.message, Toast.LENGTH_SHORT).show();
    		}
    	}

    	@Override
    	protected final void onPreExecute() {
    		super.onPreExecute();

    		// Created lazily and shown only if not already showing, so a second task does not
    		// stack a second dialog.
    		if (progressDialog == null) {
    			progressDialog = DialogUtils.createMessagePopup(
    							RecordGiftActivity.this, "正在修改...");
    		}

    		if (!progressDialog.isShowing()) {

    			progressDialog.show();
    		}
    	}

    }
    
    /**
     * When the reply has status 200 and an attachment, its content becomes thankWord; otherwise
     * thankWord keeps its previous value (initially empty). The editor it opens is prefilled with
     * that text and its listener receives this task.
     */
    public final class FetchThankWordTask extends AsyncTask {
    	final RecordGiftActivity activity = RecordGiftActivity.this;
    	
    	@Override
    	protected final Object doInBackground(Object[] p1) {
    		Map<String, String> params = new HashMap<String, String>();
    		String url = ApiUrls.GET_GIFT_STATE;
    		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
    		JSONObject jo = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);
    		
    		if (jo != null && jo.optInt("status") == 200) {
    			JSONObject attachment = jo.optJSONObject("attachment");
    			if (attachment != null) {
    				// optString yields an empty string when the key is absent, so a reply without
    				// content clears the stored text.
    				thankWord = attachment.optString("content");
    			}
    		}
    		
    		// Returning the field rather than a local means a failed request still prefills the
    		// editor with the last known text.
    		return thankWord;
    	}
    	
    	@Override
    	protected final void onPostExecute(Object result) {
    		super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			thankWordDialog = new TextEntryDialog(RecordGiftActivity.this, "设置感谢语", (String) result,
					new RecordGiftThanksInputListener(this));
			thankWordDialog.disableSingleLine();
			thankWordDialog.show();
    	}

    	@Override
    	protected final void onPreExecute() {
    		super.onPreExecute();

    		if (progressDialog == null) {
    			progressDialog = DialogUtils.createMessagePopup(
    							RecordGiftActivity.this, "正在获取中...");
    		}

    		if (!progressDialog.isShowing()) {

    			progressDialog.show();
    		}
    	}

    }
    
    /**
     * Written by FetchThankWordTask and read by SaveThankWordTask, both in background threads.
     */
    String thankWord = "";
	
    final class GiftAdapter extends BaseAdapter {
    	final RecordGiftActivity activity = RecordGiftActivity.this;

        /**
         * Scaled from a 640-pixel-wide design with multiplication first; at a width of 1080 the
         * avatar is 118*1080/640 = 199 and the gift icon 48*1080/640 = 81 after integer division.
         */
        private int avatarSize = ScreenSize.screenWidth * 118 / 640;
        private int giftSize = ScreenSize.screenWidth * 48 / 640;
        
        private DisplayImageOptions avatarOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
        private DisplayImageOptions giftOptions = DisplayOptionsFactory.create(R.drawable.default_gift_pic);

		public GiftAdapter() {
			super();
		}

        /**
         * Sets isReply to 1 on every loaded gift, which getView draws as a disabled
         * already-returned button; an empty list is left alone without a redraw.
         */
        public final void markAllReplied() {
            if (gifts == null || gifts.size() == 0) {
                return;
            }

            Iterator<RecordGift> itr = gifts.iterator();
            while (itr.hasNext()) {
                RecordGift g = itr.next();
                g.isReply = 1;
            }
            
            notifyDataSetChanged();
        }
    	
        @Override
        public final int getCount() {

            return gifts.size();
        }

        @Override
        public final Object getItem(int position) {
            // Positions at or past the end of the list return null instead of throwing.
            RecordGift msg = null;
            if (position < gifts.size())
                msg = gifts.get(position);

            return msg;
        }

        @Override
        public final long getItemId(int position) {

            return position;
        }

        @Override
        public final View getView(final int position, View convertView,
                                  ViewGroup parent) {
            ViewHolder holder;
            
            // A recycled row reuses its holder; a new row is inflated and its views looked up
            // once.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.record_gift_item,
                        null);
                holder = new ViewHolder();
                holder.headView = (ImageView)convertView.findViewById(
                                R.id.head);
                holder.vipView = (ImageView)convertView
                        .findViewById(R.id.vip);
                holder.giftView = (ImageView) convertView
                        .findViewById(R.id.gift);
                holder.returnButton = (Button) convertView
                        .findViewById(R.id.returnBtn);
                holder.nameView = (TextView)convertView
                        .findViewById(R.id.name);
                holder.contentView = (TextView)convertView
                        .findViewById(R.id.content);
                holder.timeView = (TextView)convertView.findViewById(R.id.time);
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            RecordGift gift = gifts.get(position);
            if (gift.getGname() != null) {
            	holder.contentView.setText("送了你" + gift.getGname());
            } else {
                holder.contentView.setText("");
            }
            
			imageLoader.displayImage(gift.getGicon(), holder.giftView, giftOptions);
			// A count of 3 shows x3; a count of 1 or less hides the label.
			if (gift.count > 1) {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText("x" + gift.count);
			} else {
				holder.countView.setVisibility(View.GONE);
			}
            // Both branches set text and enabled state because a recycled row may still carry the
            // disabled state of another gift.
            if (gift.isReply == 1) {
            	holder.returnButton.setText(R.string.already_return);
                holder.returnButton.setEnabled(false);

            } else {
                holder.returnButton.setEnabled(true);
            	holder.returnButton.setText(R.string.return_kiss);
            }
            holder.timeView.setText(TimeUtil.getBeforeTimeStr(gift.date));
            // A fresh listener is bound on every call so a recycled button acts on the gift now
            // shown in this row.
            holder.returnButton.setOnClickListener(new RecordGiftRegiftClickListener(this, gift));

            // Avatar, badge, name and their click listeners are set only when the gift has a user;
            // only a vip type of 15 shows the badge.
            if (gift.user != null) {
                imageLoader.displayImage(gift.user.getFace(), holder.headView, avatarOptions);
                if (gift.user.getVipType() == 15) {
                	holder.vipView.setVisibility(View.VISIBLE);
                } else {
                	holder.vipView.setVisibility(View.GONE);
                }
                holder.nameView.setText(gift.user.nickname);
                
                holder.headView.setOnClickListener(new RecordGiftUserClickListener(this, gift));
                holder.nameView.setOnClickListener(new RecordGiftAvatarClickListener(this, gift));
            }

            return convertView;
        }
    }

    /**
     * refresh marks a pull-to-refresh load and start is the row offset sent to the server.
     */
    final class LoadGiftsTask extends AsyncTask {
        boolean refresh = false;
        int start = 0;

        public LoadGiftsTask(boolean refresh, int start) {
            this.refresh = refresh;
            this.start = start;
        }

        @Override
        protected final Object doInBackground(Object[] params) {

            // Only the first page makes two requests: the first with flags (false, true) goes out
            // through publishProgress, the second with (true, false) is the task's result.
            if (start == 0)
                publishProgress(new MArrayList[] { loadGifts(false, true, start) });

            return loadGifts(true, false, start);
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
            MArrayList<RecordGift>[] lists = (MArrayList<RecordGift>[]) values;

            // A null or empty publish leaves the current list in place.
            if (lists != null && lists.length > 0 && lists[0] != null) {
                // The list is swapped and the adapter notified so the rows redraw with the cached
                // page.
                gifts = lists[0];
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
        	MArrayList<RecordGift> temp = ((MArrayList<RecordGift>) result);

            // The pull indicator is ended even when the result is null.
            if (refresh) {
            	pullListView.onRefreshComplete();
            }

            if (temp != null) {
                // Offset 0 replaces the list, dropping any pages loaded earlier; otherwise the
                // page is appended, so 20 rows plus a page of 20 give 40.
                if(start == 0){
                    gifts = temp;
                }
                else{
                    gifts.addAll(temp);
                }
                adapter.notifyDataSetChanged();
            }

            // The footer hides when nothing is loaded or the held count reaches the total; with
            // total 45 and 40 rows it is set to state 0.
            if (adapter.getCount() == 0) {
                footerView.hide();
            } else if (adapter.getCount() >= gifts.getTotal()) {
                footerView.hide();
            } else {
                footerView.setState(0);
            }
            loadingView.setState(BasicLoadingView.LoadState.Idle);
        }

        @Override
        protected final void onPreExecute() {

            // A first-page load shows the full-screen loading state only when the list is empty,
            // so a refresh keeps existing rows visible; later pages set the footer to state 2.
            if (start == 0) {
                footerView.hide();
                if (adapter.getCount() == 0) {
                    loadingView.setState(BasicLoadingView.LoadState.Loading);
                }
            } else {
                footerView.setState(2);
            }
        }
    }

}
