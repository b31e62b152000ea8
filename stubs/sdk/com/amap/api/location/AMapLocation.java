/*
 * Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location, the old
 * LocationManagerProxy API), which cannot be had here. See LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A fix as delivered to AMapLocationListener: a copy of the Android location it came from.
 */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
