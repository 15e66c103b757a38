/*
 * Carries out the action picked in a topic dialog, reaching the comment list screen through the
 * click handler that opened the dialog. Plain codes show a copy toast, flip the adapter's only or
 * order flag, or open the post editor in edit mode. Id codes start requests or screens for the
 * target id. Content codes open the editor with the two ids in an order chosen by the code.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.widget.Toast;

import com.solralix.tiger.task.RequestWithDialog;
import com.solralix.tiger.task.TopicDeleteRequest;
import com.solralix.tiger.task.ChatroomSendRequest;
import com.solralix.ui.dialogfragment.TopicDialogFragment;

final class TopicDialogActionListener implements TopicDialogFragment.TopicActionListener{
    /**
     * Package-visible so that the delete callbacks can reach the activity through it.
     */
    final TopicDialogClickListener clickHandler;

    TopicDialogActionListener(
            TopicDialogClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void actionWithType(int actionType) {
        switch (actionType) {
            // Codes 3 and 4 share the branch, and this method only shows the toast for them.
            case 3:
            case 4:
                Toast.makeText(clickHandler.activity.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // The only and order flags flip between 1 and 0, and any value other than 1 becomes 1.
                if (clickHandler.activity.topicAdapter.getOnlyFlag() == 1) {
                    clickHandler.activity.topicAdapter.setOnlyFlag(0);
                } else {
                    clickHandler.activity.topicAdapter.setOnlyFlag(1);
                }
                break;
            case 13:
                if (clickHandler.activity.topicAdapter.getOrder() == 1) {
                    clickHandler.activity.topicAdapter.setOrder(0);
                } else {
                    clickHandler.activity.topicAdapter.setOrder(1);
                }
                break;
            // Request code 3 lets the activity match the editor's result, and the intent carries
            // the topic id, edit=true and the adapter's topic.
            case 1:
                Intent replyIntent = new Intent(clickHandler.activity, PublishNewPost.class);
                replyIntent.putExtra("tid", clickHandler.activity.topicId);
                replyIntent.putExtra("edit", true);
                replyIntent.putExtra("topic", clickHandler.activity.topicAdapter.getTopic());
                clickHandler.activity.startActivityForResult(replyIntent, 3);

                break;
            default:
                break;
        }
    }

    @Override
    public void actionWithId(long targetId, int actionType) {
        switch (actionType) {
            case 12:
                new RequestWithDialog(clickHandler.activity, targetId, 2);
                break;
            case 11:
                // Type 2 is paired with TopicDialogRemoveCallback, which drops the row at
                // replyPosition on success.
                new TopicDeleteRequest(clickHandler.activity, targetId,
                        2, new TopicDialogRemoveCallback(this));
                break;
            case 5:
                // Type 1 is paired with TopicDialogFinishCallback, which closes the screen on
                // success.
                new TopicDeleteRequest(clickHandler.activity, targetId,
                        1, new TopicDialogFinishCallback(this));
                break;
            case 9:
                new ChatroomSendRequest(clickHandler.activity, targetId,
                        1, "", null);
                break;
            case 10:
                Intent wallIntent = new Intent(clickHandler.activity, MyQunsActivity.class);
                wallIntent.putExtra("tid", targetId);
                clickHandler.activity.startActivity(wallIntent);
                break;
            case 6:
                // On a headlines screen, code 6 opens OldTimeyPlate with no extras instead of
                // sending the type-1 request.
                if(clickHandler.activity.isHeadlines){
                    Intent headLineIntent = new Intent(clickHandler.activity, OldTimeyPlate.class);
                    clickHandler.activity.startActivity(headLineIntent);
                }else {
                    new RequestWithDialog(clickHandler.activity, targetId,
                            1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void actionWithContent(long targetId, long ownerId,
            String content, int actionType) {
        switch (actionType) {
            case 7:
                // Code 7 passes targetId and then ownerId with mode 2. Code 8 swaps them to
                // ownerId and then targetId, with mode 1 and the last flag true.
                clickHandler.activity.openEditor(clickHandler.activity.parentId, targetId, ownerId, content, 2, false);
                break;
            case 8:
                clickHandler.activity.openEditor(clickHandler.activity.parentId, ownerId, targetId, content, 1, true);
                break;
            default:
                break;
        }
    }
}
