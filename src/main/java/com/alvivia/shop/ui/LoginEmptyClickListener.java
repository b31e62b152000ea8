/*
 * Click listener with an empty onClick, for views whose clicks should lead to no action.
 */
package com.alvivia.shop.ui;

import android.view.View;

/**
 * 不进行任何处理。
 */
final class LoginEmptyClickListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginEmptyClickListener(LoginActivity ac) {
		activity = ac;
	}
	@Override
	public final void onClick(View view) {
	}
}
