/*
 * A one-line marquee that moves text leftward by textSpeed each frame while isStarting is true; a
 * tap toggles it. init() must be called after the text is set. It measures the text and the view
 * width, falling back to the display width when the view has none yet, and derives the start
 * position and wrap point. onDraw draws at x = viewWidth + textLength - step and, while scrolling,
 * advances step and invalidates. step and isStarting survive state saves through SavedState.
 */
package com.alvivia.shop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements View.OnClickListener {
	public static final String TAG = AutoScrollTextView.class.getSimpleName();
	//滚动条文字长度
	private float textLength = 0f;

	private float viewWidth = 0f;
	// 滚动条平移距离
	private float step = 0f;
	// 文字的纵坐标
	private float y = 0f;
	// 滚动显示开始时的起点坐标
	private float temp_view_plus_text_length = 0f;
	
	private float temp_view_plus_two_text_length = 0f;
	public  boolean isStarting = false;
	private Paint paint = null;
	private String text = "";

	private float anchorX = 0.0f;

	private float textSpeed = 0.75f;

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AutoScrollTextView(Context context) {
		super(context);
		initView();
	}

	private void initView() {

		setOnClickListener(this);

	}
	
	public void init(WindowManager windowManager) {
		paint = getPaint();
		text = getText().toString();
		textLength = paint.measureText(text);
		 
		viewWidth = getWidth();
		if (viewWidth == 0f) {
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				viewWidth = display.getWidth();
			}
		}
		// With viewWidth 400 and textLength 200: anchorX is 300 and step is 500, so the text
		// starts at x 100. Once step passes 800 the text is fully off the left edge, and step
		// resets to 200, putting it at x 400, the right edge.
		anchorX = viewWidth * 3.0f / 4.0f;
		step = textLength + anchorX;
		temp_view_plus_text_length = viewWidth + textLength;
		temp_view_plus_two_text_length = viewWidth + textLength * 2;
		// The baseline sits one text size below the top padding.
		y = getTextSize() + getPaddingTop();
	}
	
	@Override
	public void onClick(View v) {

		if (isStarting)
		{
			stopScroll();
		}
		else
		{
			startScroll();
		}
	}


	@Override
	public void onDraw(Canvas canvas) {
		
		// Drawing happens before the running check, so stopped text stays at its last position.
		canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
		
		if (!isStarting) {
			return;
		}

		step += textSpeed;
		if (step > temp_view_plus_two_text_length)
			step = textLength;
		// Invalidating from onDraw schedules the next frame, keeping the animation going until
		// stopScroll.
		invalidate();

	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState savedState = (SavedState) state;

		super.onRestoreInstanceState(savedState.getSuperState());

		// init() overwrites step, so calling it after a restore resets the position.
		step = savedState.step;
		isStarting = savedState.isStarting;
		
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		
		Parcelable superState = super.onSaveInstanceState();

		SavedState savedState = new SavedState(superState);
		
		savedState.step = step;
		savedState.isStarting = isStarting;

		return savedState;

	}

	public void startScroll() {

		isStarting = true;
		invalidate();
	}
	
	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	public static class SavedState extends BaseSavedState {

		public float step = 0.0f;
		public boolean isStarting = false;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);

			// Read in the order writeToParcel wrote them: the flag array, then step.
			boolean[] flags = new boolean[1];
			in.readBooleanArray(flags);
			isStarting = flags[0];
			step = in.readFloat();

		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeBooleanArray(new boolean[] { isStarting });
			out.writeFloat(step);

		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

	}

}
