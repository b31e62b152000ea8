/*
 * Runs the address round trip against the test server for one logged-in buyer: save an address for
 * a community, save it again, list it, delete it, then delete the same id a second time.
 */
package com.alvivia.shop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.result.SaveAddressResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest {

	@Test
	public void saveListAndDelete() {
		// The size check on the list relies on this buyer having no other address stored on the
		// server.
		TestServer.login("13400000301");
		Community community = new Community("1002", "桂林小区", "310104", "徐汇区");
		SaveAddressResult saved = AddressManager.saveAddress(community, "7号楼302");
		assertEquals(ReturnCode.SUCCESS, saved.getReturnCode());
		// one address per community: saving again changes it
		assertEquals(saved.getAddress().getId(), AddressManager.saveAddress(community, "7号楼303").getAddress().getId());
		// One entry with the community's name and the second text shows that the second save
		// replaced the first instead of adding a new one.
		List<Address> list = AddressManager.getAddressList();
		assertEquals(1, list.size());
		assertEquals("桂林小区", list.get(0).getName());
		assertEquals("7号楼303", list.get(0).getAddress());

		assertEquals(ReturnCode.SUCCESS, AddressManager.deleteAddress(saved.getAddress().getId()));
		assertTrue(AddressManager.getAddressList().isEmpty());
		// A second delete of an id that is already gone answers WRONG_ADDRESS_ID, not success.
		assertEquals(ReturnCode.WRONG_ADDRESS_ID, AddressManager.deleteAddress(saved.getAddress().getId()));
	}
}
