/*
 * Provides a base fragment for a pull-to-refresh list that pages its data by an offset. Subclasses
 * implement fetchData and may set adapter, headerView and type before the view is created.
 * setUpViews connects the list, a clickable footer and the refresh and scroll callbacks back to
 * this class. Pulling down either restarts from offset 0 or, once setAction(LOAD_PRE) has been
 * called, fetches earlier items, while reaching the bottom or tapping the footer calls loadMore.
 * The current action then decides how bindData merges the returned page into the adapter, and
 * getCache and saveCache go through the app's disk cache by string key.
 */
package com.solralix.tiger.playgame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;
import java.util.List;

public abstract class UniversalFragmentBase<T> extends Fragment implements OnScrollListener, OnRefreshListener<ListView> {

    public enum Action {
        LOAD_MORE, REFRESH, LOAD_PRE
    };

    public static int ONECE_LOAD_SIZE = 20;

    /**
     * Offset that fetchData implementations read through getStart: onRefresh resets it to 0, and
     * loadMore advances it or takes it from calculateNextStart.
     */
    private int start = 0;

    // when set, pulling down loads earlier items instead of refreshing
    private boolean isLoadPre;

    /**
     * Read by bindData when a result arrives, so it has to still hold the mode of the request that
     * produced that result.
     */
    public Action action = Action.REFRESH;

    public String title;

    /**
     * loadMore starts a new page only when this is null, finished or cancelled, which keeps at
     * most one paging request running at a time.
     */
    public RequestHandle requestHandle;

    public View headerView;

    public UniversalAdapterBase adapter;

    /**
     * Latest values from onScroll, kept so that onScrollStateChanged can tell whether the end of
     * the list is on screen.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    public XListViewFooter xListViewFooter;

    public PullToRefreshListView pullToRefreshListView;

    public ListView listView;

    public Type type;

    public UniversalFragmentBase() {
    }
    
    /**
     * Offset for the next page in load-earlier mode; the default here returns 0.
     */
    public int calculateNextStart(){
        return 0;
    }
    /**
     * Offset used when pulling down in load-earlier mode; the default here returns 0.
     */
    public int calculatePreStart(){
        return 0;
    }


    /**
     * Does nothing while a request is still running. Otherwise the action becomes LOAD_MORE in
     * both branches, so bindData appends the result. In normal mode the offset steps by 20, as in
     * 0, 20, 40; in load-earlier mode it comes from calculateNextStart.
     */
    final void loadMore() {
        if (requestHandle == null || requestHandle.isFinished() || requestHandle.isCancelled()) {
            action = Action.LOAD_MORE;
            if(isLoadPre){
                start = calculateNextStart();
                fetchData();
            
            }else{
                start += 20;
                fetchData();
            }

        }
    }

    /**
     * REFRESH replaces the adapter's data, LOAD_MORE appends it and LOAD_PRE inserts it at the
     * top.
     */
    public void bindData(List data) {
        if (action == Action.REFRESH) {
            adapter.setData(data);
        } else if (action == Action.LOAD_MORE) {
            adapter.addData(data);
        }else if(action  == Action.LOAD_PRE){
        	adapter.addDataToTop(data);
        }
    }

    public abstract void fetchData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_universal_base, container,
                false);
        setUpViews(v);
        onViewInCreating(v);
        return v;
    }

    protected void onViewInCreating(View mainView) {

    }

    /**
     * The header is added before setAdapter, which older ListView versions require. adapter and
     * headerView therefore have to be assigned before onCreateView runs.
     */
    public void setUpViews(View v) {
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.list);
        listView = pullToRefreshListView.getRefreshableView();
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(adapter);
        xListViewFooter = new XListViewFooter(getActivity());
        xListViewFooter.setState(1);
        listView.addFooterView(xListViewFooter);
        // A tap on the footer requests the next page, like scrolling to the end does.
        xListViewFooter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        pullToRefreshListView.setOnRefreshListener((OnRefreshListener<ListView>) UniversalFragmentBase.this);
        pullToRefreshListView.setOnScrollListener((OnScrollListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    	// In load-earlier mode the pull-down gesture prepends older items instead of reloading
    	// from offset 0.
    	if(isLoadPre){
    		action = Action.LOAD_PRE;
    		start = calculatePreStart();
    		fetchData();
    	}else{
    		action = Action.REFRESH;
            start = 0;
            fetchData();
    	}
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops or a fling begins. totalItemCount includes the header and
        // footer views, so with first 10 and 12 visible out of 22, 10 + 12 >= 22 triggers
        // loadMore.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            // Without an adapter there is nothing to page.
            if (view.getAdapter() == null) {
                return;
            }
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                loadMore();
            }
        }

    }
    
    public int getStart() {
        return start;
    }


    protected void setAction(Action action) {
        // Choosing LOAD_PRE also switches the fragment into load-earlier mode for every later
        // refresh and load-more.
        if (action == Action.LOAD_PRE) {
        	isLoadPre = true;
        }
        this.action = action;
    }

    protected void setStart(int start) {
        this.start = start;
    }

    /**
     * An empty or null key returns null without reading the cache. Otherwise the type field
     * supplies the generic parameter, so it must be set before this is called.
     */
    public BeibeiBase<T> getCache(String key){
    	return TextUtils.isEmpty(key)?null:SolraLixTigerApp.diskCache.get(key, BeibeiBase.class,
                type);
    }
   
    public void saveCache(String key, BeibeiBase<T> beibeiBase){
    	// Empty keys and null values are skipped silently.
    	if(!TextUtils.isEmpty(key) && beibeiBase !=null)
    	SolraLixTigerApp.diskCache.put(key, beibeiBase);
    }
}
