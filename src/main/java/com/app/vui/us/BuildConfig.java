package com.app.vui.us;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
