/*
 * Swaps the background of a view kept in the touched view's tags: a frame image while a count_cart
 * or add_cart view is pressed, and a border image on release or cancel. Every branch returns
 * false, so the touch is not consumed and the view's own click handling still runs.
 */
package com.alvivia.shop.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.alvivia.shop.R;

final class CartGoodsTouchListener implements android.view.View.OnTouchListener {
	
	final CartGoodsItemAdapter adapter;

	CartGoodsTouchListener(CartGoodsItemAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		// The count frame changes look on press and is restored on release or cancel.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
		
			// The touched view must carry a View under the animation_bg tag key.
			switch (v.getId()) {
			case R.id.count_cart:
				((View) v.getTag(R.id.animation_bg))
						.setBackgroundResource(R.drawable.stepper_frame_image);
				break;

	
			case R.id.add_cart:
				((View) v.getTag(R.id.animation_bg))
						.setBackgroundResource(R.drawable.stepper_frame_image);
				break;
			}
			return false;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			switch (v.getId()) {
			case R.id.count_cart:
				((View) v.getTag(R.id.animation_bg))
						.setBackgroundResource(R.drawable.stepper_border_image);
				break;

			
			case R.id.add_cart:
				((View) v.getTag(R.id.animation_bg))
						.setBackgroundResource(R.drawable.stepper_border_image);
				break;	
			}
			return false;
		}
		}
		return false;

	}
}
