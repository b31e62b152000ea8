/*
 * Dismisses the manager's waiting dialog and clears the reference, so a second run does nothing.
 */
package com.alvivia.shop.util;

final class DismissDialogRunnable implements Runnable {
	final VoiceRecordingManager manager;

	DismissDialogRunnable(VoiceRecordingManager voiceRecordingManager) {
		this.manager = voiceRecordingManager;
	}

	@Override
	public final void run() {
		if (manager.waitingDialog != null) {
			manager.waitingDialog.dismiss();
			manager.waitingDialog = null;
		}
	}
}
