/*
 * Builds a payment confirmation dialog entirely in code and returns its root: a full-size
 * FrameLayout holding one fixed-width column with a light, rounded background. From top to bottom,
 * the column stacks a header row with a logo and a title, a message box ending in a divider, three
 * label-and-value rows for merchant, bank and card, and a row with the confirm button. Every text
 * here is sample text. The views a caller must change or wire up get the public static ids, so the
 * caller fills values and attaches click handling through findViewById on the returned root.
 */
package com.lanmevia.sdk.activity.res2jar.layouts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.res2jar.drawable.DrawableProvider;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

public final class PaymentDialogLayout {
    /**
     * Ids for the value views and buttons; they are public and not final, so any change must
     * happen before createPaymentView and must match the caller's lookups.
     */
    public static int messageId = 0x110026;
    public static int merchantNameId = 0x110025;
    public static int bankNameId = 0x110022;
    public static int cardNumberId = 0x110023;
    public static int confirmButtonId = 0x110024;
    public static int cancelButtonId = 0x110027;

    public static View createPaymentView(Activity activity) {
        FrameLayout rootLayout = new FrameLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout dialogColumn = new LinearLayout(activity);
        rootLayout.addView(dialogColumn);
        int dialogWidth = DisplayUtils.dpToPx(activity, 280);
        // The column gets FrameLayout params because its parent is rootLayout, and its width is
        // the 280dp value rather than MATCH_PARENT, so the dialog's width in dp does not follow
        // the screen.
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        dialogColumn.setLayoutParams(layoutparams);
        dialogColumn.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable gradientdrawable = new GradientDrawable();
        gradientdrawable.setShape(GradientDrawable.RECTANGLE);
        gradientdrawable.setCornerRadius(DisplayUtils.dpToPx(activity, 5));
        gradientdrawable.setColor(Color.parseColor("#f8f8f8"));
        dialogColumn.setBackgroundDrawable(gradientdrawable);
        // The minimum width repeats the fixed width, so the column stays at least 280dp even if
        // its params are later changed.
        dialogColumn.setMinimumWidth(dialogWidth);
        LinearLayout headerRow = new LinearLayout(activity);
        // These FrameLayout params go to a LinearLayout parent; on addView the column converts
        // them to its own params, keeping width and height, and the same holds for the message box
        // and rows below.
        android.widget.FrameLayout.LayoutParams layoutparams2 = new android.widget.FrameLayout.LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        layoutparams2.gravity = Gravity.CENTER_VERTICAL;
        headerRow.setLayoutParams(layoutparams2);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        // The three stops sit at 0, 0.5 and 1 from top to bottom, and the first two are equal, so
        // the upper half of the header is flat and only the lower half fades into the darker third
        // color, which the stroke below also uses.
        int headerColors[] = {
            Color.parseColor("#e3f2fd"), Color.parseColor("#e3f2fd"), Color.parseColor("#6887c2")
        };
        gradientdrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, headerColors);
        float cornerRadius = DisplayUtils.dpToPx(activity, 5);
        // GradientDrawable reads radii as four x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners get the 5dp radius, matching the column's
        // corners, while the bottom stays square where the message box joins.
        float cornerRadii[] = {
            cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F
        };
        gradientdrawable.setCornerRadii(cornerRadii);
        gradientdrawable.setShape(GradientDrawable.RECTANGLE);
        // Stroke width is 2 raw pixels, not dp.
        gradientdrawable.setStroke(2, Color.parseColor("#6887c2"));
        headerRow.setBackgroundDrawable(gradientdrawable);
        dialogColumn.addView(headerRow);
        ImageView logoView = new ImageView(activity);
        LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int smallSpacing = DisplayUtils.dpToPx(activity, 5);
        int mediumSpacing = DisplayUtils.dpToPx(activity, 10);
        // Margins run left, top, right, bottom (10dp, 5dp, 5dp, 10dp), so the logo sits 10dp in
        // from the left with 10dp below it.
        layoutparams3.setMargins(mediumSpacing, smallSpacing, smallSpacing, mediumSpacing);
        logoView.setLayoutParams(layoutparams3);
        // The drawable is set as the background, not as the image, so with WRAP_CONTENT the view
        // takes its size from the drawable's minimum size; the provider looks it up by name.
        Drawable drawable = ResourceHelper.getDrawableProvider(activity).getDrawable("pay_onclieck_logo");
        logoView.setBackgroundDrawable(drawable);
        headerRow.addView(logoView);
        TextView titleText = new TextView(activity);
        LinearLayout.LayoutParams layoutparams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(layoutparams4);
        // This 15dp value is reused for the message's right padding, the card row's bottom padding
        // and all four button-row margins.
        int fastpayTextPadding = DisplayUtils.dpToPx(activity, 15);
        // Used only as the top padding of the merchant row, the first row under the message box.
        int rowTopPadding = DisplayUtils.dpToPx(activity, 20);
        // Setting gravity after setLayoutParams still works, because the view keeps this same
        // params object and reads it at layout time.
        layoutparams4.gravity = Gravity.CENTER_VERTICAL;
        titleText.setTextColor(Color.parseColor("#5078a1"));
        titleText.setTextSize(20F);
        // result unused; called for its side effects only
        ResourceHelper.getDrawableProvider(activity);
        // The title is resolved by key with no format arguments, unlike the sample strings below,
        // which are literals.
        String fastpayTitle = ResourceHelper.getString("fastpay_title", new Object[0]);
        titleText.setText(fastpayTitle);
        headerRow.addView(titleText);
        LinearLayout messageBox = new LinearLayout(activity);
        messageBox.setLayoutParams(new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageBox.setOrientation(LinearLayout.VERTICAL);
        messageBox.setBackgroundColor(Color.parseColor("#edf2f3"));
        dialogColumn.addView(messageBox);
        TextView messageText = new TextView(activity);
        messageText.setId(messageId);
        // The width is fixed to the column width rather than MATCH_PARENT, so the message wraps at
        // the dialog's width.
        LinearLayout.LayoutParams layoutparams5 = new LinearLayout.LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        messageText.setLayoutParams(layoutparams5);
        // result unused
        DisplayUtils.dpToPx(activity, 24);
        // All three label views share this 42dp left padding, so their left edges line up in one
        // column.
        int labelLeftPadding = DisplayUtils.dpToPx(activity, 42);
        messageText.setPadding(mediumSpacing, mediumSpacing, fastpayTextPadding, mediumSpacing);
        messageText.setTextColor(Color.parseColor("#575757"));
        messageText.setTextSize(17F);
        messageText.setBackgroundColor(Color.parseColor("#edf2f3"));
        String tcMessage = "您正在进行示例游戏充值的支付,支付金额0.8元,请确认信息并完成支付!";
        messageText.setText(tcMessage);
        messageBox.addView(messageText);
        View view = new View(activity);
        // A 2-pixel line, in raw pixels rather than dp, closes the message box and separates it
        // from the rows below.
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
        view.setBackgroundColor(Color.parseColor("#dfe0e0"));
        messageBox.addView(view);
        LinearLayout merchantRow = new LinearLayout(activity);
        merchantRow.setLayoutParams(new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        merchantRow.setOrientation(LinearLayout.HORIZONTAL);
        dialogColumn.addView(merchantRow);
        TextView merchantLabelText = new TextView(activity);
        merchantLabelText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only the merchant label gets the 20dp top padding, which opens the gap under the message
        // box; the bank and card rows use 5dp.
        merchantLabelText.setPadding(labelLeftPadding, rowTopPadding, smallSpacing, 0);
        merchantLabelText.setTextColor(Color.parseColor("#8d8e8d"));
        merchantLabelText.setTextSize(17F);
        String merchantLabel = "商户名称 :";
        merchantLabelText.setText(merchantLabel);
        merchantRow.addView(merchantLabelText);
        TextView merchantNameText = new TextView(activity);
        // The id goes on the value view, not the label, so callers replace only the sample
        // merchant name.
        merchantNameText.setId(merchantNameId);
        LinearLayout.LayoutParams layoutparams6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        merchantNameText.setLayoutParams(layoutparams6);
        merchantNameText.setPadding(smallSpacing, rowTopPadding, smallSpacing, 0);
        merchantNameText.setTextColor(Color.parseColor("#8d8e8d"));
        String merchantName = "示例商户";
        merchantNameText.setText(merchantName);
        merchantNameText.setTextSize(20F);
        merchantRow.addView(merchantNameText);
        LinearLayout bankRow = new LinearLayout(activity);
        bankRow.setLayoutParams(new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bankRow.setOrientation(LinearLayout.HORIZONTAL);
        dialogColumn.addView(bankRow);
        TextView bankLabelText = new TextView(activity);
        bankLabelText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bankLabelText.setPadding(labelLeftPadding, smallSpacing, smallSpacing, 0);
        bankLabelText.setTextColor(Color.parseColor("#8d8e8d"));
        bankLabelText.setTextSize(17F);
        String bankLabel = "银  行  卡 :";
        bankLabelText.setText(bankLabel);
        bankRow.addView(bankLabelText);
        TextView bankNameText = new TextView(activity);
        bankNameText.setId(bankNameId);
        LinearLayout.LayoutParams layoutparams7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bankNameText.setLayoutParams(layoutparams7);
        bankNameText.setPadding(smallSpacing, smallSpacing, smallSpacing, 0);
        bankNameText.setTextColor(Color.parseColor("#000000"));
        bankNameText.setTextSize(20F);
        String bankName = "招商银行";
        bankNameText.setText(bankName);
        bankRow.addView(bankNameText);
        LinearLayout cardRow = new LinearLayout(activity);
        cardRow.setLayoutParams(new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cardRow.setOrientation(LinearLayout.HORIZONTAL);
        dialogColumn.addView(cardRow);
        TextView cardLabelText = new TextView(activity);
        cardLabelText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The card row is the last text row, so its label, number and suffix all carry 15dp bottom
        // padding to space it from the buttons.
        cardLabelText.setPadding(labelLeftPadding, smallSpacing, smallSpacing, fastpayTextPadding);
        cardLabelText.setTextColor(Color.parseColor("#8d8e8d"));
        cardLabelText.setTextSize(17F);
        String cardLabel = "卡        号 :";
        cardLabelText.setText(cardLabel);
        cardRow.addView(cardLabelText);
        TextView cardNumberText = new TextView(activity);
        cardNumberText.setId(cardNumberId);
        LinearLayout.LayoutParams layoutparams8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cardNumberText.setLayoutParams(layoutparams8);
        cardNumberText.setPadding(smallSpacing, smallSpacing, smallSpacing, fastpayTextPadding);
        cardNumberText.setTextColor(Color.parseColor("#000000"));
        cardNumberText.setTextSize(20F);
        // These are sample last-four digits; the suffix view added next has no left padding, so it
        // reads as part of the same text.
        String cardPlaceholder = "1234";
        cardNumberText.setText(cardPlaceholder);
        cardRow.addView(cardNumberText);
        TextView cardSuffixText = new TextView(activity);
        cardSuffixText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cardSuffixText.setPadding(0, smallSpacing, smallSpacing, fastpayTextPadding);
        cardSuffixText.setTextColor(Color.parseColor("#484948"));
        cardSuffixText.setTextSize(15F);
        String cardSuffix = "(后四位)";
        cardSuffixText.setText(cardSuffix);
        cardRow.addView(cardSuffixText);
        LinearLayout buttonRow = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutparams9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Puts 15dp on every side of the button row, inside the 280dp column.
        layoutparams9.setMargins(fastpayTextPadding, fastpayTextPadding, fastpayTextPadding, fastpayTextPadding);
        buttonRow.setLayoutParams(layoutparams9);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        dialogColumn.addView(buttonRow);
        Button confirmButton = new Button(activity);
        confirmButton.setId(confirmButtonId);
        int buttonHeight = DisplayUtils.dpToPx(activity, 40);
        // With width WRAP_CONTENT and weight 1, the button first takes its text width and then
        // receives the row's leftover width; as the only child in buttonRow, it spans the whole
        // row.
        LinearLayout.LayoutParams layoutparams10 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        layoutparams10.weight = 1.0F;
        confirmButton.setLayoutParams(layoutparams10);
        String confirmText = "确认支付";
        confirmButton.setText(confirmText);
        // The background comes from the provider's static factory and replaces the platform's
        // default button background.
        confirmButton.setBackgroundDrawable(DrawableProvider.createConfirmBackground(activity));
        confirmButton.setTextColor(Color.parseColor("#914020"));
        confirmButton.setTextSize(18F);
        buttonRow.addView(confirmButton);
        // the cancel button is built but not added to the layout
        Button cancelButton = new Button(activity);
        cancelButton.setId(cancelButtonId);
        // Its weight of 1 and 5dp left margin mirror the confirm button, so in a row holding both,
        // the free width would split evenly with a 5dp gap.
        LinearLayout.LayoutParams layoutparams11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        layoutparams11.weight = 1.0F;
        layoutparams11.leftMargin = smallSpacing;
        cancelButton.setLayoutParams(layoutparams11);
        String cancelText = "取消";
        cancelButton.setText(cancelText);
        cancelButton.setBackgroundDrawable(DrawableProvider.createCancelBackground(activity));
        cancelButton.setTextColor(Color.parseColor("#914020"));
        cancelButton.setTextSize(18F);
        // Only the root is returned; callers reach the inner views through the ids above.
        return rootLayout;
    }
}
