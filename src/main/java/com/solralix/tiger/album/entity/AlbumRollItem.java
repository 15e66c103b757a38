package com.solralix.tiger.album.entity;

/**
 * One line of the rolling album news: the message text and the name of who did it.
 */
public class AlbumRollItem {
	public String content;
	public String nickname;
}
