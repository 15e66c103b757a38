/*
 * Shows and edits the requirement text of a reward entry identified by the gid launch extra, in
 * one of three presentations chosen by the from extra. onCreate binds the views and calls
 * applyMode, which sets the title, labels and icon and picks whether the member grid or the rules
 * layout is visible. It then requests the entry through ShangCiInfoHandler. The edit button opens
 * ReplyCommentActivity for a result, and onActivityResult copies the returned text into replyView.
 * The done button submits that text through ShangCiSubmitHandler.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.adapter.ShangCiAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ShangCiInfo;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.ui.view.TopBar;
import com.solralix.widget.MyGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShangCiActivity extends RootActivity implements View.OnClickListener {

	// 头部区域
	private static final String TAG = ShangCiActivity.class.getSimpleName();
	private TopBar titleBar;
	public static String defaultTitle = "";
	TextView gongNameView, gongzhuView, rewardView;
	ImageView iconView, signView;
	TextView rulesView, requireView, objectView;
	private ImageView editButton;
	EmoticonsTextView replyView;
	private Button doneButton;

	// 用于规则说明
	private RelativeLayout membersLayout;

	// 用于共主信息展示
	MyGridView gridView;
	ShangCiAdapter membersAdapter;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	private String gid;
	private String url;
	int mode;
	
	BeibeiBase<ShangCiInfo> info;

	// 关系类型对应的显示文字
	static String getRelationText(int relation) {
		// Relations other than 1 and 2, including unknown values, yield the same text as 0.
		String text = "陌生人";
		switch (relation) {
		case 0:
			text = "陌生人";
			break;
		case 1:
			text = "关注对象";
			break;
		case 2:
			text = "好友";
			break;
		}
		return text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangci);

		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("赏赐");
		// 初始化头部
		objectView = (TextView) findViewById(R.id.shangci_obj_tv);
		requireView = (TextView) findViewById(R.id.shangci_require_tv);
		signView = (ImageView) findViewById(R.id.shangci_sign);
		gridView = (MyGridView) findViewById(R.id.gridView);

		// 初始化共主规则
		membersLayout = (RelativeLayout) findViewById(R.id.give_members_rl);
		replyView = (EmoticonsTextView) findViewById(R.id.reply_message_info);
		rulesView = (TextView) findViewById(R.id.shangci_rules_text);

		// 初始化赏赐基本信息
		iconView = (ImageView) findViewById(R.id.icon);
		gongNameView = (TextView) findViewById(R.id.gongName);
		gongzhuView = (TextView) findViewById(R.id.gongzhu_tv);
		rewardView = (TextView) findViewById(R.id.shangci_reward_text);
		editButton = (ImageView) findViewById(R.id.eidt_reply_requirement_info);
		editButton.setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.done_btn);
		doneButton.setOnClickListener(this);

		// 获取启动参数
		gid = getIntent().getStringExtra("gid");
		url = getIntent().getStringExtra("url");
		// A missing from extra gives -1, which matches no case in applyMode.
		mode = getIntent().getIntExtra("from", -1);

		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create();
		
		// applyMode must run after the views and mode are set, since it reads both; for modes 1 to
		// 3 it overwrites the title set above.
		applyMode();
		
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		// Prefixing with an empty string turns a missing gid into the text null in the request.
		params.put("gid", "" + gid);
		ApiClient.getWithParams(ApiUrls.GET_SC_INFO, params, new ShangCiInfoHandler(this));

	}

	final void applyMode(){
		
		
		// Modes 1 and 2 hide the grid and show the rules layout, and mode 3 does the reverse. Any
		// other mode keeps the layout's own visibility and text.
		switch (mode) {
		case 1:	
			gridView.setVisibility(View.GONE);
			membersLayout.setVisibility(View.VISIBLE);
			
			titleBar.getTitleText().setText("赏赐");
			objectView.setText("赏赐对象");
			requireView.setText("赏赐要求");
			signView.setImageResource(R.drawable.shangci_rules);
			break;
		case 2:
			gridView.setVisibility(View.GONE);
			membersLayout.setVisibility(View.VISIBLE);
			
			titleBar.getTitleText().setText("抢赏");
			objectView.setText("抢赏对象");
			requireView.setText("抢赏要求");
			signView.setImageResource(R.drawable.qiangshang);
			break;
		case 3:	
			gridView.setVisibility(View.VISIBLE);
			membersLayout.setVisibility(View.GONE);
			
			titleBar.getTitleText().setText("打赏");
			objectView.setText("打赏对象");
			requireView.setText("打赏要求");
			signView.setImageResource(R.drawable.dashang);
			break;
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// 819 is the request code used when onClick launches ReplyCommentActivity. The result code
		// is not checked, and an empty returned message leaves the current text in place.
		if (819 == requestCode && data != null) {
			String current_required_message = data.getStringExtra("required_message");
			if(!TextUtils.isEmpty(current_required_message)) {				
				replyView.setText(current_required_message);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.done_btn:
				String requires = replyView.getText().toString();
				// An empty requirement stops here with a toast and no request.
				if(TextUtils.isEmpty(requires)) {
					AppUtils.showToast(this, "要求不能为空!", Toast.LENGTH_SHORT);
					break;
				}
				RequestParams params = new RequestParams();
				params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
				params.put("gid", "" + gid);
				params.put("content", requires);
				// The submitted text is also handed to the handler, along with this activity.
				ApiClient.getWithParams(ApiUrls.SET_AWARD_INFO, params, new ShangCiSubmitHandler(this,requires));
			break;
		case R.id.eidt_reply_requirement_info:
			Intent intent = new Intent(this, ReplyCommentActivity.class);
			// The current requirement text and the isShangCiMode flag go to the editor as extras;
			// the result comes back through onActivityResult.
			intent.putExtra("current_replay_message",replyView.getText().toString());
			intent.putExtra("isShangCiMode",true);
			startActivityForResult(intent, 819);
			break;
		}
		
	}

}
