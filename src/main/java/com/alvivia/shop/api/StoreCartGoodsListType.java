/*
 * Captures List<StoreCartGoods> for Gson, the same type as CartStoreGoodsListType.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.StoreCartGoods;

import java.util.List;

final class StoreCartGoodsListType extends TypeToken<List<StoreCartGoods>> {
}
