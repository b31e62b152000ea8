package com.alvivia.shop.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.provider.SearchRecentSuggestions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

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
	public void savedKeywordsAreSuggestedByPrefix() throws Exception {
		Robolectric.setupContentProvider(SearchProvider.class, SearchProvider.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(app, SearchProvider.AUTHORITY, 1);
		// each save is written on a thread of its own that counts up a shared semaphore: the counts
		// earlier tests' saves left are dropped, then each save is waited for, as a user saves one
		// search at a time
		Field writes = SearchRecentSuggestions.class.getDeclaredField("sWritesInProgress");
		writes.setAccessible(true);
		((Semaphore) writes.get(null)).drainPermits();
		Method waitForSave = SearchRecentSuggestions.class.getDeclaredMethod("waitForSave");
		waitForSave.setAccessible(true);
		for (String keyword : new String[] { "apple", "banana", "apricot" }) {
			suggestions.saveRecentQuery(keyword, null);
			waitForSave.invoke(suggestions);
		}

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
