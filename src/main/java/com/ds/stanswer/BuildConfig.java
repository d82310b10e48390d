package com.ds.stanswer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
