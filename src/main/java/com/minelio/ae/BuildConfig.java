package com.minelio.ae;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
