/*
 * Shows one card at a time from a stack. Flopping animates the top card off to the left and
 * records its uid as liked, and skipping sends it right and records it as skipped. Decisions
 * collect in two lists and go to IdsCardRequest as comma-joined ids once five are held, when a
 * card with selectme 1 is liked, or on pause. Cards come from a request for one uid when the
 * intent carries huid, and otherwise from the disk cache entry that cacheCards writes. canSwipe
 * blocks new swipes while an animation runs, and showNextCard asks for the next page when six
 * cards remain.
 */
package com.solralix.tiger.tinder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.solralix.tiger.tinder.request.IdsCardRequest;
import com.solralix.tiger.tinder.request.TinderCardListRequest;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.dialog.TinderCardDialog;
import com.solralix.ui.view.TitleBar2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

public class TinderFlopActivity extends RootActivity implements View.OnClickListener {

	private TitleBar2 titleBar;
	private RelativeLayout titleLayout;
	ZiPaiFile myFile;
	/**
	 * Unread count taken from the cardCount extra; it is shown on the badge and set to 0 when the
	 * list screen is opened from rocketImage.
	 */
	int cardCount;
	/**
	 * Uid from the huid extra; 0 means there is no target, and onCreate then reads the cached
	 * cards instead.
	 */
	long targetUid;
	private int gender;
	/**
	 * Uid of the card on screen; swipes record this value, so showNextCard must have set it before
	 * a swipe.
	 */
	private long currentUid;
	
	private LinearLayout dialogLayout;
    private TextView dialogTitle;
    private TextView dialogDesc;
	private ImageView okImage;
	private ImageView noImage;
	
	private LinearLayout guideLayout;
	private TextView guideLabel;
	private TextView guideDesc;
	private SharedPreferencesHelper prefs;
	
	private RelativeLayout toListLayout;
	ImageView myIcon;
	TextView likeMeLabel;
	ImageView transitionImage;
	private ImageView photoImage;
	private ImageView bottomPhoto;
	private TextView flopLabel;
	private TextView nickLabel;
	private TextView photoCountLabel;
	private TextView unreadBadge;
	Button flopButton;
	Button skipButton;
	private ImageView rocketImage;
	
	LoadingHelper dialogHelper;
	TinderCardDialog confirmDialog;
	
	/**
	 * The next card is on top; later pages are pushed over the cards still waiting, so their cards
	 * come out first.
	 */
	Stack<TinderCard> cardStack;
	/**
	 * Running total of cards received, used as the offset of the next page request; onNewIntent
	 * does not reset it.
	 */
	int cardsLoaded = 0;
	/**
	 * selectme of the card on screen; a value of 1 makes a like send the pending decisions at
	 * once.
	 */
	private int selectMe = 0;
	
	private ArrayList<Long> likedUids;
	private ArrayList<Long> skippedUids;
	private String likedIds = "";
	private String skippedIds = "";
	
	TinderCardListRequest cardPager;
	private IdsCardRequest flopSubmitter;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	/**
	 * Cleared when a swipe starts and set again by refresh, so taps during the 750 ms animation do
	 * nothing.
	 */
	boolean canSwipe = true;
	boolean paused = false;
	/**
	 * True until the first non-empty page after onCreate or onNewIntent, which is the only page
	 * that puts a card on screen by itself.
	 */
	boolean firstLoad = true;
	
	/**
	 * Pops the next card and fills the views from it; on an empty stack nothing changes and the
	 * previous card stays shown.
	 */
	final void showNextCard() {
		// Fires only when exactly six cards are left before the pop, for example after four cards
		// of a ten-card page, so the next page is requested while cards remain.
		if(cardStack.size()==6)
			cardPager.loadPage(cardsLoaded);
		if(!cardStack.empty()) {
			TinderCard card = cardStack.pop();
			gender = card.getGender();
			// An empty intro hides the label but keeps its space, because INVISIBLE views still
			// take part in layout.
			if(!card.getIntro().equals("")) {
				flopLabel.setVisibility(View.VISIBLE);
				flopLabel.setText(card.getIntro());
			}
			else {
				flopLabel.setVisibility(View.INVISIBLE);
			}
			
			// The counter always starts at the card's first photo.
			photoCountLabel.setText("1/" + card.getCount());
			// Gender 2 gets the female icon; every other value gets the male one.
			if(card.getGender() == 2) {
				nickLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.tinder_icon_female),
						null);
			} else {
				nickLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.tinder_icon_male),
						null);
			}
			nickLabel.setText(card.getNick());
			currentUid = card.getUid();
			selectMe = card.getSelectme();
			imageLoader.displayImage(card.getPic().small, photoImage, displayOptions);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomPhoto.getLayoutParams();
			// The bottom photo's side margins are reset to 50 dp for each new card.
			layoutParams.leftMargin = AppUtils.dpToPx(50.0F);
			layoutParams.rightMargin = AppUtils.dpToPx(50.0F);
			bottomPhoto.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Counts above 9 use the wider background, and counts above 99 are capped in the text: 5 shows
	 * "5", 42 shows "42" on the wide background, 150 shows "99+", and 0 or less hides the badge.
	 */
	private void showUnreadCount(int count) {
		if (count > 0) {
			unreadBadge.setVisibility(View.VISIBLE);

			if (count > 9) {
				unreadBadge.setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
			} else {
				unreadBadge.setBackgroundResource(R.drawable.one_page_home_icon_unread_less);
			}

			unreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
		} else {
			unreadBadge.setVisibility(View.GONE);
		}
	}

	// Unlocks the buttons once a swipe animation has ended.
	final void refresh() {
		canSwipe = true;
	}

	// A fresh page from the server unlocks swiping as a finished animation does.
	final void resetCards() {
		refresh();
	}

	/**
	 * Only writes the page to the disk cache; showing it is left to showCards.
	 */
	final void bindCardList(TinderCardList list) {
		cacheCards(this, list);
	}

	/**
	 * Registered in onCreate for the flop ok and no actions, and unregistered in onDestroy.
	 */
	private BroadcastReceiver flopReceiver = new FlopActionReceiver(this);

	/**
	 * Sets only huid, so an activity started this way reads cardCount as 0.
	 */
	public static void start(Activity at, long huid) {
		Intent flopIntent = new Intent(at, TinderFlopActivity.class);
		flopIntent.putExtra("huid", huid);
		at.startActivity(flopIntent);
	}

	/**
	 * Missing extras fall back to 0. prefs is created here, so this must run before onCreate reads
	 * the guide flag.
	 */
	private void readIntent(Intent intent) {
		targetUid = intent.getLongExtra("huid", 0);
		cardCount = intent.getIntExtra("cardCount", 0);
		prefs = new SharedPreferencesHelper(this);
	}
	
	/**
	 * Uses the same fixed key that onCreate loads from when no huid is given; save errors go to
	 * TinderFlopErrorCallback.
	 */
	static void cacheCards(TinderFlopActivity activity, TinderCardList list) {
		SolraLixTigerApp.diskCache.save("god_flop_cards", list, new TinderFlopErrorCallback(activity));
	}
	
	// Sends the collected liked and skipped ids once five are gathered, or at once when forced
	private void flushFlops(boolean so) {
		// Each swipe adds exactly one uid before this check, and both lists are cleared after a
		// send, so the count climbs by one between checks and restarts from 0.
		if(likedUids.size() + skippedUids.size() == 5 || so) {
			// Liked [7, 9] and skipped [3] give "7,9" and "3". An empty list gives an empty
			// string, which a forced flush from onPause can send for both lists.
			likedIds = "";
			skippedIds = "";
			for(int i=0; i<likedUids.size(); i++) {
				if(likedUids.size()-1==i) {
					likedIds += String.valueOf(likedUids.get(i));
				}
				else {
					likedIds += (String.valueOf(likedUids.get(i))+",");
				}
			}
			for(int i=0; i<skippedUids.size(); i++) {
				if(skippedUids.size()-1==i) {
					skippedIds += String.valueOf(skippedUids.get(i));
				}
				else {
					skippedIds += (String.valueOf(skippedUids.get(i))+",");
				}
			}
			flopSubmitter.requestCards(likedIds,skippedIds);
			likedUids.clear();
			skippedUids.clear();
		}
	}

	/**
	 * Starts the exit animation, records the like, and then locks swiping until refresh runs.
	 */
	final void swipeLeft() {
		if(canSwipe){
			final ImageView view = photoImage;
			final ImageView image = photoImage;
			final ImageView back = transitionImage;
			
			AnimationSet animSet = new AnimationSet(false);  
			// Moves the card left by half the title layout's width plus half its own width; with
			// 1080 and 600 px that is -840 px.
			TranslateAnimation transAnim = new TranslateAnimation(0, -((titleLayout.getWidth()/2)+(image.getWidth()/2)), 0, 0); 
			transAnim.setDuration(750);  
			// Tilts 15 degrees after a 250 ms delay; both pivot coordinates use the image width.
			RotateAnimation rotAnim = new RotateAnimation(0,15,image.getWidth()/2, image.getWidth()/2);  
			rotAnim.setStartOffset(250);
			transAnim.setAnimationListener(new TinderFlopCardAnimListener(this, back));
			animSet.addAnimation(transAnim);  
			animSet.addAnimation(rotAnim);  

			view.startAnimation(animSet);
			
			likedUids.add(currentUid);
			// A card with selectme 1 forces the send, so that like goes out without waiting for
			// five decisions.
			flushFlops(selectMe == 1);
			canSwipe = false;
		}
		
	}
	
	/**
	 * A list without pic keeps the earlier myFile; when neither exists, myIcon is hidden.
	 */
	static void showCards(TinderFlopActivity activity, TinderCardList list) {
		if (list != null && list.pic != null) {
			activity.myFile = list.pic;
		}
		if (activity.myFile != null) {
			activity.myIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(activity.myFile.small, activity.myIcon, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
		} else {
			activity.myIcon.setVisibility(View.GONE);
		}
		activity.likeMeLabel.setText("我的牌子");
		activity.showUnreadCount(activity.cardCount);
		if (list != null && list.cards != null && !list.cards.isEmpty()) {
			// Counted before the stack is filled, so the next loadPage starts after these cards.
			activity.cardsLoaded += list.cards.size();
			// Reversed so that the first card of the list ends on top of the stack
			Collections.reverse(list.cards);
			// Collections.reverse works in place, so the caller's list is left reversed.
			for (TinderCard card : list.cards) {
				activity.cardStack.push(card);
			}
			// Only the first page puts a card on screen; later pages just add to the stack.
			if (activity.firstLoad) {
				activity.firstLoad = false;
				activity.showNextCard();
				// After the pop, peek returns the card that comes next, so its image is preloaded
				// into transitionImage.
				if (activity.cardStack != null && !activity.cardStack.isEmpty()) {
					activity.imageLoader.displayImage(activity.cardStack.peek().getPic().small, activity.transitionImage, activity.displayOptions);
				}
			}
		}
	}
	
	/**
	 * Mirrors swipeLeft: the card leaves to the right with a -15 degree tilt, and its uid is
	 * recorded as skipped, which never forces a send.
	 */
	final void swipeRight() {
		if(canSwipe) {
			final ImageView view = photoImage;
			final ImageView image = photoImage;
			final ImageView back = transitionImage;
			AnimationSet animSet = new AnimationSet(false); 
			TranslateAnimation transAnim = new TranslateAnimation(0, (titleLayout.getWidth()/2)+(image.getWidth()/2), 0, 0);  
			transAnim.setDuration(750);  
			RotateAnimation rotAnim = new RotateAnimation(0,-15,image.getWidth()/2, image.getWidth()/2);  
			rotAnim.setStartOffset(250);
			transAnim.setAnimationListener(new TinderFlopImageAnimListener(this, back));
			animSet.addAnimation(transAnim);
			animSet.addAnimation(rotAnim);
			view.startAnimation(animSet);
			
			skippedUids.add(currentUid);
			flushFlops(false);
			canSwipe = false;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flopButton:
			// Flopping a card of the user's own gender first opens the confirm dialog; okButton
			// then does the swipe, and any other id that reaches default, such as noButton, skips
			// the card.
			if(gender == SolraLixTigerApp.getInstance().adminInfo.gender) {
				dialogLayout.setVisibility(View.VISIBLE);
				if(gender == 2) {
                    dialogTitle.setText("娘娘");
                    dialogDesc.setText("娘娘您确定要翻这名女子的牌子吗？如果她也翻您的牌子，你们将成为好基友!");
                    okImage.setBackgroundResource(R.drawable.tinder_fan_nv_click);
                }else {
                    dialogTitle.setText("皇上");
                    dialogDesc.setText("您确定要翻这名男子的牌子吗?如果他也翻了你的牌子，你们将成为好基友!");
                    okImage.setBackgroundResource(R.drawable.tinder_fan_nan_click);
                }
				// Rocket and badge stay hidden while the dialog is up and are restored by okButton
				// or the default branch.
				rocketImage.setVisibility(View.INVISIBLE);
				unreadBadge.setVisibility(View.INVISIBLE);
			}
			else {
				swipeLeft();
			}
			break;
		case R.id.skipButton:
			swipeRight();
			break;
		case R.id.rocketImage:
		    // myFile is passed as mypic, which TinderListActivity reads for its adapter.
		    Intent listIntent=new Intent(TinderFlopActivity.this, TinderListActivity.class);
	        listIntent.putExtra("mypic", myFile);
	        startActivity(listIntent);
			final TextView textView = likeMeLabel;
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.obvinor.tinder.flop.viewfans"));
			if(textView!=null){
				likeMeLabel.setText("我的牌子");
				// The unread count is zeroed as well as the badge hidden, so later showUnreadCount
				// calls keep the badge hidden.
				cardCount = 0;
				unreadBadge.setVisibility(View.GONE);
			}
			break;
		case R.id.toList:
			startActivity(new Intent(this, TinderProfileActivity.class));
			break;
		case R.id.guideLayout:	
			guideLayout.setVisibility(View.GONE);
			// Stored as false, so onCreate hides the guide on later visits.
			prefs.putBoolean("isFirstTinder", false);
			prefs.commit();
			break;
		case R.id.okButton:
			swipeLeft();
			showUnreadCount(cardCount);
			rocketImage.setVisibility(View.VISIBLE);
			dialogLayout.setVisibility(View.GONE);
			break;
			// Reached by noButton and by any other id not listed above.
			default:
			swipeRight();
			showUnreadCount(cardCount);
			rocketImage.setVisibility(View.VISIBLE);
			dialogLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tinder_activity_flop);
		
		IntentFilter flopFilter = new IntentFilter();
		flopFilter.addAction("com.solralix.tiger.tinder.flop.ok");
		flopFilter.addAction("com.solralix.tiger.tinder.flop.no");
		
		LocalBroadcastManager.getInstance(this).registerReceiver(flopReceiver, flopFilter);
		
		// Must run before the guide check below, which uses the prefs created here.
		readIntent(getIntent());
		
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		
		dialogHelper = new LoadingHelper(this);
		
		if(cardStack==null){
			cardStack = new Stack<TinderCard>();	
		}

		likedUids = new ArrayList<Long>();
		skippedUids = new ArrayList<Long>();

		// Both requests are built before any button is wired, because a swipe sends through
		// flopSubmitter and showNextCard pages through cardPager.
		flopSubmitter = new IdsCardRequest(new TinderFlopCardCallback(this));		
		cardPager = new TinderCardListRequest(new TinderFlopResultCallback(this), 4);
		
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		titleBar = new TitleBar2(this);
		titleBar.getLeftLayout().setVisibility(View.VISIBLE);
		titleBar.getRightButton().setVisibility(View.GONE);
		titleBar.getTitleView().setText("翻牌子");
		
		dialogLayout = (LinearLayout)findViewById(R.id.dialoglayout);
		bottomPhoto =(ImageView)findViewById(R.id.photo_bottom);
		
		guideLayout = (LinearLayout) findViewById(R.id.guideLayout);
		guideLabel = (TextView) findViewById(R.id.tinderGuideLable);
		guideDesc = (TextView) findViewById(R.id.tinderGuideDesc);
		guideLayout.setOnClickListener(this);
		
		unreadBadge = (TextView) findViewById(R.id.tinderNum);
		unreadBadge.setVisibility(View.GONE);
		flopLabel = (TextView) findViewById(R.id.flopLable);

		toListLayout = (RelativeLayout) findViewById(R.id.toList);
		toListLayout.setOnClickListener(this);
		myIcon = (ImageView) findViewById(R.id.myIcon);
		likeMeLabel = (TextView) findViewById(R.id.likeMe);
		ImageLoader.getInstance().displayImage(SolraLixTigerApp.getInstance().adminInfo.getFace(), myIcon, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));

		photoImage = (ImageView) findViewById(R.id.photoImageView);
		transitionImage = (ImageView) findViewById(R.id.transitionImageView);
		photoCountLabel = (TextView) findViewById(R.id.tinderPhotos);
		nickLabel = (TextView) findViewById(R.id.tinderNick);

		flopButton = (Button) findViewById(R.id.flopButton);
		flopButton.setOnClickListener(this);

		skipButton = (Button) findViewById(R.id.skipButton);
		skipButton.setOnClickListener(this);
		
		rocketImage = (ImageView) findViewById(R.id.rocketImage);
		rocketImage.setOnClickListener(this);
		
		if(prefs.getBoolean("isFirstTinder", true)){
			guideLayout.setVisibility(View.VISIBLE);			
			// Only gender 2 gets replacement guide text; other users keep the layout's text.
			if(SolraLixTigerApp.getInstance().adminInfo.gender == 2) {
				guideLabel.setText("娘娘");
				guideDesc.setText("看到喜欢的贝贝,就翻Ta的牌子吧!如果Ta也翻了你的牌子,证明你们有眼缘,就可以邂逅成功了哦!");
			}
		} else {
			guideLayout.setVisibility(View.GONE);
		}
		dialogTitle = (TextView)findViewById(R.id.lable);
		dialogDesc = (TextView)findViewById(R.id.desc);

		okImage = (ImageView)findViewById(R.id.okButton);
		noImage = (ImageView)findViewById(R.id.noButton);
		
		okImage.setOnClickListener(this);
		noImage.setOnClickListener(this);
		
		// cardsLoaded is still 0 here, so the target's cards are requested from the start.
		if(targetUid != 0) {
			cardPager.loadCards(cardsLoaded, 1, String.valueOf(targetUid));
		}
		else {
		    // A token subclass captures the generic list type for the cache reader, and the
		    // loading dialog is shown before the load starts.
		    Type type=new TinderCardListToken(this).getType();
		    dialogHelper.getDialog().show();
		    SolraLixTigerApp.diskCache.load("god_flop_cards", TinderCardList.class, type, new TinderFlopLoadCallback(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests made for this activity before the receiver is removed.
		ApiClient.cancelRequests(this);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(flopReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent);
		// Clearing the stack and resetting firstLoad makes the new target's first page show at
		// once; cardsLoaded is kept, so the offset continues from the earlier count.
		if(cardStack != null) {
			cardStack.clear();
		}
		firstLoad = true;
		cardPager.loadCards(cardsLoaded, 1, String.valueOf(targetUid));
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Forces out pending decisions even when fewer than five are held, so none wait while the
		// screen is away.
		flushFlops(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

}
