/*
 * Captures List<StoreGoods> as a runtime type for Gson list parsing.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.StoreGoods;

import java.util.List;

final class StoreGoodsListToken extends TypeToken<List<StoreGoods>> {
}
