/*
 * Item click listener for the search result goods category list; it only records the tapped
 * position as the selected one in the activity's adapter.
 */
package com.alvivia.shop.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * 搜索结果页面商品种类点击处理
 *
 */
final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final SearchGoodsResultActivity activity;
	SearchResultItemClickListener(SearchGoodsResultActivity ac) {
		activity = ac;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.setSelectedPosition(position);
	}
}
