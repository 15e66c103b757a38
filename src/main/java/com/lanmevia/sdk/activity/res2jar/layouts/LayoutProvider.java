/*
 * Builds the card payment page entirely in code and returns it. Views get their ids from
 * ResourceHelper.getId by name, so callers find them with the same names. A root FrameLayout
 * stacks a scrolling form under a hidden frame holding a WebView, which callers can reveal later.
 * The form runs from top to bottom: title bar, bank row, card number, expiry pickers, CVV2, phone,
 * the code row with its button, the agreement checkbox and the submit button.
 */
package com.lanmevia.sdk.activity.res2jar.layouts;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.res2jar.drawable.DrawableProvider;
import com.lanmevia.sdk.activity.res2jar.drawable.ViewBackgrounds;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

/**
 * 填卡支付页：银行、卡号、有效期、CVV2、手机号与验证码、协议、提交；上面盖一层放协议网页的 frameLayout
 */
public final class LayoutProvider {

    /**
     * Every helper registers its id by name, so reusing a name anywhere in the page would give two
     * views the same id.
     */
    private static TextView text(Activity a, String id, String value) {
        TextView tv = new TextView(a);
        tv.setId(ResourceHelper.getId(id));
        tv.setText(value);
        tv.setTextColor(Color.parseColor("#333333"));
        return tv;
    }

    private static EditText field(Activity a, String id, String hint, int inputType) {
        EditText e = new EditText(a);
        e.setId(ResourceHelper.getId(id));
        e.setHint(hint);
        e.setInputType(inputType);
        e.setSingleLine(true);
        return e;
    }

    /**
     * Builds a padded box with the button background, holding a label view that has its own id, so
     * callers can change the label separately from the box.
     */
    private static RelativeLayout picker(Activity a, String id, String textId, String label) {
        RelativeLayout box = new RelativeLayout(a);
        box.setId(ResourceHelper.getId(id));
        box.setBackgroundDrawable(DrawableProvider.buttonBackground(a));
        int p = DisplayUtils.dpToPx(a, 8);
        box.setPadding(p, p, p, p);
        box.addView(text(a, textId, label));
        return box;
    }

    public static View inflatePage(Activity a) {
        // Sets the static ResourceHelper context first, so later lookups use this activity.
        ResourceHelper.setContext(a);
        int pad = DisplayUtils.dpToPx(a, 10);
        FrameLayout root = new FrameLayout(a);
        ScrollView scroll = new ScrollView(a);
        LinearLayout page = new LinearLayout(a);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundDrawable(ViewBackgrounds.pageBackground(a));
        page.setPadding(pad, 0, pad, pad);
        View bar = TitleBarLayout.createTitleBar(a);
        ((TextView) bar.findViewById(ResourceHelper.getId("t_title"))).setText(ResourceHelper.getString("fastpay_title"));
        page.addView(bar);

        LinearLayout banks = new LinearLayout(a);
        // Zero width with weight 1 lets the bank name take whatever space the more-banks label
        // leaves.
        banks.addView(text(a, "TextBank", ""), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView more = text(a, "ButtonBankMore", "更多银行");
        more.setTextColor(Color.parseColor("#164c88"));
        banks.addView(more);
        page.addView(banks);

        page.addView(field(a, "cardno", "银行卡号", InputType.TYPE_CLASS_NUMBER));
        LinearLayout expiry = new LinearLayout(a);
        // Equal weights split the row evenly between the month and year pickers.
        expiry.addView(picker(a, "month", "month_text", "月"), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        expiry.addView(picker(a, "year", "year_text", "年"), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        page.addView(expiry);
        page.addView(field(a, "cvv2", "卡背面后三位", InputType.TYPE_CLASS_NUMBER));
        page.addView(field(a, "phone", "银行预留手机号", InputType.TYPE_CLASS_PHONE));

        LinearLayout codeLine = new LinearLayout(a);
        codeLine.setId(ResourceHelper.getId("LineID"));
        codeLine.addView(field(a, "code", "短信验证码", InputType.TYPE_CLASS_NUMBER),
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button getCode = new Button(a);
        getCode.setId(ResourceHelper.getId("getcode"));
        getCode.setText(ResourceHelper.getString("fastpay_pay_get_code"));
        getCode.setBackgroundDrawable(DrawableProvider.createConfirmBackground(a));
        codeLine.addView(getCode);
        page.addView(codeLine);

        LinearLayout protocol = new LinearLayout(a);
        CheckBox check = new CheckBox(a);
        check.setId(ResourceHelper.getId("protocol_check"));
        // The checkbox starts checked, and its label starts with empty text.
        check.setChecked(true);
        protocol.addView(check);
        protocol.addView(text(a, "protocol_tv", ""));
        page.addView(protocol);

        Button submit = new Button(a);
        // Callers must use this exact id name to find the submit button.
        submit.setId(ResourceHelper.getId("sumbit"));
        submit.setText("确认支付");
        submit.setTextColor(Color.WHITE);
        submit.setBackgroundDrawable(DrawableProvider.createConfirmBackground(a));
        page.addView(submit);

        scroll.addView(page);
        // Added before the web frame, so the frame draws above the form once it is made visible.
        root.addView(scroll);
        FrameLayout web = new FrameLayout(a);
        web.setId(ResourceHelper.getId("frameLayout"));
        // Hidden at first, so only the form shows until this frame is made visible.
        web.setVisibility(View.GONE);
        WebView webView = new WebView(a);
        webView.setId(ResourceHelper.getId("webview"));
        web.addView(webView);
        root.addView(web);
        return root;
    }
}
