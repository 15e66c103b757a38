package com.solralix.tiger;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
