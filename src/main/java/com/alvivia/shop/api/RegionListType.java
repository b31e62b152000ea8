/*
 * Captures the generic type List<Region> so Gson can deserialize region lists.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.Region;

import java.util.List;

final class RegionListType extends TypeToken<List<Region>> {
}
