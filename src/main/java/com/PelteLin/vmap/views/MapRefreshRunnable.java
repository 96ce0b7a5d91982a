/*
 * Asks the given map view to refresh, for callers that need the refresh as a Runnable.
 */
package com.PelteLin.vmap.views;

final class MapRefreshRunnable implements Runnable {
    private MapTileView mapView;

    MapRefreshRunnable(MapTileView view) {
      mapView = view;
    }

	@Override
	public final void run() {
      mapView.refreshMap();
	}

}
