package com.alvivia.shop.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.alvivia.shop.util.OverScrollListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list that lays its adapter's rows side by side and scrolls them horizontally, with drags and
 * flings. Only the rows in sight are views; rows that leave are kept for reuse. A tap on a row
 * goes to the OnItemClickListener with this view as the parent. Dragging on past either end tells
 * the OverScrollListener once the finger lifts: moveRight true past the start, false past the end.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	// How far a drag must go past an end to count as an over-scroll
	private static final int OVER_SCROLL_TRIGGER_DP = 40;

	private ListAdapter adapter;
	private OverScrollListener overScrollHandler;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final int overScrollTrigger;

	// Scroll position: how far the content's left edge is left of the view's left edge
	private int scrollPos = 0;
	// Largest scrollPos; unknown (MAX_VALUE) until the last row has been laid out
	private int maxScrollPos = Integer.MAX_VALUE;
	// Adapter position of the first child, and the content x of the first child's left edge and
	// of the last child's right edge
	private int firstPosition = 0;
	private int leftEdge = 0;
	private int rightEdge = 0;
	// How far the current drag went past the start (negative) or the end (positive)
	private int overScrollAmount = 0;
	private boolean dataChanged = false;
	private final List<LinkedList<View>> recycledViews = new ArrayList<LinkedList<View>>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};

	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
		overScrollTrigger = (int) (OVER_SCROLL_TRIGGER_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		recycledViews.clear();
		resetList();
		requestLayout();
	}

	public void setOverScrollHandler(OverScrollListener handler) {
		this.overScrollHandler = handler;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void resetList() {
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		scrollPos = 0;
		maxScrollPos = Integer.MAX_VALUE;
		firstPosition = 0;
		leftEdge = 0;
		rightEdge = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rows are measured to the list's height.
		dataChanged = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// Rows may have changed in number or size: lay them out again from the start.
			dataChanged = false;
			for (int i = 0; i < getChildCount(); i++) {
				recycle(firstPosition + i, getChildAt(i));
			}
			resetList();
		}
		if (scroller.computeScrollOffset()) {
			scrollPos = scroller.getCurrX();
		}
		layoutRows();
		if (scrollPos < 0 || scrollPos > maxScrollPos) {
			// A fling that started before the end was known may have gone past it.
			scrollPos = Math.max(0, Math.min(scrollPos, maxScrollPos));
			scroller.forceFinished(true);
			layoutRows();
		}
		if (!scroller.isFinished()) {
			post(layoutRunnable);
		}
	}

	private void layoutRows() {
		int width = getWidth();
		int count = adapter.getCount();
		// Drop the rows that are out of sight on the left, then on the right.
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			if (leftEdge + child.getMeasuredWidth() - scrollPos > 0) {
				break;
			}
			leftEdge += child.getMeasuredWidth();
			recycle(firstPosition, child);
			removeViewInLayout(child);
			firstPosition++;
		}
		while (getChildCount() > 0) {
			View child = getChildAt(getChildCount() - 1);
			if (rightEdge - child.getMeasuredWidth() - scrollPos < width) {
				break;
			}
			rightEdge -= child.getMeasuredWidth();
			recycle(firstPosition + getChildCount() - 1, child);
			removeViewInLayout(child);
		}
		if (getChildCount() == 0) {
			firstPosition = Math.min(firstPosition, count);
			rightEdge = leftEdge;
		}
		// Fill the gaps on the right, then on the left.
		int next = firstPosition + getChildCount();
		while (rightEdge - scrollPos < width && next < count) {
			View child = obtainRow(next, -1);
			rightEdge += child.getMeasuredWidth();
			next++;
		}
		if (next >= count) {
			maxScrollPos = Math.max(0, rightEdge - width);
		}
		while (leftEdge - scrollPos > 0 && firstPosition > 0) {
			firstPosition--;
			View child = obtainRow(firstPosition, 0);
			leftEdge -= child.getMeasuredWidth();
		}
		int x = leftEdge - scrollPos;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private View obtainRow(int position, int index) {
		View convertView = null;
		int type = adapter.getItemViewType(position);
		if (type >= 0 && type < recycledViews.size()) {
			convertView = recycledViews.get(type).poll();
		}
		View child = adapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		int height = getHeight();
		int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, params.height == ViewGroup.LayoutParams.MATCH_PARENT
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
		return child;
	}

	private void recycle(int position, View child) {
		int type = position < adapter.getCount() ? adapter.getItemViewType(position) : -1;
		if (type < 0) {
			return;
		}
		while (recycledViews.size() <= type) {
			recycledViews.add(new LinkedList<View>());
		}
		recycledViews.get(type).offer(child);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = gestureDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (action == MotionEvent.ACTION_UP && overScrollHandler != null
					&& Math.abs(overScrollAmount) >= overScrollTrigger) {
				overScrollHandler.onOverScroll(overScrollAmount < 0, adapter);
			}
			overScrollAmount = 0;
		}
		return super.dispatchTouchEvent(ev) || handled;
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			overScrollAmount = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
				// A sideways drag is this list's: keep an enclosing ScrollView from taking it.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			int target = scrollPos + (int) distanceX;
			if (target < 0) {
				overScrollAmount += target;
				target = 0;
			} else if (target > maxScrollPos) {
				overScrollAmount += target - maxScrollPos;
				target = maxScrollPos;
			}
			if (target != scrollPos) {
				scrollPos = target;
				requestLayout();
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int max = maxScrollPos == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : maxScrollPos;
			scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, max, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					int position = firstPosition + i;
					performItemClick(child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	}
}
