/*
 * List adapter that shows community names, copying the given list at construction and binding each
 * row through a CommunityHolder kept in the row's tag. Communities that already have an address
 * are greyed out, and every row except the last shows the check view.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.Community;

import java.util.ArrayList;
import java.util.List;

public final class CommunityAdapter extends CachedImageAdapter {

	private List<Community> communities = new ArrayList<Community>();
	private Context context;

	public CommunityAdapter(Context context, List<Community> list) {
		this.context = context;
		// A copy, so later changes to the caller's list do not alter what the adapter shows.
		communities = new ArrayList<Community>(list);
	}

	public final int getCount() {
		return communities.size();
	}

	public final Object getItem(int position) {
		return communities.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CommunityHolder holder = null;
		// Rows without a tag are inflated afresh, since only a holder tag lets a row be reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.list_item_community,
					null);
			holder = new CommunityHolder(this);
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.name_txt));
			holder.checkView = convertView.findViewById(R.id.checked_img);
			convertView.setTag(holder);
		} else {
			holder = (CommunityHolder) convertView.getTag();
		}
		Community item = communities.get(position);
		if (item != null) {
			holder.nameView.setText(item.getName());
			if (item.hasAddress()) {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.lightgrey));
			} else {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.black));
			}
		}
		// With 3 items, position 2 is the last row and hides the check view.
		if (communities.size() == position + 1) {
			holder.checkView.setVisibility(View.GONE);
		} else {
			holder.checkView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
