package com.alvivia.shop.singleton;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the dialogs the app has shown; the dialogs themselves are only weakly held.
 */
public class DialogRegistry {

	private final List<WeakReference<Dialog>> dialogs = new ArrayList<WeakReference<Dialog>>();

	DialogRegistry() {}

	public static DialogRegistry getInstance() {
		return SingletonHolder.instance;
	}

	public synchronized void register(Dialog dialog) {
		dialogs.add(new WeakReference<Dialog>(dialog));
	}
}
