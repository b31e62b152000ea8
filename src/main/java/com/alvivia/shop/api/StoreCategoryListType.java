/*
 * Gson type token for List<Category>, used when reading per-store category replies.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.Category;

import java.util.List;

final class StoreCategoryListType extends TypeToken<List<Category>> {
}
