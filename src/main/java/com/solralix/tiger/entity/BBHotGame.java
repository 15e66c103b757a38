package com.solralix.tiger.entity;

/**
 * A hot game on the home list; the home feed sends the same game fields as HomeGameOther.
 */
public class BBHotGame extends HomeGameOther {
}
