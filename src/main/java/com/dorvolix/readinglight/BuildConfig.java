package com.dorvolix.readinglight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
