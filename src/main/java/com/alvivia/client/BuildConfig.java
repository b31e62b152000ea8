package com.alvivia.client;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
