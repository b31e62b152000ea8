/*
 * Dispatches clicks in the shop detail screen by view id: back finishes, the cart row opens
 * CartActivity for a result, the voice button starts recording for this store, the name opens
 * ShopOwnerInfoActivity, and the close button hides the description; other ids are ignored.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.view.View;

import com.alvivia.shop.api.beans.Store;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.util.FilePath;

final class ShopDetailClickListener implements View.OnClickListener {
	final ShopDetailActivity activity;

	ShopDetailClickListener(ShopDetailActivity shopDetailActivity) {
		activity = shopDetailActivity;
	}

	@Override
	public final void onClick(View view) {

		switch (view.getId()) {

		default:
			return;
		case R.id.store_back:
			activity.finish();
			return;
		case R.id.rl_store_shopcart:
			Intent cartIntent = new Intent(activity.getBaseContext(), CartActivity.class);
			// storeId is held as a string; the cart receives it converted by string2Int as an
			// Integer extra, while ShopOwnerInfoActivity below receives the raw string under the
			// same "StoreId" key, so each reader must expect its own type.
			cartIntent.putExtra("StoreId",
					Integer.valueOf(CommonUtils.string2Int(activity.storeId)));
			cartIntent.putExtra("Name", activity.storeName);
			activity.startActivityForResult(cartIntent, 3);
			return;
		case R.id.store_voice:
			// The Store passed to showVoiceRecording carries only id and name. The id comes from
			// string2Int on the stored string.
			String audioFilePath = FilePath.getInstance().getTempAudioFilePath(
					activity);
			Store store = new Store();
			store.setId(CommonUtils.string2Int(activity.storeId));
			store.setName(activity.storeName);

			ShopDetailActivity.showVoiceRecording(activity, store, audioFilePath);

			return;
		case R.id.store_name:
			Intent ownerIntent = new Intent(activity,
					ShopOwnerInfoActivity.class);
			ownerIntent.putExtra("StoreId", activity.storeId);
			ownerIntent.putExtra("Name", activity.storeName);
			activity.startActivity(ownerIntent);
			return;
		case R.id.store_description_close:
			activity.descriptionLayout.setVisibility(View.GONE);
			return;

		}
	}
}
