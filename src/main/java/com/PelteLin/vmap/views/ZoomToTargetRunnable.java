/*
 * Animates the map from its current centre and zoom to a target point, ending at zoom level 14 and
 * keeping the current tile size and rotation.
 */
package com.PelteLin.vmap.views;

import net.peldadex.geo.GeoPoint;

final class ZoomToTargetRunnable implements Runnable {
    private MapTileView mapView;
    private final GeoPoint target;
    private final int zoomLevel;

    ZoomToTargetRunnable(MapTileView view, GeoPoint target) {
      this.mapView = view;
      this.target = target;
      this.zoomLevel = 14;
    }

	@Override
	public final void run() {
      // A null target does nothing.
      if (target == null) return;
      // The final true is the animateSnap flag, which the animator passes on to its callbacks.
      mapView.getAnimator().animateTo(mapView.getLatitude(), mapView.getLongitude(),
          this.target.getLatitude(), this.target.getLongitude(), mapView.getZoom(),
          this.zoomLevel, mapView.getTileSize(), mapView.getRotate(), true);
	}

}
