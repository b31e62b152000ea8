/*
 * Toggles preview playback of the temporary recording. With no player it creates one that plays
 * from the start and reports completion to the manager; with a player it pauses or resumes it.
 * Each branch restyles the waiting dialog's dialg_fr_lay frame and then lays out the given frame
 * again.
 */
package com.alvivia.shop.util;

import android.view.View;
import android.widget.FrameLayout;

import com.alvivia.util.FilePath;

final class PlayToggleClickListener implements View.OnClickListener {
	final VoiceRecordingManager manager;
	private final FrameLayout layout;

	PlayToggleClickListener(VoiceRecordingManager voiceRecordingManager,
			FrameLayout frame) {
		manager = voiceRecordingManager;
		layout = frame;
	}

	@Override
	public final void onClick(View v) {
		if (manager.mediaPlayer != null) {
			if (manager.mediaPlayer.isPlaying()) {
				VoiceUtil.pausePlayer(manager.mediaPlayer);
				FrameLayout frLay = (FrameLayout) manager.waitingDialog
						.findViewById(R.id.dialg_fr_lay);
				// Paused state uses the circle background with 5 px of left padding; the playing
				// branches use the button background with no padding.
				frLay.setBackgroundResource(R.drawable.voice_theme_background_left_one_circle);
				frLay.setPadding(5, 0, 0, 0);
				layout.requestLayout();
			} else {
				VoiceUtil.startPlayer(manager.mediaPlayer);
				FrameLayout frLay = (FrameLayout) manager.waitingDialog
						.findViewById(R.id.dialg_fr_lay);
				frLay.setBackgroundResource(R.drawable.voice_theme_topbar_application_btn);
				frLay.setPadding(0, 0, 0, 0);
				layout.requestLayout();
			}

		} else {
			String voicePath = FilePath.getInstance()
					.getTempAudioFilePath(manager.context);
			// The new player is stored on the manager, so later clicks pause or resume it instead
			// of starting over.
			manager.mediaPlayer = VoiceUtil.play(voicePath, manager);
			FrameLayout frLay = (FrameLayout) manager.waitingDialog
					.findViewById(R.id.dialg_fr_lay);
			frLay.setBackgroundResource(R.drawable.voice_theme_topbar_application_btn);
			frLay.setPadding(0, 0, 0, 0);
			layout.requestLayout();
		}
	}
}
