/*
 * Captures the generic type List<StoreCartGoods> so Gson can deserialize cart lists.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.StoreCartGoods;

import java.util.List;

final class CartStoreGoodsListType extends TypeToken<List<StoreCartGoods>> {
}
