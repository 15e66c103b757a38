/*
 * Handles the HTTP response to giving flowers to the picture shown in a BrowserBigPic2Activity. A
 * spinner is stored in the activity's loadingDialog when the request starts and dismissed when it
 * finishes. A 200 response with an attachment stores the province. If a picture is set, it also
 * marks the picture as liked, adds the sent count to its like count, opens the sliding drawer and
 * reloads the flower list from the start. Any 200 response also dismisses the vote dialog. The
 * server's message is shown as a toast whenever the body parsed.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.entity.FlowerAttachment;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.fragments.MainActivityFragment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class FlowerSendResponseHandler extends AsyncHttpResponseHandler {


    final BrowserBigPic2Activity activity;
    /**
     * Number of flowers sent, added to the picture's like count on success; for example, a
     * likeCount of 10 with 3 sent becomes 13.
     */
    final int likeAddCount;

    FlowerSendResponseHandler(BrowserBigPic2Activity browserBigPic2Activity, int likeAddCount2) {
    	activity = browserBigPic2Activity;
    	likeAddCount = likeAddCount2;
    }

    @Override
    public final void onFailure(int arg0, Header[] arg1, byte[] arg2,
            Throwable arg3) {

    }
    
    @Override
    public final void onFinish() {
    	super.onFinish();
    	if(activity.loadingDialog!=null)
    		activity.loadingDialog.dismiss();
    }
    
    @Override
    public final void onStart() {
    	super.onStart();
    	activity.loadingDialog = DialogUtils.createSpinnerDialog(activity, "赠送中...");
    	activity.loadingDialog.show();
    }


    @Override
    public final void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
    	FlowerAttachment fa = null;
		try {
			fa = FlowerAttachment.saveFlower(new String(arg2,"UTF-8"));
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The null check covers a body that could not be decoded; in that case both the update and
		// the toast are skipped.
		if(fa!=null&&fa.getStatus()==200){
			FlowerBean fb = fa.getAttachment();
			if(fb!=null){
				MainActivityFragment.province = fb.getSheng();
				if(activity.picModel!=null){
					activity.picModel.isLike = 1;
					activity.picModel.likeCount += likeAddCount;
					activity.updateLikeCount();
					activity.slidingDrawer.animateOpen();
	    	    	// Clearing the list and notifying the adapter before loadFlowers(0) empties
	    	    	// the drawer and shows the progress bar while the first page is fetched.
	    	    	activity.flowers.clear();
	    	    	activity.flowerAdapter.notifyDataSetChanged();
	    	    	activity.progressBar.setVisibility(View.VISIBLE);
	    	    	activity.loadFlowers(0);
				}
			}
			if(activity.voteDialog!=null)
				activity.voteDialog.dismiss();
		}

		if(fa!=null)
			AppUtils.showToast(activity.getApplicationContext(), fa.getMessage(), Toast.LENGTH_SHORT);
    }

}
