/*
 * Extends a list view with a pull-down header, hidden by a negative top padding, and a load-more
 * footer. The touch callbacks onTouchDown, onTouchMove and onTouchUp drive a state machine held in
 * state and lastState. Each move compares half the drag distance from startY with thresholds,
 * applyState redraws the header, and the top padding follows the finger. Releasing in PULL_NOW
 * enters LOADING and calls the pull listener; onRefreshComplete must then be called to close the
 * header. Reaching the end of the list while idle or flinging calls the load-more listener.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BBRefreshListView extends HandyListView {
	private View headerView;// 顶部布局
	private ImageView arrowImage;// 指示的箭头
	private ImageView loadingImage;
	private ImageView cancelImage;
	private XListViewFooter footer;

	private RotateAnimation flipUpAnim;// 向上的动画
	private RotateAnimation flipDownAnim;// 向下的动画
	private Animation loadingAnim;
	private LinearLayout searchLayout;
	
	/**
	 * Set when PULL_NOW turns the arrow upward, so PULL_MID knows to play the downward flip.
	 * Cleared on every release.
	 */
	private boolean flipped;
	// 刷新状态常量
	private static final int PULL_NOW = 0;
	private static final int PULL_MID = 1;
	
	private static final int LOADING = 2;
	private static final int DONE = 3;
	private static final int TAP_NOW = 4;
	private static final int TAP_PRE = 5;
	/**
	 * PULL_PRE follows a release in PULL_MID: the header stays partly open with the spinner
	 * running, and later moves are measured from that offset.
	 */
	private static final int PULL_PRE = 6;
	
	private int state;
	/**
	 * Holds the state at the end of the last release that did not happen in LOADING. When it is
	 * PULL_PRE, onTouchMove uses updatePullState and a smaller padding base.
	 */
	private int lastState;
	// 状态切换时的提示文字
	private HandyTextView titleText;
	private HandyTextView timeText;
	
	private int hideThreshold;
	private int refreshThreshold;
	
	/**
	 * Where the current drag is measured from, taken from downPoint or movePoint once the list is
	 * at its first item. It has meaning only while touchRecorded is true.
	 */
	private int startY;
	
	private int headerHeight;// 顶部布局的高度
	
	private boolean touchRecorded, pullEnabled, hasLoadListener;
	boolean hasRefreshListener;
	
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	
	OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;
	private OnPullListener pullListener;

	
	public BBRefreshListView(Context context) {
		super(context);
		initHeader();
	}

	public BBRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
	}
	
	public BBRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	private void initHeader() {
		// 顶部布局文件
		headerView = inflater.inflate(
				R.layout.include_pull_to_refreshing_header, null);
		titleText = (HandyTextView) headerView
				.findViewById(R.id.refreshing_header_htv_title);
		timeText = (HandyTextView) headerView
				.findViewById(R.id.refreshing_header_htv_time);

		arrowImage = (ImageView) headerView
				.findViewById(R.id.refreshing_header_iv_arrow);
		loadingImage = (ImageView) headerView
				.findViewById(R.id.refreshing_header_iv_loading);
		cancelImage = (ImageView) headerView
				.findViewById(R.id.refreshing_header_iv_cancel);
		cancelImage.setOnClickListener(new LoadMoreClickListener(this));
		measureView(headerView);
		addHeaderView(headerView);
		
		footer = new XListViewFooter(context);
		
		searchLayout = (LinearLayout) headerView.findViewById(R.id.search_ll);
		searchLayout.setOnClickListener(new ForwardClickListener(this));
		
		refreshThreshold = AppUtils.dpToPx(60f);
		// 顶部布局的高度
		headerHeight = headerView.getMeasuredHeight();
		// Example: with a 200 px header and 60 dp converting to 120 px, hideThreshold is 80 px.
		hideThreshold = headerHeight - refreshThreshold;
		// 设为不显示
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		
		// 状态文字显示初始化
		titleText.setText("下拉刷新");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String current = sdf.format(new Date());

		// 刷新日期显示初始化
		timeText.setText("最后刷新: " + current);
		// 添加向上的动画
		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);

		// 添加向下的动画
		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);

		loadingAnim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_loading);
		
		// 初始状态
		state = DONE;
		pullEnabled = false;
	}
	
	// 预先测量头部布局，以便取得其高度
	private void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Measures the header before its first layout so headerHeight is known. A zero parent spec
		// leaves the width unconstrained, and the height spec is exact only for a positive layout
		// height. Otherwise it is unspecified, so wrap_content reports the natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Maps the drag onto a state using refreshThreshold; with threshold 120 and hideThreshold 80:
	 * a 300 px drag halves to 150, giving PULL_NOW; a 100 px drag gives PULL_MID; -50 lies within
	 * -80, giving TAP_PRE; -100 gives DONE.
	 */
	private void updatePullState(){
		if ((movePoint.y - startY) / 2 >= refreshThreshold) {
			state = PULL_NOW;
			flipped = true;
			applyState();
		} else if (movePoint.y - startY >= 0
				&& (movePoint.y - startY) / 2 < refreshThreshold) {
			state = PULL_MID;
			applyState();
		} else if (movePoint.y - startY >= -hideThreshold
				&& movePoint.y - startY <= 0) {
			state = TAP_PRE;
			applyState();
		} else if (movePoint.y - startY < -hideThreshold) {
			state = DONE;
			applyState();
		}
	}
	
	/**
	 * Only redraws the header and never changes state, so callers set state first. LOADING, DONE
	 * and PULL_PRE set the padding here, while the dragging states leave it to onTouchMove.
	 */
	private void applyState(){
		switch (state) {
		case PULL_NOW:
			arrowImage.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			cancelImage.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnim);
			loadingImage.clearAnimation();
            titleText.setText("松开刷新");
			break;
			
		case PULL_MID:
			arrowImage.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			cancelImage.setVisibility(View.GONE);
			loadingImage.clearAnimation();
			arrowImage.clearAnimation();
			if (flipped) {
				flipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnim);
				titleText.setText("下拉刷新");
			} else {
				titleText.setText("下拉刷新");
			}
			break;
			
		case LOADING:
			headerView.setPadding(0, 0, 0, 0);
			loadingImage.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.GONE);
			loadingImage.clearAnimation();
			loadingImage.startAnimation(loadingAnim);
			arrowImage.clearAnimation();

            titleText.setText("正在刷新...");
			timeText.setVisibility(View.VISIBLE);
			if (hasRefreshListener){
				cancelImage.setVisibility(View.VISIBLE);
			} else {
				cancelImage.setVisibility(View.GONE);
			}
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			loadingImage.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			loadingImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.ic_common_droparrow);
			titleText.setText("下拉刷新");
			timeText.setVisibility(View.VISIBLE);
			cancelImage.setVisibility(View.GONE);
			break;
			
		case PULL_PRE:
			// Leaves hideThreshold pixels of the header visible, for example 200 - 120 = 80 px
			// showing the spinner.
			headerView.setPadding(0, -1 * refreshThreshold, 0, 0);
			loadingImage.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.GONE);
			loadingImage.clearAnimation();
			loadingImage.startAnimation(loadingAnim);
			arrowImage.clearAnimation();

            titleText.setText("正在刷新...");
			timeText.setVisibility(View.VISIBLE);
			if (hasRefreshListener){
				cancelImage.setVisibility(View.VISIBLE);
			} else {
				cancelImage.setVisibility(View.GONE);
			}
			break;
			
		default:
			
			break;
		}
	}
	

	final void notifyLoadMore() {
		if (loadListener != null){
			loadListener.onLoadMore();
		}
	}

	@Override
	public final void onTouchDown() {
		//action down
		if (pullEnabled && firstItemIndex == 0 && !touchRecorded){
			touchRecorded = true;
			startY = downPoint.y;	
		}
	}

	public final void setFooterState(int state){
		footer.setState(state);
	}
	
	public final void setFooterClickListener(OnClickListener l){
		footerClickListener = l;
	}
	
	public final void setRefreshListener(OnRefreshListener refreshListener){
		this.refreshListener = refreshListener;
		hasRefreshListener = true;
	}
	
	public final void setLoadListener(OnLoadMoreListener loadListener){
		if (loadListener != null){
			hasLoadListener = true;
			if (!hasLoadListener){
				footer.hide();
				footer.setOnClickListener(null);
			} else {
				footer.show();
				footer.setState(XListViewFooter.STATE_NORMAL);
				footer.setOnClickListener(new RefreshClickListener(this));
			}
			this.loadListener = loadListener;
		}
	}
	
	public final void setPullListener(OnPullListener pullListener){
		this.pullListener = pullListener;
		pullEnabled = true;
	}
	
	@Override
	public final void onTouchMove() {
		//action move
		if (!pullEnabled)
			return;
		
		if (!touchRecorded && this.firstItemIndex == 0) {
			touchRecorded = true;
			startY = movePoint.y;
		}
		
		// Moves are ignored while loading, so the open header cannot be dragged until
		// onRefreshComplete.
		if (state == LOADING) {
			return;
		}
		
		if (!touchRecorded || state == TAP_NOW){
			return;
		}
		
		// The state blocks run in sequence, so a state set by one block is checked again by later
		// blocks in the same move. Unless lastState is PULL_PRE, the TAP_PRE, PULL_NOW and
		// PULL_MID blocks compare against headerHeight and hideThreshold. setSelection(0) keeps
		// the list at its top while the header is dragged.
		if (state == TAP_PRE){
			setSelection(0);
			if (lastState == PULL_PRE){
				updatePullState();
			} else if ((movePoint.y - startY) / 2 >= headerHeight) {
				state = PULL_NOW;
				flipped = true;
				applyState();
			} else if ((movePoint.y - startY) / 2 >= hideThreshold
					&& (movePoint.y - startY) / 2 < headerHeight) {
				state = PULL_MID;
				applyState();
			} else if (movePoint.y - startY <= 0) {
				state = DONE;
				applyState();
			}
		}

		if (state == PULL_NOW) {
			setSelection(0);
			if (lastState == PULL_PRE){
				updatePullState();
			} else if ((movePoint.y - startY) / 2 > hideThreshold
					&& (movePoint.y - startY) / 2 < headerHeight
					&& movePoint.y - startY > 0) {
				state = PULL_MID;
				applyState();
			} else if ((movePoint.y - startY) / 2 < hideThreshold) {
				state = TAP_PRE;
				applyState();
			} else if (movePoint.y - startY <= 0) {
				// 由下拉刷新状态，到done状态
				state = DONE;
				applyState();
			}
		}

		if (state == PULL_MID) {
			setSelection(0);
			if (lastState == PULL_PRE){
				updatePullState();
			} else if ((movePoint.y - startY) / 2 >= headerHeight) {
				state = PULL_NOW;
				flipped = true;
				applyState();
			} else if (movePoint.y - startY > 0
					&& (movePoint.y - startY) / 2 < hideThreshold) {
				state = TAP_PRE;
				applyState();
			} else if (movePoint.y - startY <= 0) {
				state = DONE;
				applyState();
			}
		}
		if (state == PULL_PRE){
			setSelection(0);
			if ((movePoint.y - startY) / 2 >= refreshThreshold) {
				state = PULL_NOW;
				flipped = true;
				applyState();
			} else if (movePoint.y - startY < 0) {
				state = DONE;
				applyState();
			} else if (movePoint.y - startY >= 0
					&& (movePoint.y - startY) / 2 < refreshThreshold) {
				state = PULL_MID;
				applyState();
			}
		}
		
		if (state == DONE){
			if (lastState == PULL_PRE){
				updatePullState();
			} else if (movePoint.y - startY > 0) {
				state = TAP_PRE;
				applyState();
			}
		}

		// The padding tracks half the drag: with a 200 px header and a 300 px drag, -200 + 150 =
		// -50, so 150 px show. After a PULL_PRE release the base is -refreshThreshold, because the
		// header was left partly open.
		if (state == TAP_PRE) {
			if (lastState == PULL_PRE){
				headerView.setPadding(0, -1 * refreshThreshold
						+ (movePoint.y - startY) / 2, 0, 0);
			} else {
				headerView.setPadding(0, -1 * headerHeight
						+ (movePoint.y - startY) / 2, 0, 0);
			}
		}
		
		if (state == PULL_MID){
			if (lastState == PULL_PRE){
				headerView.setPadding(0, -1 * refreshThreshold
						+ (movePoint.y - startY) / 2, 0, 0);
			} else {
				headerView.setPadding(0, -1 * headerHeight
						+ (movePoint.y - startY) / 2, 0, 0);
			}
		}
			

		if (state == PULL_NOW) {
			if (lastState == PULL_PRE){
				headerView.setPadding(0, -1 * refreshThreshold
						+ (movePoint.y - startY) / 2, 0, 0);
			} else {
				headerView.setPadding(0, -1 * headerHeight
						+ (movePoint.y - startY) / 2, 0, 0);
			}
		}
	}

	@Override
	public final void onTouchUp() {
		//action up
		if (state != LOADING && state != TAP_NOW){
			if (state == TAP_PRE){
				state = DONE;
				applyState();
			}
			
			if (state == PULL_MID){
				state = PULL_PRE;
				applyState();
			}
			
			// 松开刷新
			if (state == PULL_NOW) {
				state = LOADING;
				applyState();
				// 加载数据
				if (pullListener != null){
					pullListener.onPull();
				}
			}
			
			lastState = state;
		}
		touchRecorded = false;
		flipped = false;
		
	}
	/**
	 * 移动完成后把头部布局隐藏起来
	 */
	public final void onRefreshComplete() {
		// The timestamp is updated before applyState applies the DONE padding, so the header shows
		// the latest time when it next appears.
		state = DONE;
		// 刷新日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String current = sdf.format(new Date());

		timeText.setText("最后刷新: " + current);

		applyState();
	}
	/**
	 * 移动完成后把footer隐藏起来
	 */
	public final void hideFooter(){
		footer.hide();
	}
	
	public static interface OnPullListener{
		public void onPull();
	}
	
	public static interface OnRefreshListener{
		public void onRefresh();
	}
	
	public static interface OnLoadMoreListener{
		public void onLoadMore();
	}
	
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount) {  
    	super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        this.firstVisibleItem = firstVisibleItem;  
        this.visibleItemCount = visibleItemCount;  
        this.totalItemCount = totalItemCount;  
    }  
  
    @Override  
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
    	super.onScrollStateChanged(view, scrollState);
        // Fires when the last visible position reaches the item count, for example first 10 +
        // visible 8 >= total 18. Each later idle or fling at the end can call it again.
        if((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) && view.getAdapter() != null && (firstVisibleItem + visibleItemCount) >= totalItemCount ){
        	notifyLoadMore();
        }
    }  
    
    private boolean footerAdded = false;
	OnClickListener footerClickListener;
    @Override
    public void setAdapter(ListAdapter adapter) {
    	// The footer is added only once, before the first adapter is set, and later adapters reuse
    	// it.
    	if (!footerAdded){
    		footerAdded = true;
        	addFooterView(footer);
    	}
    	super.setAdapter(adapter);
    }
}
