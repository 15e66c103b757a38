/*
 * Shows one points-exchange gift, lists users who recently redeemed it, and submits an exchange
 * request. onCreate reads the gift (JifenType) and the user's points from the Intent, builds a
 * header view above the HeaderGridView, and starts LoadExchangeTask. That task stores the
 * JifenExchange result, which both the adapter's avatar list and the exchange button's enabled
 * state depend on. Tapping the button starts ExchangeTask, which finishes by opening a returned
 * jump URL or closing the screen. onDestroy cancels whichever of the two tasks were started.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.JifenExchange;
import com.solralix.tiger.entity.JifenExchangeUser;
import com.solralix.tiger.entity.JifenType;
import com.solralix.tiger.entity.RLResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.HeaderGridView;
import com.solralix.ui.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 兑换确认页面
 */
public class JifenExchangeActivity extends RootActivity implements OnClickListener {
	private ImageLoader imageLoader;
	/**
	 * Null until LoadExchangeTask returns a non-null result. While null, the grid shows no items
	 * and a button tap starts no ExchangeTask.
	 */
	private JifenExchange exchange;
	private LoadExchangeTask loadTask;
	private ExchangeTask exchangeTask;
	private BasicLoadingView loadingView;
	private TopBar titleBar;

	private Button exchangeButton;
	private EditText nameEdit;
	private EditText phoneEdit;
	private ImageView prizeImage;
	private TextView prizeName;
	private TextView needJifen;
	private TextView prizeIntro;
	private LinearLayout inputLayout1;
	private LinearLayout inputLayout2;

	private HeaderGridView headerGridView;
	private ExchangeUserAdapter userAdapter;
	/**
	 * Taken from the "jifenType" extra. When it is null, onCreate fills no header fields and
	 * starts no load.
	 */
	private JifenType jifenType;
	/**
	 * Starts from the "pointstotal" extra, defaulting to 0. A successful exchange replaces it with
	 * the server's vcoinnow.
	 */
	private int pointsTotal;
	private LayoutInflater inflater;
	
	/**
	 * Stays false until the first button tap for a gift whose type is not 2; only
	 * updateInputVisibility reads it.
	 */
	private boolean inputVisible = false;
	private BeikeDialog loadingDialog;
	
	private TextView listLabel;
	
	/**
	 * Both input rows always change together, so the name and phone fields are shown or hidden as
	 * a pair.
	 */
	private void updateInputVisibility() {
		if (inputVisible) {
			inputLayout1.setVisibility(View.VISIBLE);
			inputLayout2.setVisibility(View.VISIBLE);
		} else {
			inputLayout1.setVisibility(View.GONE);
			inputLayout2.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.exchangeBtn:
			if (jifenType.type == 2) {
				if (exchange != null) {
					// Type 2 sends an empty content string, so no name or phone is collected.
					exchangeTask = new ExchangeTask("");
					AsyncTaskExecutor.executeOnPool(exchangeTask, new Void[0]);
				}
				return;
			}
			// Returning here stops the first tap from validating fields the user has not yet seen.
			if (!inputVisible) {
				inputVisible = true;
				updateInputVisibility();
				return;
			}
			String name = nameEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				AppUtils.showToast(JifenExchangeActivity.this, "电话号码为必填项，请认真填写！", Toast.LENGTH_SHORT);
			} else {
				// Each pattern needs 11 digits in total, with optional parentheses and single '-'
				// or ' ' separators. "138-1234-5678" fails this 3-3-5 grouping but matches the
				// 3-4-4 pattern below. "(138) 123 45678" and a bare "13812345678" match this one.
				Pattern pattern1 = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$");//手机号
				Matcher matcher1 = pattern1.matcher(phone);
				Pattern pattern2 = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$"); 
				Matcher matcher2 = pattern2.matcher(phone);
				if (matcher1.matches() || matcher2.matches()) {
					// Name "Li" with phone "13812345678" gives "姓名：Li,电话号码：13812345678". An empty
					// name drops the name part and its comma.
					StringBuilder content = new StringBuilder();
					if (!TextUtils.isEmpty(name)) {
						content.append("姓名：" + name);
						content.append(",");
					}
					content.append("电话号码：" + phone);
					if (exchange != null) {
						exchangeTask = new ExchangeTask(content.toString());
						AsyncTaskExecutor.executeOnPool(exchangeTask, new Void[0]);
					}
				} else {
					AppUtils.showToast(JifenExchangeActivity.this, "电话号码格式有误，请认真填写！", Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_exchange_layout);
		Intent intent = getIntent();
		if (intent != null) {
			jifenType =(JifenType) intent.getSerializableExtra("jifenType");
			pointsTotal =intent.getIntExtra("pointstotal", 0);
		}
		imageLoader = ImageLoader.getInstance();
		inflater = getLayoutInflater();
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText(R.string.jifen_exchange);
		headerGridView = (HeaderGridView) findViewById(R.id.headergridview);
		loadingView = (BasicLoadingView) findViewById(R.id.loadingLayout);
		View headView = inflater.inflate(R.layout.jifen_exchange_head, null);
		
		listLabel = (TextView) headView.findViewById(R.id.exchange_list_label);
		
		exchangeButton = (Button) headView.findViewById(R.id.exchangeBtn);
		
		nameEdit = (EditText) headView.findViewById(R.id.nameEditText);
		phoneEdit = (EditText) headView.findViewById(R.id.phoneNumberEditText);
		prizeImage = (ImageView) headView.findViewById(R.id.imgView);
		prizeName = (TextView) headView.findViewById(R.id.prizeName);
		needJifen = (TextView) headView.findViewById(R.id.needJifen);
		prizeIntro = (TextView) headView.findViewById(R.id.prizeIntro);
		inputLayout1 = (LinearLayout) headView.findViewById(R.id.inputLayout1);
		inputLayout2 = (LinearLayout) headView.findViewById(R.id.inputLayout2);
		exchangeButton.setOnClickListener(this);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prizeImage.getLayoutParams();
		// Both sides scale with screen width using integer math. With a width of 1080,
		// 1080*144/640 = 243 and 1080*147/640 = 248, truncated.
		layoutParams.width = ScreenSize.screenWidth * 144 / 640;
		layoutParams.height = ScreenSize.screenWidth * 147 / 640;
		prizeImage.setLayoutParams(layoutParams);
		headerGridView.addHeaderView(headView);
		userAdapter = new ExchangeUserAdapter();
		headerGridView.setAdapter(userAdapter);
		
		// Set to false again before updateInputVisibility so the input rows always start hidden.
		inputVisible = false;
		
		if (jifenType != null) {
			prizeName.setText(jifenType.name);
			needJifen.setText("需要" + jifenType.score + "积分");
			prizeIntro.setText(jifenType.sumarry);
			String content = "已有" + jifenType.count + "人成功的兑换(以下是最近兑换的用户)";
			SpannableString redString = new SpannableString(content); 
			// The gray span begins right after the count, at 2 + digits + 6 = 8 + digits. With
			// count 25 that is index 10, the "(" that opens the trailing note.
			redString.setSpan(new ForegroundColorSpan(Color.GRAY), 8+String.valueOf(jifenType.count).length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			listLabel.setText(redString);
			ImageLoader.getInstance().displayImage(jifenType.picurl, prizeImage, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
		}
		updateInputVisibility();

		// Loading needs jifenType.giftid in doInBackground, so it only starts when the gift is
		// known.
		if (jifenType != null) {
			loadTask = new LoadExchangeTask();
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
		}
	}

	final class ExchangeItemHolder {
		ImageView avatar;
	}

	/**
	 * Shows one avatar cell per user in exchange.jifenExchangeUsers, using the outer activity's
	 * inflater, imageLoader and exchange fields.
	 */
	private final class ExchangeUserAdapter extends BaseAdapter {
		private DisplayImageOptions imageOptions;

		public ExchangeUserAdapter() {
			imageOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		}

		@Override
		public final int getCount() {
			// Zero until a load result is stored, so the grid stays empty before then.
			return exchange != null ? exchange.jifenExchangeUsers.size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			// Positions at or beyond getCount() return null instead of throwing.
			return position < getCount() ? exchange.jifenExchangeUsers.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ExchangeItemHolder holder;
			// Reused cells keep their holder in the view tag, so findViewById runs only when a
			// cell is first inflated.
			if (convertView == null) {
				holder = new ExchangeItemHolder();
				convertView = inflater.inflate(R.layout.jifen_exchange_item, parent, false);
				holder.avatar = (ImageView) convertView.findViewById(R.id.headImg);
				convertView.setTag(holder);
			} else {
				holder = (ExchangeItemHolder) convertView.getTag();
			}
			JifenExchangeUser exchangeUser = exchange.jifenExchangeUsers.get(position);
			imageLoader.displayImage(exchangeUser.headface, holder.avatar, imageOptions);
			return convertView;
		}
	}

	/**
	 * 
	 * @ClassName: LoadExchangeTask
	 * @Description: (获取兑换列表)
	 * 
	 */
	private final class LoadExchangeTask extends AsyncTask<Void, JifenExchange, JifenExchange> {
		@Override
		protected final void onPreExecute() {
			loadingView.setState(BasicLoadingView.LoadState.Loading);
		}

		@Override
		protected final JifenExchange doInBackground(Void... args) {
			Map<String, String> params = new HashMap<String, String>();
			String url = ApiUrls.PAY_CONVERT_USER;
			params.put("uid", String.valueOf(muid));
			params.put("token", token);
			params.put("giftid", jifenType.giftid + "");
			url = ApiClient2.appendParams(params, url);
			publishProgress(JsonResponseParser.parseJifenExchange(ApiClient2.loadJsonCached(url,
					false, true)));
			return JsonResponseParser.parseJifenExchange(ApiClient2.loadJsonCached(
					url, true, false));
		}

		@Override
		protected final void onPostExecute(JifenExchange response) {
			loadingView.setState(BasicLoadingView.LoadState.Idle);
			if (response != null) {
				exchange = response;
				if (exchange != null) {
					if (exchange.can == 1) {
						exchangeButton.setTextColor(getResources().getColor(R.color.white));
						exchangeButton.setText("马上兑换");
						exchangeButton.setEnabled(true);
					} else {
						exchangeButton.setTextColor(getResources().getColor(R.color.gray));
						exchangeButton.setText("积分不足");
						exchangeButton.setEnabled(false);
					}
				}
				userAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 
	 * @ClassName: ExchangeTask
	 * @Description: (兑换)
	 * 
	 */
	private final class ExchangeTask extends AsyncTask<Object, Object, RLResult> {
		private String content;
		
		/**
		 * Either an empty string or the "姓名：…,电话号码：…" text built in onClick; it is sent as the
		 * "content" parameter.
		 */
		private ExchangeTask(String content) {
			this.content = content;
		}
		
		@Override
		protected final void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.createMessagePopup(JifenExchangeActivity.this, "申请兑换礼品中...");
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

		@Override
		protected final RLResult doInBackground(Object... args) {
			Map<String, String> params = new HashMap<String, String>();
			String url = ApiUrls.PAY_CONVERT;
			params.put("uid", String.valueOf(muid));
			params.put("giftid", jifenType.giftid + "");
			params.put("content", content);
			params.put("t", ApiClient2.timestamp());
			url = ApiClient2.appendParams(params, url);
			return JsonResponseParser.parseRLResult(ApiClient2.loadJsonCached(
					url, true, false));
		}

		@Override
		protected final void onPostExecute(RLResult response) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if(response != null){
				if(response.status == 200){
					String message = response.message;
					pointsTotal = response.vcoinnow;
					// Example: with score 500 and vcoinnow 300, can becomes 0, so the button below
					// turns gray, reads "积分不足" and is disabled.
					if (pointsTotal < jifenType.score) {
						exchange.can = 0;
					}
					if (exchange != null) {
						if (exchange.can == 1) {
							exchangeButton.setTextColor(getResources().getColor(R.color.white));
							exchangeButton.setText("马上兑换");
							exchangeButton.setEnabled(true);
						} else {
							exchangeButton.setTextColor(getResources().getColor(R.color.gray));
							exchangeButton.setText("积分不足");
							exchangeButton.setEnabled(false);
						}
					}
					AppUtils.showToast(JifenExchangeActivity.this, message, Toast.LENGTH_SHORT);
					// A non-empty jump URL opens WebViewContainer with type 3 and leaves this
					// screen open; otherwise the activity finishes.
					if (response.jump != null && !response.jump.equals("")) {
						Intent intent = new Intent(JifenExchangeActivity.this, WebViewContainer.class);
						intent.putExtra("type", 3);
						intent.putExtra("url", response.jump);
						startActivity(intent);
					} else {
						finish();
					}
				} else {
					AppUtils.showToast(JifenExchangeActivity.this, response.message, Toast.LENGTH_SHORT);
				}
			} else {
				AppUtils.showToastRes(JifenExchangeActivity.this, R.string.no_internet);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadTask != null){
			loadTask.cancel(true);
		}
		if(exchangeTask != null){
			exchangeTask.cancel(true);
		}
	}
}
