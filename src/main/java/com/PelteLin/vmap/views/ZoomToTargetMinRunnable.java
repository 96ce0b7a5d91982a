/*
 * Animates the map to a target point, ending at zoom 15 or at the current zoom if that is higher,
 * so it never zooms out; a null target does nothing.
 */
package com.PelteLin.vmap.views;

import net.peldadex.geo.GeoPoint;

final class ZoomToTargetMinRunnable implements Runnable {
    private MapTileView mapView;
    private final GeoPoint target;

    ZoomToTargetMinRunnable(MapTileView view, GeoPoint target) {
      this.mapView = view;
      this.target = target;
    }

	@Override
	public final void run() {
      if (target == null) return;
      // Example: at zoom 12 the end zoom is 15, while at zoom 17 it stays 17.
      int zoom = mapView.getZoom() < 15 ? 15 : mapView.getZoom();
      mapView.getAnimator().animateTo(mapView.getLatitude(), mapView.getLongitude(),
          this.target.getLatitude(), this.target.getLongitude(), mapView.getZoom(),
          zoom, mapView.getTileSize(), mapView.getRotate(), true);
	}

}
