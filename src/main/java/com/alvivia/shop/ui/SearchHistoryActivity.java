/*
 * Lets the user type a goods search and offers earlier queries as suggestions, read from
 * SearchProvider's recent-suggestions table. Suggestions reload through the size callback whenever
 * the layout's height shrinks. startSearch saves the query as a recent query, registers this
 * screen with the activity singleton and opens SearchGoodsResultActivity with the type and store
 * id from this screen's intent. A scan result opens the result page directly as a barcode search.
 * When the intent carries a store name, a store header with its own buttons is shown.
 */
package com.alvivia.shop.ui;

import android.content.ContentResolver;
import android.content.SearchRecentSuggestionsProvider;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.singleton.SingletonActivityManager;
import com.alvivia.shop.ui.adapter.SearchPopupAdapter;
import com.alvivia.shop.ui.adapter.StringListAdapter;
import com.alvivia.shop.ui.view.CallbackSizeChangeReceiver;
import com.alvivia.shop.ui.view.ResizableRelativeLayout;
import com.alvivia.shop.util.SearchProvider;
import com.alvivia.util.InstantAutoComplete;

import java.util.ArrayList;

public class SearchHistoryActivity extends AniMationActivity implements CallbackSizeChangeReceiver
{
	String keyword = null;
	ListView historyList = null;
	InstantAutoComplete searchInput;
	FrameLayout historyContainer;
	FrameLayout footerView;
	TextView emptyHint;
	private View loadingView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment_home);
		ResizableRelativeLayout relativeLayout = ((ResizableRelativeLayout)this
				.findViewById(R.id.relativeLayout));
		loadingView = findViewById(R.id.loading_layout);
		historyList = (ListView)findViewById(R.id.historyList);
		historyList.setOnItemClickListener(new SearchItemClickListener(this));
		Intent intent = getIntent();
		storeName = intent.getStringExtra("StoreName");
		storeId = intent.getStringExtra("Id");
		searchType = intent.getIntExtra("Type",2);
		// A store name in the intent turns on the store header: title, share, home and scan
		// buttons, with help and more hidden.
		if (storeName != null)
		{
			((RelativeLayout)findViewById(R.id.screenshot_layout)).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_histroy).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_title)).setText(storeName);
			FrameLayout shareBtn = ((FrameLayout)findViewById(R.id.btn_share));
			shareBtn.setOnClickListener(clickListener);
			FrameLayout homeBtn = ((FrameLayout)findViewById(R.id.btn_home));
			homeBtn.setVisibility(View.VISIBLE);
			homeBtn.setOnClickListener(clickListener);
			findViewById(R.id.btn_help).setVisibility(View.GONE);
			((TextView)findViewById(R.id.btn_more)).setVisibility(View.GONE);
			FrameLayout scanBtn = ((FrameLayout)findViewById(R.id.btn_scan));
			scanBtn.setVisibility(View.VISIBLE);
			scanBtn.setOnClickListener(clickListener);
		}
		searchInput = (InstantAutoComplete)findViewById(R.id.editTextSearch);
		searchInput.setThreshold(1);
		searchInput.setSelectAllOnFocus(true);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnKeyListener(keyListener);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		emptyHint = (TextView)findViewById(R.id.btn_more);
		emptyHint.setOnClickListener(clickListener);

		historyContainer = (FrameLayout)findViewById(R.id.historyContainer);
		historyContainer.setOnClickListener(clickListener);

		// Registers for the layout's size callbacks, which drive both loading suggestions and
		// dropping focus.
		relativeLayout.callback = this;
	}

	/**
	 * Initialized at construction, so these listeners exist before onCreate attaches them.
	 */
	View.OnKeyListener keyListener = new SearchHistoryKeyListener(this);
	TextWatcher textWatcher = new SearchHistoryTextWatcher(this);

	View.OnClickListener clickListener = new SearchHistoryClickListener(this);
	
	String storeName = null;
	String storeId = null;
	/**
	 * Passed on to the result page as its search type; it defaults to 2 when the intent has none.
	 */
	int searchType = 2;

	static void showSearchPopup(SearchHistoryActivity activity)
	{
		FrameLayout popupLayout = (FrameLayout)activity.findViewById(R.id.search_popup_layout);
		new SearchPopupAdapter(activity, popupLayout, activity.searchInput, false).show();
	}

	// Saves the query to the recent suggestions and opens the result page; blank queries are ignored
	static void startSearch(SearchHistoryActivity activity, String keyword)
	{
		// Whitespace is stripped before the length test, so " " becomes empty and is skipped,
		// while " a b " becomes "ab" and goes ahead; a null keyword also passes.
		if (keyword == null || keyword.replaceAll("\\s+", "").length() > 0)
		{
			// The authority must match SearchProvider's. Only the query line is stored.
			new SearchRecentSuggestions(activity, "com.alvivia.shop.util.SearchProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).saveRecentQuery(keyword, null);
			Intent intent = new Intent(activity.getBaseContext(), SearchGoodsResultActivity.class);
			// Registers this screen so the result page's back key can finish it too.
			SingletonActivityManager.getInstance().setHistoryActivity(activity);
			intent.putExtra("strBoolean", false);
			intent.putExtra("keyword", keyword);
			intent.putExtra("Type", activity.searchType);
			intent.putExtra("Id", activity.storeId);
			activity.startActivity(intent);
		}
	}

	final void loadSuggestions(String keyword)
	{
		ContentResolver contentResolver = getContentResolver();
		ArrayList<String> suggestions = new ArrayList<String>();
		// The keyword is wrapped in % wildcards for a contains match, so an empty keyword gives %%
		// and matches every stored query.
		final String search = "%" + keyword + "%";
		Cursor cursor = null;
		try
		{
			cursor = contentResolver.query(SearchProvider.CONTENT_URI, null, "display1 LIKE ?", new String[]
			{ search }, null);
			// With no cursor, the list and footer stay as they were.
			if (cursor == null)
				return;
			if (cursor.moveToFirst())
				do
				{
					String text = cursor.getString(cursor.getColumnIndex("display1"));
					if (text != null && text.length() > 0)
					{
						// Each match is inserted at the front, so the list ends up in reverse
						// cursor order.
						suggestions.add(0, text);
					}
				} while (cursor.moveToNext());
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		// && binds before ||, so the footer is removed whenever the keyword is non-empty or
		// nothing was found, and added only for an empty keyword with at least one match.
		if (keyword != null && keyword.length() != 0 || suggestions.size() <= 0)
		{
			if (historyList.getFooterViewsCount() > 0)
			{
				historyList.removeFooterView(footerView);
				footerView = null;
			}
		}
		else if (historyList.getFooterViewsCount() <= 0)
		{
			// Adding Footer before setting adapter
			footerView = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
			footerView.setOnClickListener(clickListener);
			historyList.addFooterView(footerView);
		}
		// A new adapter is built on every call and replaces the old list.
		StringListAdapter adapter = new StringListAdapter(this, suggestions);
		historyList.setAdapter(adapter);
		searchInput.refreshDrawableState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		loadingView.setVisibility(View.GONE);
		switch (requestCode)
		{
			case 4:
				if (android.app.Activity.RESULT_OK == resultCode)
				{
					Bundle extras = data.getExtras();
                    String result = extras.getString("result");
                    // A scan opens the result page directly as a barcode search and is not saved
                    // to recent queries; a non-empty store id gives type 2 with that id, otherwise
                    // type 1.
                    Intent intent = new Intent(this, SearchGoodsResultActivity.class);
                 	intent.putExtra("isBarCode", true);	
					intent.putExtra("keyword", result);
                 	if (storeId != null && storeId.length() > 0)
                 	{	
                 		intent.putExtra("Id", storeId);
                 		intent.putExtra("Type", 2);
                 	}
                 	else
                 		intent.putExtra("Type", 1);
                 	startActivity(intent);
				}
				break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back plays the custom exit animation, finishes this screen and asks the singleton to
			// finish the shop detail screen.
			setCustomAnimation();
			finish();
			SingletonActivityManager.getInstance().finishShopDetailActivity();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		this.searchInput.requestFocus();
		// Moves the cursor to the end of any existing text.
		if (searchInput != null && searchInput.getText() != null && searchInput.getText().toString().length() > 0)
			searchInput.setSelection(searchInput.getText().toString().length());
	}

	@Override
	public void onSizeChangedCallback(int w, int h, int oldw, int oldh)
	{
		// A shrinking height reloads suggestions for the current text, and a growing one clears
		// focus unless oldh is 0 on the first layout; for example 1200 to 700 loads, 700 to 1200
		// clears focus and 0 to 1200 does nothing.
		if (h < oldh)
		{
			this.loadSuggestions(searchInput.getText().toString());
		}
		else if(oldh != 0)
		{
			searchInput.clearFocus();
		}
	}
}
