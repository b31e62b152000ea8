package com.alvivia.shop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled up past its bottom (with over-scroll mode ALWAYS).
 * Letting go after a pull of at least STRETCH_TRIGGER_DP calls onStretchBottom(), which pages in
 * more content, and the content springs back. It also reports each scroll position, and whether
 * the view has scrolled deeper than half its height (onScrollTooDeep) or not (onScrollToFirstHalf).
 */
public class PullableScrollview extends ScrollView {

	private static final int MAX_STRETCH_DP = 100;
	private static final int STRETCH_TRIGGER_DP = 50;

	private CallbackPullableScroller callback;
	private final int maxStretch;
	private final int stretchTrigger;

	public PullableScrollview(Context context) {
		this(context, null);
	}

	public PullableScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		maxStretch = (int) (MAX_STRETCH_DP * density);
		stretchTrigger = (int) (STRETCH_TRIGGER_DP * density);
	}

	public void setCallback(CallbackPullableScroller callback) {
		this.callback = callback;
	}

	/**
	 * Scrolls content that is pulled past the bottom back to the bottom edge.
	 */
	public void backAnimation() {
		int range = getScrollRange();
		if (getScrollY() > range) {
			smoothScrollTo(getScrollX(), range);
		}
	}

	private int getScrollRange() {
		if (getChildCount() == 0) {
			return 0;
		}
		View child = getChildAt(0);
		return Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (isTouchEvent) {
			// A finger may stretch the content past the bottom, at half speed for a feel of
			// resistance.
			if (deltaY > 0 && scrollY >= scrollRangeY) {
				deltaY = (deltaY + 1) / 2;
			}
			maxOverScrollY = maxStretch;
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// Only the bottom stretches; the top stays put.
		if (scrollY < 0) {
			scrollY = 0;
			clampedY = true;
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Read before the ScrollView springs the content back on release.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && callback != null
				&& getScrollY() - getScrollRange() >= stretchTrigger) {
			callback.onStretchBottom();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (callback == null) {
			return;
		}
		callback.onScroll(t);
		if (t > getHeight() / 2) {
			callback.onScrollTooDeep();
		} else {
			callback.onScrollToFirstHalf();
		}
	}
}
