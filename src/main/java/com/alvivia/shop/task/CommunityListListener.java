/*
 * Callback receiving loaded communities together with a location-initialised flag.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.Community;

import java.util.List;

public interface CommunityListListener {
	void onCommunitiesLoaded(boolean fLocationInited, List<Community> communities);
}
