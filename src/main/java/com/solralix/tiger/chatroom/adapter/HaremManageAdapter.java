/*
 * List adapter for managing room members. Each row shows a ChatUserBean's avatar, name, sign text
 * and role label, and its arrow button goes to HaremManageClickListener. The first manage request
 * runs LoadSignTask: it fetches sign rules for the room on a pool thread and splits them by
 * gender. It then stores the rules on the UI thread and calls showManageDialog again, which now
 * builds a MemberEditor menu. updateMember then relabels the row or drops the member from users.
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
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.SignBean;
import com.solralix.tiger.chatroom.member.MemberEditor;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;
import com.common.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HaremManageAdapter extends BaseAdapter {

    /**
     * The caller's list, kept by reference; updateMember removes from it directly.
     */
    List<ChatUserBean> users;
    Activity activity;
    private LayoutInflater inflater;
    /**
     * userId and ownerId are package-visible because HaremManageClickListener compares them with
     * the tapped user's uid.
     */
    long userId;
    long ownerId;
    private long roomId;
    private ImageLoader imageLoader;
    private DisplayImageOptions avatarOptions;
    /**
     * Filled by LoadSignTask on the UI thread once its load finishes: gender 2 goes to
     * femaleSignList, everything else to signList.
     */
    private ArrayList<SignBean> signList = new ArrayList<SignBean>();
    private ArrayList<SignBean> femaleSignList = new ArrayList<SignBean>();
    /**
     * Becomes true once LoadSignTask starts its background step and is never set back, so later
     * calls reuse the stored lists instead of fetching again.
     */
    private boolean useDialog = false;

    final class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView intimacyView;
        TextView typeView;
        TextView rankView;
        Button arrowButton;
    }

    public HaremManageAdapter(Activity activity, List<ChatUserBean> users, long userId,long ownerId,long roomId) {
        this.users = users;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.userId = userId;
        this.ownerId = ownerId;
        this.roomId = roomId;
        imageLoader = ImageLoader.getInstance();
        avatarOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
    }

    private ChatUserBean getUser(int position) {
        return users.get(position);
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return getUser(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_harem_management_item, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.intimacyView = (TextView) convertView.findViewById(R.id.intimacy);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.type);
            viewHolder.arrowButton = (Button) convertView.findViewById(R.id.arrow);
            viewHolder.rankView = (TextView) convertView.findViewById(R.id.rank);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ChatUserBean user = getUser(position);
        // A new listener is made on each bind so the button acts on the user now in this row,
        // since the holder is reused across positions.
        viewHolder.arrowButton.setOnClickListener(new HaremManageClickListener(this, user,viewHolder));
        imageLoader.displayImage(user.getHeadFace(), viewHolder.iconView, avatarOptions);
        viewHolder.iconView.setOnClickListener(new ChatUserClickListener(activity, user));
        viewHolder.nameView.setText(user.getNick());
        HaremHomeAdapter.setSignText(viewHolder.rankView, user);
        viewHolder.intimacyView.setText(user.info);
        // Both visibilities are reset on every bind because a recycled row keeps the previous
        // user's state. Roles 1 and 2 then show the same label, and any other role hides it.
        viewHolder.typeView.setVisibility(View.VISIBLE);
        viewHolder.intimacyView.setVisibility(View.GONE);
        switch (user.getRole()) {
            case 1:
                viewHolder.typeView.setText("宫管理");
                viewHolder.intimacyView.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.typeView.setText("宫管理");
                break;
            default:
                viewHolder.typeView.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    // Refreshes a row after the member editor acted on it; action 1 removes the member
    final void updateMember(boolean isMgr, ChatUserBean user, ViewHolder holder, int action) {
        // Action 0 with userId equal to ownerId picks the first matching case. With isMgr,
        // getIsprove 1 and getStype 100, the label is hidden. Any other getIsprove 1 user gets the
        // label. A remaining isMgr user loses it, and everyone else gains it. When userId is not
        // ownerId, action 0 drops the user, as action 1 always does. Other actions only redraw.
        switch (action) {
            case 0:
                if (ownerId == userId) {
                    if (isMgr && user.getIsprove() == 1 && user.getStype() == 100) {
                        holder.typeView.setVisibility(View.GONE);
                        HaremHomeAdapter.setSignText(holder.rankView, user);
                        Logger.debug(getClass().getName(), "撤销贵妃");
                    } else if (user.getIsprove() == 1) {
                        holder.typeView.setVisibility(View.VISIBLE);
                        holder.typeView.setText("宫管理");
                        HaremHomeAdapter.setSignText(holder.rankView, user);
                        Logger.debug(getClass().getName(), "设置贵妃");
                    } else if (isMgr) {
                        holder.typeView.setVisibility(View.GONE);
                        Logger.debug(getClass().getName(), "撤销管理员");
                    } else {
                        holder.typeView.setVisibility(View.VISIBLE);
                        holder.typeView.setText("宫管理");
                        Logger.debug(getClass().getName(), "宫管理");
                    }
                } else {
                    users.remove(user);
                }
                break;
            case 1:
                users.remove(user);
                break;
            default:
                break;
        }
        // The redraw runs for every action, so a removal also rebinds the remaining rows.
        notifyDataSetChanged();
    }

    final void showManageDialog(ChatUserBean user,ViewHolder holder) {
        if (useDialog) {
            boolean isMgr;
            // Roles 1 and 2 count as manager for the editor; any other role does not.
            if (user.getRole() == 1 || user.getRole() == 2) {
                isMgr = true;
            } else {
                isMgr = false;
            }
            MemberEditor me = new MemberEditor(activity, new UserClickForwarder(this,isMgr,holder), isMgr, userId, ownerId,roomId);
            // Gender 2 users get the female list, matching how LoadSignTask split the rules.
            if (user.getGender() == 2) {
                me.setSigns(femaleSignList);
            } else {
                me.setSigns(signList);
            }
            me.createMenuDialog(user).show();
        } else {
            // The first call only starts the load; the dialog appears when
            // LoadSignTask.onPostExecute calls back into this method.
            AsyncTaskExecutor.executeOnPool(new LoadSignTask(user,holder));
        }
    }

    /**
     * Collects rules in task-local lists off the UI thread and copies them into the adapter's
     * lists only in onPostExecute, so those lists are written only on the UI thread.
     */
    public final class LoadSignTask extends AsyncTask<Void, Void, Integer> {
        ChatUserBean user;
        ViewHolder holder;
        private final ArrayList<SignBean> loadedSigns = new ArrayList<SignBean>();
        private final ArrayList<SignBean> loadedFemaleSigns = new ArrayList<SignBean>();
        public LoadSignTask(ChatUserBean user,ViewHolder holder) {
            this.user = user;
            this.holder = holder;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            useDialog = true;
            String url = ApiUrls.GET_SIGN_RULE;
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("qid", roomId + "");
            params1.put("uid", userId + "");
            // The request carries qid = roomId and uid = userId. A null result or a missing
            // attachment array leaves both lists empty, and the dialog still opens.
            JSONObject jobject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params1, url), true, true);
            if (jobject != null) {
                JSONArray attachment = jobject.optJSONArray("attachment");
                if (attachment != null) {
                    for (int j = 0; j < attachment.length(); j++) {
                        SignBean temp = SignBean.fromJSON(attachment.optJSONObject(j));
                        // Each rule goes to exactly one list: gender 2 to the female list, any
                        // other value to the general one.
                        if (temp.gender == 2) {
                            loadedFemaleSigns.add(temp);
                        } else {
                            loadedSigns.add(temp);
                        }
                    }
                }
            }
            // onPostExecute never reads this result.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // useDialog was already set in the background step, so the call below takes the dialog
            // branch with the lists just filled.
            signList.addAll(loadedSigns);
            femaleSignList.addAll(loadedFemaleSigns);
            showManageDialog(user,holder);
        }
    }

}
