package com.belrero.cxy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
