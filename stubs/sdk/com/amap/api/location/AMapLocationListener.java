/*
 * Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location, the old
 * LocationManagerProxy API), which cannot be had here. See LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives fixes from LocationManagerProxy as AMapLocation. The plain LocationListener methods
 * carry the provider state changes.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
