/*
 * Captures the generic type List<OrderSummary> so Gson can deserialize order lists.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.OrderSummary;

import java.util.List;

final class OrderSummaryListType extends TypeToken<List<OrderSummary>> {
}
