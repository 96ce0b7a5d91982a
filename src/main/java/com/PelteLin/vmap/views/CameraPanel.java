/*
 * A list of the traffic cameras around a selected point. Nothing creates it; it holds what
 * CameraClickListener, CameraRefreshTask and PeriodicPostThread use: the loader, the selected
 * point, the UI-thread handler and the task that copies the loaded cameras into cameraItems.
 */
package com.PelteLin.vmap.views;

import android.os.Handler;

import net.peldadex.geo.GeoPoint;

import java.util.ArrayList;

final class CameraPanel {
	ArrayList cameraItems = new ArrayList();
	TrafficCameraLoader cameraLoader;
	GeoPoint selectedPoint;
	Handler handler = new Handler();
	Runnable refreshTask = new CameraRefreshTask(this);

	CameraPanel(MapTileView mapView) {
		cameraLoader = new TrafficCameraLoader(mapView);
	}

	final void refreshCameras() {
		cameraItems.clear();
		for (int i = 0; i < cameraLoader.pictureCount; i++)
			cameraItems.add(cameraLoader.getCameraPoint(i));
	}
}
