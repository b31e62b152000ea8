/*
 * Maps flat list positions onto month sections of orders. Each non-empty section takes one header
 * position followed by one position per order, and an empty section takes none. getView sends each
 * position to getSectionHeaderView or getChildView with the section and the in-section index, and
 * subclasses do the binding. setMonthOrders only swaps the list, while setMonthOrdersAndNotify
 * also refreshes the view.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivia.shop.api.beans.MonthOrders;
import com.alvivia.shop.ui.view.PinnedSectionedHeaderView;

import java.util.List;

/**
 * @see OrderListAdapter
 */
public abstract class SectionedBaseAdapter extends CachedImageAdapter implements PinnedSectionedHeaderView.PinnedSectionedHeaderAdapter {
	/**
	 * Header rows use type 0 and order rows use 1 + itemViewType, which is 1. Both must stay below
	 * getViewTypeCount.
	 */
	private static int headerViewType = 0;
	private static int itemViewType = 0;
	private List<MonthOrders> monthOrders;
	private Context context;
	protected LayoutInflater inflater;

	public SectionedBaseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list counts as zero sections, so getCount is 0 and no view is requested.
	 */
	private int getSectionCount() {
		return monthOrders == null ? 0 : monthOrders.size();
	}

	/**
	 * Flat positions give each section one header followed by its orders, and a section without
	 * orders none, as in getCount. With sections of 2 and 3 orders: header 0, orders 1–2, header 3,
	 * orders 4–6. Position 5 gives 5 - 3 - 1 = 1, and positions past the end return 0.
	 */
	private int getItemIndexInSection(int position) {
		int nextStart = 0;
		int result = 0;
		int i = 0;
		while (true) {
			if (i >= getSectionCount())
				break;
			int curStart = nextStart;
			nextStart += getSectionItemCount(i) > 0 ? 1 + getSectionItemCount(i) : 0;
			if (position >= curStart && position < nextStart) {
				// A header position gives -1 here, so the result is only meaningful for order
				// positions.
				result = position - curStart - 1;
				break;
			}
			++i;
		}
		return result;
	}

	/**
	 * Assumes the list is non-null. The callers here reach it only inside loops bounded by
	 * getSectionCount.
	 */
	private int getSectionItemCount(int section) {
		return monthOrders.get(section).list.size();
	}

	public abstract View getChildView(int section, int position, View convertView);

	/**
	 * Does not notify the list, so the list view keeps its old counts until notifyDataSetChanged
	 * runs.
	 */
	public final void setMonthOrders(List<MonthOrders> list) {
		monthOrders = list;
	}

	public final Context getContext() {
		return context;
	}

	public final void setMonthOrdersAndNotify(List<MonthOrders> list) {
		monthOrders = list;
		notifyDataSetChanged();
	}

	public final List<MonthOrders> getMonthOrders() {
		return monthOrders;
	}

	@Override
	public final int getCount() {
		int start = 0;
		for (int i = 0; i < getSectionCount(); ++i) {
			int delta = getSectionItemCount(i);
			if (delta > 0) {
				start += 1 + delta;
			}
		}
		return start;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int index = getItemIndexInSection(position);
		return getMonthOrders().get(section).list.get(index);
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0.
		return 0L;
	}

	@Override
	public final int getItemViewType(int position) {
		int result;
		if (isSectionHeader(position)) {
			getSectionForPosition(position);
			result = headerViewType;
		} else {
			getSectionForPosition(position);
			getItemIndexInSection(position);
			result = 1 + itemViewType;
		}
		return result;
	}

	/**
	 * With section sizes 2, 0 and 3, section 0 covers positions 0–2, section 1 covers none, and
	 * section 2 covers 3–6. A position past the end returns 0.
	 */
	@Override
	public final int getSectionForPosition(int position) {
		int nextStart = 0;
		int result = 0;
		for (int i = 0; i < getSectionCount(); ++i) {
			int curStart = nextStart;
			nextStart += getSectionItemCount(i) > 0 ? 1 + getSectionItemCount(i) : 0;
			if (position >= curStart && position < nextStart) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return (!isSectionHeader(position)) ? getChildView(getSectionForPosition(position),
				getItemIndexInSection(position), convertView) : getSectionHeaderView(
				getSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final boolean isSectionHeader(int position) {
		boolean result = false;
		int nextStart = 0;
		for (int i = 0; i < getSectionCount(); ++i) {
			if (position == nextStart) {
				result = true;
				break;
			}
			if (position < nextStart) {
				result = false;
				break;
			}
			nextStart += getSectionItemCount(i) > 0 ? 1 + getSectionItemCount(i) : 0;
		}
		return result;
	}
}
