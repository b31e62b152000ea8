/*
 * Reacts only to the end of an animation: it hides the given image view and clears the fragment's
 * fAnimating flag, while start and repeat events do nothing.
 */
package com.alvivia.shop.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class FragmentAnimationListener implements Animation.AnimationListener {
	FragmentAnimationListener(AnimCarBaseFragment animCarBaseFragment,
			ImageView imageView) {
		fragment = animCarBaseFragment;
		view = imageView;
	}

	final AnimCarBaseFragment fragment;

	private final ImageView view;

	@Override
	public final void onAnimationEnd(Animation animation) {

		Log.d("CheckAnimation:", "onAnimationEnd ---- will remove view :" + view);
		// GONE rather than INVISIBLE, so the image also stops taking layout space once the
		// animation has finished.
		this.view.setVisibility(View.GONE);

		fragment.fAnimating = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
