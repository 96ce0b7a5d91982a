/*
 * Reloads the traffic flow of a TrafficFlowOverlay and redraws the map once a minute while its
 * automatic refresh stays on.
 */
package com.PelteLin.vmap.views;

final class AutoRefreshThread extends Thread {
	private static final long PERIOD = 60000;
	private final TrafficFlowOverlay overlay;

	AutoRefreshThread(TrafficFlowOverlay overlay) {
		super("AutoRefreshThread");
		this.overlay = overlay;
		setDaemon(true);
	}

	@Override
	public final void run() {
		// setAutoRefresh starts this thread before it sets the flag, so the flag is read after the
		// first pass.
		do {
			overlay.refreshTrafficFlow();
			overlay.mapView.refreshMap();
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		} while (overlay.autoRefresh);
	}
}
