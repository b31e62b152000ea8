package com.alvivia.util;

/**
 * A recorder whose current input volume RecordingAnimationView polls to draw its animation.
 */
public interface RecorderHelper {

	int getVolumnLevel();
}
