/*
 * Mutable record of one SDK package. The strings default to empty, except platform_id, which
 * defaults to null.
 */
package com.fentenix.mpay.downmgr;

/**
 * 一个 SDK 包的信息
 */
public final class SdkInfo {
    public String version = "";
    public String md5 = "";
    public String zipPath = "";
    public String fileName = "";
    public String platform_id;
    public int appType;
}
