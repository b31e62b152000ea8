/*
 * Submits the voice order when the login and address check passes. Otherwise it hides the
 * recording layout if it is shown, toasts tips_bring_address and hides the progress view, leaving
 * the recording unsent.
 */
package com.alvivia.shop.util;

import android.view.View;
import android.widget.Toast;

public final class VoiceSubmitRunnable implements Runnable {
	final VoiceRecordingManager manager;
	private String voicePath;

	public VoiceSubmitRunnable(VoiceRecordingManager voiceRecordingManager,
			String path) {
		this.manager = voiceRecordingManager;
		this.voicePath = path;
	}

	@Override
	public final void run() {
		if (manager.loadingView.checkLoginAndAddressFormVoice()) {
			manager.sendVoiceOrder();
		} else {
			if (manager.recordingLayout.getVisibility() != View.GONE) {
				manager.recordingLayout.setVisibility(View.GONE);
			}
			Toast.makeText(manager.context, R.string.tips_bring_address,
					Toast.LENGTH_SHORT).show();
			manager.loadingView.hideProgress();
		}
	}
}
