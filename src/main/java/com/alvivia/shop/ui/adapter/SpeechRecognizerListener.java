/*
 * Receives recognizer callbacks for a SpeechInputHelper. It updates the status text as speech
 * begins and ends and stores each volume level. Parsed text is appended to the input field. The
 * session closes on the last result, or one second after an error through DismissRunnable.
 */
package com.alvivia.shop.ui.adapter;

import android.os.Handler;
import android.view.View;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.alvivia.util.JsonParser;

final class SpeechRecognizerListener implements RecognizerListener {
	
		final SpeechInputHelper helper;

		SpeechRecognizerListener(SpeechInputHelper helper) {
			this.helper = helper;
		}

		@Override
		public void onBeginOfSpeech() {
			helper.statusText.setText("倾听中...");
		}

		
		@Override
		public void onEndOfSpeech() {
			helper.statusText.setText("正在识别...");
		}

		@Override
		public void onError(SpeechError error) {
			helper.statusText.setText(error.getPlainDescription(true));
			DismissRunnable run = new DismissRunnable(this);
			// The Handler binds to the calling thread's looper, so the dismissal runs there after
			// 1000 ms and the error text stays visible meanwhile.
			Handler handler = new Handler();
			
			handler.postDelayed(run, 1000);
		}

		@Override
		public void onEvent(int i, int j, int k, String s) {
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			String s = JsonParser.parseIatResult(result.getResultString());
			helper.inputText.append(s);
			// Keeps the cursor at the end after every append.
			helper.inputText.setSelection(helper.inputText.length());
			// Only the last result closes the panel and releases the recognizer.
			if (isLast) {
				helper.panelLayout.setVisibility(View.GONE);
				helper.stop();
			}

		}

		

		@Override
		public void onVolumeChanged(int volume) {
			helper.volumeLevel = volume;
		}

	}
