/*
 * Handles the HTTP response to a flower purchase made from a BrowserBigPic2Activity. onStart
 * stores a new spinner dialog in the activity's loadingDialog field and onFinish dismisses it, so
 * the dialog stays up for the length of the request. On success the body is decoded as UTF-8 and
 * parsed. A 200 status stores the returned province and coin balance, refreshes an existing vote
 * dialog and shows the vote dialog again when a picture is set. The server's message is then shown
 * as a toast; onFailure does nothing.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.FlowerAttachment;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.fragments.MainActivityFragment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class FlowerBuyResponseHandler extends AsyncHttpResponseHandler {


    final BrowserBigPic2Activity activity;

    FlowerBuyResponseHandler(BrowserBigPic2Activity browserBigPic2Activity) {
		activity = browserBigPic2Activity;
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
    	activity.loadingDialog = DialogUtils.createSpinnerDialog(activity, "购买中...");
    	activity.loadingDialog.show();
    }


    @Override
    public final void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
    	FlowerAttachment fa = null;
		try {
			fa = FlowerAttachment.buyFlower(new String(arg2,"UTF-8"));
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only status 200 applies the result; any other status still reaches the toast below.
		if(fa.getStatus()==200){
			FlowerBean fb = fa.getAttachment();
			if(fb!=null){
				MainActivityFragment.province = fb.getSheng();
	        	// Stores the server's current coin balance on the app-wide admin info.
	        	SolraLixTigerApp.getInstance().adminInfo.vcoinnow = fb.getVcoinNow();
			}
						
			if(activity.voteDialog!=null)
				activity.voteDialog.refresh();
			
			if(activity.picModel!=null){
				activity.showVoteDialog();
			}
		}
		AppUtils.showToast(SolraLixTigerApp.getInstance(),fa.getMessage(), 0);
    }

}
