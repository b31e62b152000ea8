/*
 * Holder pairing a loaded drawable with the cache, request id and URI it belongs to, sent by the
 * image load task as a handler message payload.
 */
package edu.mit.mobile.android.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

final class LoadedImage {
	final Drawable drawable;
	final Uri uri;
	final ImageCache cache;
	final int requestId;

	public LoadedImage(final ImageCache cache, final int requestId, final Uri uri, final Drawable image) {
		super();
		this.cache = cache;
		this.requestId = requestId;
		drawable = image;
		this.uri = uri;
	}
}
