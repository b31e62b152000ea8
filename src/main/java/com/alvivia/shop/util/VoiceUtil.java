/*
 * Static MediaPlayer helpers for voice files: reading a duration, playing from a path, and
 * null-checked pause, resume and release. An IOException from setDataSource or prepare is only
 * logged.
 */
package com.alvivia.shop.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public final class VoiceUtil {
	static String tag = "VoiceUtil :";
	

	/**
	 * Returns whole seconds, truncated, so 45500 ms gives 45. A failed prepare returns 0, and a
	 * non-positive duration is returned unchanged.
	 */
	public static int getDuration(String voicePath) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		int duration = 0;
		try {
			mediaPlayer.setDataSource(voicePath);
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
			if (duration > 0)
				duration /= 1000;
		} catch (IOException e) {
			Log.e(tag, "prepare() failed");
		}
		mediaPlayer.release();

		return duration;
	}

	public static MediaPlayer play(String voicePath,
			MediaPlayer.OnCompletionListener listener) {
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(voicePath);
			player.prepare();
			if (listener != null) {
				player.setOnCompletionListener(listener);
			}
			player.start();
		} catch (IOException e) {
			Log.e(tag, "prepare() failed");
		}
		// The player is returned even when preparing failed, in which case it was never started.
		return player;
	}

	public static void startPlayer(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null)
			if (!mediaPlayer.isPlaying())
				mediaPlayer.start();
	}

	public static void pausePlayer(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null)
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
	}

	public static void releasePlayer(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null) {
			// Calls stop, reset and release in that order; after release the player cannot be used
			// again.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
		}
	}

}
