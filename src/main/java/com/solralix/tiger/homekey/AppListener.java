package com.solralix.tiger.homekey;

/**
 * 应用程序事件监听接口
 */
public interface AppListener {
}
