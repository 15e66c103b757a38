/*
 * Lists gifts from the local database and sends a chosen gift, with an optional recorded voice
 * clip, to the user given by the "Guid" extra. onCreate starts GiftLoader and calls onUpdated, the
 * GiftsUpdatedListener callback, which reloads the list through GiftListTask. A count chosen for a
 * gift reaches SendGiftCountListener: type 2 gifts go through GiftOrderTask, then a PayManager
 * order whose GiftPayCallback starts SendPaidGiftTask, while other gifts are paid from the coin
 * balance by SendGiftTask. On a 200 reply both send tasks update the app-wide coin balance and
 * rebuild giftDialog. They also record an upload entry and, if a clip exists, queue it for
 * FileUploadService. The three send tasks share progressDialog and the giftDialog field.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.pay.PayManager;
import com.solralix.pay.PayOrder;
import com.solralix.tiger.adapter.GiftGridAdapter;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.SendGiftResult;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.GiftLoader;
import com.solralix.tiger.upload.FileUploadService;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.UserMuteManager;
import com.solralix.ui.dialog.GiftDialog;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.TopBar;

import java.util.HashMap;

import org.json.JSONObject;

public class GiftShowActivity extends RootActivity implements GiftLoader.GiftsUpdatedListener{
	
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private BasicLoadingView loadingView;
	private GiftListTask giftListTask = null;
	private TopBar titleBar;
	private SendGiftTask task;
	/**
	 * Receiver's user id from the "Guid" extra; stays 0 when the extra is absent.
	 */
	private long guid;
	/**
	 * Set by onActivityResult and read after every successful send; nothing here resets it, so
	 * later sends in this screen attach the same clip.
	 */
	private Uri voiceUri =  null;
	/**
	 * Shown in the rebuilt gift dialog; becomes null if the intent has no "name" extra.
	 */
	String targetName = "";
	
	private GiftLoader giftLoader;
	private GiftGridAdapter giftAdapter;
	/**
	 * Kept in fields so onDestroy can cancel whichever of these is still running.
	 */
	private SendPaidGiftTask payTask;
	private GiftOrderTask orderTask;
	
	@Override
	public void onUpdated() {
		// A new task is made on each call because an AsyncTask runs only once; the field holds the
		// latest one for onDestroy.
		giftListTask = new GiftListTask();
		AsyncTaskExecutor.executeOnPool(giftListTask, new Void[0]);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 8 with a returned Uri counts as a recorded clip; cancelled or empty
		// results leave voiceUri unchanged.
		if (requestCode == 8&&resultCode == Activity.RESULT_OK&&data!=null&&data.getData()!=null) {
			voiceUri = data.getData();
			String time = data.getStringExtra("time");
			// Relies on giftDialog having been created before this result arrives.
			TextView view = giftDialog.getTagView();
			String timeStr = "";
			// Expects "minutes:seconds"; zero parts are dropped, e.g. "1:05" gives "1分5秒", "0:30"
			// gives "30秒" and "0:00" gives an empty duration.
			String[] strs = time.split(":");
			if (Integer.parseInt(strs[0])>0) {
				timeStr = timeStr+Integer.parseInt(strs[0])+"分";
			}
			if (Integer.parseInt(strs[1])>0) {
				timeStr = timeStr+Integer.parseInt(strs[1])+"秒";
			}
			view.setText("您已生成一条声音，时间"+timeStr);
			// The red point marks that a clip is waiting to go with the next send.
			giftDialog.getRedPointView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftshow_layout);
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText(R.string.gift);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText(R.string.top_up);
		titleBar.getRightText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GiftShowActivity.this, MainChargeActivity.class);
				// Same recharge screen and "buy" extra as the low-balance path in
				// SendGiftCountListener.
				intent.putExtra("buy", 1);
				GiftShowActivity.this.startActivity(intent);
			}
		});
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullistview);
		loadingView = (BasicLoadingView) findViewById(R.id.loadLayout);
		// Pull-to-refresh is off; the list is refreshed only through onUpdated.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshList.setBackgroundColor(Color.WHITE);
		listView = pullToRefreshList.getRefreshableView();
		listView.setDivider(null);
		giftAdapter = new GiftGridAdapter(this, new GiftShowDialogListener(this));
		listView.setAdapter(giftAdapter);
		Intent intent = getIntent();
		if (intent!=null) {
			guid = intent.getLongExtra("Guid", 0);
			targetName = intent.getStringExtra("name");
		}
		giftLoader = new GiftLoader(this);
		// The loader runs in the background, while the onUpdated call below shows what the
		// database already holds without waiting for it.
		AsyncTaskExecutor.executeOnPool(giftLoader, new Void[0]);
		onUpdated();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All tasks are cancelled so none reaches onPostExecute after the screen is gone; the paid
		// send is cancelled without interrupting so its request still reaches the server.
		AsyncUtils.cancelTasks(task,giftLoader);
		if (giftListTask != null) {
			giftListTask.cancel(true);
		}
		if (orderTask != null) {
			orderTask.cancel(true);
		}
		if (payTask != null) {
			payTask.cancel(false);
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (giftDialog!=null) {
			// The balance may have changed on the recharge screen, so the dialog text is refreshed
			// whenever the activity comes back.
			giftDialog.refreshVcoinText();
		}
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismissed on stop so the dialog is not left open over a screen that is no longer
		// visible.
		if (giftDialog!=null&&giftDialog.isShowing()) {
			giftDialog.dismiss();
		}
	}
	
	
	final class GiftListTask extends AsyncTask<Void, Void, MArrayList<Gift>> {

		@Override
		protected MArrayList<Gift> doInBackground(Void... params) {
			LocalDbManager manager = LocalDbManager.getInstance();
			// Only gifts whose stored status is 0 or 2 are listed.
			return manager.loadGiftsByStatus(new int[]{0, 2});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			loadingView.setState(BasicLoadingView.LoadState.Idle);
		}

		@Override
		protected void onPostExecute(MArrayList<Gift> result) {
			super.onPostExecute(result);
			loadingView.setState(BasicLoadingView.LoadState.Idle);
			// A null or empty result keeps the current adapter content, so a failed reload does
			// not blank the list.
			if(result!=null&&!result.isEmpty()){
				giftAdapter.updateGifts(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingView.setState(BasicLoadingView.LoadState.Loading);
		}
	}
	
	GiftDialog giftDialog;
	
	public interface GiftSelectListener{
		void onGiftSelected(Gift gift);
	}
	
	public interface CountListener{
		void onCountSelected(int count);
	}
	
	public interface DialogCilckListener{
		void onClick(View v, int flag, int count);
	}
	
	/**
	 * Created with a specific gift and handed to GiftDialog, so each rebuilt dialog keeps sending
	 * the same gift.
	 */
	final class SendGiftCountListener implements CountListener {

		private Gift gift;
		
		public SendGiftCountListener(Gift gift) {
			this.gift = gift;
		}
		
		@Override
		public void onCountSelected(int count) {
			if (gift != null) {
				// Type 2 gifts are bought with a payment order; every other type is charged
				// against the coin balance.
				if(gift.type==2){
					orderTask = new GiftOrderTask(gift, count);
					AsyncTaskExecutor.executeOnPool(orderTask, new Void[0]);
				}else{
					long vcoinNow = SolraLixTigerApp.getInstance().adminInfo.getVcoinnow();
					// Checked locally before any request: with price 50 and count 3 the cost is
					// 150, so a balance of 120 shows the toast and opens the recharge screen
					// instead.
					if(vcoinNow < (count * gift.price)){
						AppUtils.showToastRes(GiftShowActivity.this, R.string.coin_lack);
						Intent intent = new Intent(GiftShowActivity.this, MainChargeActivity.class);
						intent.putExtra("buy", 1);
						startActivity(intent);
					}else{
						task = new SendGiftTask(gift, count);
						AsyncTaskExecutor.executeOnPool(task, new Void[0]);
					}
				}
			}else{
				AppUtils.showToastRes(GiftShowActivity.this, R.string.unfound_gift);
			}
		}

	}

	private BeikeDialog progressDialog;
	//用虚拟币赠送礼物
	private final class SendGiftTask extends AsyncTask<Void, Void, SendGiftResult> {

		Gift gift;
		int count;
		
		private SendGiftTask(Gift gift, int count) {
			this.gift = gift;
			this.count = count;
		}

		@Override
		protected SendGiftResult doInBackground(Void... params) {
			HashMap<String ,String> paramsMap = new HashMap<String, String>();
			String url = ApiUrls.SEND_GIFT;
			/*
			 * uid:用户id
				token:登录返回的token
				giftid:礼物id
				huid:对方用户id
				count:礼物数量
			 */
			
			paramsMap.put("uid", String.valueOf(muid) );
			paramsMap.put("token", token);
			paramsMap.put("giftid", gift.id+"");
			paramsMap.put("huid", guid+"");
			paramsMap.put("count", count+"");
			paramsMap.put("t", ApiClient2.timestamp());
			JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(paramsMap, url), true, true);
			
			// A null JSON reply gives a null result, which onPostExecute reports as no connection.
			SendGiftResult sgr = null;
			if(jsonObject!=null){
				sgr = new SendGiftResult();
				sgr.fillThis(jsonObject);
			}
			return sgr;
		}

		@Override
		protected void onPostExecute(SendGiftResult result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			if (result != null) {
				// On success the server's balance replaces the local one, and the dialog is
				// rebuilt with a fresh listener so the user can send again.
				if (result.status == 200) {
					SolraLixTigerApp tigerApp = SolraLixTigerApp.getInstance();
					tigerApp.adminInfo.setVcoinnow(result.vcoinNow);
			
					if (giftDialog!=null) {
						giftDialog.dismiss();
					}
					giftDialog = new GiftDialog(GiftShowActivity.this, 100,
							gift, targetName, count, new SendGiftCountListener(gift));
					if (giftDialog!=null) {
						giftDialog.show();
					}
					long sgid = result.sgid;
					// The upload entry is keyed by the server's send id; its row id links the
					// voice file saved below to that send.
					UploadZipai uploadZipai = new UploadZipai();
					uploadZipai.setType(8);
					uploadZipai.aid = String.valueOf(sgid);
					int threadId = LocalDbManager.getInstance().insertZipai(uploadZipai);
					if (voiceUri!=null) {
						XFile xFile = new XFile(voiceUri, 400);
						LocalDbManager.getInstance().saveFile(xFile, threadId);
						Intent intent = new Intent(GiftShowActivity.this,FileUploadService.class);
						startService(intent);
					}
					
				} else if(result.status == 401 || result.status == 402) {
					UserMuteManager.showVipPrompt(GiftShowActivity.this, result.message, guid);
				}else if(result.status == 400) {
					DialogUtils.showOkAlert(GiftShowActivity.this, "提示", result.message);
				} else {
					AppUtils.showToast(GiftShowActivity.this, "" + result.message, Toast.LENGTH_LONG);
				}

			} else {
				AppUtils.showToastRes(GiftShowActivity.this, R.string.no_internet);
			}

		}

		@Override
		protected void onPreExecute() {
			// Created once on first use and reused by all three tasks.
			if (progressDialog == null)
				progressDialog = DialogUtils.createMessagePopup(GiftShowActivity.this,
						getString(R.string.gifts_sent_out));
			progressDialog.show();
		}

	}

	/**
	 * Reports an already paid order to the server so the gift is delivered; the success and error
	 * handling matches SendGiftTask.
	 */
	private final class SendPaidGiftTask extends AsyncTask<Void, Void, SendGiftResult> {

		PayOrder payOrder;
		private Gift gift;
		private int count;
		String errorMessage = "网络不好请稍后重试";

		private SendPaidGiftTask(PayOrder payOrder, Gift gift, int count) {
			this.payOrder = payOrder;
			this.gift = gift;
			this.count = count;
		}

		@Override
		protected SendGiftResult doInBackground(Void... params) {
			HashMap<String ,String> paramsMap = new HashMap<String, String>();
			String url = ApiUrls.SEND_GIFT_MENSUAL;
			String uidString = muid+"";
			// muid+"" is never null or empty, so the order's uid and token are always sent in
			// place of the activity's own token.
			if (uidString!=null&&uidString.length()>0) {
				paramsMap.put("uid", payOrder.uid);
				paramsMap.put("token", payOrder.token);
			}
			paramsMap.put("huid", guid+"");
			paramsMap.put("giftid", gift.id+"");
			paramsMap.put("count", count+"");
			// Amount, order number and payment scheme come from the completed PayOrder.
			paramsMap.put("rmb", String.valueOf(payOrder.amount));
			paramsMap.put("orderNum", payOrder.orderNumber);
			paramsMap.put("source", payOrder.scheme);

			JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(paramsMap, url), true, true);
			
			SendGiftResult sgr = null;
			if(jsonObject!=null){
				sgr = new SendGiftResult();
				sgr.fillThis(jsonObject);
			}
			return sgr;
		}

		@Override
		protected void onPostExecute(SendGiftResult result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			// A null result shows the default network message.
			if (result != null) {
				if (result.status == 200) {
					SolraLixTigerApp tigerApp = SolraLixTigerApp.getInstance();
					tigerApp.adminInfo.setVcoinnow(result.vcoinNow);
			
					if (giftDialog!=null) {
						giftDialog.dismiss();
					}
					giftDialog = new GiftDialog(GiftShowActivity.this, 100,
							gift, targetName, count, new SendGiftCountListener(gift));
					if (giftDialog!=null) {
						giftDialog.show();
					}
					long sgid = result.sgid;
					UploadZipai uploadZipai = new UploadZipai();
					uploadZipai.setType(8);
					uploadZipai.aid = String.valueOf(sgid);
					int threadId = LocalDbManager.getInstance().insertZipai(uploadZipai);
					if (voiceUri!=null) {
						XFile xFile = new XFile(voiceUri, 400);
						LocalDbManager.getInstance().saveFile(xFile, threadId);
						Intent intent = new Intent(GiftShowActivity.this,FileUploadService.class);
						startService(intent);
					}
					
				} else if(result.status == 401 || result.status == 402) {
					UserMuteManager.showVipPrompt(GiftShowActivity.this, result.message, guid);
				}else if(result.status == 400) {
					DialogUtils.showOkAlert(GiftShowActivity.this, "提示", result.message);
				} else {
					AppUtils.showToast(GiftShowActivity.this, "" + result.message, Toast.LENGTH_LONG);
				}

			} else {
				DialogUtils.showOkAlert(GiftShowActivity.this, getString(R.string.prompt), errorMessage);
			}

		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null)
				progressDialog = DialogUtils.createMessagePopup(GiftShowActivity.this,
						getString(R.string.gifts_sent_out));
			progressDialog.show();
		}

	}

	/**
	 * Carries the gift and count through the payment flow until onPaid starts the delivery
	 * request.
	 */
	private final class GiftPayCallback implements PayOrder.PayCallback {

		private Gift gift;
		private int count;

		private GiftPayCallback(Gift gift, int count) {
			this.gift = gift;
			this.count = count;
		}

		@Override
		public void onPaid(PayOrder payOrder) {
			payTask = new SendPaidGiftTask(payOrder, gift, count);
			AsyncTaskExecutor.executeOnPool(payTask, new Void[0]);
		}

	}
	
	/**
	 * Asks the server whether this gift can be ordered for the receiver; only status 200 goes on
	 * to payment, and the count is not sent here.
	 */
	private final class GiftOrderTask extends AsyncTask<Void, Void, Integer> {

		private Gift gift;
		private int count;
		String errorMessage = "网络不好请稍后重试";

		private GiftOrderTask(Gift gift, int count) {
			this.gift = gift;
			this.count = count;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			String url = ApiUrls.GIFT_ORDER;

			paramsMap.put("uid", String.valueOf(muid));
			paramsMap.put("token", token);
			paramsMap.put("huid", guid + "");
			paramsMap.put("giftid", gift.id + "");

			JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(paramsMap, url), true, false);
			// -1 marks no reply and keeps the default message; with a reply, errorMessage takes
			// the server's message, which optString turns into "" when it is missing.
			int status = -1;
			if(jsonObject!=null){
				status = jsonObject.optInt("status");
				errorMessage = jsonObject.optString("message");
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			if (result == 200) {
				PayManager payManager = new PayManager();
				// Gifts 100 and 101 are always ordered as a single unit at their base price;
				// others cost price times count, e.g. price 6 and count 5 gives 30.
				if(gift.id==100||gift.id==101){
					payManager.initOrderPay(GiftShowActivity.this, guid + "", new GiftPayCallback(gift, 1));
					payManager.sendRedPacket(gift.price);
				}else{
					payManager.initOrderPay(GiftShowActivity.this, guid + "", new GiftPayCallback(gift, count));
					payManager.sendRedPacket(gift.price*count);
				}
			} else {
				DialogUtils.showOkAlert(GiftShowActivity.this, getString(R.string.prompt), errorMessage);

			}

		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null)
				progressDialog = DialogUtils.createMessagePopup(GiftShowActivity.this,
						getString(R.string.gifts_sent_out));
			progressDialog.show();
		}

	}
}
