/*
 * What a DragAnimator moves, called on the animator's thread: dragTo gives the previous and the new
 * offset (pixels) of the content on screen, setZoom a zoom level that may be fractional, setLatLon
 * a new centre; getRotate/setRotate the map angle in degrees.
 */
package com.PelteLin.vmap.views;

public interface DragCallback {
	void dragTo(float oldX, float oldY, float newX, float newY, boolean snap);

	void setZoom(float zoom, boolean snap);

	void setLatLon(double latitude, double longitude, boolean snap);

	float getRotate();

	void setRotate(float angle);
}
