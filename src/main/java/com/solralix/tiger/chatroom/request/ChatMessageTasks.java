/*
 * Contains three AsyncTasks that work on a shared GetMsgAction, and each hands the same action
 * back through Callback.onActionReady on the main thread. MessageFetchTask pulls one server page
 * using the action's qid, startid, direction and size. MessageSaveTask fills the action with newer
 * messages from the local store. MessageSyncTask reads older messages locally and goes to the
 * server only when fewer than 20 were found or breakfind is set, then reads locally again. The
 * fetch task shares the ChatNotifier.pendingQids duplicate guard with ChatListTask and
 * PollMessageTask.
 */
package com.solralix.tiger.chatroom.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatListAndQun;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.utils.SharedPreferencesHelper;

/**
 * Contains AsyncTasks for loading chat messages
 */
public final class ChatMessageTasks {

    public static final class MessageFetchTask extends AsyncTask {
        private GetMsgAction action;
        private Callback listener;

        public MessageFetchTask(GetMsgAction action, Callback callback) {
            this.action = action;
            this.listener = callback;
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            return fetchChatList();
        }

        private Integer fetchChatList() {
            int isvoice = -1;
            try {
                // A start id of 0 is not checked at all, so fetches from 0 are never rejected as
                // duplicates.
                if (action.startid != 0 && ChatNotifier.pendingQids.contains(action.startid)) {
                    return -2;
                }
                if(action.startid != 0){
                    ChatNotifier.pendingQids.add(action.startid);
                }
                ChatListAndQun chatListAndQun = ChatListTask.fetchChatList(action.qid, action.startid, action.direction, action.size);
                if (chatListAndQun != null) {
                    ChatListTask.saveChatList(action.qid, chatListAndQun);
                    isvoice = chatListAndQun.getVoice();
                    SolraLixTigerApp.getInstance().setPushMode(chatListAndQun.getVoice());
                    if(chatListAndQun.getVoice() != 1 && !TextUtils.isEmpty(chatListAndQun.getVinfo())){
                        if(chatListAndQun.getVinfo().length() > 2){
                            SharedPreferencesHelper ps = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
                            ps.putValue("vinfo", chatListAndQun.getVinfo());
                            ps.commit();
                        }
                    }
                }
                return isvoice;
            } catch (Exception e) {
                return isvoice;
            }
        }

        @Override
        protected final void onPostExecute(Object obj) {
            super.onPostExecute((Integer) obj);
            // Unlike ChatListTask, this also runs for the -2 duplicate result. The start id is
            // removed and the listener still gets the action.
            ChatNotifier.pendingQids.remove(action.startid);
            if (listener != null) {
                listener.onActionReady(action);
            }
        }
        
        @Override
        protected final void onCancelled() {
        	super.onCancelled();
        	ChatNotifier.pendingQids.remove(action.startid);
        }
    }
    
    public static final class MessageSaveTask extends AsyncTask {
        private GetMsgAction action;
        private Callback listener;
        
        public MessageSaveTask(GetMsgAction action, Callback callback) {
            this.action = action;
            this.listener = callback;
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            // MessageStore does the local read into the action. The 0 returned here carries no
            // meaning beyond satisfying the Integer cast in onPostExecute.
            MessageStore.getInstance().fetchNewerMsgs(action);
            return 0;
        }

        @Override
        protected final void onPostExecute(Object obj) {
            super.onPostExecute((Integer) obj);
            if (listener != null) {
                listener.onActionReady(action);
            }
        }
    }
    
    public static final class MessageSyncTask extends AsyncTask {
        private GetMsgAction action;
        private Callback listener;
        
        public MessageSyncTask(GetMsgAction action, Callback callback) {
            this.action = action;
            this.listener = callback;
        }

        @Override
        protected final Object doInBackground(Object[] args) {
        	MessageStore.getInstance().fetchOlderMsgs(action);
            // Twenty or more locally found messages, with no break reported, are enough, so the
            // network is skipped.
            if (!action.breakfind && action.chatMsgs.size() >= 20) {
                return 0;
            }
            
            // The page size is fixed at 20 here regardless of action.size, and this path does not
            // touch pendingQids.
            ChatListAndQun chatListAndQun = ChatListTask.fetchChatList(action.qid, action.startid, action.direction, 20);
            if (chatListAndQun != null) {
                ChatListTask.saveChatList(action.qid, chatListAndQun);
                chatListAndQun.getVoice();
                SolraLixTigerApp.getInstance().setPushMode(chatListAndQun.getVoice());
                if(chatListAndQun.getVoice() != 1 && !TextUtils.isEmpty(chatListAndQun.getVinfo())){
                    if(chatListAndQun.getVinfo().length() > 2){
                        SharedPreferencesHelper ps = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
                        ps.putValue("vinfo", chatListAndQun.getVinfo());
                        ps.commit();
                    }
                }
            }
            // Reading locally again lets the action reflect the messages the server page just
            // saved.
            MessageStore.getInstance().fetchOlderMsgs(action);
            return 0;
        }

        @Override
        protected final void onPostExecute(Object obj) {
            super.onPostExecute((Integer) obj);
            if (listener != null) {
                listener.onActionReady(action);
            }
        }
    }
    
    /**
     * Receives the finished GetMsgAction on the main thread once any of the three tasks completes.
     */
    public static interface Callback {
        void onActionReady(GetMsgAction action);
    }
}
