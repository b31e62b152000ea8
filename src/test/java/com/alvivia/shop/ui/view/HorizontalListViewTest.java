/*
 * Exercises HorizontalListView with ten 100 pixel cells in a 300 pixel strip, so the content runs
 * to 1000 pixels and the scroll can go at most 700. Every synthetic touch shares the down time set
 * in showStrip. After each touch the strip is measured and laid out again at 300 by 100, so the
 * children follow the new scroll position. The item-click and over-scroll listeners write into one
 * events list, which the tests then check.
 */
package com.alvivia.shop.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.alvivia.shop.util.OverScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object> events = new ArrayList<Object>();
	private HorizontalListView list;
	private long downTime;

	private void touch(int action, float x) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 50, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
		// Each touch is followed by a layout so that the children follow the scroll the touch
		// caused.
		relayout();
	}

	private void relayout() {
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 100);
	}

	// Ten 100 px goods in a 300 px strip, tagged with their store as HomeShopListAdapter does.
	private void showStrip() {
		list = new HorizontalListView(app, null);
		list.setTag("store 7");
		list.setAdapter(new ArrayAdapter<String>(app, 0, new String[10]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = convertView != null ? convertView : new View(app);
				cell.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
				return cell;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the parent's tag so the test can show that the parent passed in is the
				// list itself.
				events.add(parent.getTag());
				events.add(position);
			}
		});
		list.setOverScrollHandler(new OverScrollListener() {
			@Override
			public void onOverScroll(boolean moveRight, ListAdapter adapter) {
				events.add(moveRight);
			}
		});
		relayout();
		downTime = SystemClock.uptimeMillis();
	}

	@Test
	public void tapReportsTheListAsParent() {
		showStrip();
		touch(MotionEvent.ACTION_DOWN, 150);
		touch(MotionEvent.ACTION_UP, 150);
		// Runs the work the up event left queued on the main looper before the events are checked.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);

		assertEquals(2, events.size());
		assertSame("store 7", events.get(0));
		// An x of 150 falls in the second 100 pixel cell, which is position 1.
		assertEquals(1, events.get(1));
	}

	@Test
	public void draggingPastTheEndReportsAnOverScrollToTheLeft() {
		showStrip();
		touch(MotionEvent.ACTION_DOWN, 290);
		touch(MotionEvent.ACTION_MOVE, 100);
		touch(MotionEvent.ACTION_MOVE, -400); // 690 px in: the strip ends at 700
		assertEquals(0, events.size());
		// Moving on to -800 drags 1090 pixels, past the end, which reports one over-scroll with
		// moveRight false.
		touch(MotionEvent.ACTION_MOVE, -800);
		touch(MotionEvent.ACTION_UP, -800);

		assertEquals(1, events.size());
		assertEquals(false, events.get(0));
		// the last three goods fill the strip
		assertEquals(3, list.getChildCount());
		// With the scroll clamped at 700, the first visible cell, the eighth, sits at left 0.
		assertEquals(0, list.getChildAt(0).getLeft());
	}
}
