/*
 * Stores and serves recent search suggestions through the platform's
 * SearchRecentSuggestionsProvider. The constructor registers the authority and mode with
 * setupSuggestions, as the base class requires. query logs each requested URI before handing the
 * call to the base implementation.
 */
package com.alvivia.shop.util;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * 历史检索的内容提供者
 */
public class SearchProvider extends SearchRecentSuggestionsProvider {
  /**
   * 对应manifest.xml中的android:authorities=""
   */
  public final static String AUTHORITY = "com.alvivia.shop.util.SearchProvider";
  public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/suggestions");
  /**
   * DATABASE_MODE_QUERIES stores only the query text, with no second description line for each
   * suggestion.
   */
  public final static int MODE = DATABASE_MODE_QUERIES;

  private UriMatcher uriMatcher;

  public SearchProvider() {

    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, 5);
    setupSuggestions(AUTHORITY, MODE);
  }

  @Override
  public boolean onCreate() {
    return super.onCreate();
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

    Log.d("CheckQuery :", "uri = " + uri);
    return super.query(uri, projection, selection, selectionArgs, sortOrder);
  }
}
