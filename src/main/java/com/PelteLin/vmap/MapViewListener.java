/*
 * Callback contract notifying listeners of map refreshes and viewport bounds with zoom level.
 */
package com.PelteLin.vmap;

public interface MapViewListener 
{
   public void onRefresh();
   public void onViewportChanged(double minLatitude,
			  double minLongitude,
			  double maxLatitude,
			  double maxLongitude,
			  int zoomLevel);
}
