/*
 * A traffic camera read by TrafficCameraLoader: its position and the file name of its picture.
 */
package com.PelteLin.vmap.views;

import net.peldadex.geo.GeoPoint;

final class CameraItem {
	GeoPoint location;
	String pictureName;
}
