package com.solralix.tiger.chatroom.entity;

/**
 * An entry of the poll reply's "nohave" list; nothing reads its contents.
 */
public class NoHave {
}
