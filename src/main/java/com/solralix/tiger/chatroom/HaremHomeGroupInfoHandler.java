/*
 * Loads a group's details over HTTP. parseResponse turns the raw JSON into a ChatGroupBean
 * wrapper, and onSuccess stores it in home.groupInfo, persists it through MessageStore and fills
 * the level, member count, tags and big-shot grid. Failures are ignored and leave the views as
 * they were. Once the views are bound, it calls membershipRequest.quitGroup with muid and qid.
 */
package com.solralix.tiger.chatroom;

import android.view.View;
import android.widget.RelativeLayout;

import com.solralix.tiger.chatroom.adapter.ChatUserAdapter;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class HaremHomeGroupInfoHandler extends BaseJsonHttpResponseHandler {
    final ActivityHaremHome home;

    HaremHomeGroupInfoHandler(ActivityHaremHome home) {
        this.home = home;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                String rawJsonData, Object errorResponse) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        // response is whatever parseResponse returned, which is null for a failure parse.
        BeibeiBase base = (BeibeiBase) response;
        if (base != null) {
            // groupInfo is assigned even when the attachment is null, so a reply without one
            // clears the stored group and skips the view updates.
            home.groupInfo = ((ChatGroupBean) base.attachment);
            if (home.groupInfo != null) {
                MessageStore.getInstance().saveQun(home.groupInfo);
                home.bindGroup(home.groupInfo);
                home.levelView.setText("LV" + home.groupInfo.getLevel());
                // E.g. mnum 12 and top 50 give the text with "(12/50)" appended.
                home.memberCountText.setText(
                        "后宫成员(" + home.groupInfo.getMnum() + "/"
                        + home.groupInfo.getTop() + ")");
                home.isOwner(home.groupInfo);
                home.joinButton.setVisibility(View.VISIBLE);
                // The grid is rebound only for a non-empty bigshot list; otherwise its previous
                // adapter stays.
                if ((home.groupInfo.bigshot != null) && (
                                                                 !home.groupInfo.bigshot
                                                                         .isEmpty())) {
                    ChatUserAdapter chatUserAdapter = new ChatUserAdapter(
                            home);
                    chatUserAdapter.setUsers(home.groupInfo.bigshot);
                    home.kaGrid.setAdapter(chatUserAdapter);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) home.kaGrid
                                                                                                          .getLayoutParams();
                    // 45 dp per user, e.g. 4 users give 180 dp converted to pixels, so the grid is
                    // exactly as wide as its items.
                    layoutParams.width = AppUtils.dpToPx(
                            45 * chatUserAdapter.getCount());
                    home.kaGrid.setLayoutParams(layoutParams);
                }
                home.tagsView.setText(ActivityHaremHome.joinTags(home, home.groupInfo.getTags()));
                home.membershipRequest.quitGroup(home.muid, home.qid);
            }
        }
    }

    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure)
            throws Throwable {
        // Returning null on failure makes onSuccess skip all work through its null check.
        if (isFailure) {
            return null;
        }
        return ChatGroupBean.getChatGroup(rawJsonData);
    }
}
