package com.alvivia.shop.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchProviderTest {

	@Test
	public void savedKeywordsAreSuggestedByPrefix() {
		Robolectric.setupContentProvider(SearchProvider.class, SearchProvider.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(app, SearchProvider.AUTHORITY, 1);
		suggestions.saveRecentQuery("apple", null);
		suggestions.saveRecentQuery("banana", null);
		suggestions.saveRecentQuery("apricot", null);

		// the same query SearchHistoryActivity runs for its suggestion list
		Cursor cursor = app.getContentResolver().query(SearchProvider.CONTENT_URI, null, "display1 LIKE ?",
				new String[] { "ap%" }, "date DESC");
		assertEquals(2, cursor.getCount());
		cursor.close();

		suggestions.clearHistory();
		cursor = app.getContentResolver().query(SearchProvider.CONTENT_URI, null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}
}
