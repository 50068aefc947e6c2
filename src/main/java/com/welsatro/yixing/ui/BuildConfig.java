package com.welsatro.yixing.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
