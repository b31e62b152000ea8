/*
 * Shows a list of strings in the spinner drop-down item layout. Counting and row views come from
 * ArrayAdapter, and both overrides return its result unchanged.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alvivia.client.R;

import java.util.List;

public final class StringListAdapter extends ArrayAdapter<String> {
	Context context;

	public StringListAdapter(Context context, List<String> objects) {
		super(context, R.layout.spinner_drop_down_item, objects);
		this.context = context;
	}

	@Override
	public final int getCount() {
		return super.getCount();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}
