/*
 * Discards a recorded voice message. It releases any preview player, deletes the temporary audio
 * file, then closes the waiting dialog and hides the manager's progress view.
 */
package com.alvivia.shop.util;

import android.view.View;

import com.alvivia.util.FilePath;

import java.io.File;

final class DeleteVoiceClickListener implements View.OnClickListener {
	final VoiceRecordingManager manager;

	DeleteVoiceClickListener(VoiceRecordingManager voiceRecordingManager) {
		this.manager = voiceRecordingManager;
	}

	@Override
	public final void onClick(View view) {
		if (manager.mediaPlayer != null) {
			VoiceUtil.releasePlayer(manager.mediaPlayer);
			manager.mediaPlayer = null;
		}
		String voicePath = FilePath.getInstance().getTempAudioFilePath(
				manager.context);
		File file = new File(voicePath);
		// The result of delete is ignored, so a missing file is not an error.
		file.delete();
		manager.waitingDialog.dismiss();
		manager.loadingView.hideProgress();
	}
}
