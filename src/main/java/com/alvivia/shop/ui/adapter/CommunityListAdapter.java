/*
 * Lists communities, each paired with a sort string. A section header appears above a row whenever
 * its sort string differs, ignoring case, from the row before. filteredList is what is shown. It
 * starts as a copy of the full list and is rebuilt or narrowed by updateFilteredList, which
 * matches names or the py_f and py_s fields depending on ChineseJudger.getSpells. The context must
 * be an Activity holding a text_empty view, which is toggled when a filter leaves no results.
 */
package com.alvivia.shop.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.util.ChineseJudger;

import java.util.ArrayList;
import java.util.List;

public class CommunityListAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	/**
	 * The full source list, held by reference and read but never modified here.
	 */
	private List<Pair<String, Community>> communityList = null;
	private ArrayList<Pair<String, Community>> filteredList = null;
	/**
	 * Set true by a non-empty query and false by an empty or null one; clearFilteredCommunityList
	 * leaves it unchanged.
	 */
	public boolean mFilterMode = false;
	private TextView emptyView;
	private Community currentCommunity;

	public CommunityListAdapter(Context context,
			List<Pair<String, Community>> communityList,
			Community currentCommunity) {
		this.context = context;
		this.communityList = communityList;
		if (filteredList == null) {
			filteredList = new ArrayList<Pair<String, Community>>();
		}
		filteredList.addAll(this.communityList);
		this.currentCommunity = currentCommunity;
		
		// The context is cast to Activity and the view is looked up once; updateFilteredList later
		// toggles it on every non-empty query.
		emptyView = (TextView) ((Activity) context)
				.findViewById(R.id.text_empty);

	}

	/**
	 * Restores every community to the shown list and redraws.
	 */
	public void clearFilteredCommunityList() {
		filteredList.clear();
		filteredList.addAll(this.communityList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.filteredList.size();
	}

	public ArrayList<Pair<String, Community>> getFilteredCommunityList() {
		return this.filteredList;
	}

	@Override
	public Object getItem(int position) {
		return this.filteredList.get(position).second;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// '!' jumps to the top of the list
	@Override
	public int getPositionForSection(int section) {
		// '!' gives 0. Otherwise the result is the position of the first filtered entry whose sort
		// string starts with the section character. With no match it returns -1. Sort strings must
		// not be empty.
		if (section == '!')
			return 0;

		for (int i = 0; i < getCount(); i++) {

			String sortStr = this.filteredList.get(i).first;
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = null;
		ListRowHolder viewHolder;
		int count = filteredList.size();
		// With an empty filtered list no row is built and null is returned.
		if (count <= 0) {
			return null;
		}
		if (convertView == null) {
			
			viewHolder = new ListRowHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_community,
					null);
			viewHolder.contentLayout = (LinearLayout) v.findViewById(R.id.content_part);
			viewHolder.titleView = (TextView) v.findViewById(R.id.community_title_text);
			viewHolder.divider = v.findViewById(R.id.divider);
			v.setTag(viewHolder);
		} else {
			v = convertView;
			viewHolder = (ListRowHolder) v.getTag();
			// A recycled row may have had its header hidden or divider changed by an earlier bind,
			// so both are reset to visible before the header decision.
			viewHolder.contentLayout.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		String cur_sortStr = null;
		Community community = null;
		if (filteredList != null) {
			cur_sortStr = filteredList.get(position).first;
			community =  filteredList.get(position).second;
		}
		if (community != null) {
			viewHolder.titleView.setText(community.getName());
			// For sort strings "A", "a", "B", headers appear at rows 0 and 2. Header rows hide
			// their divider, while non-header rows keep the divider visible from the reset above.
			if (position == 0
					|| !cur_sortStr.equalsIgnoreCase(filteredList.get(position-1).first)) {
				viewHolder.contentLayout.setVisibility(View.VISIBLE);
				TextView tView = (TextView) viewHolder.contentLayout
						.findViewById(R.id.community_section_text);
				viewHolder.divider.setVisibility(View.INVISIBLE);
				tView.setText(cur_sortStr);
			} else {
				viewHolder.contentLayout.setVisibility(View.GONE);
			}
		}
		
		return v;
	}

	/**
	 * A null or empty query empties filteredList without a redraw and clears filter mode.
	 * Otherwise, rebuild false restarts from the full list, and rebuild true narrows the current
	 * results.
	 */
	public void updateFilteredList(String partialName, boolean rebuild) {
		if (null != partialName && !partialName.equals("")) {
			StringBuffer outputBuffer = new StringBuffer();
			mFilterMode = true;
			// When getSpells returns false, the buffer's text replaces the query and is matched
			// against py_f and py_s. When it returns true, the raw query is matched against names.
			boolean fSpell = ChineseJudger.getSpells(partialName, outputBuffer);
			if (fSpell == false) {
				// 返回的字符串是简拼字符
				partialName = outputBuffer.toString();
			}
			boolean filterExisting = false;
			if (filteredList == null) {
				filteredList = new ArrayList<Pair<String, Community>>();
			}
			// 重新开始 查询
			else if (rebuild == false) {
				filteredList.clear();
			}
			// 提高查询的效率
			else {
				filterExisting = true;
			}
			// do Filter
			if (!filterExisting || (filteredList.size() <= 0)) {
				int length = communityList.size();
				for (int i = 0; i < length; i++) {
					Community community = communityList.get(i).second;
					if (fSpell) {
						if (community.getName().contains(partialName))
							filteredList.add(communityList
									.get(i));
					} else if (community.getPy_f().contains(partialName)
							|| community.getPy_s().contains(partialName))
						filteredList.add(communityList.get(i));

				}
			} else {
				// 都直接检索已有的数据，检索指定长度的城市数据
				int length = filteredList.size();
				ArrayList<Pair<String, Community>> filteredList_Update = new ArrayList<Pair<String, Community>>();

				for (int i = 0; i < length; i++) {
					Community community = filteredList.get(i).second;
					if (fSpell) {
						if (community.getName().contains(partialName)) {
							filteredList_Update.add(filteredList.get(i));
						}
					} else if (community.getPy_f().contains(partialName)
							|| community.getPy_s().contains(partialName)) {
						filteredList_Update.add(filteredList.get(i));
					}
				}
				// The old list object is cleared after the swap, so anything still holding it from
				// getFilteredCommunityList sees it emptied.
				ArrayList<Pair<String, Community>> previousList = filteredList;
				filteredList = filteredList_Update;
				previousList.clear();

			}
			// The empty view is toggled only on this non-empty-query path.
			if (this.filteredList.isEmpty()) {
				this.emptyView.setVisibility(View.VISIBLE);
			} else {
				this.emptyView.setVisibility(View.GONE);
			}
			this.notifyDataSetChanged();

		} else {
			// Clears without notifyDataSetChanged and leaves the empty view as it was.
			if (filteredList != null && filteredList.size() > 0) {
				filteredList.clear();
			}

			mFilterMode = false;

		}
	}
}
