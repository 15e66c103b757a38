/*
 * Shows a group's level page: header fields come from intent extras, then a single
 * GET_QUN_NOW_LEVEL request goes out with HaremLevelInfoHandler. bindLevelInfo writes the
 * experience and member counts and sizes the two filled bars from them, using calcProgressWidth
 * with the track progress1 as the full width. LevelRuleAdapter renders rules as numbered lines in
 * a list that starts empty.
 */
package com.solralix.tiger.chatroom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.HaremLevelInfo;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HaremLevelInfoActivity extends RootActivity {
	private TopBar titleBar;
	private String name="";
	private String head="";
	private long qunnum=-1;
	private int level;
	long qid;
	private ImageView icon;
	private TextView nameView;
	private TextView qunOwnerView;
	private TextView gongLvView;
	private ImageView progress1;
	ImageView progress2;
	private TextView startValueView;
	TextView currentValueView;
	TextView endValueView;
	private ListView adviceList;
	LevelRuleAdapter rulesAdapter;
	TextView currentPersonView;
	TextView personRequiredView;
	ImageView personProgress2;
	
	// Width of a progress bar for value/total, at least 32dp unless value is 0.
	final int calcProgressWidth(int value, int total){
		// The full width is the measured width of the track progress1, which is 0 until it has
		// been laid out.
		int width=progress1.getWidth();
		// A zero total gives a full bar and a zero value an empty one; total is checked first, so
		// 0/0 is full.
		if (total==0) {
			return width;
		}
		
		if (value==0) {
			return 0;
		}
		
		BigDecimal b1=new BigDecimal(value);
		BigDecimal b2=new BigDecimal(total);
		// The ratio is rounded half-up to two decimals: 3/40 = 0.075 becomes 0.08, so on a 600px
		// track the bar is 48px.
		double b=b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
		if (b>=1) {
			return width;
		}else {
			int result=(int)(width*b);
			// Non-zero partial progress is never thinner than 32dp, so 1/1000, whose ratio rounds
			// to 0.00, still gets 32dp.
			if (result<AppUtils.dpToPx(32)) {
				result=AppUtils.dpToPx(32);
			}
			return result;
		}
	}

	static void bindLevelInfo(HaremLevelInfoActivity activity, HaremLevelInfo info) {
		// A null response leaves every view untouched.
		if (info != null) {
			activity.endValueView.setText("LV" + info.levelInfo.toplevel);
			activity.personRequiredView.setText("LV" + info.levelInfo.toplevel);
			activity.currentValueView.setText(info.levelInfo.exp + "/" + info.levelInfo.topexp);
			activity.currentPersonView.setText(info.levelInfo.mnum + "/" + info.levelInfo.toperson);
			// The layout params are changed in place and requestLayout applies the new width; the
			// cast requires both bars to sit in a RelativeLayout.
			int expWidth = activity.calcProgressWidth(info.levelInfo.exp, info.levelInfo.topexp);
			((RelativeLayout.LayoutParams) activity.progress2.getLayoutParams()).width = expWidth;
			activity.progress2.requestLayout();
			int personWidth = activity.calcProgressWidth(info.levelInfo.mnum, info.levelInfo.toperson);
			((RelativeLayout.LayoutParams) activity.personProgress2.getLayoutParams()).width = personWidth;
			activity.personProgress2.requestLayout();
		}
	}
	
	
	protected ImageLoader imageLoader;
	protected DisplayImageOptions displayOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader=ImageLoader.getInstance();
		displayOptions=DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		if (getIntent()!=null) {
			// getStringExtra returns null for a missing key, which replaces the empty defaults;
			// the numeric extras fall back to -1.
			name=getIntent().getStringExtra("name");
			head=getIntent().getStringExtra("head");
			qunnum=getIntent().getLongExtra("qunnum", -1);
			level=getIntent().getIntExtra("level", -1);
			qid=getIntent().getLongExtra("qid", -1);
		}
		setContentView(R.layout.activity_harem_level_info);
		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("等级说明");
		// The right text is wired to HaremLevelHelpClickListener, which receives this activity.
		titleBar.getRightText().setOnClickListener(new HaremLevelHelpClickListener(this));
		titleBar.getTitleText().setText("后宫等级");
		
		icon=(ImageView)findViewById(R.id.icon);
		nameView=(TextView)findViewById(R.id.name);
		qunOwnerView=(TextView)findViewById(R.id.qunZhuName);
		gongLvView=(TextView)findViewById(R.id.gong_lv);
		progress1=(ImageView)findViewById(R.id.progress1);
		progress2=(ImageView)findViewById(R.id.progress2);
		startValueView=(TextView)findViewById(R.id.startValue);
		currentValueView=(TextView)findViewById(R.id.currentValue);
		endValueView=(TextView)findViewById(R.id.endValue);
		
		adviceList=(ListView)findViewById(R.id.good_advice_list);
		List<HaremLevelInfo.Exp> advices=new ArrayList<HaremLevelInfo.Exp>();
		rulesAdapter=new LevelRuleAdapter(this, advices);
		adviceList.setAdapter(rulesAdapter);
		
		currentPersonView=(TextView)findViewById(R.id.current_preson);
		personRequiredView=(TextView)findViewById(R.id.person_required_num);
		personProgress2=(ImageView)findViewById(R.id.person_progress2);
		
		imageLoader.displayImage(head, icon, displayOptions);
		nameView.setText(name);
		// Header values come straight from the extras, so a missing group number shows as -1.
		qunOwnerView.setText("宫号："+qunnum);
		gongLvView.setText("LV"+level);
		
		RequestParams param2=new RequestParams();
		param2.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
		param2.put("qid", qid+"");
		// The level request carries the user's uid and qid; the reply goes to
		// HaremLevelInfoHandler with this activity.
		ApiClient.getWithParams(ApiUrls.GET_QUN_NOW_LEVEL, param2, new HaremLevelInfoHandler(this));
		
	}
	
	final class LevelRuleAdapter extends UniversalAdapterBase{

		private Context context;
		private List items;
		
		public LevelRuleAdapter(Context context, List items) {
			super(context, items);
			this.context=context;
			this.items=items;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and then reuses its ViewHolder through the view tag.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_create_harem_rules, parent,false);
				holder.completeIcon=(ImageView)convertView.findViewById(R.id.create_harem_one_rule_complete);
				holder.ruleText=(TextView)convertView.findViewById(R.id.rule_text);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			
			HaremLevelInfo.Exp exp=(HaremLevelInfo.Exp)getItem(position);
			// Items are HaremLevelInfo.Exp, and rows are numbered from 1, so the first reads "(1)
			// " followed by its scouce.
			holder.ruleText.setText("("+(position+1)+") "+exp.scouce);
			
			return convertView;
		}
		
		final class ViewHolder{
			TextView ruleText;
			ImageView completeIcon;
		}
		
	}

}
