/*
 * Callback contract for receiving a loaded image drawable together with its request id and source
 * URI.
 */
package edu.mit.mobile.android.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Image loader listener interface
 */
public interface ImageLoadListener {
    void onImageLoaded(int requestId, Uri uri, Drawable image);
}
