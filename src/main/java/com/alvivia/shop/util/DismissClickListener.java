/*
 * Closes the voice manager's result dialog when clicked and does nothing else.
 */
package com.alvivia.shop.util;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final VoiceRecordingManager manager;

	DismissClickListener(VoiceRecordingManager voiceRecordingManager) {
		this.manager = voiceRecordingManager;
	}

	@Override
	public final void onClick(View view) {
		manager.resultDialog.dismiss();
	}
}
