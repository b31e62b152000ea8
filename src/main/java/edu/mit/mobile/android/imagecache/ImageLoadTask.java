/*
 * Background job that loads one image through the cache at a requested width and height and posts
 * the result to the cache's handler. Tasks compare so that the most recently enqueued one sorts
 * first in a priority queue. The result is posted only if the request id is still in the cache's
 * pending map, which is checked and cleared under that map's lock. Load errors are logged, and
 * running out of memory makes the cache free memory instead.
 */
package edu.mit.mobile.android.imagecache;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class ImageLoadTask implements Comparable, Runnable {
	private final int requestId;
	private final Uri uri;
    /**
     * Reference to the cache. The result is only delivered if the request is still pending there.
     */
	final ImageCache cache;

    private final int width;
    private final int height;

	private final long enqueuedAt;

    public ImageLoadTask(final ImageCache cache, final int requestId, final Uri uri, final int width, final int height) {
        this.cache = cache;
        // Enqueue time is used only for ordering; System.nanoTime is monotonic, so comparisons
        // stay valid even if the wall clock changes.
        enqueuedAt = System.nanoTime();
        this.requestId = requestId;
        this.uri = uri;

        this.width = width;
        this.height = height;
    }

	/**
	 * the natural ordering of ImageLoadTask is used for the priority queue. Newer tasks are run first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final int compareTo(final Object another) {
		final ImageLoadTask other = (ImageLoadTask) another;
		// Operands are reversed so a later task compares as smaller, e.g. this at 100 and other at
		// 200 gives a positive result, putting the newer task first.
		return Long.valueOf(other.enqueuedAt).compareTo(enqueuedAt);
	}

	@Override
	public final void run() {
		try {
			final LoadedImage loadedImg = new LoadedImage(cache, requestId, uri, cache.getImage(uri, width, height));

			// Checking and removing under the same lock keeps another thread from removing the id
			// in between, so each pending id yields at most one posted result.
			synchronized (cache.pendingTasks) {
				if (!cache.pendingTasks.containsKey(requestId)) {
					return;
				}
				cache.pendingTasks.remove(Integer.valueOf(requestId));
				cache.handler.obtainMessage(ImageCache.MSG_LOADED, loadedImg).sendToTarget();
			}
		} catch (final IllegalArgumentException e) {
			Log.e(ImageCache.TAG, e.getLocalizedMessage(), e);
		} catch (final OutOfMemoryError e) {
			// Out of memory is not logged; the cache is asked to free memory and this image is not
			// delivered.
			cache.freeMemory();
		} catch (final ClientProtocolException e) {
			Log.e(ImageCache.TAG, e.getLocalizedMessage(), e);
		} catch (final IOException e) {
			Log.e(ImageCache.TAG, e.getLocalizedMessage(), e);
		} catch (final ImageLoadException e) {
			Log.e(ImageCache.TAG, e.getLocalizedMessage(), e);
		}
	}
}
