/*
 * Delayed task that hides the speech panel and releases the recognizer through the listener's
 * helper.
 */
package com.alvivia.shop.ui.adapter;

import android.view.View;

final class DismissRunnable implements Runnable {
	
			final SpeechRecognizerListener listener;

			DismissRunnable(SpeechRecognizerListener listener) {
				this.listener = listener;
			}

			@Override
			public void run() {
				listener.helper.panelLayout.setVisibility(View.GONE);
				listener.helper.stop();
			}
		}
