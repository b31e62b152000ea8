/*
 * Captures the generic type List<OrderState> so Gson can deserialize state-count lists.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.OrderState;

import java.util.List;

final class OrderStateListType extends TypeToken<List<OrderState>> {
}
