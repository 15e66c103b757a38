/*
 * A ListView with a pull-to-refresh header and a load-more callback. initHeader measures the
 * header, hides it with a negative top padding equal to its height and adds it above the items.
 * Once setOnRefreshListener enables refreshing, onTouchEvent moves between DONE, PULL_TO_REFRESH
 * and RELEASE_TO_REFRESH as the finger drags down from the top, revealing the header by half the
 * drag. A release in RELEASE_TO_REFRESH enters REFRESHING and calls the listener. The caller ends
 * the refresh with refreshComplete, and updateHeaderView maps each state to the header's widgets.
 */
package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomListView extends ListView implements AbsListView.OnScrollListener{
	
	private Context context;
	private LayoutInflater inflater;
	
	private OnRefreshListener onRefresh;
	private boolean refreshEnabled;
	/**
	 * The last first-visible position from onScroll. A drag starts only when it is 0, that is,
	 * when the list is at its top.
	 */
	private int firstVisibleItem;
	/**
	 * One of the constants below; it starts as DONE.
	 */
	private int state;
	/**
	 * True from the down or move that began a pull at the top until the finger lifts.
	 */
	private boolean dragStarted;
	/**
	 * Measured header height in pixels. The drag must reach twice this distance to arm a refresh.
	 */
	private int headerHeight;
	
	public ImageView arrowImage;
	public ProgressBar progressBar;
	public TextView tipsText;
	public LinearLayout headerLayout;
	public TextView lastUpdatedText;
	
	private RotateAnimation flipUpAnimation; //箭头向上旋转
	private RotateAnimation flipDownAnimation; //箭头向下旋转
	
	private static final int RELEASE_TO_REFRESH = 0; // 松开可刷新，箭头向上旋转
	/**
	 * Pulling but short of the arming distance; releasing here cancels.
	 */
	private static final int PULL_TO_REFRESH = 1; 
	private static final int REFRESHING = 2; //正在刷新
	private static final int DONE = 3; //刷新结束，恢复初始状态
	/**
	 * Treated like REFRESHING: touch handling leaves the header alone in this state.
	 */
	private static final int LOADING_MORE = 4;
	
	/**
	 * Y of the touch that started the pull; the drag distance is measured from it.
	 */
	private int startY;
	/**
	 * Set on entering RELEASE_TO_REFRESH, so that falling back to PULL_TO_REFRESH plays the
	 * flip-down animation once. It is cleared there and on finger up.
	 */
	private boolean armed;

	public CustomListView(Context context) {

		super(context);
		this.context = context;
		initHeader(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeader(context);
	}
	
	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initHeader(context);
	}
	
	private void initHeader(Context context){
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setCacheColorHint(context.getResources().getColor(R.color.transparent));        
		headerLayout = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header3, null);
		arrowImage = (ImageView)headerLayout.findViewById(R.id.head_arrowImageView);	
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);									 
		progressBar = (ProgressBar)headerLayout.findViewById(R.id.head_progressBar);	
		tipsText = (TextView)headerLayout.findViewById(R.id.head_tipsTextView);		
		lastUpdatedText = (TextView)headerLayout.findViewById(R.id.head_lastUpdatedTextView);
		View header = headerLayout;
		
		//防止自定义View不显示，强制测量
		ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The header has no parent yet, so it is measured by hand. Width comes from a zero
        // unspecified parent spec. Height is exact when the layout params give a positive height
        // and unspecified otherwise, so getMeasuredHeight returns the natural height.
        int lpWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
        	childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(lpWidth, childHeightSpec);
        
        headerHeight = headerLayout.getMeasuredHeight();
        
        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);	//此处的高度需要设置一个margin的负值  
        
        //隐藏箭头
        arrowImage.setVisibility(View.GONE);
        headerLayout.invalidate();
        
        // Added as a non-selectable header, so item positions and totalItemCount in onScroll
        // include it.
        addHeaderView(headerLayout,null,false);
        setOnScrollListener(this);

        
        // flipUp turns the arrow to -180 degrees over 250 ms and flipDown turns it back over 200
        // ms. fillAfter keeps the end angle.
        flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		
		// Pull-to-refresh stays off until setOnRefreshListener is called.
		state = DONE;
		refreshEnabled = false;
	}
	
	/**
	 * 根据状态更新View的显示
	 */
	private void updateHeaderView(){
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			tipsText.setText(getResources().getString(R.string.loosen_can_refresh));
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (armed) {
				armed = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
				tipsText.setText(getResources().getString(R.string.down_to_refresh));
			} else {
				tipsText.setText(getResources().getString(R.string.down_to_refresh));
			}
			break;
		case REFRESHING:
			
			// A 4 dp top and bottom padding shows the whole header while refreshing. DONE restores
			// the negative padding that hides it.
			headerLayout.setPadding(0, AppUtils.dpToPx(4), 0, AppUtils.dpToPx(4));	
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(getResources().getString(R.string.loading));
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.pull_ref_pointer);
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(getResources().getString(R.string.down_to_refresh));
			lastUpdatedText.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 格式化当前时间
	 */
	private static String formatNow(){
		long nowtime = new java.util.Date().getTime();
		// The pattern puts the AM/PM marker before a 24-hour hour, formatted in the default
		// locale.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd aaHH:mm");
		return format.format(new Date(nowtime));
	}
	
	/**
	 * 刷新结束后调用，要收起刷新界面
	 */
	public final void refreshComplete(){
		state = DONE;
		lastUpdatedText.setText(getResources().getString(R.string.recent_update) + formatNow());
		updateHeaderView();
	}
	
	public interface OnRefreshListener{
		public void onRefresh();
	}
	
	/**
	 * Called with a null view as the load-more signal from onScroll.
	 */
	private View.OnClickListener LoadMoreListener;
	
	public final void setOnLoadMoreListener(View.OnClickListener listener){
		LoadMoreListener = listener;
	}

	public final void setAdapterAndStamp(BaseAdapter adapter){
		// Stamps the last-updated text before installing the adapter.
		lastUpdatedText.setText(getResources().getString(R.string.recent_update) + formatNow());
		super.setAdapter(adapter);
	}
	
	//给下拉刷新控件注册一个监听器
	public final void setOnRefreshListener(OnRefreshListener refreshListener) {
		onRefresh = refreshListener;
		
		//下拉刷新可用
		refreshEnabled = true;
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// Fires whenever the last item is visible and the list holds more than 4 items, the header
		// included. onScroll can run many times at the bottom, and the listener is called on each
		// of those callbacks.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 4 && LoadMoreListener != null) {
			LoadMoreListener.onClick(null);
		}
	}
	
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	public boolean onTouchEvent(MotionEvent event){
		
		//下拉刷新可用
		if (refreshEnabled) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//滑动到ListView的最顶部
				if (firstVisibleItem == 0 && !dragStarted) {
					dragStarted = true;
					startY = (int)event.getY();
				}
				break;
				
			case MotionEvent.ACTION_UP:
				// 只有不在刷新
				if (state != REFRESHING && state != LOADING_MORE) {
					int tempState = state;
					// 如果松手时处于PULL_TO_REFRESH状态，则视为取消刷新操作
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						updateHeaderView();
					}
					
					// 如果松手时处于RELEASE_TO_REFREH状态，则视为开始刷新
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						updateHeaderView();
						// Without a network the refresh ends at once and a toast is shown.
						// Otherwise the listener must later call refreshComplete to hide the
						// header.
						if (NetworkHelper.isNetworkConnected(context)) {
							if(onRefresh != null){
								onRefresh.onRefresh();
							}
						}else {
							refreshComplete();
							Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
						}
					}
				}
				
				// Every release ends the drag, even while refreshing.
				dragStarted = false;
				armed = false;

				break;

			case MotionEvent.ACTION_MOVE:
				final int curY = (int)event.getY();
				// A move can also start a pull, for gestures that began before the list reached
				// its top; startY is then this move's y.
				if(!dragStarted && firstVisibleItem == 0){
					dragStarted = true;
					startY = curY;
				}
				// 只有不在刷新
				if (state != REFRESHING && dragStarted && state != LOADING_MORE) {
					if(state == RELEASE_TO_REFRESH){
						// setSelection(0) keeps the list at its top while the header is pulled.
						this.setSelection(0);
						
						// 往上推了推一半以下
						if(((curY - startY) / 2 < headerHeight) && (curY - startY > 0)){
							state = PULL_TO_REFRESH;
							updateHeaderView();
						
						// 推回到起点以上
						}else if(curY - startY <= 0){
							state = DONE;
							updateHeaderView();
						}
					}
					
					if(state == PULL_TO_REFRESH){
						this.setSelection(0);
						// 下拉超过headerHeight
						if(((curY - startY) / 2) >= headerHeight){
							state = RELEASE_TO_REFRESH;
							armed = true;
							updateHeaderView();
						// 一下子推到顶了
						}else if(curY - startY <= 0){
							state = DONE;
							updateHeaderView();
						}
					}
					
					// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
					if(state == DONE){
						if (curY - startY > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderView();
						}
					}
					
					// 下拉headerHeight那么大的距离
					if(state == PULL_TO_REFRESH){
						// Top padding grows from -headerHeight by half the drag. A 60-pixel header
						// and an 80-pixel drag give -20, so 40 pixels of the header show.
						headerLayout.setPadding(0, -1 * headerHeight + (curY - startY) / 2, 0, AppUtils.dpToPx(4));
					}
					
					if(state == RELEASE_TO_REFRESH){
						// Same formula while armed. Past the arming point the padding turns
						// positive, for example 20 for a 160-pixel drag, and pushes the header's
						// content lower.
						headerLayout.setPadding(0, (curY - startY) / 2 - headerHeight, 0, AppUtils.dpToPx(4));
					}
				}
				break;
			default:
				break;
			}
		}
		//处理父类的Touch事件，才让ListView正常工作
		return super.onTouchEvent(event);
	}

}
