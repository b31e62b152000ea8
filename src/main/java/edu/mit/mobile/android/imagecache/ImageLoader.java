package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.alvivia.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the image whose Uri a view carries in its R.id.image tag, from the cache or once it has
 * loaded. A view that meanwhile got another Uri is left alone.
 */
public class ImageLoader implements ImageLoadListener {

	/** cropType: the image as it is, scaled down to about width x height */
	public static final int CROP_NONE = 0;
	/** cropType: the centre of the image in the width:height proportion */
	public static final int CROP_CENTER = 1;

	private final Context context;
	private final ImageCache cache;
	private final int width;
	private final int height;
	private final int cropType;
	private final boolean useViewSize;
	private final boolean round;
	private final Map<Integer, ImageView> pending = new HashMap<Integer, ImageView>();

	/**
	 * useViewSize: load at the view's own size when it has one, rather than width x height.
	 */
	public ImageLoader(Context context, ImageCache cache, int width, int height, int cropType,
			boolean useViewSize) {
		this(context, cache, width, height, cropType, useViewSize, false);
	}

	/**
	 * round: the image is shown cut to a circle.
	 */
	public ImageLoader(Context context, ImageCache cache, int width, int height, int cropType,
			boolean useViewSize, boolean round) {
		this.context = context;
		this.cache = cache;
		this.width = width;
		this.height = height;
		this.cropType = cropType;
		this.useViewSize = useViewSize;
		this.round = round;
	}

	public void displayView(ImageView view) {
		Object tag = view.getTag(R.id.image);
		if (!(tag instanceof Uri)) {
			return;
		}
		int w = width;
		int h = height;
		if (useViewSize && view.getWidth() > 0 && view.getHeight() > 0) {
			w = view.getWidth();
			h = view.getHeight();
		}
		int id = cache.newID();
		Drawable d = cache.loadImage(id, (Uri) tag, w, h, this);
		if (d != null) {
			view.setImageDrawable(shape(d, w, h));
		} else {
			pending.put(id, view);
		}
	}

	@Override
	public void onImageLoaded(int requestId, Uri uri, Drawable image) {
		ImageView view = pending.remove(requestId);
		if (view != null && uri.equals(view.getTag(R.id.image))) {
			int w = width;
			int h = height;
			if (useViewSize && view.getWidth() > 0 && view.getHeight() > 0) {
				w = view.getWidth();
				h = view.getHeight();
			}
			view.setImageDrawable(shape(image, w, h));
		}
	}

	private Drawable shape(Drawable d, int w, int h) {
		if ((cropType != CROP_CENTER && !round) || !(d instanceof BitmapDrawable)) {
			return d;
		}
		Bitmap src = ((BitmapDrawable) d).getBitmap();
		Rect from = new Rect(0, 0, src.getWidth(), src.getHeight());
		if (cropType == CROP_CENTER && w > 0 && h > 0) {
			// the largest w:h part of the middle of the image
			if (src.getWidth() * h > src.getHeight() * w) {
				int cw = src.getHeight() * w / h;
				from.left = (src.getWidth() - cw) / 2;
				from.right = from.left + cw;
			} else {
				int ch = src.getWidth() * h / w;
				from.top = (src.getHeight() - ch) / 2;
				from.bottom = from.top + ch;
			}
		}
		Rect to = new Rect(0, 0, from.width(), from.height());
		Bitmap out = Bitmap.createBitmap(to.width(), to.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (round) {
			canvas.drawCircle(to.width() / 2f, to.height() / 2f, Math.min(to.width(), to.height()) / 2f, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
		canvas.drawBitmap(src, from, to, paint);
		return new BitmapDrawable(context.getResources(), out);
	}
}
