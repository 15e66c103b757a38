/*
 * Handles the server reply to the card-binding request that CardPayPage.bindCard sends. A null
 * reply or a failure code shows an error dialog on the page. Code 0 passes the reply's
 * encryptedInfo, with FastPay.sessionKey, through DesProxy.b, calls FastPay.startPay, and then
 * hands the result to FastPay.finishWithResult.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.model.response.BindCardResponse;
import com.lanmevia.sdk.activity.network.NetworkCallback;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.utils.DesProxy;

/**
 * {@link #onResponse(BaseResponse)}<br>
 * 根据回调结果更新界面
 */
final class BindCardCallback extends NetworkCallback
{
	final CardPayPage page;
	
	BindCardCallback(CardPayPage paramPayPage, Activity paramActivity, String paramString)
	{
		super(paramActivity, paramString);
		page = paramPayPage;
	}
	
	@Override
	public final void onResponse(BaseResponse response)//response可为空
	{
		super.onResponse(response);
		// A null reply shows the same fastpay_network_fail text as a failure that has no message.
		if (response == null)
		{
			CardPayPage localPage = page;
			ResourceHelper.setContext(page.activity);
			CardPayPage.showErrorDialog(localPage, ResourceHelper.getString("fastpay_network_fail", new Object[0]));
		}
		else
		{
			if (response.code == 0)
			{
				String s = DesProxy.b(((BindCardResponse)response).encryptedInfo, FastPay.sessionKey);
				String infoLine = "BindCardInfo:" + s;
				FastPay.startPay();
				FastPay.finishWithResult(s);
				return;
			}
			// A non-zero code with no message falls back to the fastpay_network_fail text.
			// Otherwise the server's message is shown unchanged.
			if (TextUtils.isEmpty(response.message))
			{
				CardPayPage localPage = page;
				ResourceHelper.setContext(page.activity);
				CardPayPage.showErrorDialog(localPage, ResourceHelper.getString("fastpay_network_fail", new Object[0]));
				return;
			}
			CardPayPage.showErrorDialog(page, response.message);
		}
	}
}
