/*
 * List adapter mixing two row kinds from one untyped list: UserType items show a type label, and
 * HaremLevel items show level, cost and limit numbers. getItemViewType sorts items into the two
 * kinds. getView reuses a recycled row only when its tag matches the kind and otherwise inflates a
 * fresh one. The row whose level equals selectedLevel may turn red, depending on its position and
 * on specialFlag.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.HaremLevel;
import com.solralix.tiger.chatroom.entity.UserType;
import com.solralix.tiger.entity.MArrayList;

import java.util.List;

public final class HaremLevelAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount works before setItems; setItems replaces the reference
     * rather than the contents.
     */
    private List items = new MArrayList();
    /**
     * Compared with HaremLevel.level when binding. setSelectedLevel does not redraw, so a change
     * shows only on the next getView; setSpecialFlag behaves the same way.
     */
    int selectedLevel;
    private int specialFlag;

    public HaremLevelAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    public void setSelectedLevel(int level) {
        selectedLevel = level;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * getViewTypeCount is not overridden, so the ListView may hand back a row of either kind as
     * convertView, and getView checks the tag to cope. Items of neither class get BaseAdapter's
     * default of 0, which the switch has no case for.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof HaremLevel)
            return 2;
        if (items.get(position) instanceof UserType)
            return 1;
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 1:
                TypeViewHolder typeHolder;
                // A recycled level row can't serve as a type row, so a row tagged LevelViewHolder
                // is thrown away and a new one inflated.
                if (view == null || (view.getTag() instanceof LevelViewHolder)) {
                    view = inflater.inflate(R.layout.item_harem_user_type, null);
                    typeHolder = new TypeViewHolder();
                    typeHolder.typeText = (TextView) view.findViewById(R.id.user_type_tv);
                    view.setTag(typeHolder);
                } else {
                    typeHolder = (TypeViewHolder) view.getTag();
                }
                UserType userType = (UserType) items.get(position);
                typeHolder.typeText.setText(userType.getType());
                break;
            case 2:
                LevelViewHolder holder;
                // The mirror case: a recycled type row is replaced by a freshly inflated level
                // row.
                if (view == null || (view.getTag() instanceof TypeViewHolder)) {
                    view = inflater.inflate(R.layout.harem_level_item, null);
                    holder = new LevelViewHolder();
                    holder.levelText = (TextView) view.findViewById(R.id.harem_level);
                    holder.pointText = (TextView) view.findViewById(R.id.point_to_upgrade);
                    holder.memberText = (TextView) view.findViewById(R.id.member_to_upgrade);
                    holder.maxText = (TextView) view.findViewById(R.id.harem_max_num);
                    view.setTag(holder);
                } else {
                    holder = (LevelViewHolder) view.getTag();
                }
                HaremLevel level = (HaremLevel) items.get(position);
                holder.levelText.setText("Lv" + level.level);
                holder.pointText.setText(level.costexp + "");
                holder.memberText.setText(level.costperson + "");
                holder.maxText.setText(String.valueOf(level.topperson));
                // Example with 10 items, so the half is 5. With specialFlag 15, the selected level
                // at position 6 turns red (6 > 5) and at position 3 stays white. With any other
                // flag the test flips: position 3 turns red and position 6 stays white. Position 5
                // is white either way.
                if (level.level == selectedLevel) {
                    if(position > items.size()/ 2 && specialFlag == 15
                            || position < items.size() / 2 && specialFlag != 15){
                        view.setBackgroundColor(Color.parseColor("#FFFD424D"));
                    }else{
                        // Every other case resets to white, because a recycled row may still carry
                        // the red background from another position.
                        view.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    }
                } else {
                    view.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
                break;
        }
        return view;
    }

    final class LevelViewHolder {
        TextView memberText;
        TextView pointText;
        TextView levelText;
        TextView maxText;
    }

    final class TypeViewHolder {
        TextView typeText;
    }
}
