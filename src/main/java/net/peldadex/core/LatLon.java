/*
 * A latitude/longitude pair in degrees.
 */
package net.peldadex.core;

/**
 * Immutable: both fields are final and set only by the constructor, which applies no range check
 * to either degree value.
 */
public final class LatLon {
	private final double latitude;
	private final double longitude;

	public LatLon(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
