package com.velrito.tw.lrk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
