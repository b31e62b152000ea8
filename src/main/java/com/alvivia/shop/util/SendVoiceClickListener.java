/*
 * Sends the recorded voice order. It releases any preview player, blanks and disables the send and
 * cancel buttons, and puts a loading drawable on the send button. It then sends at once, or, if
 * the login and address check fails, sets fIsWaitingForShowSubmit on the manager instead.
 */
package com.alvivia.shop.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.alvivia.client.AlviViaApplication;

final class SendVoiceClickListener implements View.OnClickListener {
	final VoiceRecordingManager manager;

	SendVoiceClickListener(VoiceRecordingManager voiceRecordingManager) {
		this.manager = voiceRecordingManager;
	}

	@Override
	public final void onClick(View view) {
		if (manager.mediaPlayer != null) {
			VoiceUtil.releasePlayer(manager.mediaPlayer);
			manager.mediaPlayer = null;
		}

		Button sendButton = (Button) manager.waitingDialog
				.findViewById(R.id.btn_voice_send);
		Button cancelButton = (Button) manager.waitingDialog
				.findViewById(R.id.btn_voice_cancel);
		sendButton.setText("");
		sendButton.setEnabled(false);
		cancelButton.setEnabled(false);

		int bitmap_Width = sendButton.getWidth();
		int bitmap_Height = sendButton.getHeight();

		float image_width = 25 * AlviViaApplication.getDpiFactor();
		float offSet = 10 * AlviViaApplication.getDpiFactor();
		float height_offSet = 5 * AlviViaApplication.getDpiFactor();
		// The bounds come from the button size and the dp factor. For example, a 300x100 button at
		// factor 2 gives image 50, offset 20 and height offset 10, so left = 125 - 23 = 102, top =
		// 25 - 12 = 13, right = 350 / 2 = 175 and bottom = 75 - 2 = 73.
		float start_x = (bitmap_Width - image_width) / 2 - offSet - 3;
		float start_y = (int) (bitmap_Height - image_width) / 2 - 2 - height_offSet;
		float stop_x = (int) (bitmap_Width + image_width) / 2;
		float stop_y = (int) (bitmap_Height + image_width) / 2 - 2;

		// Loading indicator shown on the post button while sending
		Drawable drawable = manager.context
				.getResources()
				.getDrawable(
						R.drawable.loading);
		drawable.setBounds(new Rect((int) start_x, (int) start_y, (int) stop_x,
				(int) stop_y));
		sendButton.setCompoundDrawables(drawable, null, null, null);

		if (manager.loadingView.checkLoginAndAddressFormVoice()) {
			manager.sendVoiceOrder();
		} else {
			manager.fIsWaitingForShowSubmit = true;
		}
		// Progress is hidden on both paths, whether the order was sent or is waiting.
		manager.loadingView.hideProgress();
	}
}
