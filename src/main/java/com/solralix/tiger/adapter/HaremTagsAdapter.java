/*
 * Shows harem tags in a list view, where a tap toggles a tag's selection and an entry with tid -1
 * acts as an add-tag button. Selected tags live in a static list shared by every instance, so
 * selections outlast a new adapter or new data: setData re-marks incoming tags whose tid matches
 * one already selected. Each tap updates both the tag's own flag and that shared list, redraws,
 * and reports the change to an optional listener along with the isFromPart flag. notifySelected
 * lets outside code clear one tag's flag.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.HaremTags;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.tiger.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HaremTagsAdapter extends UniversalAdapterBase<HaremTags.Tag>{

    /**
     * Shared across all adapter instances and never cleared here. Newly selected tags are inserted
     * at the front, so the newest comes first.
     */
    public static List<HaremTags.Tag> selectedTags = new ArrayList<HaremTags.Tag>();

    private OnTagSelectChangedListener tagSelectChangedListener;
    /**
     * Passed back unchanged with each selection callback and set through setFromPart.
     */
    private boolean isFromPart = false;

    private Context context;

    /**
     * Called when a tag's selection changes and when the add entry is tapped.
     */
    public interface OnTagSelectChangedListener {

        void selectedChanged(HaremTags.Tag tag, boolean isFromPart);
        void addNewTag();
    }

    public HaremTagsAdapter(Context context, List<HaremTags.Tag> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_harem_tag_text, null);
            viewHolder.tagNameText = (TextView) convertView.findViewById(R.id.tag_item_text);
            viewHolder.addTagBtn = (TextView) convertView.findViewById(R.id.add_tag_item_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HaremTags.Tag tag = list.get(position);
        // A tid of -1 marks the "add tag" item
        if (tag.getTid() == -1) {
            viewHolder.tagNameText.setVisibility(View.GONE);
            viewHolder.addTagBtn.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.harem_add_tag_item_bg);
        } else {
            viewHolder.tagNameText.setVisibility(View.VISIBLE);
            viewHolder.addTagBtn.setVisibility(View.GONE);
            if (tag.isSelected()) {
                convertView.setBackgroundResource(R.drawable.harem_tag_item_bg_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.harem_tag_item_bg);
            }
            viewHolder.tagNameText.setText(AppUtils.removeWhitespace(tag.getName()));
        }

        // A new listener is attached on every bind so it captures this position's tag rather than
        // the tag a recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.getTid() == -1) {
                    // The add entry is refused once the shared list holds 4 or more tags. Below
                    // that limit it only asks the listener to add a tag and changes nothing
                    // itself.
                    if (selectedTags.size() >= 4) {
                        AppUtils.showToast(context, "已选中3个标签!");
                    } else {
                        if (tagSelectChangedListener != null) {
                            tagSelectChangedListener.addNewTag();
                        }
                    }
                    return;
                }
                // Deselecting clears the flag and removes the tag from the shared list if it is
                // there. indexOf and remove both match by the Tag's equals.
                if (tag.isSelected()) {
                    tag.setSelected(false);
                    if(selectedTags.indexOf(tag) != -1) {
                        selectedTags.remove(tag);
                    }
                    notifyDataSetChanged();
                    if (tagSelectChangedListener != null) {
                        tagSelectChangedListener.selectedChanged(tag, isFromPart);
                    }

                } else {
                    // Selecting is refused while 4 tags are already in the shared list. The tap
                    // then only shows a toast and leaves the tag unselected.
                    if (selectedTags.size() >= 4) {
                        AppUtils.showToast(context, "已选中3个标签!");
                        return;
                    }
                    // Skips the insert when an equal tag is already present, so the shared list
                    // holds no duplicates.
                    if(selectedTags.indexOf(tag) == -1) {
                        selectedTags.add(0, tag);
                    }
                    tag.setSelected(true);
                    notifyDataSetChanged();
                    if (tagSelectChangedListener != null) {
                        tagSelectChangedListener.selectedChanged(tag, isFromPart);
                    }
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tagNameText;
        TextView addTagBtn;
    }

    @Override
    public void setData(List<HaremTags.Tag> data) {
        // Matches by tid rather than by object, since fresh data carries new Tag objects. A match
        // only sets the flag and never clears one, so tags that arrive already selected stay
        // selected.
        if (selectedTags != null && selectedTags.size() > 0) {
            for(HaremTags.Tag tag : data) {
                for (HaremTags.Tag mTag : selectedTags) {
                    if (mTag.getTid() == tag.getTid()) {
                        tag.setSelected(true);
                    }
                }
            }
        }
        super.setData(data);
    }

    public void setTagSelectChangedListener(OnTagSelectChangedListener tagSelectChangedListener) {
        this.tagSelectChangedListener = tagSelectChangedListener;
    }

    public void setFromPart(boolean isFromPart) {
        this.isFromPart = isFromPart;
    }

    /**
     * Clears the flag on the list entry equal to the given tag and redraws in either case. It does
     * not touch selectedTags, so the caller has to keep that list in step.
     */
    public void notifySelected(HaremTags.Tag tag) {
        int selectId = list.indexOf(tag);
        if (selectId != -1) {
            list.get(selectId).setSelected(false);
        }
        notifyDataSetChanged();
    }
}
