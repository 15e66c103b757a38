/*
 * Serves SDK resources from code instead of Android resources: a static table of strings keyed by
 * name, generated month and year arrays, view ids allocated on first request, and drawables
 * delegated to DrawableProvider. The Context is one static field overwritten by init, setContext,
 * getInstance and getDrawableProvider, so getDrawable uses whichever context was set last. Lookups
 * by an unknown name fall back to a default value instead of failing.
 */
package com.lanmevia.sdk.activity.res2jar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanmevia.sdk.activity.res2jar.drawable.DrawableProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 打进 jar 的资源：SDK 的文字、数组、控件 id（按名字分配）和图片，都按名字取
 */
public final class ResourceHelper {

    /**
     * Filled once by the static block and never changed after the class loads.
     */
    private static final Map<String, String> STRINGS = new HashMap<String, String>();
    /**
     * Grows as getId meets new names; access is guarded by getId's synchronization.
     */
    private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
    private static Context context;

    static {
        String[][] s = {
                {"fastpay_title", "快捷支付"},
                {"fastpay_pay_fail", "支付失败"},
                {"fastpay_pay_params", "支付参数错误"},
                {"fastpay_pay_init", "正在初始化..."},
                {"fastpay_not_network", "网络不可用，请检查网络设置"},
                {"fastpay_network_fail", "网络连接失败，请稍后再试"},
                {"fastpay_is_exit", "确定退出支付？"},
                {"fastpay_pay_bank_num", "获取银行列表失败"},
                {"fastpay_pay_network", "正在连接网络..."},
                {"fastpay_get_code", "正在获取验证码..."},
                {"fastpay_get_cardinfo", "正在提交银行卡信息..."},
                {"fastpay_pay_get_code", "获取验证码"},
                {"fastpay_pay_waittimer", "%1$d秒后重新获取"},
                {"fastpay_pay_seconds_time", "60"},
                {"fastpay_pay_code_success", "验证码已发送"},
                {"fastpay_pay_verifycode_not_null", "请输入验证码"},
                {"fastpay_pay_verifycode_error", "验证码错误"},
                {"fastpay_phone_change", "手机号已更改，请重新获取验证码"},
                {"fastpay_phone_not_null", "请输入手机号"},
                {"fastpay_phone_first", "手机号应以1开头"},
                {"fastpay_phone_num", "手机号应为11位"},
                {"fastpay_cardno_not_null", "请输入银行卡号"},
                {"fastpay_month_not_null", "请选择有效期月份"},
                {"fastpay_year_not_null", "请选择有效期年份"},
                {"fastpay_cvv2_not_null", "请输入卡背面后三位"},
                {"fastpay_cvv2_length", "卡背面后三位应为3位数字"},
                {"fastpay_pay_select_month", "选择月份"},
                {"fastpay_pay_select_year", "选择年份"},
                {"fastpay_pay_select_protocol", "请阅读并同意支付协议"},
                {"fastpay_pay_protocol", "快捷支付协议"},
                {"fastpay_protocol", "about:blank"},
                {"fastpay_pay_new_bind", "绑定新卡"},
        };
        // A duplicate name in the table would keep only its last pair, because put replaces the
        // earlier value.
        for (String[] pair : s) {
            STRINGS.put(pair[0], pair[1]);
        }
    }

    private ResourceHelper() {
    }

    public static void init(Context c) {
        context = c;
    }

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Each call returns a new instance, but all instances share the static context, which this
     * call replaces.
     */
    public static ResourceHelper getInstance(Context c) {
        context = c;
        return new ResourceHelper();
    }

    public static DrawableProvider getDrawableProvider(Context c) {
        context = c;
        return new DrawableProvider(c);
    }

    public static String getString(String name, Object... args) {
        String value = STRINGS.get(name);
        // An unknown name comes back as itself, so a missing string shows its key instead of
        // failing.
        if (value == null) {
            return name;
        }
        // Formatting happens only when arguments are given; for example, fastpay_pay_waittimer
        // with 45 gives 45秒后重新获取.
        return args.length == 0 ? value : String.format(value, args);
    }

    public static String[] getStringArray(String name) {
        if (name.equals("fastpay_select_month")) {
            String[] months = new String[12];
            for (int i = 0; i < 12; i++) {
                // Zero-padded, so index 0 gives 01 and index 11 gives 12.
                months[i] = String.format("%02d", i + 1);
            }
            return months;
        }
        if (name.equals("fastpay_select_year")) {
            // Ten years starting from the current calendar year: for year Y, the list runs from Y
            // to Y+9.
            int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
            String[] years = new String[10];
            for (int i = 0; i < 10; i++) {
                years[i] = String.valueOf(year + i);
            }
            return years;
        }
        // Any other name yields an empty array, not null.
        return new String[0];
    }

    /** 按名字分配的控件 id，同一名字总是同一 id */
    public static synchronized int getId(String name) {
        Integer id = IDS.get(name);
        if (id == null) {
            // Caching the generated id means a view built here and a later findViewById with the
            // same name always agree.
            id = View.generateViewId();
            IDS.put(name, id);
        }
        return id;
    }

    public Drawable getDrawable(String name) {
        // Builds a new DrawableProvider on the static context each time, so it follows the last
        // context set.
        return new DrawableProvider(context).getDrawable(name);
    }
}
