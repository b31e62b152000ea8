/*
 * Binds a list of addresses to rows that each have a left and a right clickable part. Every row
 * shows the address name and text. The public delete-mode flag decides which part is visible, and
 * only the visible part gets the row's Address as its tag. The shared click listener is attached
 * once, when a row is inflated. updateList swaps in a copy of the given list and redraws.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends CachedImageAdapter{
	
	private Context context;
	
	private View.OnClickListener clickListener;

	private List<Address> addresses = new ArrayList<Address>();
	
	/**
	 * Read on every bind, so after changing it the caller must trigger notifyDataSetChanged for
	 * visible rows to switch parts.
	 */
	public boolean fDeleteMode = false;
	
	public AddressListAdapter(Context context,View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
	}
	
	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		AddressListHolder viewHolder;
		// A recycled view without a holder tag is treated like no view at all and inflated anew,
		// so the cast in the else branch always finds a holder.
		if (null == convertView || null == convertView.getTag()) {
			v = View.inflate(context, R.layout.address_list_cell,null);
			viewHolder = new AddressListHolder(this);
			viewHolder.titleView = (TextView) v.findViewById(R.id.address_title);
			viewHolder.subtitleView = (TextView) v.findViewById(R.id.address_subtitle);
			viewHolder.leftLayout = (RelativeLayout)v.findViewById(R.id.left_part);
			viewHolder.rightLayout = (RelativeLayout)v.findViewById(R.id.right_part);
			viewHolder.leftLayout.setOnClickListener(clickListener);
			viewHolder.rightLayout.setOnClickListener(clickListener);
			v.setTag(viewHolder);
		} else {
			v = convertView;
			viewHolder = (AddressListHolder) convertView
					.getTag();
		}
		Address addr = addresses.get(position);
		if (addr != null) {
			viewHolder.titleView.setText(addr.getName());
			UserManager.getCurrentBuyer();
			viewHolder.subtitleView.setText(addr.getAddress());
		}
		// The hidden part keeps whatever tag an earlier bind gave it; only the shown part is
		// re-tagged with this row's address.
		if(fDeleteMode){
			viewHolder.leftLayout.setVisibility(View.VISIBLE);
			viewHolder.rightLayout.setVisibility(View.GONE);
			viewHolder.leftLayout.setTag(addr);
		}else{
			viewHolder.leftLayout.setVisibility(View.GONE);
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			viewHolder.rightLayout.setTag(addr);
		}
		return v;
	}
	

	/**
	 * A null list is ignored and the current rows stay. Otherwise the list is copied, so later
	 * edits to the caller's list do not show until the next update.
	 */
	public void updateList(List<Address> addrs) {
		if (addrs != null) {
			addresses = new ArrayList<Address>(addrs);
			notifyDataSetChanged();
		}
	}

}
