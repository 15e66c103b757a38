/*
 * Builds and drives the card-binding payment screen inside the host activity. showPayView inflates
 * the page and fills the supported-bank summary from the config. It also wires listeners for card
 * number, expiry month and year, CVV2 through a secure keyboard, phone, verification code and the
 * agreement link. The static helpers take the page as an argument. requestVerifyCode and bindCard
 * pass input through DesProxy.encrypt with FastPay.sessionKey and send it through RequestManager.
 * SendCodeCallback and BindCardCallback then write back into the page. The fields verifyCode,
 * secondsLeft and boundPhone are shared by the countdown, the code check and those callbacks.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmevia.sdk.activity.dialog.AlertBuilder;
import com.lanmevia.sdk.activity.dialog.PayDialog;
import com.lanmevia.sdk.activity.keyboard.SecureKeyboard;
import com.lanmevia.sdk.activity.model.request.BindCardRequest;
import com.lanmevia.sdk.activity.model.request.SendCodeRequest;
import com.lanmevia.sdk.activity.network.RequestManager;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.res2jar.drawable.DrawableProvider;
import com.lanmevia.sdk.activity.res2jar.drawable.ViewBackgrounds;
import com.lanmevia.sdk.activity.res2jar.layouts.LayoutProvider;
import com.lanmevia.sdk.activity.utils.CardNumberFormatter;
import com.lanmevia.sdk.activity.utils.ConfigStore;
import com.lanmevia.sdk.activity.utils.DesProxy;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Timer;

public final class CardPayPage {
    public static WebView webView;
    /**
     * Set by showPayView to the page's frameLayout view. Because it is static, a later showPayView
     * on another instance replaces it.
     */
    public static FrameLayout bankFrame;

    /**
     * Holds the card number as typed. A CardNumberFormatter is attached to it, and bindCard strips
     * spaces before use.
     */
    EditText cardNoField;
    EditText codeField;
    EditText phoneField;
    /**
     * CVV2 field. showPayView masks it, makes it non-focusable and wires it to a SecureKeyboard.
     */
    EditText cvv2Field;

    private Button submitButton;
    /**
     * While the countdown runs, this button is disabled and its label shows the remaining seconds.
     * The send-code dialog callbacks enable it again.
     */
    Button getCodeButton;
    Dialog bankListDialog;

    private ListView bankListView;
    private Button bankListOkButton;
    ProgressDialog progressDialog;
    Activity activity;
    private ConfigStore config;

    int pendingFlag = 0;
    int selectedBankId = 0;
    boolean active = true;

    /**
     * Code from the last successful send-code reply. validateVerifyCode compares against it
     * ignoring case, and tickCountdown resets it to empty when the countdown ends.
     */
    String verifyCode;
    /**
     * Set from the send-code reply. bindCard builds a request only while this is zero or less.
     */
    int cardNum;

    Timer timer;
    private ArrayList bankIds = new ArrayList();
    ArrayList bankNames = new ArrayList();
    /**
     * Seconds left before another code can be requested. tickCountdown decrements it and treats
     * zero or below as finished.
     */
    int secondsLeft = 0;

    /**
     * Expiry parts are kept as strings and start empty. bindCard refuses to send while either is
     * empty, and it joins month then year.
     */
    String month = "";
    String year = "";

    int timeoutMillis = 30000;
    /**
     * True unless the config's verifyphone value is "false". It decides whether the code row is
     * shown and whether bindCard checks the phone itself.
     */
    boolean verifyPhone = false;
    /**
     * When non-empty, validateVerifyCode treats any other phone number as a change and restarts
     * the code flow.
     */
    String boundPhone = null;// 绑定的手机号

    /**
     * verifyphone defaults to "false", and only that value, in any letter case, turns verification
     * off. Any exception while reading it turns verification on.
     */
    public CardPayPage(Activity activity, ConfigStore config) {
        this.activity = activity;
        this.config = config;
        try {
            if (this.config.getString("verifyphone", "false").equalsIgnoreCase(
                    "false")) {
                this.verifyPhone = false;
            } else {
                this.verifyPhone = true;
            }
        } catch (Exception e) {
            this.verifyPhone = true;
        }
    }

    /**
     * tickCountdown posts message 1 here with a one-second delay. Field initializers run before
     * the constructor body, so the handler exists from construction on.
     */
    Handler handler = new PageMessageHandler(this);

    /**
     * Runs three checks in order: phone change, empty code, then mismatch. It returns true only
     * when the code equals verifyCode ignoring case. Every failure shows a message and moves focus
     * to the code field. The soft keyboard is hidden first in all cases.
     */
    static boolean validateVerifyCode(CardPayPage page, String code, String phone) {
        boolean valid = false;
        DisplayUtils.hideSoftInput(page.activity);
        if (!TextUtils.isEmpty(page.boundPhone) && !phone.equals(page.boundPhone)) {
            // 手机号已变更，重置验证码与倒计时
            page.codeField.setText("");
            page.codeField.requestFocus();
            page.showMessage("fastpay_phone_change");
            // Setting zero and then ticking drives the counter to -1, which takes the finished
            // branch. That branch resets the counter to 0, clears verifyCode and enables
            // getCodeButton, so the user must request a new code.
            page.secondsLeft = 0;
            page.tickCountdown();
        } else if (TextUtils.isEmpty(code)) {
            page.showMessage("fastpay_pay_verifycode_not_null");
            page.codeField.requestFocus();
        } else if (!code.equalsIgnoreCase(page.verifyCode)) {
            page.codeField.setText("");
            page.codeField.requestFocus();
            Activity localActivity = page.activity;
            ResourceHelper.setContext(page.activity);
            // Unlike showMessage, this toast uses duration 1, which is Toast.LENGTH_LONG.
            Toast.makeText(localActivity, ResourceHelper.getString(
                    "fastpay_pay_verifycode_error", new Object[0]), 1).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Accepts only a non-empty, 11-character string that starts with 1. The emptiness check must
     * come first because substring(0, 1) throws on an empty string. Example: "12345" passes the
     * first-character check and then fails on length with fastpay_phone_num.
     */
    final boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showMessage("fastpay_phone_not_null");
            this.phoneField.requestFocus();
            return false;
        }
        if (!phone.substring(0, 1).equalsIgnoreCase("1")) {
            showMessage("fastpay_phone_first");
            this.phoneField.setText("");
            this.phoneField.requestFocus();
            return false;
        }
        if (phone.length() != 11) {
            showMessage("fastpay_phone_num");
            this.phoneField.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Counterpart of clearFieldBackgrounds. Neither method touches the CVV2 field.
     */
    static void applyFieldBackgrounds(CardPayPage page) {
        page.cardNoField.setBackgroundDrawable(DrawableProvider.cardNoBackground(page.activity));
        page.phoneField.setBackgroundDrawable(DrawableProvider.phoneBackground(page.activity));
        page.codeField.setBackgroundDrawable(DrawableProvider.codeBackground());
    }

    /**
     * key is a string-resource name, not display text. It is looked up and shown as a short toast.
     */
    final void showMessage(String key) {
        ResourceHelper.setContext(this.activity);
        Toast.makeText(this.activity,
                ResourceHelper.getString(key, new Object[0]), Toast.LENGTH_SHORT).show();
    }

    /**
     * One step of the resend countdown, which decrements first. Above zero, it shows the remaining
     * seconds on a disabled grey getCodeButton and posts message 1 one second later. At zero or
     * below, it clears verifyCode and restores the enabled button with its normal label. Example:
     * starting from 3, successive calls show 2, then 1, and the third call finishes.
     */
    final void tickCountdown() {
        this.secondsLeft -= 1;
        if (this.secondsLeft > 0) {
            this.getCodeButton.setTextColor(Color.parseColor("#a9a9a9"));
            this.getCodeButton.setEnabled(false);
            // Re-setting the width to its current value keeps the button from resizing as its
            // label text changes.
            this.getCodeButton.setWidth(this.getCodeButton.getWidth());
            ResourceHelper.setContext(this.activity);
            this.getCodeButton.setText(ResourceHelper.getString(
                    "fastpay_pay_waittimer", new Object[] { this.secondsLeft }));
            this.handler.sendEmptyMessageDelayed(1, 1000L);
        } else {
            this.secondsLeft = 0;
            this.verifyCode = "";
            this.getCodeButton.setEnabled(true);
            this.getCodeButton.setWidth(this.getCodeButton.getWidth());
            ResourceHelper.setContext(this.activity);
            this.getCodeButton.setText(ResourceHelper.getString("fastpay_pay_get_code",
                    new Object[0]));
            this.getCodeButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Rebuilds bankIds and bankNames from the config. bank_num gives the count N, and keys bank_1
     * to bank_N each hold "id#name". Example: bank_num "2" with bank_1 "3#Alpha" and bank_2
     * "7#Beta" gives ids [3, 7] and names [Alpha, Beta]. A missing entry shows
     * fastpay_pay_bank_num and is skipped, so the lists can be shorter than N. A count of zero or
     * less shows the same message. A non-numeric count or id throws NumberFormatException, and an
     * entry without '#' throws ArrayIndexOutOfBoundsException.
     */
    private void loadBankList() {
        // Clearing first keeps repeated calls from appending duplicate entries.
        this.bankIds.clear();
        this.bankNames.clear();
        int i = Integer.parseInt(this.config.getString("bank_num", "0"));
        if (i > 0) {
            for (int j = 1; j <= i; j++) {
                String name = config.getString("bank_" + j, "");
                if (TextUtils.isEmpty(name)) {
                    showMessage("fastpay_pay_bank_num");
                } else {
                    String[] bankInfos = name.split("#");
                    int id = Integer.parseInt(bankInfos[0]);
                    bankIds.add(id);
                    bankNames.add(bankInfos[1]);
                }
            }

        } else
            showMessage("fastpay_pay_bank_num");
    }

    /**
     * Removes the three backgrounds that applyFieldBackgrounds sets.
     */
    static void clearFieldBackgrounds(CardPayPage page) {
        page.cardNoField.setBackgroundDrawable(null);
        page.phoneField.setBackgroundDrawable(null);
        page.codeField.setBackgroundDrawable(null);
    }

    /**
     * Sends the phone as a SendCodeRequest after passing it through DesProxy.encrypt with
     * FastPay.sessionKey. The phone is not validated here. The reply goes to SendCodeCallback,
     * which starts the countdown and stores verifyCode.
     */
    static void requestVerifyCode(CardPayPage page, String phone) {
        DisplayUtils.hideSoftInput(page.activity);
        SendCodeRequest request = new SendCodeRequest();
        request.phone = DesProxy.encrypt(phone, FastPay.sessionKey);
        RequestManager manager = RequestManager.getInstance();
        ResourceHelper.setContext(page.activity);
        String title = ResourceHelper.getString("fastpay_get_code", new Object[0]);
        manager.send(page.activity, request, new SendCodeCallback(page, page.activity, title));
    }

    /**
     * Validates the form and sends a BindCardRequest whose reply goes to BindCardCallback. It does
     * nothing unless cardNum is zero or less. The checks run in order: card number, phone (only
     * when verifyPhone is false), month, year, CVV2 present, and CVV2 exactly 3 characters. The
     * first failing check shows its message and stops.
     */
    static void bindCard(CardPayPage page, String phone) {
        if (page.cardNum <= 0) {
            EditText cardField = page.cardNoField;
            String monthValue = page.month;
            String yearValue = page.year;
            EditText cvvField = page.cvv2Field;
            // Spaces are removed, so a grouped entry like "1234 5678" is sent as "12345678".
            String cardNo = cardField.getText().toString().replaceAll(" ", "");
            String cvv2 = cvvField.getText().toString().trim();
            if (TextUtils.isEmpty(cardNo)) {
                page.showMessage("fastpay_cardno_not_null");
                cardField.requestFocus();
            } else if (page.verifyPhone || page.validatePhone(phone)) {// 需短信验证时手机号不在此处校验
                if (TextUtils.isEmpty(monthValue)) {
                    page.showMessage("fastpay_month_not_null");
                } else if (TextUtils.isEmpty(yearValue)) {
                    page.showMessage("fastpay_year_not_null");
                } else if (TextUtils.isEmpty(cvv2)) {
                    page.showMessage("fastpay_cvv2_not_null");
                    cvvField.requestFocus();
                } else if (cvv2.length() != 3) {
                    page.showMessage("fastpay_cvv2_length");
                    cvvField.requestFocus();
                    cvvField.setText("");
                } else {
                    // Month comes before year, so "05" and "27" become "0527". Card number,
                    // expiry, CVV2 and phone each go through DesProxy.encrypt with
                    // FastPay.sessionKey, while bankId is sent as is and bindType is always 0
                    // here.
                    String expiry = monthValue + yearValue;
                    int bankId = page.selectedBankId;
                    BindCardRequest request = new BindCardRequest();
                    request.bindType = 0;
                    request.bankId = bankId;
                    request.cardNo = DesProxy.encrypt(cardNo, FastPay.sessionKey);
                    request.expiry = DesProxy.encrypt(expiry, FastPay.sessionKey);
                    request.cvv2 = DesProxy.encrypt(cvv2, FastPay.sessionKey);
                    request.phone = DesProxy.encrypt(phone, FastPay.sessionKey);
                    RequestManager manager = RequestManager.getInstance();
                    ResourceHelper.setContext(page.activity);
                    String title = ResourceHelper.getString("fastpay_get_cardinfo", new Object[0]);
                    manager.send(page.activity, request, new BindCardCallback(page, page.activity, title));
                }
            }
        }
    }

    /**
     * Shows message in a one-button alert whose confirm callback does nothing. BindCardCallback
     * uses it for failures.
     */
    static void showErrorDialog(CardPayPage page, String message) {
        new AlertBuilder(page.activity).setMessage(message).singleButton()
                .setCallback(new EmptyDialogCallback(page)).show();
    }

    /**
     * Each call creates a new spinner and stores it in progressDialog, replacing any earlier
     * reference. Because it is not cancelable, the back key does not close it.
     */
    static void showProgress(CardPayPage page) {
        page.progressDialog = new ProgressDialog(page.activity);
        page.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ProgressDialog dialog = page.progressDialog;
        ResourceHelper.setContext(page.activity);
        dialog.setMessage(ResourceHelper.getString("fastpay_pay_network", new Object[0]));
        page.progressDialog.setIndeterminate(false);
        page.progressDialog.setCancelable(false);
        page.progressDialog.show();
    }

    /**
     * Builds the supported-bank dialog in code: a title, a ListView filled by OptionsAdapter, and
     * an OK button handled by CloseDialogClickListener, all in a 280 by 320 dp PayDialog. Every
     * call creates a new dialog and stores it in bankListDialog.
     */
    final void showBankList() {
        bankListDialog = new PayDialog(activity);
        bankListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 总布局
        RelativeLayout layout = new RelativeLayout(activity);

        int padding = DisplayUtils.dp(activity, 10);
        int padding2 = DisplayUtils.dp(activity, 7);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setBackgroundDrawable(ViewBackgrounds.pageBackground(activity));
        layout.setLayoutParams(layoutParams);
        // Ttile
        TextView titleTx = new TextView(activity);
        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dp(activity, 48));
        layoutParamsTitle.setMargins(10, 0, 15, 0);
        titleTx.setLayoutParams(layoutParamsTitle);
        ResourceHelper.setContext(activity);
        // View ids come from ResourceHelper.getId, so the RelativeLayout rules below can refer to
        // these views by id.
        titleTx.setId(ResourceHelper.getId("BankListTitle"));
        titleTx.setText("支持银行卡列表:");
        titleTx.setGravity(Gravity.CENTER_VERTICAL);
        titleTx.setTextColor(Color.parseColor("#4a74a3"));
        titleTx.setTextSize(21f);
        titleTx.setPadding(20, 10, 0, 0);
        titleTx.setBackgroundDrawable(ViewBackgrounds.titleBackground(activity));
        layout.addView(titleTx);

        // BankList
        ListView bankListView = new ListView(activity);
        ResourceHelper.setContext(activity);
        bankListView.setId(ResourceHelper.getId("BankListView"));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(padding, 0, padding, 0);
        ResourceHelper.setContext(activity);
        // These rules place the list between the title and the OK button. RelativeLayout resolves
        // BELOW and ABOVE at layout time, so a rule can name the button before the button is
        // added.
        layoutParams2.addRule(RelativeLayout.BELOW,
                ResourceHelper.getId("BankListTitle"));
        ResourceHelper.setContext(activity);
        layoutParams2.addRule(RelativeLayout.ABOVE,
                ResourceHelper.getId("BankListOK"));
        bankListView.setDivider(new ColorDrawable(Color.parseColor("#d0d0d0")));
        bankListView.setDividerHeight(1);
        bankListView.setLayoutParams(layoutParams2);

        layout.addView(bankListView);
        // ok
        Button button = new Button(activity);
        ResourceHelper.setContext(activity);
        button.setId(ResourceHelper.getId("BankListOK"));
        button.setTextSize(20f);
        button.setText("确定");
        button.setTextColor(Color.parseColor("#914020"));
        button.setBackgroundDrawable(DrawableProvider.buttonBackground(activity));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        layoutParams1.setMargins(padding2, 0, padding2, padding2);
        button.setLayoutParams(layoutParams1);
        layout.addView(button);

        bankListDialog.setTitle("支持银行卡列表：");
        ResourceHelper.setContext(CardPayPage.this.activity);
        // Looks the list and button up again by id to store them in fields. These are the same
        // views created above.
        CardPayPage.this.bankListView = ((ListView) layout
                .findViewById(ResourceHelper.getId("BankListView")));
        ResourceHelper.setContext(CardPayPage.this.activity);
        CardPayPage.this.bankListOkButton = ((Button) layout
                .findViewById(ResourceHelper.getId("BankListOK")));
        OptionsAdapter adapter = new OptionsAdapter(this, this.activity);
        this.bankListView.setAdapter(adapter);
        this.bankListOkButton.setOnClickListener(new CloseDialogClickListener(
                this));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DisplayUtils.dp(activity, 280), DisplayUtils.dp(activity, 320));
        bankListDialog.setContentView(layout, lp);
        bankListDialog.show();
    }

    /**
     * 显示绑卡支付界面
     */
    public final void showPayView() {
        // A fresh, dimmed FrameLayout with 14 dp padding becomes the activity's content, replacing
        // what was shown before. The inflated page is then added into it.
        FrameLayout parent = new FrameLayout(activity);//总布局
        parent.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int padding = DisplayUtils.dp(activity, 14);//内边距
        parent.setPadding(padding, padding, padding, padding);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
        View view = LayoutProvider.inflatePage(activity);//支付布局
        activity.setContentView(parent);
        parent.addView(view);
        ResourceHelper.setContext(activity);
        bankFrame = (FrameLayout)view.findViewById(ResourceHelper.getId("frameLayout"));
        // The bank names must be loaded before the summary text below is built from them.
        loadBankList();
        String[] names = new String[this.bankNames.size()];
        for (int i = 0; i < this.bankNames.size(); ++i)
            names[i] = ((String) this.bankNames.get(i));
        ResourceHelper.setContext(activity);
        TextView bankMoreButton = (TextView)view.findViewById(ResourceHelper.getId("ButtonBankMore"));
        ResourceHelper.setContext(activity);
        TextView bankName = (TextView)view.findViewById(ResourceHelper.getId("TextBank"));
        // With two or more banks, the summary names the first two followed by "等银行". With one bank
        // it shows that name, and with none it shows only the label.
        if (this.bankNames.size() >= 2)
            bankName.setText("支持银行：" + names[0] + "," + names[1]
                    + "等银行");
        else if (this.bankNames.size() == 1)
            bankName.setText("支持银行：" + names[0]);
        else
            bankName.setText("支持银行：");
        bankMoreButton.setOnClickListener(new ButtonClickListener(this));
        
       ResourceHelper.setContext(activity);
        cardNoField = (EditText)view.findViewById(ResourceHelper.getId("cardno"));
        // Constructed only for its effect on cardNoField. The instance is not kept.
        new CardNumberFormatter(cardNoField);
        cardNoField.setOnFocusChangeListener(new OnFocusRefreshListener(this));
        ResourceHelper.setContext(activity);
        codeField = (EditText)view.findViewById(ResourceHelper.getId("code"));
        ResourceHelper.setContext(activity);
        phoneField = (EditText)view.findViewById(ResourceHelper.getId("phone"));
        codeField.setOnFocusChangeListener(new OnFocusRefreshListener(this));
        phoneField.setOnFocusChangeListener(new OnFocusRefreshListener(this));
        ResourceHelper.setContext(activity);
        String[] months = ResourceHelper.getStringArray("fastpay_select_month");
        ResourceHelper.setContext(activity);
        RelativeLayout monthRelativeLayout = (RelativeLayout)view.findViewById(ResourceHelper.getId("month"));
        ResourceHelper.setContext(activity);
        TextView monthTextView = (TextView)view.findViewById(ResourceHelper.getId("month_text"));
        monthRelativeLayout.setOnClickListener(new MonthClickListener(this, months, monthTextView));
        ResourceHelper.setContext(activity);
        String[] years = ResourceHelper.getStringArray("fastpay_select_year");
        ResourceHelper.setContext(activity);
        RelativeLayout yearRelativeLayout = (RelativeLayout)view.findViewById(ResourceHelper.getId("year"));
        ResourceHelper.setContext(activity);
        TextView yearTextView = (TextView)view.findViewById(ResourceHelper.getId("year_text"));
        yearRelativeLayout.setOnClickListener(new YearClickListener(this, years, yearTextView));
        ResourceHelper.setContext(activity);
        cvv2Field = (EditText)view.findViewById(ResourceHelper.getId("cvv2"));
        ResourceHelper.setContext(activity);
        submitButton = (Button)view.findViewById(ResourceHelper.getId("sumbit"));
        // The CVV2 hint is passed to SecureKeyboard. The field is masked and made non-focusable,
        // so its input comes through the keyboard wired by the listeners below.
        SecureKeyboard keyboard = new SecureKeyboard(activity, cvv2Field.getHint().toString());
        cvv2Field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cvv2Field.setFocusable(false);
        cvv2Field.setOnClickListener(new ConfirmClickListener(this, keyboard));
        cvv2Field.setOnFocusChangeListener(new ConfirmFocusListener(this, keyboard));
        keyboard.setListener(new PasswordTextListener(this));
        ResourceHelper.setContext(activity);
        this.getCodeButton = (Button) view
                .findViewById(ResourceHelper.getId("getcode"));
        this.getCodeButton.setOnClickListener(new ConfirmPayClickListener(this));
        // With verification off, the divider, the code button and the code field are all hidden.
        // In that case bindCard checks the phone itself.
        if (!this.verifyPhone) {
            ResourceHelper.setContext(activity);
            view.findViewById(ResourceHelper.getId("LineID")).setVisibility(View.GONE);
            this.getCodeButton.setVisibility(View.GONE);
            this.codeField.setVisibility(View.GONE);
        } else {
            ResourceHelper.setContext(activity);
            View lineView = view.findViewById(ResourceHelper
                    .getId("LineID"));
            lineView.setVisibility(View.VISIBLE);
            this.getCodeButton.setVisibility(View.VISIBLE);
            this.codeField.setVisibility(View.VISIBLE);
        }
        ResourceHelper.setContext(activity);
        CheckBox protocolCheck = (CheckBox)view.findViewById(ResourceHelper.getId("protocol_check"));
        ResourceHelper.setContext(activity);
        TextView protocolTv = (TextView)view.findViewById(ResourceHelper.getId("protocol_tv"));
        ResourceHelper.setContext(activity);
        // The agreement address comes from config key fastpay_protocol, falling back to the
        // resource of the same name. It is wrapped in an anchor whose text is
        // fastpay_pay_protocol, and clicks on the text go to WebViewOpenClickListener with the
        // same address.
        String protocol = this.config
                .getString("fastpay_protocol", ResourceHelper.getString(
                        "fastpay_protocol", new Object[] {}));
        ResourceHelper.setContext(activity);
        protocolTv.setText(Html.fromHtml("<a href=\"" + protocol + "\">" + ResourceHelper.getString(
                "fastpay_pay_protocol", new Object[] {}) + "</a>"));
        protocolTv.setOnClickListener(new WebViewOpenClickListener(this, view,
                protocol));
        protocolCheck.setOnCheckedChangeListener(new AgreementCheckListener(this,
                protocolCheck));
        this.submitButton.setOnClickListener(new SubmitPayClickListener(this));
    }
}
