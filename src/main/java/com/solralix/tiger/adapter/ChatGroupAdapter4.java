/*
 * Feeds a list view from a shared list of ChatGroupBean entries and draws each one as either a
 * button row or a group row. getItemViewType splits the rows by isBtn. getView then inflates or
 * reuses a holder of the matching kind and fills it from the bean at that position. Group rows
 * compare the bean's huid with the huid given at construction to pick the owner text color. The
 * byte-argument constructor turns on showIdentity, which adds identity icons and a weekly
 * contribution figure. The list is held by reference, so changes to it show only after the adapter
 * is notified.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class ChatGroupAdapter4 extends BaseAdapter{

    private LayoutInflater inflater;
    private ArrayList<ChatGroupBean> groups;
    private ImageLoader imageLoader;
    private DisplayImageOptions defaultHeadOptions;
    /**
     * Huid of the viewing user; group rows whose owner huid equals it get the highlighted
     * owner-text color.
     */
    private long currentHuid;

    public ChatGroupAdapter4(Activity activity, ArrayList<ChatGroupBean> groups, long currentHuid){
    	this.currentHuid = currentHuid;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();
        this.defaultHeadOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
    }
    
    /**
     * Same setup as the three-argument constructor; the byte argument only selects this overload,
     * whose one difference is that showIdentity is true.
     */
    public ChatGroupAdapter4(Activity activity, ArrayList<ChatGroupBean> groups, long currentHuid, byte dummy){
    	this.currentHuid = currentHuid;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();
        this.defaultHeadOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
        this.showIdentity = true;
    }
    

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
     */
    private ChatGroupBean getGroupAt(int position){
        return groups.get(position);
    }


    @Override
    public final int getCount()
    {
        return groups.size();
    }


    @Override
    public final Object getItem(int position)
    {
        return getGroupAt(position);
    }


    @Override
    public final long getItemId(int position)
    {
        // Ids follow the position, not the bean, so an id names a different group after the list
        // changes order.
        return position;
    }


    @Override
    public final int getItemViewType(int position)
    {
        ChatGroupBean bean = getGroupAt(position);
        // Type 0 is the button layout and 1 the group layout; both values must stay below
        // getViewTypeCount, which is 2.
        return bean.isBtn() ? 0 : 1;
    }


    @Override
    public final int getViewTypeCount()
    {
        // With two types the list recycles each row only into a view of the same layout, which
        // keeps the holder casts in getView valid.
        return 2;
    }

    /**
     * Set only by the byte-argument constructor; when false, the identity icons and the
     * contribution view are hidden on every group row.
     */
    private boolean showIdentity;
    /**
     * Compared against bean.identity in getView: 0 hides both icons, 1 shows the princess icon
     * with a red name, 2 shows the check-in icon.
     */
    public static int IDENTITY_NORMAL = 0;
    public static int IDENTITY_PRINCESS = 1;
    public static int IDENTITY_CHECKIN = 2;


    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        GroupItemHolder groupHolder = null;
        ButtonItemHolder btnHolder = null;
        int itemViewType = getItemViewType(position);
        // A fresh row is inflated with parent for its layout params but not attached, and its
        // holder is stored as the tag so reuse skips the findViewById calls.
        if(convertView == null){
            switch(itemViewType){
                case 0:
                    btnHolder = new ButtonItemHolder();
                    convertView = inflater.inflate(R.layout.the_god_gong_btn_item, parent, false);
                    btnHolder.iconView = (ImageView)convertView.findViewById(R.id.image);
                    btnHolder.labelView = (TextView)convertView.findViewById(R.id.lable);
                    btnHolder.subLabelView = (TextView)convertView.findViewById(R.id.llable);
                    convertView.setTag(btnHolder);
                    break;
                default:
                    groupHolder = new GroupItemHolder();
                    convertView = inflater.inflate(R.layout.the_god_gong_item, parent, false);
                    groupHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.theGongItem);
                    groupHolder.iconView = (ImageView)convertView.findViewById(R.id.icon);
                    groupHolder.princessView = (TextView)convertView.findViewById(R.id.gongzhu_tv);
                    groupHolder.lableView = (TextView)convertView.findViewById(R.id.gongLable);
                    groupHolder.nameView = (TextView)convertView.findViewById(R.id.gongName);
                    groupHolder.checkinIcon = (ImageView) convertView.findViewById(R.id.homeline_daka_iv);
                    groupHolder.princessIcon = (ImageView) convertView.findViewById(R.id.homeline_gongzhu_iv);
                    groupHolder.contributionView = (TextView) convertView.findViewById(R.id.homeline_weekly_contribution_tv);
                    convertView.setTag(groupHolder);
                    break;
            }
        }else{
            // A recycled view came from a row of the same type, so its tag is the holder kind
            // created for that type.
            switch(itemViewType){
                case 0:
                    btnHolder = (ChatGroupAdapter4.ButtonItemHolder)convertView.getTag();
                    break;
                default:
                    groupHolder = (GroupItemHolder)convertView.getTag();
                    break;
            }
        }

        ChatGroupBean groupBean = getGroupAt(position);
        switch(itemViewType){
            case 0:
                // A pset of exactly 999 shows the sub-label and any other value hides it, so a
                // recycled button row never keeps a stale visible sub-label.
                if(groupBean.getPset() == 999){
                    btnHolder.subLabelView.setVisibility(View.VISIBLE);
                }else{
                    btnHolder.subLabelView.setVisibility(View.GONE);
                }
                btnHolder.labelView.setText(groupBean.getName());
                // For button rows the top value is used as a drawable resource id rather than as a
                // count.
                btnHolder.iconView.setBackgroundResource(groupBean.getTop());
                break;
            default:
                // Only the group whose owner huid matches the viewing user gets the colored owner
                // text; all others are gray.
                if(groupBean.getHuid() == currentHuid){
                    groupHolder.princessView.setTextColor(Color.parseColor("#fff82650"));
                    groupHolder.lableView.setVisibility(View.GONE);
                }else{
                    groupHolder.princessView.setTextColor(Color.GRAY);
                    groupHolder.lableView.setVisibility(View.GONE);
                }
                imageLoader.displayImage(groupBean.getHead(), groupHolder.iconView, defaultHeadOptions);
                // Reads as name(members/top); for example, mnum 12 and top 50 give "Name(12/50)".
                groupHolder.nameView.setText(groupBean.getName() + "(" + groupBean.getMnum() + "/" + groupBean.getTop() + ")");
                groupHolder.princessView.setText("宫主:"+groupBean.getNick());
                
                // The contribution is capped for display: an exp of 12000 is shown as 9999, while
                // 350 is shown as is.
                groupHolder.contributionView.setText("周贡献\n\r"+((groupBean.exp > 9999 ? 9999 : groupBean.exp)));
                if(showIdentity){
                	
                	
                	if(groupBean.identity == this.IDENTITY_PRINCESS){
                		groupHolder.princessIcon.setVisibility(View.VISIBLE);
                		groupHolder.checkinIcon.setVisibility(View.GONE);
                		groupHolder.nameView.setTextColor(Color.rgb(253, 66, 77));
                	}else if(groupBean.identity == this.IDENTITY_NORMAL){
                		groupHolder.princessIcon.setVisibility(View.GONE);
                		groupHolder.checkinIcon.setVisibility(View.GONE);
                		groupHolder.nameView.setTextColor(Color.BLACK);
                	}else if(groupBean.identity == this.IDENTITY_CHECKIN){
                		groupHolder.princessIcon.setVisibility(View.GONE);
                		groupHolder.checkinIcon.setVisibility(View.VISIBLE);
                		groupHolder.nameView.setTextColor(Color.BLACK);
                	}
                	
                	// A zero or negative exp hides the contribution view, even though its text was
                	// set above.
                	if(groupBean.exp > 0){
                		groupHolder.contributionView.setVisibility(View.VISIBLE);
                	}else{
                		groupHolder.contributionView.setVisibility(View.GONE);
                	}
                }else{
                	// Without showIdentity every identity element is hidden, so recycled rows
                	// don't carry them over.
                	groupHolder.princessIcon.setVisibility(View.GONE);
            		groupHolder.checkinIcon.setVisibility(View.GONE);
            		groupHolder.contributionView.setVisibility(View.GONE);
                }
                break;
        }

        return convertView;
    }

    /**
     * Caches the button row's views; it is created once per inflated view and kept in that view's
     * tag.
     */
    final class ButtonItemHolder{
        ImageView iconView;
        TextView labelView;
        TextView subLabelView;
    }

    /**
     * Caches the group row's views so that reusing a row avoids repeated lookups.
     */
    final class GroupItemHolder{
        RelativeLayout itemLayout;
        ImageView iconView;
        TextView princessView;
        TextView nameView;
        TextView lableView;
        ImageView princessIcon;
        ImageView checkinIcon;
        TextView contributionView;
    }
}
