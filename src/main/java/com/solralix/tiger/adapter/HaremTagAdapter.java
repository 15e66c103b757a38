/*
 * Shows harem tags as selectable cells and renders a tag whose tid is -1 as an "add tag" button. A
 * selection is kept both on each Tag and in the static selectedTags list. setData re-marks
 * incoming tags whose tid appears in that list. Each cell's HaremTagClickListener updates both
 * records.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.HaremTags.Tag;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.tiger.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class HaremTagAdapter extends UniversalAdapterBase<Tag> {

	/**
	 * Static, so it is shared by all instances and kept across setData calls and adapter
	 * instances.
	 */
	public static List<Tag> selectedTags = new ArrayList<Tag>();
	/**
	 * Only passed on to onTagChanged; the adapter does not use it to limit selection.
	 */
	boolean multiSelect = false;
	Context context;
	public interface TagSelectionListener {
		void onTagChanged(Tag tag, boolean isSelected);
		void onAddTagClick();
	}

	TagSelectionListener listener;
	public final void setSelectionListener(TagSelectionListener listener) {
		this.listener = listener;
	}

	public final class TagViewHolder {
		TextView tagText;
		TextView addButton;
	}

	public HaremTagAdapter(Context context, List<Tag> list) {
		super(context, list);
		this.context = context;
	}

	/**
	 * indexOf relies on Tag equality. The view refreshes even when the tag isn't found, and
	 * selectedTags is left untouched.
	 */
	public final void deselectTag(Tag tag){
		int index = this.list.indexOf(tag);
		if(index != -1){
			this.list.get(index).setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	public final void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder holder = null;
		if(convertView==null){
			holder = new TagViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_harem_tag_text, null);
			holder.tagText = (TextView) convertView.findViewById(R.id.tag_item_text);
			holder.addButton = (TextView) convertView.findViewById(R.id.add_tag_item_btn);
			convertView.setTag(holder);
		}else{
			holder = (TagViewHolder)convertView.getTag();
		}

		Tag tag = list.get(position);
		// tid -1 marks the "add tag" item
		if(tag.getTid()==-1){
			holder.tagText.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.drawable.harem_add_tag_item_bg);

		}else{
			holder.tagText.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
			if(tag.isSelected()){
				convertView.setBackgroundResource(R.drawable.harem_tag_item_bg_selected);
			}else{
				convertView.setBackgroundResource(R.drawable.harem_tag_item_bg);
			}
			holder.tagText.setText(AppUtils.removeWhitespace(tag.getName()));
		}
		// A fresh listener is attached on every bind because a recycled view may now show a
		// different tag.
		convertView.setOnClickListener(new HaremTagClickListener(this, tag));
		return convertView;
	}

	@Override
	public final void setData(List<Tag> list) {
		// Matching is by tid, so newly loaded Tag objects pick up earlier selections: a saved tag
		// with tid 7 marks any incoming tag with tid 7. Tags are only set selected here, never
		// cleared.
		if(selectedTags !=null && selectedTags.size()>0){
			for(Tag temp:list){
				for(Tag t:selectedTags){
					if(t.getTid() == temp.getTid()){
						temp.setSelected(true);
					}
				}
			}
		}

		super.setData(list);
	}


}
