/*
 * Holds the SDK root directory as one mutable static string, empty until a caller assigns it.
 */
package com.fentenix.mpay.tools;

/**
 * 支付插件的运行环境：SDK 根目录（T卡或应用私有目录）
 */
public final class Env {
    public static String rootPath = "";
}
