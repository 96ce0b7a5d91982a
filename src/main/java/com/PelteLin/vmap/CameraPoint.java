/*
 * A named point on the map: a traffic camera with its picture, or a way point of a loaded track.
 */
package com.PelteLin.vmap;

public class CameraPoint {
	private double latitude;
	private double longitude;
	private String name;
	private String pictureName;

	public CameraPoint() {
	}

	public CameraPoint(double latitude, double longitude, String pictureName) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.pictureName = pictureName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPictureName() {
		return pictureName;
	}
}
