/*
 * Closes the result dialog and opens TabUserActivity with DefaultIndex 1 and strBoolean false. The
 * intent is built with the application context but started from the manager's context.
 */
package com.alvivia.shop.util;

import android.content.Intent;
import android.view.View;

import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.ui.TabUserActivity;

final class GoToUserClickListener implements View.OnClickListener {
	final VoiceRecordingManager manager;

	GoToUserClickListener(VoiceRecordingManager voiceRecordingManager) {
		this.manager = voiceRecordingManager;
	}

	@Override
	public final void onClick(View view) {
		manager.resultDialog.dismiss();
		Intent intent = new Intent(AlviViaApplication.getInstance(), TabUserActivity.class);
		intent.putExtra("DefaultIndex", 1);
		intent.putExtra("strBoolean", false);
		manager.context.startActivity(intent);
	}
}
