/*
 * Plays an order's audio clip when the row's audio area is tapped. It uses the adapter's shared
 * player and the icon found inside the tapped view, and does nothing while that player is null.
 */
package com.alvivia.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.alvivia.client.R;
import com.alvivia.shop.api.beans.OrderSummary;

final class AudioClickListener implements View.OnClickListener {
	final OrderListAdapter adapter;

	private final OrderSummary summary;

	AudioClickListener(OrderListAdapter adapter, OrderSummary summary) {
		this.adapter = adapter;
		this.summary = summary;
	}

	@Override
	public final void onClick(View view) {
		if (adapter.audioPlayer != null) {
			ImageView audioIcon = (ImageView) view.findViewById(R.id.iv_item_store_order_audio);
			this.summary.getId();
			this.adapter.audioPlayer.play(audioIcon, this.summary.getAudio());
		}
	}
}
