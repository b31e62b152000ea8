/*
 * Checked exception that carries only a message explaining why an image could not be loaded.
 */
package edu.mit.mobile.android.imagecache;

/**
 * 图片加载异常
 */
public final class ImageLoadException extends Exception {

	public ImageLoadException(final String message) {
		super(message);
	}
}
