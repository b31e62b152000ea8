/*
 * Gson type token for List<ShopType>, used when reading the types entry.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.ShopType;

import java.util.List;

final class ShopTypeListType extends TypeToken<List<ShopType>> {
}
