/*
 * Checks CommunityListAdapter's letter index and its search filter, which matches a community by
 * Chinese name, by lower-case initials or by full pinyin. Communities are built from JSON, and the
 * adapter gets an activity whose only content is the empty-text view, so the test can watch that
 * view appear when nothing matches.
 */
package com.alvivia.shop.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.util.ChineseJudger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityListAdapterTest {

	private static Community community(String json) {
		Community c = new Gson().fromJson(json, Community.class);
		// as TabHomeActivity files a served community: index letter, then py_s in lower case
		c.setPy_s(ChineseJudger.getLowerCaseString(c.getPy_s()));
		return c;
	}

	/**
	 * Joins the filtered names with spaces; an empty filter result gives the empty string.
	 */
	private static String names(CommunityListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (Pair<String, Community> p : adapter.getFilteredCommunityList()) {
			sb.append(p.second.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void filtersByNamePinyinAndInitials() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TextView empty = new TextView(activity);
		empty.setId(R.id.text_empty);
		// The empty-text view is the activity's only content, and it is the view the adapter hides
		// and shows.
		activity.setContentView(empty);

		List<Pair<String, Community>> list = new ArrayList<Pair<String, Community>>();
		list.add(Pair.create("H", community("{\"code\":\"1\",\"name\":\"花园小区\",\"py_s\":\"HYXQ\",\"py_f\":\"huayuanxiaoqu\"}")));
		list.add(Pair.create("Y", community("{\"code\":\"2\",\"name\":\"阳光苑\",\"py_s\":\"YGY\",\"py_f\":\"yangguangyuan\"}")));
		CommunityListAdapter adapter = new CommunityListAdapter(activity, list, null);
		// the letter bar's rows: the first community under a letter, -1 for none
		assertEquals(1, adapter.getPositionForSection('Y'));
		assertEquals(-1, adapter.getPositionForSection('Z'));

		adapter.updateFilteredList("花园", false);
		assertEquals("花园小区", names(adapter));
		// Initials are matched against py_s after community() has lower-cased it, so ygy matches
		// ygy.
		adapter.updateFilteredList("ygy", false);
		assertEquals("阳光苑", names(adapter));
		assertEquals("阳光苑", ((Community) adapter.getItem(0)).getName());
		// Full pinyin is matched through py_f: huayuan is the start of huayuanxiaoqu.
		adapter.updateFilteredList("huayuan", false);
		assertEquals("花园小区", names(adapter));
		// Chinese mixed with letters is matched by its initials: 花y -> hy
		adapter.updateFilteredList("花y", false);
		assertEquals("花园小区", names(adapter));
		assertEquals(View.GONE, empty.getVisibility());

		// No name or pinyin contains zz, so the list empties and the empty-text view shows.
		adapter.updateFilteredList("zz", false);
		assertEquals("", names(adapter));
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
