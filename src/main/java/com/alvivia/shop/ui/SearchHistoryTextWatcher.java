/*
 * TextWatcher for the search input that reloads history suggestions on every text change, passing
 * the full current text to the activity's loadSuggestions; the before and after callbacks do
 * nothing.
 */
package com.alvivia.shop.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 
 * 搜索历史页面关键字过滤
 *
 */
final class SearchHistoryTextWatcher implements TextWatcher {
	final SearchHistoryActivity activity;
	SearchHistoryTextWatcher(SearchHistoryActivity ac) {
		activity = ac;
	}
	
	@Override
    public final void afterTextChanged(Editable s) {
    }

	@Override
    public final void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {
    }

	@Override
    public final void onTextChanged(CharSequence query, int start, int before, int count) {
    	// 开始加载历史记录
		activity.loadSuggestions(query.toString());
    }
}
