package com.alvivia.shop.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * 
 * 搜索历史页面键盘事件处理
 *
 */
final class SearchHistoryKeyListener implements View.OnKeyListener {
	final SearchHistoryActivity activity;
	
	SearchHistoryKeyListener(SearchHistoryActivity ac) {
		activity = ac;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Keys from other views return false and get default handling.
		if (v.getId() != R.id.editTextSearch) {
			return false;
		}
		
		//If the event is a key-down event on the "enter" button
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	    	String query = ((AutoCompleteTextView) v).getText().toString();
			if(((AutoCompleteTextView) v).getText() == null) {
				return false;
			}
			
			SearchHistoryActivity.startSearch(activity, query);

			// Returns false so the default Enter handling still runs.
			return false;
	    }
	    else if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	// The up of the same press is consumed without finishing again.
	    	if (event.getAction() != KeyEvent.ACTION_DOWN) {
	    		return true;
	    	}
	    	SearchHistoryActivity.setCustomAnimation();
	    	activity.finish();
	    	return true;
	    }
	    return false;
	}
}
