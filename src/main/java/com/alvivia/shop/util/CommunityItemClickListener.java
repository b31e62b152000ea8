/*
 * Handles a tap on a community row. When the cart has no community, or its code differs from the
 * tapped one, the current cart is saved, the cart switches to the chosen community, the current
 * address is cleared and the choice is stored in preferences.
 */
package com.alvivia.shop.util;

import android.view.View;
import android.widget.AdapterView;

import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.singleton.SingletonCartDataManager;

final class CommunityItemClickListener implements
		AdapterView.OnItemClickListener {
	final CommunityPickerDialog owner;

	CommunityItemClickListener(CommunityPickerDialog communityPickerDialog) {
		owner = communityPickerDialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SingletonCartDataManager m = SingletonCartDataManager
				.getInstance();
		final Community community = owner.communities.get(position);
		final Community communityInCart = m.getCommunity();
		// Another community chosen, or first choice
		if (null == communityInCart
				|| !communityInCart.getCode()
						.equals(community.getCode())) {

			// save data of the previous community, load data of the chosen one
			m.saveDataToDataBase();

			m.setCommunityAndLoadData(community);
			m.clearCurrentAddress();

			PrefsUtil.putString("community", community.toSerializedString());
		}
		// The dialog closes and the listener refreshes in every case, even when the same community
		// is picked again.
		owner.dialog.dismiss();
		owner.listener.onRefresh();
	}
}
