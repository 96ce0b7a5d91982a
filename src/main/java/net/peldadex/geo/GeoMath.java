/*
 * Web Mercator tile arithmetic of the map view: tile numbers of a longitude/latitude at a zoom
 * level (2^zoom tiles a side), their inverses, and the great-circle distance between two points.
 */
package net.peldadex.geo;

public final class GeoMath {
	private static final double EARTH_RADIUS = 6371000.0;

	private GeoMath() {
	}

	public static double getTileNumberX(float zoom, double lon) {
		return (lon + 180) / 360 * Math.pow(2, zoom);
	}

	public static double getTileNumberY(float zoom, double lat) {
		double phi = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * Math.pow(2, zoom);
	}

	public static double getLongitudeFromTile(float zoom, double x) {
		return x / Math.pow(2, zoom) * 360 - 180;
	}

	public static double getLatitudeFromTile(float zoom, double y) {
		double n = Math.PI * (1 - 2 * y / Math.pow(2, zoom));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	// Distance in metres (haversine).
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
