/*
 * Reads a position once, when constructed, and never updates it, so a newer position needs a new
 * GPSTracker. The GPS provider is asked first; the network provider is asked only when GPS gave
 * nothing.
 */
package com.allerix.mabsent.logic.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from the GPS provider, else the network provider. Tracking
 * counts as enabled only when one of them gave a position.
 */
public class GPSTracker {

	Location location;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// Also covers an enabled GPS provider that has no stored fix.
			if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// Without the location permission there is no position.
		}
	}

	public boolean getIsGPSTrackingEnabled() {
		return location != null;
	}

	/**
	 * Call only after getIsGPSTrackingEnabled has returned true, because location is dereferenced
	 * directly.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
