/*
 * Initialisation callback for the recognizer: it logs the result code and, on success, prompts in
 * the helper's status text.
 */
package com.alvivia.shop.ui.adapter;

import android.util.Log;

import com.iflytek.cloud.InitListener;

final class SpeechInitListener implements InitListener {
	
		final SpeechInputHelper helper;

		SpeechInitListener(SpeechInputHelper helper) {
			this.helper = helper;
		}

		@Override
		public void onInit(int code) {
			Log.d(SpeechInputHelper.TAG, "SpeechRecognizer init() code = " + code);
			// Any nonzero code is only logged.
			if (code == 0) {
				helper.statusText.setText("请开始说话");
				
			}
		}
	}
