/*
 * Base for adapters that show images: a placeholder is set first, then a non-empty URL goes to the
 * shared cache loader.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvivia.shop.R;
import com.alvivia.shop.util.CommonUtils;

public abstract class CachedImageAdapter extends BaseAdapter  {

	protected static void loadImage(Context context, String imageUrl,
			ImageView imageView) {
		// The placeholder goes in before the URL check, so a reused ImageView never keeps an
		// earlier image, even for a null or empty URL.
		imageView.setImageResource(R.drawable.default_image);

		if (imageUrl == null || "".equals(imageUrl))
			return;

		CommonUtils.setImageToViewFromCache(context, imageUrl,
				imageView);
	}
}
