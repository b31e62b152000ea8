/*
 * Click handler for the search history screen that dispatches on view id. It can close the screen,
 * start a search from the input text, open the QR scanner with request code 4, or clear the saved
 * search history together with the visible list.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.provider.SearchRecentSuggestions;
import android.content.SearchRecentSuggestionsProvider;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.alvivia.shop.R;
import com.alvivia.shop.singleton.SingletonActivityManager;
import com.alvivia.shop.ui.adapter.StringListAdapter;
import com.zxing.activity.CaptureActivity;

/**
 * 
 * 搜索历史页面点击处理
 *
 */
final class SearchHistoryClickListener implements View.OnClickListener {
	final SearchHistoryActivity activity;
	SearchHistoryClickListener(SearchHistoryActivity ac) {
		activity = ac;
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			// 取消
			case R.id.btn_home:
				activity.finish();
				// Besides finishing this screen, the activity manager is asked to finish the shop
				// detail screen as well.
				SingletonActivityManager.getInstance().finishShopDetailActivity();
				break;
			// 开始搜索
			case R.id.btn_more:
				SearchHistoryActivity.startSearch(activity, activity.searchInput.getText().toString());
				break;
			// 返回
			case R.id.btn_share:
			case R.id.historyContainer:
				// Both the share button and a tap on the history container set the custom
				// animation first and then close the screen.
				SearchHistoryActivity.setCustomAnimation();
				activity.finish();
				break;
			// 扫描二维码
			case R.id.btn_scan:{
				Intent intent = new Intent(activity.getBaseContext(), CaptureActivity.class);
				activity.startActivityForResult(intent, 4);
				break;
			}
			// 清除历史记录
			case R.id.btnHisToryClear: {
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(activity, "com.alvivia.shop.util.SearchProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
				suggestions.clearHistory();
				
				// The list has a footer, so its adapter is a HeaderViewListAdapter that wraps the
				// StringListAdapter; the cast chain unwraps it so the rows can be cleared.
				StringListAdapter listAdapter = (StringListAdapter)((HeaderViewListAdapter)activity.historyList.getAdapter()).getWrappedAdapter();
				listAdapter.clear();
				listAdapter.notifyDataSetChanged();
				activity.historyList.removeFooterView(activity.footerView);
				// footerView is set to null after removal so the activity no longer holds the
				// detached footer.
				activity.footerView = null;
				break;
			}
			default:
				break;
		}
	}
}
