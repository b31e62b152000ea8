/*
 * Posted to a view's queue, it starts a frame animation on a later UI pass and skips a null
 * animation.
 */
package com.alvivia.shop.util;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {
	private final AnimationDrawable animation;

	AnimationStarter(AudioPlayer audioPlayer,
			AnimationDrawable animation) {
		this.animation = animation;
	}

	@Override
	public final void run() {
		if (animation != null)
			animation.start();
	}
}
