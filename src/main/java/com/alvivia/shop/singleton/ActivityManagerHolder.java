package com.alvivia.shop.singleton;

/**
 * Initialized on first access, giving a lazily created SingletonActivityManager.
 */
final class ActivityManagerHolder {
    static final SingletonActivityManager activityManager = new SingletonActivityManager();
}
