package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.Address;

import java.util.List;

/**
 * @category used by gson library
 */
final class AddressListType extends TypeToken<List<Address>> {
}
