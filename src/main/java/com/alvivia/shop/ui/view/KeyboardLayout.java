package com.alvivia.shop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells its listener when the soft keyboard shows or hides. The activity must use
 * adjustResize: the window then shrinks by the keyboard's height, so a height below the tallest
 * one seen means the keyboard is up, and getting back to it means the keyboard is gone.
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;

	/**
	 * Receives KEYBOARD_STATE_INIT on the first size, then SHOW and HIDE as the keyboard comes
	 * and goes.
	 */
	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;
	// The tallest height seen at the current width, i.e. the height without a keyboard
	private int fullHeight = 0;
	private boolean keyboardShown = false;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new width (first layout or a rotation) starts over from the height it brings.
		if (fullHeight == 0 || w != oldw) {
			fullHeight = h;
			keyboardShown = false;
			notifyState(KEYBOARD_STATE_INIT);
			return;
		}
		if (h >= fullHeight) {
			fullHeight = h;
			if (keyboardShown) {
				keyboardShown = false;
				notifyState(KEYBOARD_STATE_HIDE);
			}
		} else if (!keyboardShown) {
			keyboardShown = true;
			notifyState(KEYBOARD_STATE_SHOW);
		}
	}

	private void notifyState(int state) {
		if (listener != null) {
			listener.onKeyBoardStateChange(state);
		}
	}
}
