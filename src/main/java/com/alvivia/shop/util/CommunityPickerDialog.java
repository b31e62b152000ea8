/*
 * Loads communities for a location and, when needed, asks the user to pick one in a dialog.
 * loadCommunities starts the fetch, and onCommunitiesLoaded decides whether a choice is needed.
 * For a logged-in buyer it first fetches addresses, so onGetAddressResult can mark the communities
 * that have a saved address before showDialog builds the list. Item taps go to
 * CommunityItemClickListener, which reads the dialog, communities and listener fields shared here.
 * setLocation and disableLocation only take effect if called before loadCommunities.
 */
package com.alvivia.shop.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.singleton.DialogRegistry;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.AddressListener;
import com.alvivia.shop.task.AsyncTaskManageAddress;
import com.alvivia.shop.task.AsyncTaskManageCommunities;
import com.alvivia.shop.task.CommunityListListener;
import com.alvivia.shop.task.RefreshListener;
import com.alvivia.shop.ui.adapter.CommunityAdapter;

import java.util.List;

public final class CommunityPickerDialog implements AddressListener, CommunityListListener {
	Dialog dialog;
	List<Community> communities;
	AsyncTaskManageCommunities communitiesTask;
	RefreshListener listener;
	private double latitude;
	private double longitude;
	/**
	 * When false, loadCommunities sends no coordinates with the fetch.
	 */
	private boolean useLocation = true;
	private Context context;

	View.OnClickListener clickListener = new CommunityDialogClickListener(this);

	AdapterView.OnItemClickListener itemClickListener = new CommunityItemClickListener(this);

	public CommunityPickerDialog(Context contex, RefreshListener listener) {
		this.context = contex;
		this.listener = listener;
	}
	
	private void showDialog() {
		dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_community);
		// Sizes the window to the screen minus 16 dp across and 160 dp down. For example, a 1080
		// px wide screen at factor 3 gives 1080 - 48 = 1032 px.
		dialog.getWindow().setLayout((int)(AlviViaApplication.mScreenWidth - 16 * AlviViaApplication.getDpiFactor()),
				(int)(AlviViaApplication.mScreenHeight - 160 * AlviViaApplication.getDpiFactor()));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new CommunityDialogCancelListener(this));
		ListView lv = (ListView)dialog.findViewById(R.id.community_dialog);
		lv.setAdapter(new CommunityAdapter(context,communities));
		lv.setOnItemClickListener(itemClickListener);
		((Button)dialog.findViewById(R.id.confirm)).setOnClickListener(clickListener);
		DialogRegistry.getInstance().register(dialog);
		dialog.show();
	}

	public final void disableLocation() {
		this.useLocation = false;
	}
	
	public final void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public final void onCommunitiesLoaded(boolean result,
			List<Community> com) {
		// A failed or empty fetch changes nothing and shows no dialog.
		if (!result) return;
		if (com.size() <= 0) return;
		
		SingletonCartDataManager m = SingletonCartDataManager.getInstance();
		Community communityInCart = m.getCommunity();

		// With no community in the cart, the first result is adopted at once. The dialog still
		// opens when more than one came back, so the user can change the choice.
		if (null == communityInCart && com.size() > 0) {
			Community community = com.get(0);
			m.setCommunityAndLoadData(community);
			PrefsUtil.putString("community", community.toSerializedString());
			listener.onRefresh();
			if (com.size() <= 1) return;
		} else if (null != communityInCart) {
			//若当前只有一个小区,且小区的距离在1米之内,则不做处理
			if (com.size() == 1 && com.get(0).getDistance() <= 0.001) return;
			// No dialog opens if the cart's community is among the results, matched by code;
			// otherwise the user has to choose again.
			for (Community community : com) {
				if (community.getCode().equals(communityInCart.getCode())) return;
			}
		}

		communities = com;
		boolean hasAddress = false;
		// For a logged-in buyer the dialog waits for the address fetch, and onGetAddressResult
		// shows nothing if that fetch fails.
		if(UserManager.getCurrentBuyer().isLogin()){
			hasAddress = true;
			new AsyncTaskManageAddress(this).execute(new Integer[] { AsyncTaskManageAddress.KEY_GET });
		}

		if(!hasAddress) showDialog();
	}

	public final void loadCommunities() {
		communitiesTask = new AsyncTaskManageCommunities(this);
		// If setLocation was never called, the coordinates sent are 0.0, 0.0.
		if (this.useLocation) communitiesTask.setLL(this.latitude, this.longitude);
		communitiesTask.setType(AsyncTaskManageCommunities.BY_LL);
		communitiesTask.execute(new String[0]);
	}

	@Override
	public final void onGetAddressResult(boolean state, List<Address> addresses,
			String errMsg) {
		if (state) {
			// Marks each community whose code matches any of the buyer's addresses; the inner
			// break stops at the first match.
			for (Community community : communities) {
				for (Address address : addresses) {
					if (address.getCommunity_code().equals(community.getCode())) {
						community.setHasAddress(true);
						break;
					}
				}
			}
			showDialog();
		}
	}
}
