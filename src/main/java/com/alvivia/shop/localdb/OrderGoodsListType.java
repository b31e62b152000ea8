/*
 * Gson type token for List<OrderGoods>, used to parse stored cart goods.
 */
package com.alvivia.shop.localdb;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.OrderGoods;

import java.util.List;

final class OrderGoodsListType extends TypeToken<List<OrderGoods>> {

}
