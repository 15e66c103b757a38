package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.unknown.MessageQueue;
import com.solralix.tiger.unknown.SecretMessageQueue;
import com.solralix.tiger.utils.ChatGroupTimeComparator;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.view.EmoticonsTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class NotificationAdapter extends BaseAdapter {
    private ArrayList<ChatGroupEntity> groups = new ArrayList<ChatGroupEntity>();
    private SparseArray<ChatGroupEntity> groupsById = new SparseArray<ChatGroupEntity>();
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    private Activity activity;
    private ImageLoader imageLoader;

    public NotificationAdapter(Activity act) {
        inflater = act.getLayoutInflater();
        activity = act;
        imageLoader = ImageLoader.getInstance();
        displayOptions = DisplayOptionsFactory.create(
        		R.drawable.zipai_default_head, 2);
    }

    public final ArrayList<ChatGroupEntity> getGroups() {
    	return this.groups;
    }
    
    public final void markRead(int idx) {
        if (idx >= 0 && idx < getCount()) {
            ((ChatGroupEntity) getItem(idx)).noRead = 0;
            notifyDataSetChanged();
        }
    }

    public final void updateGroup(int grpId, int grpType, String content) {
        ChatGroupEntity group = groupsById.get(grpId);
        if (group != null) {
            group.noRead++;
            if(content != null && !content.equals("")) {
            	group.content = content;
            }
            if(grpType!=-1){
            	group.type=grpType;
            }
            notifyDataSetChanged();
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
    				new Intent("com.solralix.tiger.action.main.indicator"));
        }
    }

    public final void replaceGroups(ArrayList<ChatGroupEntity> grps) {
        if (grps != null) {
            groups.clear();
            groupsById.clear();
            Iterator<ChatGroupEntity> iterator = grps.iterator();
            while (iterator.hasNext()) {
                ChatGroupEntity group = iterator.next();
                groups.add(group);
                groupsById.append(group.id, group);
            }
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(groups, new ChatGroupTimeComparator());
            notifyDataSetChanged();
        }
    }

    public final void clearAll() {
        AsyncTaskExecutor.executeOnPool(new GroupCleanupTask(),
        		new Integer[] { CleanupMode.ALL });
    }

    public final void removeGroup(int idx) {
    	if (idx >= 0 && idx < groups.size()) {
    		groups.remove(idx);
    		notifyDataSetChanged();
    		LocalBroadcastManager.getInstance(activity).sendBroadcast(
    				new Intent("com.solralix.tiger.action.main.indicator"));
    	}
    }
    
    public final void appendGroups(ArrayList<ChatGroupEntity> grps) {
        if (grps != null && grps.size() > 0) {
            Iterator<ChatGroupEntity> iterator = grps.iterator();
            while (iterator.hasNext()) {
                ChatGroupEntity group = iterator.next();
                groups.add(group);
                groupsById.append(group.id, group);
            }
            notifyDataSetChanged();
        }
    }

    public final void clearUnread() {
    	AsyncTaskExecutor.executeOnPool(new GroupCleanupTask(),
        		new Integer[] { CleanupMode.UNREAD });
    }
    
    public final void clearRead() {
    	AsyncTaskExecutor.executeOnPool(new GroupCleanupTask(),
        		new Integer[] { CleanupMode.READ });
    }

    final class GroupCleanupTask extends AsyncTask<Integer, String, Void> {
        @Override
        protected final Void doInBackground(Integer[] modes) {
            int i = 0;
            switch (modes[0]) {
                case CleanupMode.READ:
                    // removes the groups without unread messages
                    for (; i < groups.size(); i++) {
                        if (groups.get(i).noRead <= 0) {
                            deleteGroupData(groups.remove(i));
                            i--;
                        }
                    }
                    break;
                case CleanupMode.UNREAD:
                    // removes the groups with unread messages
                    for (; i < groups.size(); i++) {
                        if (groups.get(i).noRead > 0) {
                            deleteGroupData(groups.remove(i));
                            i--;
                        }
                    }
                    break;
                default:
                    while (groups.size() > 0) {
                        deleteGroupData(groups.remove(0));
                    }
                    MessageQueue.deleteWhole();
                    Logger.info("=============", "grp="+MessageStore.getInstance().countGroups());
                    groups.clear();
                    break;
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            notifyDataSetChanged();
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
    				new Intent("com.solralix.tiger.action.main.indicator"));
        }
    }

    // Deletes the stored messages that belong to a removed group
    private static void deleteGroupData(ChatGroupEntity group) {
        switch (group.groupType) {
		case 0:
			MessageStore.getInstance().markGroupRead(group.mesgrp);
			MessageStore.getInstance().deleteDialoguesByGrp(group.mesgrp);
			MessageStore.getInstance().deleteGroupById(group.id);
			Logger.info("==============", group.toString());
			break;

		case 2:
			clearGroupMessages(group.qid, 2);
			MessageStore.getInstance().deleteGroupById(group.id);
			MessageStore.getInstance().countMsgsByQid(group.qid);
			break;
			
		case 3:
			clearGroupMessages(group.qid, 3);
			MessageStore.getInstance().deleteGroupById(group.id);
			break;
			
		case 6:
			MessageQueue.deleteMessageQueue(6);
			MessageStore.getInstance().deleteSysGroupTypes(400, 300, 1010, 1011, 500, 600, 1013, 800, 1014);
			MessageStore.getInstance().countSysMsgs(1L);
			break;
			
		case 7:
			MessageQueue.deleteMessageQueue(7);
			break;
		case 8:
			MessageQueue.deleteMessageQueue(8);
			break;
		case 5:
		case 9:
			MessageQueue.deleteMessageQueue(group.groupType);
			SecretMessageQueue.deleteSecretMessageQueueByGroupType(group.groupType);
			break;
		case 10:
			MessageQueue.deleteMessageQueue(10);
			break;
		case 11:
			MessageQueue.deleteMessageQueue(11);
			MessageStore.getInstance().deleteSysGroup(100, 101L);
			break;
		default:
			break;
    	}
    }

    private static void clearGroupMessages(long qid, int type) {
        long currentQid = SolraLixTigerApp.getInstance().getMuid();
        MessageStore.getInstance().updateGroupNum(qid, currentQid, 0, type);
        long currentGid = MessageStore.getInstance().getMaxGid(qid);
        MessageStore.getInstance().updateQunLastGid(qid, currentQid, currentGid);
    }
    
    private static void bindSummaryText(NotificationHolder h, ChatGroupEntity c) {
        h.time.setText(TimeUtil.getGroupTime(c.date));
        h.name.setText(c.nick);
        String content;
        switch (c.type) {
            case 52:
            case 2:
            	content = "[图片]";
            	break;
            case 3:
            case 55:
            	content = "[声音]";
            	break;
            default:
                if (!TextUtils.isEmpty(c.prefix)) {
                    if (ApiClient.isJsonObject(c.content)) {
							content = c.prefix+"卡片";
                    	} else {
                        content = c.prefix+c.content;
                    	}
                } else {
                    if (ApiClient.isJsonObject(c.content)) {
						content = "来自贝贝邂逅";
                    } else {
                        content = c.content;
                    }
                }
                break;
        }
        h.content.setText(Html.fromHtml(content));
    }

    @Override
    public final int getCount() {
        return groups.size();
    }

    @Override
    public final Object getItem(int idx) {
        return groups != null && groups.size() > idx ? groups.get(idx) : null;
    }

    @Override
    public final long getItemId(int index) {
        return index;
    }

    @Override
    public final View getView(int childPos, View reuseView, ViewGroup parent) {
        final NotificationHolder h;
        if (reuseView == null) {
            h = new NotificationHolder();
            reuseView = inflater.inflate(
            		R.layout.pri_notifacation_item, parent, false);
            h.avatar = (ImageView) reuseView.findViewById(R.id.head);
            h.name = (TextView) reuseView.findViewById(R.id.name);
            h.time = (TextView) reuseView.findViewById(R.id.time);
            h.content = (EmoticonsTextView) reuseView.findViewById(R.id.content);
            h.unreadCount = (TextView) reuseView.findViewById(R.id.noRead);
            h.vipMark=(ImageView)reuseView.findViewById(R.id.vipMark);
            h.msgStatus=(ImageView)reuseView.findViewById(R.id.msgStatus);
            h.unreadDot=(ImageView)reuseView.findViewById(R.id.noReadPoint);
            reuseView.setTag(h);
        } else {
            h = (NotificationHolder)reuseView.getTag();
        }
        h.vipMark.setVisibility(View.INVISIBLE);
        h.msgStatus.setVisibility(View.GONE);
        ChatGroupEntity chatGroupEntityItem = groups.get(childPos);
        if(chatGroupEntityItem.groupType == 2){
	        h.vipMark.setImageResource(R.drawable.chat_harem_icon_mark);
	        h.vipMark.setVisibility(View.VISIBLE);
	        switch (chatGroupEntityItem.status) {
			case 1:
				h.msgStatus.setVisibility(View.VISIBLE);
				h.msgStatus.setImageResource(R.drawable.msg_sending_icon);
				break;
			case 2:
				h.msgStatus.setVisibility(View.GONE);
				break;
			case 3:
				h.msgStatus.setVisibility(View.VISIBLE);
				h.msgStatus.setImageResource(R.drawable.msg_failure_icon);
				break;
			default:
				h.msgStatus.setVisibility(View.GONE);
				break;
	        }
	        if(chatGroupEntityItem.chatGroupBean!=null){
	        	imageLoader.displayImage(chatGroupEntityItem.chatGroupBean.getHead(), h.avatar, displayOptions);
	        	if (!TextUtils.isEmpty(chatGroupEntityItem.chatGroupBean.getName())) {
	        		if (chatGroupEntityItem.chatGroupBean.getQid() == SolraLixTigerApp.getInstance().adminInfo.qid) {
	        			h.name.setText("我的后宫");
	        		}else{
	        			h.name.setText(chatGroupEntityItem.chatGroupBean.getName());
	        		}
				}else {
					h.name.setText("");
				}
	        }else {
	        	h.name.setText("");
			}
	        if (chatGroupEntityItem.idinTabel==-2) {
	            h.content.setText("还没有聊天记录！");
	            h.time.setText("");
			}else {
		        switch (chatGroupEntityItem.type) {
		        case 52:
		        case 2:
		            h.content.setText(chatGroupEntityItem.nick+"：[图片]");
		            h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
		            break;
		        case 3:
		        case 55:
		            h.content.setText(chatGroupEntityItem.nick+"：[声音]");
		            h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
		            break;
		        case 300:
		        case 301:
			    {
			    	h.content.setText(chatGroupEntityItem.nick+"：[贝窝话题分享]");
			    	h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			    	break;
		    	}
		        default:
		            StringBuilder contentText=new StringBuilder();
		            if (!TextUtils.isEmpty(chatGroupEntityItem.nick)) {
		            	contentText.append(chatGroupEntityItem.nick)
		            			   .append(":");
					}
		            if (!TextUtils.isEmpty(chatGroupEntityItem.content)) {
		                if (ApiClient.isJsonObject(chatGroupEntityItem.content)) {
							contentText.append("游戏卡片赏赐");
		                } else {
		                	contentText.append(chatGroupEntityItem.content);
		                }
					}
		            h.content.setText(contentText.toString());
		            h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
		            break;
		        }
			}
        }else if(chatGroupEntityItem.groupType == 3){
        	h.name.setText("后宫通知");
			h.content.setText(chatGroupEntityItem.content);
			h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			h.avatar.setImageResource(R.drawable.one_page_msg_icon_notice);
        }else if(chatGroupEntityItem.groupType == 0){
        	if(chatGroupEntityItem.vipType==15||
        			chatGroupEntityItem.vipType==14){
        		h.vipMark.setImageResource(R.drawable.one_page_home_icon_vip);
        		h.vipMark.setVisibility(View.VISIBLE);
        	}else {
        		h.vipMark.setVisibility(View.INVISIBLE);
			}
        	imageLoader.displayImage(chatGroupEntityItem.headface, h.avatar, displayOptions);
            bindSummaryText(h, chatGroupEntityItem);
            switch (chatGroupEntityItem.status) {
				case 1:
					h.msgStatus.setVisibility(View.VISIBLE);
					h.msgStatus.setImageResource(R.drawable.msg_sending_icon);
					break;
				case 2:
					h.msgStatus.setVisibility(View.GONE);
					break;
				case 3:
					h.msgStatus.setVisibility(View.VISIBLE);
					h.msgStatus.setImageResource(R.drawable.msg_failure_icon);
					break;
				default:
					h.msgStatus.setVisibility(View.GONE);
					break;
            }
        }else if (chatGroupEntityItem.groupType == 5) {
        	h.name.setText("神秘对话");
        	h.content.setText(chatGroupEntityItem.content);
			h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			h.avatar.setImageResource(R.drawable.one_page_msg_icon_secret);
		}else if (chatGroupEntityItem.groupType==6) {
        	h.name.setText("小秘书");
			h.content.setText(chatGroupEntityItem.content);
			h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			imageLoader.displayImage("assets://notif_mishu.jpg", h.avatar, DisplayOptionsFactory.create(
	        		R.drawable.zipai_default_head, 2));
		}else if (chatGroupEntityItem.groupType==7) {
			h.name.setText("评论和赞");
			if (chatGroupEntityItem.type==50) {
				h.content.setText(Html.fromHtml("<font color='#60D65B'>[捡贝壳]</font>"+chatGroupEntityItem.content));
			}else {
				if (chatGroupEntityItem.noRead==-99) {
					h.content.setText("有人赞了你!");
				}else {
					h.content.setText(chatGroupEntityItem.content);
				}
			}
			h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			h.avatar.setImageResource(R.drawable.one_page_msg_icon_review);
		}else if (chatGroupEntityItem.groupType==8) {
			h.name.setText("创建后宫");
			h.content.setText(chatGroupEntityItem.content);
			h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			h.avatar.setImageResource(R.drawable.one_page_msg_icon_create);
		}else if (chatGroupEntityItem.groupType==9) {
	        bindSummaryText(h, chatGroupEntityItem);
			h.name.setText("打招呼");
			h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			h.avatar.setImageResource(R.drawable.one_page_msg_icon_hello);
		}else if (chatGroupEntityItem.groupType==10) {
			h.name.setText("收到的礼物");
			h.content.setText(chatGroupEntityItem.content);
			h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			h.avatar.setImageResource(R.drawable.one_page_msg_icon_gift);
		}else if (chatGroupEntityItem.groupType==11) {
			h.name.setText("游戏");
			h.content.setText(chatGroupEntityItem.content);
			h.time.setText(TimeUtil.getGroupTime(chatGroupEntityItem.date));
			h.avatar.setImageResource(R.drawable.one_page_msg_icon_game);
		}
        if (chatGroupEntityItem.noRead > 0 && chatGroupEntityItem.noRead < 10) {
            h.unreadCount.setVisibility(View.VISIBLE);
            h.unreadCount.setBackgroundResource(R.drawable.one_page_home_icon_unread_less);
            h.unreadCount.setText(chatGroupEntityItem.noRead>99?"99+":String.valueOf(chatGroupEntityItem.noRead));
        } else if (chatGroupEntityItem.noRead > 9) {
            h.unreadCount.setVisibility(View.VISIBLE);
            h.unreadCount.setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
            h.unreadCount.setText(chatGroupEntityItem.noRead>99?"99+":String.valueOf(chatGroupEntityItem.noRead));
        } else {
            h.unreadCount.setVisibility(View.INVISIBLE);
        }
        if(chatGroupEntityItem.groupType==7&&chatGroupEntityItem.noRead==-99){
        	h.unreadCount.setVisibility(View.INVISIBLE);
        	h.unreadDot.setVisibility(View.VISIBLE);
        }else {
        	h.unreadDot.setVisibility(View.GONE);
		}
        return reuseView;
    }

    final class NotificationHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        EmoticonsTextView content;
        TextView unreadCount;
        ImageView vipMark,msgStatus;
        ImageView unreadDot;
    }
    
    private final class CleanupMode {
    	private static final int ALL = 0;
    	private static final int READ = 1;
    	private static final int UNREAD = 2;
    }
}
