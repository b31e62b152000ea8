/*
 * Drives the address screens through Robolectric against the test server that ScreenTestSupport
 * provides. The tests cover saving an address from the edit screen, listing it, editing it again
 * from the list, deleting it through the confirm dialog, refusing an empty address and handling a
 * rejected token. Each test logs in a new buyer first. setUp sets the community to MEIHUA both in
 * the cart singleton and in the prefs, so both places the screens can read it from agree. Network
 * work finishes asynchronously, so results are checked with waitUntil instead of at once.
 */
package com.alvivia.shop.ui;

import static com.alvivia.shop.ui.ScreenTestSupport.MEIHUA;
import static com.alvivia.shop.ui.ScreenTestSupport.loginNewBuyer;
import static com.alvivia.shop.ui.ScreenTestSupport.server;
import static com.alvivia.shop.ui.ScreenTestSupport.text;
import static com.alvivia.shop.ui.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivia.shop.api.AddressManager;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {
	/** The community as the community picker leaves it: in the cart and in the prefs. */
	@Before
	public void setUp() {
		// Calls server() for its effect, so the server is in place before any screen makes a
		// request.
		server();
		SingletonCartDataManager.getInstance().setCommunityAndLoadData(MEIHUA);
		PrefsUtil.putString("community", MEIHUA.toSerializedString());
	}

	/**
	 * Types the given text into the address field and presses save. It returns the same activity
	 * so callers can chain it, as the empty-address and token tests do.
	 */
	private static EditAddressActivity saveAddress(EditAddressActivity edit, String address) {
		((EditText) edit.findViewById(R.id.store_address_closest_edit)).setText(address);
		edit.findViewById(R.id.save_address_btn).performClick();
		return edit;
	}

	/**
	 * The list fills asynchronously, so this waits until the adapter exists and reports exactly
	 * the given row count.
	 */
	private static ListView listOf(UserAddrListPageActivity list, int rows) {
		ListView view = (ListView) list.findViewById(R.id.listView);
		waitUntil("address rows", () -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
		return view;
	}

	@Test
	public void savedAddressIsListedAndEditedFromTheList() {
		String phone = loginNewBuyer();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		// The new-address screen comes prefilled: the community name from the MEIHUA setup, and
		// the contact from the phone number that loginNewBuyer returns.
		assertEquals("梅花苑", text(edit.getWindow().getDecorView(), R.id.store_address_community_name));
		assertEquals(phone, text(edit.getWindow().getDecorView(), R.id.store_address_contact_name));
		saveAddress(edit, "3号楼 201");
		waitUntil("address saved", edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		UserAddrListPageActivity list = Robolectric.buildActivity(UserAddrListPageActivity.class).setup().get();
		ListView rows = listOf(list, 1);
		// Row views are built straight from the adapter so their text fields can be read.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("梅花苑", text(row, R.id.address_title));
		assertEquals("3号楼 201", text(row, R.id.address_subtitle));

		// Tapping the row's right part starts the edit screen for a result. Replaying that intent
		// into a new EditAddressActivity shows the saved text already in the field.
		row.findViewById(R.id.right_part).performClick();
		IntentForResult change = shadowOf(list).getNextStartedActivityForResult();
		EditAddressActivity again = Robolectric.buildActivity(EditAddressActivity.class, change.intent).setup().get();
		assertEquals("3号楼 201", ((EditText) again.findViewById(R.id.store_address_closest_edit)).getText().toString());
		saveAddress(again, "5号楼 302");
		waitUntil("address changed", again::isFinishing);
		// Robolectric does not pass the edit screen's result back to the list by itself, so the
		// code and intent are delivered by hand. The list then reloads, and the count staying 1
		// shows the address was changed rather than added.
		shadowOf(list).receiveResult(change.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		waitUntil("changed row", () -> "5号楼 302".equals(text(rows.getAdapter().getView(0, null, rows), R.id.address_subtitle)));
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void addressIsRemovedAfterTheConfirmDialog() {
		loginNewBuyer();
		// Creates the address directly through the API. 1000 is the return code these tests expect
		// from a successful call.
		assertEquals(1000, AddressManager.saveAddress(MEIHUA, "1号楼 101").getReturnCode());
		UserAddrListPageActivity list = Robolectric.buildActivity(UserAddrListPageActivity.class).setup().get();
		ListView rows = listOf(list, 1);

		TextView manage = (TextView) list.findViewById(R.id.add_btn);
		// The add button also works as the manage toggle. One click switches its label to OK and
		// shows each row's delete part.
		manage.performClick();
		assertEquals(list.getString(R.string.label_ok), manage.getText().toString());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.left_part).getVisibility());
		row.findViewById(R.id.left_part).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.remove_address_prompt), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();

		// Once the only address is deleted, the error layout takes the list's place.
		waitUntil("empty list", () -> list.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
		assertEquals("操作成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AddressManager.getAddressList().size());
	}

	@Test
	public void emptyAddressIsRefusedWithoutARequest() {
		loginNewBuyer();
		// An empty address is refused on the device: a toast appears, the loading view stays
		// hidden, the screen stays open and the server stores no address.
		EditAddressActivity edit = saveAddress(Robolectric.buildActivity(EditAddressActivity.class).setup().get(), "");
		assertEquals(edit.getString(R.string.label_draw_reservation), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, edit.findViewById(R.id.cart_loading).getVisibility());
		assertFalse(edit.isFinishing());
		assertEquals(0, AddressManager.getAddressList().size());
	}

	@Test
	public void refusedTokenLogsTheBuyerOutAndOpensLogin() {
		loginNewBuyer();
		// Replacing the token with a value the server rejects makes the save fail on the server
		// side.
		UserManager.getCurrentBuyer().setToken("expired");
		EditAddressActivity edit = saveAddress(Robolectric.buildActivity(EditAddressActivity.class).setup().get(), "2号楼 202");
		waitUntil("logged out", () -> !UserManager.isLoggedIn());
		// The rejected save logs the buyer out and starts LoginActivity for a result with request
		// code 1, while the edit screen stays open.
		IntentForResult login = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);
		assertFalse(edit.isFinishing());
	}
}
