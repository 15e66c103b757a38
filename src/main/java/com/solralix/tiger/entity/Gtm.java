/*
 * Serializable holder that pairs an int appid with a url string.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

public class Gtm implements Serializable {
    private static final long serialVersionUID = -6185150456020833903L;
    public int appid;
    public String url;
}
