/*
 * Lists chat users in one of four modes: mode 1 shows plain rows, mode 2 adds a cancel button,
 * mode 3 a single-choice select icon, and mode 4 HomeLine items with either a select icon or a
 * joined label. DaKaTip entries in the same list render as a separate text-only row type. Per-bind
 * listener objects read this adapter's package-private fields, so taps on the cancel button reach
 * itemClickListener and taps on the select icon go through toggleSelection. Selection is kept in
 * selectedPositions as list indices, changed in toggleSelection and redrawn by
 * notifyDataSetChanged; getSelectedUid reads the first entry.
 */
package com.solralix.tiger.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.DaKaTip;
import com.solralix.tiger.chatroom.fragment.FragmentFriendsListFragment;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class HaremDakaAdapter extends UniversalAdapterBase{

	/**
	 * Values for mode; getView also tests the literal 4 to decide whether rows hold HomeLine or
	 * ChatUserBean items.
	 */
	public static final int DAKA_STYLE_IN = 1;
	public static final int DAKA_STYLE_OUT = 2;
	public static final int DAKA_STYLE_CHOOSE_MASTER_MANAGER = 3;
	public static final int DAKA_STYLE_CHOOSE_NORMAL_MEMBER = 4;
	/**
	 * The constructor always overwrites this default.
	 */
	public int mode = 1;
	
	
	Context context;
	/**
	 * Holds indices into list rather than ids, so a selection only stays meaningful while list
	 * keeps the same order.
	 */
	List<Integer> selectedPositions;
	public static void noOp(){};
	
	/**
	 * Returns the uid of the first selected row, or -1 when nothing is selected or the list is
	 * empty; in mode 3 at most one row is selected, so this is the chosen user.
	 */
	public long getSelectedUid(){
		if(selectedPositions == null || selectedPositions.size() == 0 
				|| list == null || list.size() == 0)
				return -1;
		return ((ChatUserBean) list.get(selectedPositions.get(0))).getUid();
	}
	
	private ImageLoader imageLoader;
	private	DisplayImageOptions imageOptions;
	/**
	 * Both listeners are set through the setters below and may stay null; each use checks for null
	 * first.
	 */
	ItemClickListener itemClickListener;
	FragmentFriendsListFragment.FriendsListListener selectionListener;

	
	/**
	 * mode decides how getView fills and decorates rows; the selection starts as an empty list.
	 */
	public HaremDakaAdapter(Context context, List datas,int mode){
		super(context, datas);
		this.mode = mode;
		imageLoader = ImageLoader.getInstance();
		imageOptions = DisplayOptionsFactory.create();
		this.context = context;
		selectedPositions = new ArrayList<Integer>();
	}
	
	// 切换某一项的选中状态；已选满9项时只允许取消选中
	static void toggleSelection(HaremDakaAdapter adapter, int position) {
		// Covers a null list handed in through setSelectedPositions.
		if(adapter.selectedPositions == null){
			adapter.selectedPositions = new ArrayList<Integer>();
		}
		// Once nine items are selected, only deselection is accepted.
		if (adapter.selectedPositions.size() != 9
				|| adapter.selectedPositions.indexOf(position) != -1) {
			// An already selected position is removed by its index in the list, e.g. [4, 7] and a
			// tap at 7 removes index 1, leaving [4]; deselection is reported through
			// onItemLongClick.
			if (adapter.selectedPositions.indexOf(position) != -1) {
				adapter.selectedPositions.remove(adapter.selectedPositions
						.indexOf(position));
				if (adapter.selectionListener != null) {
					adapter.selectionListener.onItemLongClick(adapter.list
							.get(position));
				}
			} else {
				// In mode 3 the list is cleared before adding, so there is at most one entry, e.g.
				// [2] then a tap at 5 gives [5]; other modes accumulate up to nine.
				if (adapter.mode == DAKA_STYLE_CHOOSE_MASTER_MANAGER) {
					adapter.selectedPositions.clear();
				}
				adapter.selectedPositions.add(position);
				if (adapter.selectionListener != null) {
					adapter.selectionListener.onItemClick(adapter.list
							.get(position));
				}
			}
			// Reached only when the selection changed; a rejected tenth pick skips both the
			// listener and the redraw.
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setItemClickListener(ItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public void setSelectionListener(FragmentFriendsListFragment.FriendsListListener selectionListener){
		this.selectionListener = selectionListener;
	}
	
	/**
	 * Keeps the caller's list object itself, so later toggles and clearSelection change that list
	 * too.
	 */
	public void setSelectedPositions(List<Integer> selectedPositions){
		this.selectedPositions = selectedPositions;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties in place, which also empties any list given through setSelectedPositions.
	 */
	public void clearSelection(){
		this.selectedPositions.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * View types returned by getItemViewType; getViewTypeCount must stay 2 to cover both.
	 */
	private static final int TYPE_DAKA_HOLDER = 0;
	private static final int TYPE_SIGN_HOLDER = 1;
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// DaKaTip entries become text rows and anything else a user row, so tips and users can be
		// mixed in one list.
		return list.get(position) instanceof DaKaTip? TYPE_SIGN_HOLDER: TYPE_DAKA_HOLDER;
	}
	
	public interface ItemClickListener{
		public void onItemClick(ChatUserBean result, int pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_DAKA_HOLDER:
			DakaHolder dakaHolder;
			// A recycled view is reused only when its tag is the matching holder; otherwise a
			// fresh row is inflated and tagged.
			if(convertView != null && convertView.getTag() instanceof DakaHolder){
				dakaHolder = (DakaHolder) convertView.getTag();
			}else{
				dakaHolder = new DakaHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_harem_daka_adapter, parent,false);
				dakaHolder.dakaItem = (RelativeLayout) convertView.findViewById(R.id.daka_item_rl);
				dakaHolder.icon = (ImageView) convertView.findViewById(R.id.harem_icon);
				dakaHolder.nameText = (TextView) convertView.findViewById(R.id.harem_name_tv);
				dakaHolder.assistsText = (TextView) convertView.findViewById(R.id.harem_assists_tv);
				dakaHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_daka_iv);
				dakaHolder.cancelButton = (Button) convertView.findViewById(R.id.cancel_daka_riht);
				dakaHolder.joinedText = (TextView) convertView.findViewById(R.id.the_user_alerdy_joined);
				convertView.setTag(dakaHolder);
			}
			// Mode 4 reads HomeLine and shows qm as intimacy; the other modes read ChatUserBean
			// and show exp, appending a non-empty sign in parentheses, e.g. nick A and sign B give
			// "A(B)".
			if(mode == 4){
				HomeLine line = (HomeLine) list.get(position);
				dakaHolder.nameText.setText(line.nick);
				dakaHolder.assistsText.setText("亲密度：" + line.qm);
				imageLoader.displayImage(line.pic, dakaHolder.icon,imageOptions);
			}else{
				ChatUserBean chatUserBean = (ChatUserBean) list.get(position);
				// A null bean leaves the recycled row's previous text and image in place.
				if(chatUserBean != null){
					if(TextUtils.isEmpty(chatUserBean.getSign())){
						dakaHolder.nameText.setText(chatUserBean.getNick());
					}else{
						dakaHolder.nameText.setText(chatUserBean.getNick()+"("+chatUserBean.getSign()+")");
					}
					dakaHolder.assistsText.setText("贡献值：" + chatUserBean.exp);
					imageLoader.displayImage(chatUserBean.getHeadFace(), dakaHolder.icon,imageOptions);
				}
			}
			// Each of the four modes sets all three of cancel button, select icon and joined
			// label, so a recycled row carries no visibility from its earlier mode.
			switch (mode) {
			case DAKA_STYLE_IN:
				//打卡判断
				dakaHolder.cancelButton.setVisibility(View.GONE);
				dakaHolder.selectIcon.setVisibility(View.GONE);
				dakaHolder.joinedText.setVisibility(View.GONE);
				break;
			case DAKA_STYLE_OUT:
				dakaHolder.cancelButton.setVisibility(View.VISIBLE);
				dakaHolder.selectIcon.setVisibility(View.GONE);
				dakaHolder.joinedText.setVisibility(View.GONE);
				break;
			case DAKA_STYLE_CHOOSE_MASTER_MANAGER:
				dakaHolder.cancelButton.setVisibility(View.GONE);
				dakaHolder.selectIcon.setVisibility(View.VISIBLE);
				dakaHolder.joinedText.setVisibility(View.GONE);
				// The icon image shows whether this position is currently in selectedPositions.
				if(selectedPositions.indexOf(position) != -1){
					dakaHolder.selectIcon.setImageResource(R.drawable.daka_choose_selected);
				}else {
					dakaHolder.selectIcon.setImageResource(R.drawable.daka_choose);
				}
				break;
			case DAKA_STYLE_CHOOSE_NORMAL_MEMBER:
				HomeLine line = (HomeLine) list.get(position);
				dakaHolder.cancelButton.setVisibility(View.GONE);
				// An ismember value of 1 shows the joined label and hides the select icon, so that
				// row cannot be toggled from here.
				if(line.ismember == 1){
					dakaHolder.selectIcon.setVisibility(View.GONE);
					dakaHolder.joinedText.setVisibility(View.VISIBLE);
				}else{
					dakaHolder.selectIcon.setVisibility(View.VISIBLE);
					dakaHolder.joinedText.setVisibility(View.GONE);
					if(selectedPositions.indexOf(position) != -1){
						dakaHolder.selectIcon.setImageResource(R.drawable.daka_choose_selected);
					}else {
						dakaHolder.selectIcon.setImageResource(R.drawable.daka_choose);
					}
				}
				break;
			}
			// Listeners are recreated on every bind so they carry the current position of a
			// recycled view.
			dakaHolder.cancelButton.setOnClickListener(new DakaButtonClickListener(this, position));
			dakaHolder.selectIcon.setOnClickListener(new DakaSelectClickListener(this, position));
			dakaHolder.icon.setOnClickListener(new UserClickListener(this, position));
			break;
		case TYPE_SIGN_HOLDER:
			SignHolder signHolder;
			if(convertView != null && convertView.getTag() instanceof SignHolder){
				signHolder = (SignHolder) convertView.getTag();
			}else{
				signHolder = new SignHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_harem_daka_sign, parent, false);
				signHolder.signText = (TextView) convertView.findViewById(R.id.harem_daka_sign_tv);
				convertView.setTag(signHolder);
			}
			DaKaTip daKaTip = (DaKaTip) list.get(position);
			// A null tip leaves the recycled row's previous text.
			if(daKaTip.getTip() != null){
				signHolder.signText.setText(daKaTip.getTip());
			}
			break;

		default:
			break;
		}
		
		return convertView;
	}

	
	/**
	 * Caches a user row's subviews so findViewById runs only when the row is inflated.
	 */
	final class DakaHolder{
		public RelativeLayout dakaItem;
		public ImageView icon;
		public TextView nameText;
		public TextView assistsText;
		public ImageView selectIcon;
		public Button cancelButton;
		public TextView joinedText;
	}
	
	final class SignHolder{
		public TextView signText;
	}
}
