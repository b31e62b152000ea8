package com.alvivia.shop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of sections, each a header row followed by its rows. The header of the section at the
 * top stays pinned above the rows while they scroll under it, and the next section's header pushes
 * it up and out. Scroll state changes go to a ScrollStateChangeListenr (for paging).
 */
public class PinnedSectionedHeaderView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * What the list needs to know of its adapter's sections.
	 */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	public interface ScrollStateChangeListenr {
		void onScrollStateChange(AbsListView view, int scrollState);
	}

	private PinnedSectionedHeaderAdapter sectionAdapter;
	private ScrollStateChangeListenr scrollStateListener;
	// The pinned header, where it is drawn from the top (0 or pushed up, negative), and its section
	private View pinnedHeader;
	private int pinnedOffset = 0;
	private int pinnedSection = -1;

	public PinnedSectionedHeaderView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedSectionedHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedSectionedHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setScrollStateListener(ScrollStateChangeListenr listener) {
		this.scrollStateListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollStateListener != null) {
			scrollStateListener.onScrollStateChange(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updatePinnedHeader(firstVisibleItem - getHeaderViewsCount());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rows may have come or gone without a scroll, so the header is worked out again.
		pinnedSection = -1;
		updatePinnedHeader(getFirstVisiblePosition() - getHeaderViewsCount());
	}

	private void updatePinnedHeader(int firstPosition) {
		if (sectionAdapter == null || firstPosition < 0 || getChildCount() == 0
				|| firstPosition >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			pinnedHeader = null;
			return;
		}
		int section = sectionAdapter.getSectionForPosition(firstPosition);
		if (section != pinnedSection || pinnedHeader == null) {
			pinnedHeader = sectionAdapter.getSectionHeaderView(section, pinnedHeader, this);
			pinnedSection = section;
			measureHeader();
		}
		pinnedOffset = 0;
		// The next section's header pushes the pinned one up once it reaches it.
		if (getChildCount() > 1 && sectionAdapter.isSectionHeader(firstPosition + 1)) {
			int nextTop = getChildAt(1).getTop();
			int height = pinnedHeader.getMeasuredHeight();
			if (nextTop < height) {
				pinnedOffset = nextTop - height;
			}
		}
		invalidate();
	}

	private void measureHeader() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader == null || pinnedHeader.getVisibility() != View.VISIBLE) {
			return;
		}
		int saved = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
		canvas.clipRect(0, 0, pinnedHeader.getWidth(), pinnedHeader.getHeight());
		pinnedHeader.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
