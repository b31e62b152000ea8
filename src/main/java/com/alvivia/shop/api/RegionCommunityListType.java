package com.alvivia.shop.api;

import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.Community;

import java.util.List;

/**
 * @category used by gson library
 */
final class RegionCommunityListType extends TypeToken<List<Community>> {

}
