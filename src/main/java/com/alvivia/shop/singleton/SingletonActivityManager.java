/*
 * Keeps one shared instance holding references to a search history activity and a shop detail
 * activity, so other code can close them later. Each finish method does nothing until its setter
 * has run. After finishing, it clears the reference, so a second call is a no-op.
 */
package com.alvivia.shop.singleton;

import android.app.Activity;

import com.alvivia.shop.ui.SearchHistoryActivity;
import com.alvivia.shop.ui.ShopDetailActivity;

public class SingletonActivityManager {

  public static int activities_num = 0;

  public Activity mHistoryActivity;
  public Activity mShopDetailActivity;

  public static SingletonActivityManager getInstance () {
    return ActivityManagerHolder.activityManager;
  }

  /**
   * The JVM creates the shared instance the first time getInstance loads this holder class.
   */
  private static class ActivityManagerHolder {

    public final static SingletonActivityManager activityManager = new SingletonActivityManager ();
  }

  public void finishHistoryActivity() {
    if (mHistoryActivity != null) {
      mHistoryActivity.finish();
      mHistoryActivity = null;
    }
  }

  public void finishShopDetailActivity() {
    if (mShopDetailActivity != null) {
      mShopDetailActivity.finish();
      mShopDetailActivity = null;
    }
  }

  public void setHistoryActivity(SearchHistoryActivity activity) {
    mHistoryActivity = activity;
  }

  public void setShopDetailActivity(ShopDetailActivity activity) {
    mShopDetailActivity = activity;
  }
}
