/*
 * Plays cached audio for a tapped item as a toggle: tapping the current URL again stops playback,
 * and tapping another URL switches to it. The icon and player fields are shared by play, stop and
 * onCompletion. The icon shows an animated drawable while audio plays and is reset to a static one
 * when playback stops or ends.
 */
package com.alvivia.shop.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.alvivia.util.FilePath;

import java.io.File;

public final class AudioPlayer implements MediaPlayer.OnCompletionListener {
	ImageView icon;
	private MediaPlayer player;
	private String currentUrl;
	Context context;

	public AudioPlayer(Context context) {
		this.context = context;
	}

	public final void stop() {
		if (player != null) {
			VoiceUtil.releasePlayer(player);
			if (icon != null) {
				icon.setImageResource(R.drawable.yuyin_fly);
			}
			player = null;
		}
	}

	public final void play(ImageView imageView, String audioUrl) {
		if (currentUrl != null) {
			if (player != null) {
				VoiceUtil.releasePlayer(player);
				if (icon != null) {
					icon.setImageResource(R.drawable.yuyin_fly);
				}
				player = null;
			}

			// Same item tapped again: playback stays stopped
			if (currentUrl.equals(audioUrl)) {
				currentUrl = null;
				return;
			}
		}

		currentUrl = audioUrl;
		String filePath = FilePath.getInstance().getTempAudioFilePathForUrl(
				context, audioUrl);
		File file = new File(filePath);
		// Plays only when the file for the URL is already cached. Otherwise currentUrl is still
		// set, so the next tap on the same URL counts as a repeat and only clears it.
		if (file.exists()) {
			 icon = imageView;
			icon.setImageResource(R.drawable.anim_lcicon);
			AnimationDrawable animation = (AnimationDrawable) icon.getDrawable();

			// The animation is started on a later pass of the view's queue rather than directly.
			imageView.post(new AnimationStarter(this,animation));
			player = VoiceUtil.play(filePath, this);
		}
	}

	/**
	 * Resets the icon, releases the player and forgets the URL, so the next tap plays it again.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		stop();
		currentUrl = null;
	}
}
