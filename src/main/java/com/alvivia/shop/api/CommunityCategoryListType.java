/*
 * Gson type token for List<Category>, used for community-wide category replies.
 */
package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.Category;

import java.util.List;

final class CommunityCategoryListType extends TypeToken<List<Category>> {
}
