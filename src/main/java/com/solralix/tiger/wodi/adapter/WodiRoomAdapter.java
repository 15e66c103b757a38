/*
 * Room list adapter: each WodiRoom row shows the creator, name, player count and a grid of player
 * heads. A status header sits above the first waiting room and above the first room in any other
 * status. setRooms and addRoom replace or extend the list and recompute those header positions.
 * The join and look buttons start a RoomJoinTask, which shows a progress dialog and calls the join
 * endpoint in the background. On status 200 the task opens WodiChattingActivity and records the
 * current user in WodiPlayer.
 */
package com.solralix.tiger.wodi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.wodi.WodiChattingActivity;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.entity.WodiRoom;
import com.solralix.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class WodiRoomAdapter extends BaseAdapter {
    private Activity activity;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * uid and token go out with every join request.
     */
    private String token;
    private long uid;
    private DisplayImageOptions displayOptions;
    private List<WodiRoom> rooms = null;
    private String groupName;
    /**
     * Positions of the first room with status 1 and of the first room with any other status; -1
     * means no such room, so no row gets that header.
     */
    private int waitingRoomIndex = -1;
    private int playingRoomIndex = -1;
    /**
     * Shared by all RoomJoinTasks; each new task dismisses the previous dialog before showing its
     * own.
     */
    private BeikeDialog progressDialog;

    /**
     * Holds what one button needs to start a RoomJoinTask; a new one is made per button on every
     * bind.
     */
    final class RoomJoinClickListener implements View.OnClickListener {
        private long sgid;
        private int type;
        private String roomName;

        public RoomJoinClickListener(long sgid, int type, String roomName) {
            this.sgid = sgid;
            this.type = type;
            this.roomName = roomName;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            // Each tap starts a fresh task on the shared pool; repeated taps send repeated
            // requests.
            AsyncTaskExecutor.executeOnPool(new RoomJoinTask(this.sgid, this.type, this.roomName), new Void[0]);
        }
    }

    public WodiRoomAdapter(Activity activity, long uid, String token, String groupName) {
        this.activity = activity;
        this.uid = uid;
        this.token = token;
        this.groupName = groupName;
        this.inflater = activity.getLayoutInflater();
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
    }

    /**
     * Rooms are matched by sgid, and a duplicate is ignored. A new room goes to the front, then
     * the whole list passes through setRooms to redo the headers and the padding.
     */
    public final void addRoom(WodiRoom newRoom) {
        boolean isExists = false;
        if (this.rooms == null) {
            this.rooms = new ArrayList<>();
        }
        Iterator<WodiRoom> it = this.rooms.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().getSgid() == newRoom.getSgid()) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            this.rooms.add(0, newRoom);
            setRooms(this.rooms);
        }
    }

    public final void setRooms(List<WodiRoom> newRooms) {
        // status headers are recomputed for every new list
        this.waitingRoomIndex = -1;
        this.playingRoomIndex = -1;
        // Walks from the last index down, so each status index ends at its lowest position. For
        // example, statuses [2, 1, 1, 2] give waitingRoomIndex 1 and playingRoomIndex 0.
        for (int i = newRooms.size() - 1; i >= 0; i--) {
            WodiRoom room = newRooms.get(i);
            if (room.getStatus() == 1) {
                this.waitingRoomIndex = i;
            } else {
                this.playingRoomIndex = i;
            }
            List<WodiPlayer> list = room.getPlays();
            if (list == null) {
                list = new ArrayList<>();
            }
            // Pads each player list to 10 with empty players (uid 0, blank nick, a drawable
            // headFace). A room with 3 players gets 7 placeholders; lists of 10 or more are
            // untouched.
            int size = list.size();
            if (size < 10) {
                for (int j = 0; j < 10 - size; j++) {
                    WodiPlayer player = new WodiPlayer();
                    player.setUid(0L);
                    player.setNick("");
                    player.setHeadFace("drawable://2130838932");
                    // A list returned by getPlays is padded in place, so running setRooms again on
                    // the same rooms, as addRoom does, finds it already full and adds nothing.
                    list.add(player);
                }
            }
        }
        // The new list is kept by reference, and notifyDataSetChanged redraws the rows with the
        // new header indexes.
        this.rooms = newRooms;
        notifyDataSetChanged();
    }

    final class RoomJoinTask extends AsyncTask<Void, Void, BeibeiBase> {
        private long sgid;
        private int type;
        private String roomName;

        public RoomJoinTask(long sgid, int type, String roomName) {
            this.sgid = sgid;
            this.type = type;
            this.roomName = roomName;
        }

        @Override // android.os.AsyncTask
        protected BeibeiBase doInBackground(Void... params) {
            BeibeiBase baseBase = null;
            HashMap<String, String> param = new HashMap<>();
            String url = ApiUrls.JOIN_GAME;
            param.put("uid", WodiRoomAdapter.this.uid + "");
            param.put("token", WodiRoomAdapter.this.token);
            param.put("sgid", this.sgid + "");
            param.put("type", this.type + "");
            String result = ApiClient2.loadStringCached(ApiClient2.appendParams(param, url), true, false);
            if (ApiClient.isJsonOrArray(result)) {
                baseBase = BeibeiBase.getMessage(result);
            }
            return baseBase;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(BeibeiBase result) {
            super.onPostExecute(result);
            if (WodiRoomAdapter.this.progressDialog.isShowing()) {
                WodiRoomAdapter.this.progressDialog.dismiss();
            }
            if (result != null) {
                if (result.status == 200) {
                    // The chat screen receives sgid, type, room name and group name as extras.
                    Intent it = new Intent(WodiRoomAdapter.this.activity, WodiChattingActivity.class);
                    it.putExtra("sgid", this.sgid);
                    it.putExtra("type", this.type);
                    it.putExtra("name", this.roomName);
                    it.putExtra("qname", WodiRoomAdapter.this.groupName);
                    WodiRoomAdapter.this.activity.startActivity(it);
                    // Records the current user as a WodiPlayer under their uid, with head, nick
                    // and a to value of 2 when adminInfo.isGod is set and 3 otherwise, so later
                    // lookups by uid find them.
                    WodiPlayer player = new WodiPlayer();
                    player.setHeadFace(SolraLixTigerApp.getInstance().adminInfo.getFace());
                    player.setUid(SolraLixTigerApp.getInstance().getMuid());
                    player.setTo(SolraLixTigerApp.getInstance().adminInfo.isGod ? 2 : 3);
                    player.setNick(SolraLixTigerApp.getInstance().adminInfo.nickname);
                    WodiPlayer.updatePlayer(player.getUid(), player);
                } else {
                    AppUtils.showToast(SolraLixTigerApp.getInstance(), result.message, Toast.LENGTH_SHORT);
                }
            } else {
                AppUtils.showToast(SolraLixTigerApp.getInstance(), "网络错误！", Toast.LENGTH_SHORT);
            }
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            if (WodiRoomAdapter.this.progressDialog != null && WodiRoomAdapter.this.progressDialog.isShowing()) {
                WodiRoomAdapter.this.progressDialog.dismiss();
            }
            WodiRoomAdapter.this.progressDialog = DialogUtils.createMessagePopup(WodiRoomAdapter.this.activity, "正在申请加入...");
            WodiRoomAdapter.this.progressDialog.show();
        }

        @Override // android.os.AsyncTask
        protected void onCancelled() {
            super.onCancelled();
            if (WodiRoomAdapter.this.progressDialog.isShowing()) {
                WodiRoomAdapter.this.progressDialog.dismiss();
            }
        }
    }

    public final int getCount() {
        return this.rooms != null ? this.rooms.size() : 0;
    }

    public final Object getItem(int position) {
        return this.rooms.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * The holder kept in the tag stores all nine child views, so recycled rows skip findViewById.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RoomViewHolder();
            convertView = this.inflater.inflate(R.layout.wodi_game_roomlist_item, parent, false);
            viewHolder.ownerHead = (ImageView) convertView.findViewById(R.id.room_owner_iv);
            viewHolder.roomNameView = (TextView) convertView.findViewById(R.id.room_name_tv);
            viewHolder.ownerName = (TextView) convertView.findViewById(R.id.room_owner_name_tv);
            viewHolder.peopleCount = (TextView) convertView.findViewById(R.id.num_people_tv);
            viewHolder.playerGrid = (MyGridView) convertView.findViewById(R.id.player_gv);
            viewHolder.joinButton = (Button) convertView.findViewById(R.id.join_btn);
            viewHolder.lookButton = (Button) convertView.findViewById(R.id.look_btn);
            viewHolder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.room_status_title_rl);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.room_status_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RoomViewHolder) convertView.getTag();
        }
        WodiRoom room = this.rooms.get(position);
        this.imageLoader.displayImage(room.getHeadface(), viewHolder.ownerHead, this.displayOptions);
        viewHolder.roomNameView.setText("名 称：" + room.getName());
        viewHolder.ownerName.setText("创建者：" + room.getNick());
        viewHolder.peopleCount.setText("当前人数：" + room.getPlaynum() + "/" + room.getPlayMax());
        // A new WodiPlayerAdapter is built on every bind from the room's padded player list.
        viewHolder.playerGrid.setAdapter(new WodiPlayerAdapter(room.getPlays(), this.inflater, this.imageLoader));
        // Visibility 0 and 8 are View.VISIBLE and View.GONE. Only the rows at the two stored
        // indexes show the header, and every other row hides it, so a recycled header never
        // lingers.
        if (position == this.waitingRoomIndex) {
            viewHolder.statusLayout.setVisibility(0);
            viewHolder.statusText.setText("等待开始");
        } else if (position == this.playingRoomIndex) {
            viewHolder.statusLayout.setVisibility(0);
            viewHolder.statusText.setText("进行中");
        } else {
            viewHolder.statusLayout.setVisibility(8);
        }
        // Join sends type 1 and look sends type 0 for the same sgid and room name.
        viewHolder.joinButton.setOnClickListener(new RoomJoinClickListener(room.getSgid(), 1, room.getName()));
        viewHolder.lookButton.setOnClickListener(new RoomJoinClickListener(room.getSgid(), 0, room.getName()));
        return convertView;
    }

    final class RoomViewHolder {
        Button joinButton;
        TextView peopleCount;
        MyGridView playerGrid;
        TextView ownerName;
        ImageView ownerHead;
        RelativeLayout statusLayout;
        TextView statusText;
        TextView roomNameView;
        Button lookButton;

        RoomViewHolder() {
        }
    }
}
