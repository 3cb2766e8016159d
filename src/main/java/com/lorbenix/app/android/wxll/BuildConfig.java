package com.lorbenix.app.android.wxll;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
