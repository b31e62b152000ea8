/*
 * Counts down 45 seconds in 1-second ticks and shows the whole seconds left. At the end it stops
 * and clears any recorder, then notifies the manager.
 */
package com.alvivia.shop.util;

import android.os.CountDownTimer;

final class RecordingCountDownTimer extends CountDownTimer {
	final VoiceRecordingManager manager;

	RecordingCountDownTimer(VoiceRecordingManager manager) {
		super(45000L, 1000L);
		this.manager = manager;
	}

	@Override
	public final void onFinish() {
		if (manager.recorder != null) {
			manager.recorder.stop();
			manager.clearRecorder();
		}

		manager.onCountdownFinished();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division truncates, so 44999 ms left shows 44.
		manager.countdownText.setText(millisUntilFinished / 1000 + "");
	}
}
