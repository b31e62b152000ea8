/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location, the old 1.x
 * API), which cannot be had here. It hands the requests on to Android's own LocationManager, so
 * fixes come from the device's location service (Robolectric's ShadowLocationManager in tests).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Listeners are called on the main thread. Remove a listener through the proxy it was added to.
 */
public class LocationManagerProxy {

	/** AMap's network location provider, served here by Android's network provider. */
	private static final String LBS_PROVIDER = "lbs";

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners =
			new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		String androidProvider = LBS_PROVIDER.equals(provider)
				? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener forwarder = new Forwarder(listener);
		listeners.put(listener, forwarder);
		locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, forwarder,
				Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = listeners.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	/** Turns Android's callbacks into the AMap listener's. */
	private static final class Forwarder implements LocationListener {
		private final AMapLocationListener listener;

		Forwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}
	}
}
