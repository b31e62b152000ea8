/*
 * Holds one call that shows the manager's waiting dialog for a store name, to run later on
 * whatever thread runs this Runnable.
 */
package com.alvivia.shop.util;

final class ShowWaitingDialogRunnable implements Runnable {
	final VoiceRecordingManager manager;
	private final String storeName;

	ShowWaitingDialogRunnable(VoiceRecordingManager voiceRecordingManager,
			String storeName) {
		this.manager = voiceRecordingManager;
		this.storeName = storeName;
	}

	@Override
	public final void run() {
		manager.showWaitingDialog(storeName);
	}
}
