/*
 * Gson type token carrying the generic type List<AdInfo> for deserialization.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.AdInfo;

import java.util.List;

final class AdInfoListType extends TypeToken<List<AdInfo>> {
}
