/*
 * Cancels recording. It shows progress, runs the timer's finish step to stop the recorder and
 * notify the manager, then cancels the timer and hides the recording layout.
 */
package com.alvivia.shop.util;

import android.view.View;

final class VoiceCancelClickListener implements View.OnClickListener {
	final VoiceRecordingManager manager;

	VoiceCancelClickListener(VoiceRecordingManager voiceRecordingManager) {
		manager = voiceRecordingManager;
	}

	@Override
	public final void onClick(View view) {
		manager.loadingView.showProgress();
		manager.countDownTimer.onFinish();
		/**
		 * 及时停止计时,及时释放countdown。
		 */
		manager.countDownTimer.cancel();
		manager.recordingLayout.setVisibility(View.GONE);
	}
}
