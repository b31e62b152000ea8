package com.alvivia.shop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alvivia.util.RecorderHelper;

/**
 * Shows how loud the recording is: a disc in the middle and around it a halo that grows with the
 * recorder's volume level, read every POLL_INTERVAL_MS while the view is drawn. Levels run from 0
 * to MAX_LEVEL (the speech recognizer's scale); anything above draws as MAX_LEVEL.
 */
public class RecordingAnimationView extends View {

	private static final int MAX_LEVEL = 30;
	private static final long POLL_INTERVAL_MS = 100;
	private static final int DISC_COLOR = 0xFFFFFFFF;
	private static final int HALO_COLOR = 0x8033CC66;

	private RecorderHelper recorder;
	private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RecordingAnimationView(Context context) {
		super(context);
		init();
	}

	public RecordingAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordingAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		discPaint.setColor(DISC_COLOR);
		haloPaint.setColor(HALO_COLOR);
	}

	/**
	 * The recorder whose level is shown; the view starts polling it at once.
	 */
	public void setRecorder(RecorderHelper recorder) {
		this.recorder = recorder;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = Math.min(cx, cy);
		float disc = outer * 0.4f;
		int level = recorder == null ? 0 : Math.max(0, Math.min(MAX_LEVEL, recorder.getVolumnLevel()));
		if (level > 0) {
			canvas.drawCircle(cx, cy, disc + (outer - disc) * level / MAX_LEVEL, haloPaint);
		}
		canvas.drawCircle(cx, cy, disc, discPaint);
		// Drawing happens only while the view is shown, so polling stops when it is hidden.
		if (recorder != null) {
			postInvalidateDelayed(POLL_INTERVAL_MS);
		}
	}
}
