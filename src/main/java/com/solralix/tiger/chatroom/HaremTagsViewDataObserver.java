/*
 * Observer that rebuilds a tag view's state when its adapter data changes: cached and item views
 * are cleared, surplus child views are dropped, and the item count is refreshed. A selection that
 * now falls out of range is cleared before the view is redrawn and relaid out.
 */
package com.solralix.tiger.chatroom;

import android.database.DataSetObserver;

final class HaremTagsViewDataObserver extends DataSetObserver{

	final HaremTagsView view;
	
	HaremTagsViewDataObserver(HaremTagsView view) {
		this.view = view;
	}
	
	@Override
	public final void onChanged() {
        this.view.cachedViews.clear();
        this.view.removeItemViews();
        final int childCount = this.view.getChildCount();
        final int adaptCount = this.view.adapter.getCount();
        // drop cached child views beyond the new adapter count
        if((childCount>0)&&(childCount>adaptCount)){
        	// Example: 5 children and 3 items remove indices 4 and then 3, counting down so the
        	// lower indices stay valid.
        	for(int i=childCount-1;i>=adaptCount;--i){
        		this.view.childViews.remove(i);
        	}
        }
        this.view.itemCount =this.view.adapter.getCount();
        if(this.view.selectedPosition>=this.view.itemCount){
        	this.view.clearSelection();
        	for(int i=0,size=this.view.childViews.size();i<size;++i){
        		this.view.childViews.get(i).setSelected(false);
        	}
        }
        this.view.invalidate();
        this.view.requestLayout();
        super.onChanged();
	}

	@Override
	public final void onInvalidated() {
		super.onInvalidated();
	}
}
