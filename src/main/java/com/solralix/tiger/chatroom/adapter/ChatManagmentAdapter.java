/*
 * Binds chat members to management rows with avatar, nick, sign and role label, and opens an edit
 * dialog from each row's button. The dialog needs sign lists for each gender. The first request
 * fetches them with GetSignsTasks, sorts them into maleSigns and femaleSigns, and then calls
 * showDialog again. When the dialog confirms, setUI either relabels the row or removes the member
 * from the list this adapter shares with its caller, then refreshes the list.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.dialog.EditMemberDialog;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.SignBean;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list passed in is kept by reference, so removals in setUI also change the caller's list.
 */
public class ChatManagmentAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;

	private List<ChatUserBean> list;
	
	/**
	 * Filled once by GetSignsTasks: signs with gender 2 go to femaleSigns, all others go here.
	 */
	private ArrayList<SignBean> maleSigns = new ArrayList<SignBean>();
	private ArrayList<SignBean> femaleSigns = new ArrayList<SignBean>();
	/**
	 * Decides in showDialog whether to open the dialog now or fetch the signs first.
	 */
	private boolean gotSigns = false;
	
	/**
	 * Id of the viewing user; compared with huid to tell whether the viewer is the host.
	 */
	private long uid;
	private long huid;
	private long qid;

	class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView type;
		TextView rank;
		TextView intimacy;
		Button button;
	}

	public ChatManagmentAdapter(Activity context, List<ChatUserBean> list,long uid,long huid,long qid) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.uid = uid;
		this.huid = huid;
		this.qid = qid;
		
		imageLoader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatUserBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebinds every row, including recycled ones, so each listener set here captures this
	 * position's bean and holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.chat_harem_management_item,
					null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.intimacy = (TextView) convertView.findViewById(R.id.intimacy);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.button = (Button) convertView.findViewById(R.id.arrow);
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatUserBean bean = getItem(position);
		// Tapping the button does nothing for rows that isMyself protects.
		holder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isMyself(bean))
					showDialog(bean,holder);
			}
		});
		imageLoader.displayImage(bean.getHeadFace(), holder.imageView,headOptions);
		holder.imageView.setOnClickListener(new ToProfileOnClickListener(
				context, bean));
		holder.name.setText(bean.getNick());
		ChatMemberAdapter.showRankIcon(context, holder.rank, bean);
		// The intimacy text is filled in, but it stays hidden because of the GONE a line below.
		holder.intimacy.setText("亲密度:" + bean.getIntimacy());
		holder.type.setVisibility(View.VISIBLE);
		holder.intimacy.setVisibility(View.GONE);
		// Roles 1 and 2 show the same role label; any other role hides it, which clears a label
		// left on a recycled row.
		switch (bean.getRole()) {
		case 1:
			holder.type.setText("宫管理");
			holder.intimacy.setVisibility(View.GONE);
			break;
		case 2:
			holder.type.setText("宫管理");
			break;
		default:
			holder.type.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
	
	/**
	 * Opens the edit dialog, or loads the signs first and comes back here from onPostExecute.
	 */
	void showDialog(ChatUserBean bean,final ViewHolder holder)
	{
		if (gotSigns)
		{
			// Captured before the dialog opens, so setUI compares the member's earlier role with
			// the edited member it receives.
			final boolean isManager = isManager(bean);
			EditMemberDialog dialog = new EditMemberDialog(context, new EditMemberDialog.IListener() {
				@Override
				public void ok(int type, ChatUserBean u) {
					setUI(isManager, u,holder,type);
				}
			}, isManager,uid,huid,qid);
			// Gender 2 gets the female sign list; any other value gets the male list.
			if (bean.getGender() == 2)
				dialog.setSigns(femaleSigns);
			else
				dialog.setSigns(maleSigns);
			dialog.dialog(bean).show();
		}
		else
			AsyncTaskExecutor.executeOnPool(new GetSignsTasks(bean,holder), new Void[]{});
	}
	
	/**
	 * Roles 1 and 2 both count as manager.
	 */
	private boolean isManager(ChatUserBean bean) {
		return bean.getRole() == 1
				|| bean.getRole() == 2;
	}
	
	/**
	 * Protects the viewer, the host, and, when the viewer is not the host, role-2 members.
	 * Example: uid 5, huid 9, member role 2 gives true, so the button is inert.
	 */
	private boolean isMyself(ChatUserBean bean)
	{
		return (uid == bean.getUid() || huid == bean.getUid() || (huid != uid && bean.getRole() == 2));
	}
	
	/**
	 * Applies the dialog result: type 0 is a role edit, type 1 is a kick, and any other type only
	 * refreshes.
	 */
	@SuppressWarnings("deprecation")
	private void setUI(boolean isManager,ChatUserBean bean,final ViewHolder holder,int type)
	{
		switch(type)
		{
		case 0:
			// Only the host relabels the row in place; for other viewers a type-0 result removes
			// the member.
			if (huid == uid) { // 皇上
				// A manager with isprove 1 and stype 100 loses the label; otherwise isprove 1
				// shows it.
				if (isManager && bean.getIsprove() == 1 && bean.getStype() == 100) {
					// 取消管理员的贵妃身份
					holder.type.setVisibility(View.GONE);
					ChatMemberAdapter.showRankIcon(context, holder.rank, bean);
					Logger.info(this.getClass().getName(),"撤销贵妃");
				} else if (bean.getIsprove()==1){
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setText("宫管理");
					ChatMemberAdapter.showRankIcon(context, holder.rank, bean);
					Logger.info(this.getClass().getName(),"设置贵妃");
				} else {
					// Without isprove, the label flips based on the role the member had before the
					// edit.
					if (isManager) {
						holder.type.setVisibility(View.GONE);
						Logger.info(this.getClass().getName(),"撤销管理员");
					} else {
						holder.type.setVisibility(View.VISIBLE);
						holder.type.setText("宫管理");
						Logger.info(this.getClass().getName(),"宫管理");
					}
				}
			} else {
				list.remove(bean);
			}
			break;

		// Kicked members are removed from the shared list.
		case 1: // 踢出
			list.remove(bean);
			
			break;
		}
		// Redraws the list, so removals and recycled holders show the new state.
		notifyDataSetChanged();
	}

	/**
	 * Fetches the sign rules once, then reopens the dialog for the member that was tapped.
	 */
	@SuppressWarnings("deprecation")
	public class GetSignsTasks extends AsyncTask<Void, Integer, Integer>
	{
		ChatUserBean userbean;
		ViewHolder holder;
		
		public GetSignsTasks(ChatUserBean bean,ViewHolder h)
		{
			userbean = bean;
			holder = h;
		}
		
		@Override
		protected Integer doInBackground(Void... arg0) {
			// Set before the request, so the showDialog call in onPostExecute takes the dialog
			// path even if the fetch returned nothing.
			gotSigns = true;
			String url = Constants.GetSignRule;
			HashMap<String, String> paras = new HashMap<String, String>();
			// Sends qid and uid as string query parameters to the sign-rule endpoint.
			paras.put("qid", "" + qid);
			paras.put("uid", "" + uid);
			JSONObject json =ServerStub.JSONRequest(ServerStub.buildURL(paras,
					url));
			// A null response or a missing attachment array leaves both lists empty, and the
			// dialog then opens with no signs.
			if (json != null) 
			{
				JSONArray attach = json.optJSONArray("attachment");
				if(attach!=null)
					for (int i=0;i<attach.length();i++)
					{
							JSONObject onesign = attach.optJSONObject(i);
							SignBean bean = SignBean.fromJSON(onesign);
							if (bean.gender == 2) // female
								femaleSigns.add(bean);
							else
								maleSigns.add(bean);
					}
				
			}
			// The result is not used; onPostExecute only needs the task to have finished.
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the main thread, so building and showing the dialog is allowed here.
			showDialog(userbean,holder);
		}
	}
}
