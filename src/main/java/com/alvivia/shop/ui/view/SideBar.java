package com.alvivia.shop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A column of index letters beside a list. Touching or sliding over a letter shows it in the tip
 * TextView and moves the list to the row the adapter's SectionIndexer gives for that letter ('!'
 * is the top of the list, '#' the entries without a letter).
 */
public class SideBar extends View {

	private static final char[] LETTERS = { '!', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
			'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static final int TEXT_COLOR = Color.DKGRAY;
	private static final int TOUCHED_BACKGROUND = 0x40000000;

	private ListView listView;
	private TextView tipView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(TEXT_COLOR);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * The tip that shows the touched letter; null for none.
	 */
	public void setTextView(TextView tipView) {
		this.tipView = tipView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(TOUCHED_BACKGROUND);
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			int index = height <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) * LETTERS.length / height);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			selectLetter(LETTERS[index]);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			if (tipView != null) {
				tipView.setVisibility(View.INVISIBLE);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void selectLetter(char letter) {
		if (tipView != null) {
			tipView.setText(String.valueOf(letter));
			tipView.setVisibility(View.VISIBLE);
		}
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter).getPositionForSection(letter);
			// -1: no entry under this letter, so the list stays where it is
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float slot = height / (float) LETTERS.length;
		paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// Each letter's baseline sits so the glyph is centred in its slot.
		float baselineShift = -(paint.ascent() + paint.descent()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			float y = getPaddingTop() + slot * i + slot / 2f + baselineShift;
			canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
		}
	}
}
