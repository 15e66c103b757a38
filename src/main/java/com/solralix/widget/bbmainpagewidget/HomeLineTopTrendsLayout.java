/*
 * Fills the header of a game feed: the owner's avatar, name and relative time, then an optional
 * game card and an optional harem card. After building the view, a caller passes setLastInfo the
 * game entry, the harem bean and the owner, any of which may be null. That method fills the
 * present cards, hides the absent ones and installs the game and harem click listeners from this
 * package, each holding this layout for its Activity context. setSelfMode, hideButtons and
 * removeGameClickListener then strip interaction, and showApplyingState swaps the join label.
 */
package com.solralix.widget.bbmainpagewidget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.utils.TimeUtil;
import com.obvinor.remote.entity.AdminInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 游戏动态顶部布局：包含游戏和后宫
 * 
 */
public class HomeLineTopTrendsLayout extends FrameLayout {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Built once from the default head drawable and reused for the avatar, the game icon and the
	 * harem icon.
	 */
	private DisplayImageOptions defaultHeadOptions;
	//动态部分
	private ImageView avatarImage;
	private TextView nameText;
	private TextView dateText;
	//与我玩游戏
	private TextView gameNameText;
	private ImageView gameIconImage;
	private TextView gameDescriptionText;
	private Button playButton;
	private TextView gameShortContentText;
	
	//加入后宫
	private TextView topGongNameText;
	private ImageView topIconImage;
	private TextView topGongNumText;
	private Button joinHaremButton;
	private TextView haremShortContentText;
	
	public HomeLineTopTrendsLayout(Context context) {
		this(context, null);
	}
	public HomeLineTopTrendsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		defaultHeadOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		
		// Inflation must come first because every lookup below searches the children it attaches.
		inflater.inflate(R.layout.layout_homeline_top_trends, this);
		avatarImage = (ImageView) findViewById(R.id.head_iv);
		nameText = (TextView) findViewById(R.id.name_tv);
		dateText = (TextView) findViewById(R.id.date_tv);
		gameNameText = (TextView) findViewById(R.id.gameName);
		gameIconImage = (ImageView) findViewById(R.id.gameIcon);
		gameDescriptionText = (TextView) findViewById(R.id.gameDescription);
		playButton = (Button) findViewById(R.id.btn_play_for_it);
		gameShortContentText = (TextView) findViewById(R.id.game_short_content);
		
		topGongNameText = (TextView) findViewById(R.id.top_gong_name);
		topIconImage = (ImageView) findViewById(R.id.top_icon);
		topGongNumText = (TextView) findViewById(R.id.top_gong_num);
		joinHaremButton = (Button) findViewById(R.id.btn_join_harem);
		haremShortContentText = (TextView) findViewById(R.id.harem_short_content);
		// These three fields are declared below the constructor but are filled here with the rest.
		gameLayout = (RelativeLayout) findViewById(R.id.home_game_rl);
		haremLayout = (RelativeLayout) findViewById(R.id.homeline_harem_rl);
		gameDakaSplitLine = findViewById(R.id.homeline_game_daka_split_line);
	}
	
	private RelativeLayout gameLayout;
	private RelativeLayout haremLayout;
	private View gameDakaSplitLine;
	
	public final RelativeLayout getHaremLayout() {
		return haremLayout;
	}
	
	/**
	 * Only the label changes; the listener keeps the bean it was given, so taps still follow that
	 * bean's membership flag.
	 */
	public final void showApplyingState() {
		joinHaremButton.setText("申请中");
	}
	
	/**
	 * At least one of userFuns and haremInfo must be non-null, since the date is read from
	 * whichever is present. A null user leaves the name and avatar as they were.
	 */
	public final void setLastInfo(HomeLine userFuns, ChatGroupBean haremInfo, AdminInfo user) {
		if (user != null) {
			nameText.setText(user.nickname);
			setNameTextColor(user.vipType);
			imageLoader.displayImage(user.getFace(), avatarImage, defaultHeadOptions);
		}
		// With one source the date is its time. With both, the larger time wins, e.g. game 1500
		// and harem 1200 give 1500, and only then is the split line between the cards shown.
		long date = 0L;
		if (userFuns == null) {
			date = haremInfo.time;
		}
		if (haremInfo == null) {
			date = userFuns.time;
		}
		if (userFuns != null && haremInfo != null) {
			date = userFuns.time > haremInfo.time ? userFuns.time : haremInfo.time;
			
			gameDakaSplitLine.setVisibility(VISIBLE);
		} else {
			gameDakaSplitLine.setVisibility(GONE);
		}
		dateText.setText(TimeUtil.getBeforeTimeStr(date));
		
		// The game card needs both the entry and its game data, or the card and its short text are
		// hidden. This method never sets them visible again.
		if (userFuns != null && userFuns.other != null) {
			gameNameText.setText(userFuns.other.getName());
			gameDescriptionText.setText(userFuns.other.getIntro());
			imageLoader.displayImage(userFuns.other.getIcon640(), gameIconImage, defaultHeadOptions);
			gameShortContentText.setText(Html.fromHtml(userFuns.content));
			
			playButton.setOnClickListener(new HomeLineGameClickListener(this, userFuns));
			// Actions 0 and 1 pick the label matching the listener's two launch modes. Any other
			// action keeps the default text from the layout, and taps then do nothing.
			if (userFuns.other.getAction() == 0) {
				playButton.setText("挑战Ta");
			} else if (userFuns.other.getAction() == 1) {
				playButton.setText("为Ta玩");
			} 
			gameLayout.setOnClickListener(new HomeLineTrendsGameClickListener(this, userFuns));
		} else {
			gameLayout.setVisibility(View.GONE);
			gameShortContentText.setVisibility(View.GONE);
		}
		
		if (haremInfo == null) {
			haremLayout.setVisibility(View.GONE);
			haremShortContentText.setVisibility(View.GONE);
		} else {
			topGongNameText.setText(haremInfo.getName());
			topGongNumText.setText("成员: " + haremInfo.getMnum() + "/" + haremInfo.getTop());
			haremShortContentText.setText(Html.fromHtml(haremInfo.getNick()));
			
			imageLoader.displayImage(haremInfo.getHead(), topIconImage, defaultHeadOptions);
			haremShortContentText.setText(Html.fromHtml(haremInfo.getNick()));
			// Flag 1 labels the button to enter and its tap opens the chat, and 2 shows the
			// pending label. Anything else offers to join, though the listener only acts on 0.
			if (haremInfo.getIsMember() == 1) {
				joinHaremButton.setText("进入后宫");
			} else if (haremInfo.getIsMember() == 2) {
				joinHaremButton.setText("申请中");
			} else {
				joinHaremButton.setText("加入后宫");
			}
			joinHaremButton.setOnClickListener(new HaremJoinClickListener(this, haremInfo));
		}
	}
	
	/**
	 * INVISIBLE keeps the buttons' space, so the cards do not reflow as they would with GONE.
	 */
	public final void hideButtons() {
		playButton.setVisibility(View.INVISIBLE);
		joinHaremButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Only the game area is affected. The play and join buttons keep their listeners, which is why
	 * setSelfMode also hides them.
	 */
	public final void removeGameClickListener() {
		gameLayout.setOnClickListener(null);
	}

	/** On the user's own page there is nothing to play or join. */
	public final void setSelfMode() {
		hideButtons();
		removeGameClickListener();
	}

	/** The owner's avatar, which opens the owner's profile. */
	public final View getClickableView() {
		return avatarImage;
	}
	
	/**
	 * Guards against a missing name view. VIP types 14 and 15 get the opaque red (253, 66, 77),
	 * and every other type, 0 included, gets black, so a reused view never keeps an earlier
	 * colour.
	 */
	private void setNameTextColor(int vipType) {
		if (nameText == null) {
			return ;
		}
		switch (vipType) {
		case 15 :
		case 14 :
			nameText.setTextColor(Color.argb(255, 253, 66, 77));
			break;
		default :
			nameText.setTextColor(Color.BLACK);
			break;
		}
	}

}
