/*
 * Handles a tap on one tag cell. It toggles the tag's selection both on the Tag and in
 * HaremTagAdapter.selectedTags, refreshes the adapter, and reports the change to the adapter's
 * listener when one is set.
 */
package com.solralix.tiger.adapter;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.entity.HaremTags.Tag;
import com.solralix.tiger.utils.AppUtils;

final class HaremTagClickListener implements View.OnClickListener {
    final Tag tag;
    final  HaremTagAdapter adapter;
    HaremTagClickListener(HaremTagAdapter adapter, Tag tag) {
        this.adapter = adapter;
        this.tag = tag;
    }
    @Override
    public final void onClick(View v) {
        if(tag.getTid()==-1){
            // Both the add item and a new selection are refused with a toast once the shared list
            // holds four or more tags.
            if(HaremTagAdapter.selectedTags.size()>=4){
                AppUtils.showToast(adapter.context, "已选中3个标签!", Toast.LENGTH_SHORT);
                return ;
            }
            if(adapter.listener!=null){
                adapter.listener.onAddTagClick();
            }
        }else{
            if(tag.isSelected()){
                tag.setSelected(false);
                if(HaremTagAdapter.selectedTags.indexOf(tag)!=-1){
                    HaremTagAdapter.selectedTags.remove(tag);
                }
                adapter.notifyDataSetChanged();
                if(adapter.listener !=null){
                    adapter.listener.onTagChanged(tag, adapter.multiSelect);
                }
            }else{
                if(HaremTagAdapter.selectedTags.size()>=4){
                    AppUtils.showToast(adapter.context, "已选中3个标签!", Toast.LENGTH_SHORT);
                    return ;
                }
                // New selections go to the front of the list and are not added twice. The flag
                // passed to onTagChanged is the adapter's multiSelect value, not the new selection
                // state.
                if(HaremTagAdapter.selectedTags.indexOf(tag)==-1){
                    HaremTagAdapter.selectedTags.add(0, tag);
                }
                tag.setSelected(true);
                adapter.notifyDataSetChanged();
                if(adapter.listener !=null){
                    adapter.listener.onTagChanged(tag, adapter.multiSelect);
                }
            }
        }
        
    }
}
