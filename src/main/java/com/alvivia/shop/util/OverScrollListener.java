/*
 * Callback carrying an over-scroll flag together with the list's adapter.
 */
package com.alvivia.shop.util;

import android.widget.ListAdapter;

public interface OverScrollListener {
    public abstract void onOverScroll(boolean overScrolled, ListAdapter adapter);
}
