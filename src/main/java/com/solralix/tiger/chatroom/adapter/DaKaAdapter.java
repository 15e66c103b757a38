/*
 * Binds a mixed list of member rows and tip rows, choosing the layout per row by whether the item
 * is a DaKaTip. The currentType mode decides how a member row reads its item (HomeLine in
 * INVITE_NEW_FRIENDS_TO_JOIN, ChatUserBean otherwise). It also decides which of the remove button,
 * selection mark and joined label is shown. Tapping the mark toggles the row's position in sels.
 * This caps sels at nine entries, clears it first in TYPE_INVITE_NEW_MEMBERS, reports ChatUserBean
 * changes to the friends listener and redraws. Callers read the choice through getSels and
 * getToUid, and the remove button reports to a separate OnDaKaActionListener.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.DaKaTip;
import com.solralix.tiger.chatroom.fragment.FragmentFriendsListFragment;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class DaKaAdapter extends UniversalAdapterBase {
	
    /**最 普通状态     被人打卡*/  
    public final static int TYPE_NORMAL = 1;
    /** 脚管管理状态*/
    public final static int TYPE_HAREM_MANAGEMENT = 2;
    /** 邀请好友进堂口*/
    public final static int TYPE_INVITE_NEW_MEMBERS = 3;
    
    //邀请新用户加入
    public final static int INVITE_NEW_FRIENDS_TO_JOIN = 4;
	
	/**
	 * Public and read at every bind and click, so a change takes effect on the next redraw or tap.
	 */
	public int currentType = TYPE_NORMAL;
	
	private DisplayImageOptions midOptions;
	private ImageLoader imageLoader;

	private Context context;

	private FragmentFriendsListFragment.OnFriendsActionListener onFriendsActionListener;

	/**
	 * Holds list positions rather than items, so an entry points at whatever item sits at that
	 * position when it is read.
	 */
	private List<Integer> sels;


	/**
	 * Row kinds returned by getItemViewType; ITEM_TYPE_COUNT tells the list how many recycle pools
	 * to keep, and both kinds must stay below it.
	 */
	private static final int ITEM_TYPE_NORMAL = 0;
	private static final int ITEM_TYPE_TIP = 1;
	private static final int ITEM_TYPE_COUNT = 2;

	public DaKaAdapter(Context context,List list,int currentType) {
		super(context, list);
		this.currentType = currentType;
		
		imageLoader = ImageLoader.getInstance();
		midOptions = DisplayOptionsFactory.getUsualOptions_No_Default();
		
		this.context=context;
		sels=new ArrayList<Integer>();
		
	}
	
	public void setFriendsActionListener(
			FragmentFriendsListFragment.OnFriendsActionListener onFriendsActionListener) {
		this.onFriendsActionListener = onFriendsActionListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
			case ITEM_TYPE_NORMAL: {
				final ViewHolder viewHolder;
				// The tag check keeps a recycled tip row from being reused as a member row.
				if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
					convertView = LayoutInflater.from(context).inflate(R.layout.item_harem_daka_adapter, parent,false);
					viewHolder=new ViewHolder();
					viewHolder.dakaItemRl=(RelativeLayout) convertView.findViewById(R.id.daka_item_rl);
					viewHolder.haremIconIv=(ImageView)convertView.findViewById(R.id.harem_icon);
					viewHolder.haremNameTv=(TextView)convertView.findViewById(R.id.harem_name_tv);
					viewHolder.haremAssistTv=(TextView)convertView.findViewById(R.id.harem_assists_tv);
					viewHolder.selectDakaIv=(ImageView)convertView.findViewById(R.id.select_daka_iv);
					viewHolder.removeDakaBtn=(Button)convertView.findViewById(R.id.cancel_daka_riht);
					viewHolder.userAlerdayJoined=(TextView) convertView.findViewById(R.id.the_user_alerdy_joined);
					convertView.setTag(viewHolder);
				}else{
					viewHolder=(ViewHolder) convertView.getTag();
				}
				// In this mode items are HomeLine and the assist line shows qm; every other mode
				// casts to ChatUserBean, shows exp, and appends a non-empty sign in parentheses,
				// e.g. nick Amy and sign hi give "Amy(hi)".
				if (currentType==INVITE_NEW_FRIENDS_TO_JOIN) {
					HomeLine homeLine = (HomeLine) list.get(position);
					viewHolder.haremNameTv.setText(homeLine.nick);
					viewHolder.haremAssistTv.setText("亲密度："+homeLine.qm);
					imageLoader.displayImage(homeLine.pic, viewHolder.haremIconIv, midOptions);
				} else {
					ChatUserBean chatUserBean = (ChatUserBean)list.get(position);
					if (chatUserBean != null) {
						if (TextUtils.isEmpty(chatUserBean.getSign())) {
							viewHolder.haremNameTv.setText(chatUserBean.getNick());
						}else {
							viewHolder.haremNameTv.setText(chatUserBean.getNick()+"("+chatUserBean.getSign()+")");
						}
						viewHolder.haremAssistTv.setText("贡献值："+ chatUserBean.exp);
						imageLoader.displayImage(chatUserBean.getHeadFace(), viewHolder.haremIconIv,	midOptions);
					}

				}

				// Visibility is set on every bind because recycled rows keep the previous row's
				// state; a mode outside these four leaves the views as they were.
				switch (currentType) {
					case TYPE_NORMAL:
						viewHolder.removeDakaBtn.setVisibility(View.GONE);
						viewHolder.selectDakaIv.setVisibility(View.GONE);
						viewHolder.userAlerdayJoined.setVisibility(View.GONE);
						break;
					case TYPE_HAREM_MANAGEMENT:
						viewHolder.removeDakaBtn.setVisibility(View.VISIBLE);
						viewHolder.selectDakaIv.setVisibility(View.GONE);
						viewHolder.userAlerdayJoined.setVisibility(View.GONE);
						break;
					case TYPE_INVITE_NEW_MEMBERS:
						viewHolder.removeDakaBtn.setVisibility(View.GONE);
						viewHolder.selectDakaIv.setVisibility(View.VISIBLE);
						viewHolder.userAlerdayJoined.setVisibility(View.GONE);
						// The mark shows as selected when this position is in sels; handleSelect
						// redraws after each change so the marks stay in step.
						if (sels.indexOf(position) == -1) {
							viewHolder.selectDakaIv.setImageResource(R.drawable.daka_choose);
						} else {
							viewHolder.selectDakaIv.setImageResource(R.drawable.daka_choose_selected);
						}
						break;
					case INVITE_NEW_FRIENDS_TO_JOIN:
						HomeLine homeLine = (HomeLine) list.get(position);
						viewHolder.removeDakaBtn.setVisibility(View.GONE);
						//是否已经加入该堂口
						int isMember = homeLine.ismember;
						// A row with ismember 1 shows the joined label and has no selection mark;
						// any other value shows a toggleable mark.
						if (isMember == 1) {
							viewHolder.selectDakaIv.setVisibility(View.GONE);
							viewHolder.userAlerdayJoined.setVisibility(View.VISIBLE);
						} else {
							viewHolder.selectDakaIv.setVisibility(View.VISIBLE);
							viewHolder.userAlerdayJoined.setVisibility(View.GONE);
							if(sels.indexOf(position)==-1){
								viewHolder.selectDakaIv.setImageResource(R.drawable.daka_choose);
							}else {
								viewHolder.selectDakaIv.setImageResource(R.drawable.daka_choose_selected);
							}
						}
						break;
				}
				// Listeners are rebound on every bind so they capture this row's position, not the
				// one the recycled view last showed.
				viewHolder.removeDakaBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (daKaActionListener!=null) {
							daKaActionListener.removeDaKa((ChatUserBean)getItem(position),position);
						}
					}
				});
				viewHolder.selectDakaIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handleSelect(position);
					}
				});
				viewHolder.haremIconIv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// Opening a profile needs a ChatUserBean uid and a context that is an
						// Activity, so the tap does nothing for HomeLine rows.
						if (currentType != INVITE_NEW_FRIENDS_TO_JOIN) {
							ChatUserBean chatUserBean = (ChatUserBean)list.get(position);
							TheGodMainActivity.startGodMainByUid((Activity) context, chatUserBean.getUid());
						}
					}
				});
				break;
			}
			case ITEM_TYPE_TIP: {
				final SignViewHolder signViewHolder;
				// Reuses only a view tagged for tips; any other view is replaced by a new tip
				// layout.
				if (convertView != null && convertView.getTag() instanceof SignViewHolder) {
					signViewHolder = (SignViewHolder) convertView.getTag();
				} else {
					signViewHolder = new SignViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_harem_daka_sign, parent, false);
					signViewHolder.signTextView = (TextView) convertView.findViewById(R.id.harem_daka_sign_tv);
					convertView.setTag(signViewHolder);
				}
				DaKaTip daKaTip = (DaKaTip) list.get(position);
				// A null tip keeps whatever text the recycled view showed.
				if (daKaTip.getTip() != null) {
					signViewHolder.signTextView.setText(daKaTip.getTip());
				}
				break;
			}
		}
		return convertView;
	}

	/**
	 * Toggles selection of a position. Once 9 are selected, taps that would add a selection are
	 * ignored; deselecting still works.
	 */
	private void handleSelect(final int position) {
		if (sels == null) {
			sels = new ArrayList<>();
		}
		if (sels.size() == (9) && sels.indexOf(position) == -1) {
			return;
		}
		// remove is passed the index found here, so the int overload drops that slot instead of
		// searching for an Integer value.
		if(sels.indexOf(position)!=-1){
			//remove;
			sels.remove(sels.indexOf(position));
			if (onFriendsActionListener != null && list.get(position) instanceof ChatUserBean) {
				// Only ChatUserBean items are reported; HomeLine items in
				// INVITE_NEW_FRIENDS_TO_JOIN mode are not.
				onFriendsActionListener.diselectFriend((ChatUserBean) list.get(position));
			}
		}else {
			//add
			if (currentType==TYPE_INVITE_NEW_MEMBERS) {
				// Only one position is kept in this mode: the new tap replaces any earlier choice,
				// so getToUid then returns this row's uid.
				sels.clear();
			}
			sels.add(position);
			if (onFriendsActionListener != null && list.get(position) instanceof ChatUserBean) {
				onFriendsActionListener.selectFirend((ChatUserBean) list.get(position));
			}
		}
		// Redrawing refreshes every visible mark against the updated sels.
		notifyDataSetChanged();
	}

	class ViewHolder{
		
		public RelativeLayout dakaItemRl;
		public ImageView haremIconIv;
		public TextView haremNameTv,haremAssistTv;
		public TextView userAlerdayJoined;

		public ImageView selectDakaIv;
		public Button removeDakaBtn;
		
	}
	
	class SignViewHolder{
		public TextView signTextView;
	}

	/**
	 * Called when a row's remove button is tapped, with that row's item and position.
	 */
	public interface OnDaKaActionListener{
		void removeDaKa(ChatUserBean chatUserBean,int index);
	}
	
	public void setCurrentDaKa(List<Long> bigshot){
	 }
	
	
	private OnDaKaActionListener daKaActionListener;

	public void setDaKaActionListener(OnDaKaActionListener daKaActionListener) {
		this.daKaActionListener = daKaActionListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Only DaKaTip items use the tip layout; any other item, including null, becomes a member
		// row.
		if (list.get(position) instanceof DaKaTip) {
    		return ITEM_TYPE_TIP;
    	} else {
    		return ITEM_TYPE_NORMAL;
    	}
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_COUNT;
	}

	public List<Integer> getSels(){
		return sels;
	}
	/**
	 * Keeps the given list itself, so later toggles and clearSelect change the caller's list too.
	 */
	public void setSels(List<Integer> sels){
		this.sels=sels;		
		notifyDataSetChanged();
	}


	/**
	 * 获取要发送的用户的uid
	 * @return 第一个选中用户的uid，没有选中时返回-1
	 */
	public long getToUid() {
		// Returns -1 when nothing is selected or the list is empty; otherwise the first entry in
		// sels is used, e.g. sels [3, 1] gives the uid of item 3.
		if(sels == null || sels.size() == 0 ||list == null || list.size() ==0){
			return -1;
		}
		ChatUserBean bean = (ChatUserBean) list.get(getSels().get(0));
		return bean.getUid();
	}

	public void clearSelect(){
		// Clears in place, so a list handed in through setSels is emptied as well.
		sels.clear();
		DaKaAdapter.this.notifyDataSetChanged();
	}
	
}
