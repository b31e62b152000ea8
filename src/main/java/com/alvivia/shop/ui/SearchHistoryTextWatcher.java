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
    public final void afterTextChanged(Editable arg0) {
    }

	@Override
    public final void beforeTextChanged(CharSequence arg0, int arg1,
                                        int arg2, int arg3) {
    }

	/**
	 * Reloads suggestions on every change, including when the text is deleted down to an empty
	 * string.
	 */
	@Override
    public final void onTextChanged(CharSequence query, int arg1, int arg2, int arg3) {
    	// 开始加载历史记录
		activity.loadSuggestions(query.toString());
    }
}
