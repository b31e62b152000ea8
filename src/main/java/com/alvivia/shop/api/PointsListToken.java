/*
 * Captures List<Points> as a runtime type for Gson list parsing.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.Points;

import java.util.List;

final class PointsListToken extends TypeToken<List<Points>> {
}
