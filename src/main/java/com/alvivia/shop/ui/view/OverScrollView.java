package com.alvivia.shop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that passes its over-scroll notices on to an OnOverScrolledListener, so a page can
 * load more when the user scrolls into the bottom edge.
 */
public class OverScrollView extends ScrollView {

	private OnOverScrolledListener listener;

	public OverScrollView(Context context) {
		super(context);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnOverScrolledListener(OnOverScrolledListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (listener != null) {
			listener.onOverScrolled(this, scrollX, scrollY, clampedX, clampedY);
		}
	}
}
