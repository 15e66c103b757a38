package com.lanmevia.sdk.activity.res2jar.layouts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.res2jar.drawable.DrawableProvider;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

/**
 * Ids are fixed constants so callers can find the message, merchant, bank, card and button views
 * and fill in real values over the sample text set here.
 */
public final class PaymentDialogLayout {
    public static int messageId = 0x110026;
    public static int merchantNameId = 0x110025;
    public static int bankNameId = 0x110022;
    public static int cardNumberId = 0x110023;
    public static int confirmButtonId = 0x110024;
    public static int cancelButtonId = 0x110027;

    public static View createPaymentView(Activity activity) {
        FrameLayout framelayout = new FrameLayout(activity);
        // The outer FrameLayout fills the screen; the 280dp dialog column sits inside it.
        framelayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        LinearLayout linearlayout = new LinearLayout(activity);
        framelayout.addView(linearlayout);
        int dialogWidth = DisplayUtils.dpToPx(activity, 280);
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(dialogWidth, -2);
        linearlayout.setLayoutParams(layoutparams);
        linearlayout.setOrientation(1);

        GradientDrawable gradientdrawable = new GradientDrawable();
        gradientdrawable.setShape(0);
        // The corner radius is 5dp in pixels; with a 2.0 density that is 10px.
        gradientdrawable.setCornerRadius(DisplayUtils.dpToPx(activity, 5));
        gradientdrawable.setColor(Color.parseColor("#f8f8f8"));
        linearlayout.setBackgroundDrawable(gradientdrawable);
        // The minimum width matches the layout width, so the column does not shrink below 280dp.
        linearlayout.setMinimumWidth(dialogWidth);
        LinearLayout linearlayout2 = new LinearLayout(activity);
        // FrameLayout params are given to a header that is added to a LinearLayout; gravity set
        // here applies only if the parent reads FrameLayout params.
        android.widget.FrameLayout.LayoutParams layoutparams2 = new android.widget.FrameLayout.LayoutParams(dialogWidth, -2);
        layoutparams2.gravity = Gravity.CENTER_VERTICAL;
        linearlayout2.setLayoutParams(layoutparams2);
        linearlayout2.setOrientation(0);
        int headerColors[] = {
            Color.parseColor("#e3f2fd"), Color.parseColor("#e3f2fd"), Color.parseColor("#6887c2")
        };
        gradientdrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, headerColors);
        float cornerRadius = DisplayUtils.dpToPx(activity, 5);
        // Only the top-left and top-right pairs are non-zero, so the header is rounded on top,
        // matching the column's top corners.
        float cornerRadii[] = {
            cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F
        };
        gradientdrawable.setCornerRadii(cornerRadii);
        gradientdrawable.setShape(0);
        // Stroke width 2 is in raw pixels.
        gradientdrawable.setStroke(2, Color.parseColor("#6887c2"));
        linearlayout2.setBackgroundDrawable(gradientdrawable);
        linearlayout.addView(linearlayout2);
        ImageView imageview = new ImageView(activity);
        LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(-2, -2);
        int smallSpacing = DisplayUtils.dpToPx(activity, 5);
        int mediumSpacing = DisplayUtils.dpToPx(activity, 10);
        // Margins are left 10dp, top 5dp, right 5dp, bottom 10dp.
        layoutparams3.setMargins(mediumSpacing, smallSpacing, smallSpacing, mediumSpacing);
        imageview.setLayoutParams(layoutparams3);
        // The drawable is fetched by name from the provider and may differ by density.
        Drawable drawable = ResourceHelper.getDrawableProvider(activity).getDrawable("pay_onclieck_logo");
        imageview.setBackgroundDrawable(drawable);
        linearlayout2.addView(imageview);
        TextView textview1 = new TextView(activity);
        LinearLayout.LayoutParams layoutparams4 = new LinearLayout.LayoutParams(-2, -2);
        textview1.setLayoutParams(layoutparams4);
        int fastpayTextPadding = DisplayUtils.dpToPx(activity, 15);
        int rowTopPadding = DisplayUtils.dpToPx(activity, 20);
        // Set after setLayoutParams; the same object is held, so vertical centring still takes
        // effect.
        layoutparams4.gravity = Gravity.CENTER_VERTICAL;
        textview1.setTextColor(Color.parseColor("#5078a1"));
        textview1.setTextSize(20F);
        // result unused; called for its side effects only
        ResourceHelper.getDrawableProvider(activity);
        // An empty argument array means the string is used without format arguments.
        String fastpayTitle = ResourceHelper.getString("fastpay_title", new Object[0]);
        textview1.setText(fastpayTitle);
        linearlayout2.addView(textview1);
        LinearLayout linearlayout1 = new LinearLayout(activity);
        linearlayout1.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, -2));
        int verticalOrientation = 1;
        linearlayout1.setOrientation(verticalOrientation);
        linearlayout1.setBackgroundColor(Color.parseColor("#edf2f3"));
        linearlayout.addView(linearlayout1);
        TextView textview2 = new TextView(activity);
        textview2.setId(messageId);
        LinearLayout.LayoutParams layoutparams5 = new LinearLayout.LayoutParams(dialogWidth, -2);
        textview2.setLayoutParams(layoutparams5);
        // result unused
        DisplayUtils.dpToPx(activity, 24);
        int labelLeftPadding = DisplayUtils.dpToPx(activity, 42);
        // Right padding uses the 15dp value, not 10dp.
        textview2.setPadding(mediumSpacing, mediumSpacing, fastpayTextPadding, mediumSpacing);
        textview2.setTextColor(Color.parseColor("#575757"));
        textview2.setTextSize(17F);
        textview2.setBackgroundColor(Color.parseColor("#edf2f3"));
        // Sample text; callers replace it through messageId.
        String tcMessage = "您正在进行示例游戏充值的支付,支付金额0.8元,请确认信息并完成支付!";
        textview2.setText(tcMessage);
        linearlayout1.addView(textview2);
        View view = new View(activity);
        // A 2 raw pixel divider across the full width.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
        view.setBackgroundColor(Color.parseColor("#dfe0e0"));
        linearlayout1.addView(view);
        LinearLayout linearlayout3 = new LinearLayout(activity);
        linearlayout3.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-2, -2));
        linearlayout3.setOrientation(0);
        linearlayout.addView(linearlayout3);
        TextView textview3 = new TextView(activity);
        textview3.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // Each label starts 42dp in so the label column lines up across the three rows; only the
        // first row has the 20dp top gap.
        textview3.setPadding(labelLeftPadding, rowTopPadding, smallSpacing, 0);
        textview3.setTextColor(Color.parseColor("#8d8e8d"));
        textview3.setTextSize(17F);
        String merchantLabel = "商户名称 :";
        textview3.setText(merchantLabel);
        linearlayout3.addView(textview3);
        TextView textview4 = new TextView(activity);
        textview4.setId(merchantNameId);
        LinearLayout.LayoutParams layoutparams6 = new LinearLayout.LayoutParams(-2, -2);
        textview4.setLayoutParams(layoutparams6);
        textview4.setPadding(smallSpacing, rowTopPadding, smallSpacing, 0);
        textview4.setTextColor(Color.parseColor("#8d8e8d"));
        String merchantName = "示例商户";
        textview4.setText(merchantName);
        textview4.setTextSize(20F);
        linearlayout3.addView(textview4);
        LinearLayout linearlayout4 = new LinearLayout(activity);
        linearlayout4.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-2, -2));
        linearlayout4.setOrientation(0);
        linearlayout.addView(linearlayout4);
        TextView textview5 = new TextView(activity);
        textview5.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        textview5.setPadding(labelLeftPadding, smallSpacing, smallSpacing, 0);
        textview5.setTextColor(Color.parseColor("#8d8e8d"));
        textview5.setTextSize(17F);
        String bankLabel = "银  行  卡 :";
        textview5.setText(bankLabel);
        linearlayout4.addView(textview5);
        TextView textview6 = new TextView(activity);
        textview6.setId(bankNameId);
        LinearLayout.LayoutParams layoutparams7 = new LinearLayout.LayoutParams(-2, -2);
        textview6.setLayoutParams(layoutparams7);
        textview6.setPadding(smallSpacing, smallSpacing, smallSpacing, 0);
        textview6.setTextColor(Color.parseColor("#000000"));
        textview6.setTextSize(20F);
        String bankName = "招商银行";
        textview6.setText(bankName);
        linearlayout4.addView(textview6);
        LinearLayout linearlayout5 = new LinearLayout(activity);
        linearlayout5.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-2, -2));
        linearlayout5.setOrientation(0);
        linearlayout.addView(linearlayout5);
        TextView textview7 = new TextView(activity);
        textview7.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // The last row adds 15dp bottom padding to leave space above the buttons.
        textview7.setPadding(labelLeftPadding, smallSpacing, smallSpacing, fastpayTextPadding);
        textview7.setTextColor(Color.parseColor("#8d8e8d"));
        textview7.setTextSize(17F);
        String cardLabel = "卡        号 :";
        textview7.setText(cardLabel);
        linearlayout5.addView(textview7);
        TextView textview8 = new TextView(activity);
        textview8.setId(cardNumberId);
        LinearLayout.LayoutParams layoutparams8 = new LinearLayout.LayoutParams(-2, -2);
        textview8.setLayoutParams(layoutparams8);
        textview8.setPadding(smallSpacing, smallSpacing, smallSpacing, fastpayTextPadding);
        textview8.setTextColor(Color.parseColor("#000000"));
        textview8.setTextSize(20F);
        // Sample value; the real last four digits are set through cardNumberId.
        String cardPlaceholder = "1234";
        textview8.setText(cardPlaceholder);
        linearlayout5.addView(textview8);
        TextView textview9 = new TextView(activity);
        textview9.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // Left padding 0 so the suffix follows the digits directly.
        textview9.setPadding(0, smallSpacing, smallSpacing, fastpayTextPadding);
        textview9.setTextColor(Color.parseColor("#484948"));
        textview9.setTextSize(15F);
        String cardSuffix = "(后四位)";
        textview9.setText(cardSuffix);
        linearlayout5.addView(textview9);
        LinearLayout linearlayout6 = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutparams9 = new LinearLayout.LayoutParams(-1, -2);
        layoutparams9.setMargins(fastpayTextPadding, fastpayTextPadding, fastpayTextPadding, fastpayTextPadding);
        linearlayout6.setLayoutParams(layoutparams9);
        linearlayout6.setOrientation(0);
        linearlayout.addView(linearlayout6);
        Button button = new Button(activity);
        button.setId(confirmButtonId);
        int buttonHeight = DisplayUtils.dpToPx(activity, 40);
        LinearLayout.LayoutParams layoutparams10 = new LinearLayout.LayoutParams(-2, buttonHeight);
        // Weight 1 shares the row width among buttons; with only this button added, it takes the
        // whole row.
        layoutparams10.weight = 1.0F;
        button.setLayoutParams(layoutparams10);
        String confirmText = "确认支付";
        button.setText(confirmText);
        button.setBackgroundDrawable(DrawableProvider.createConfirmBackground(activity));
        button.setTextColor(Color.parseColor("#914020"));
        button.setTextSize(18F);
        linearlayout6.addView(button);
        // the cancel button is built but not added to the layout
        Button button1 = new Button(activity);
        button1.setId(cancelButtonId);
        LinearLayout.LayoutParams layoutparams11 = new LinearLayout.LayoutParams(-2, buttonHeight);
        layoutparams11.weight = 1.0F;
        // The 5dp left margin would space it from the confirm button if it were in the row.
        layoutparams11.leftMargin = smallSpacing;
        button1.setLayoutParams(layoutparams11);
        String cancelText = "取消";
        button1.setText(cancelText);
        button1.setBackgroundDrawable(DrawableProvider.createCancelBackground(activity));
        button1.setTextColor(Color.parseColor("#914020"));
        button1.setTextSize(18F);
        return framelayout;
    }
}
