/*
 * Reports this layout's size changes to a listener that callers assign through the public field,
 * once RelativeLayout has handled each change itself.
 */
package com.alvivia.shop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that passes each size change to callback as (w, h, oldw, oldh).
 */
public class ResizableRelativeLayout extends RelativeLayout {

	public CallbackSizeChangeReceiver callback;

	public ResizableRelativeLayout(Context context) {
		super(context);
	}

	public ResizableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without a listener the change is dropped, and a listener set later hears only changes
		// made after it.
		if (callback != null) {
			callback.onSizeChangedCallback(w, h, oldw, oldh);
		}
	}
}
