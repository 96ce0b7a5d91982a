/*
 * Loads a track file on a worker thread and applies the result to the map activity. Warnings are
 * shown on the UI thread, and the progress dialog is dismissed once loading ends. Without
 * useAsRoute the result becomes the displayed waypoints and track; with it, the result is handed
 * to TrackRouteRunnable on the UI thread. The map is refreshed in both cases.
 */
package com.PelteLin.vmap.activities;

import android.app.ProgressDialog;
import android.os.Looper;

import com.PelteLin.vmap.CameraPoint;
import com.PelteLin.vmap.TrackFileResult;
import com.PelteLin.vmap.TrackFileUtils;
import com.PelteLin.vmap.WayPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.peldadex.geo.GeoPoint;

final class RouteLoadTask implements Runnable
{

	final TrackFileLoader host;
	private final File file;
	private final ProgressDialog progressDialog;
	private final boolean useAsRoute;
	private final GeoPoint point;

	RouteLoadTask(TrackFileLoader host, File file, ProgressDialog progressDialog, boolean useAsRoute, GeoPoint point)
	{
		super();
		this.host = host;
		this.file = file;
		this.progressDialog = progressDialog;
		this.useAsRoute = useAsRoute;
		this.point = point;
	}

	public final void run()
	{
		// Looper.prepare throws if the thread already has a Looper, so each run needs a thread
		// that has none.
		Looper.prepare();
		TrackFileResult result = TrackFileUtils.loadTrackFile(this.host.activity, this.file);
		if (result.warning != null)
		{
			this.host.activity.runOnUiThread(new LoadWarningRunnable(this, result));
		}
		this.progressDialog.dismiss();
		if (!this.useAsRoute)
		{
			List<CameraPoint> points = new ArrayList<CameraPoint>();
			// Each waypoint becomes a CameraPoint, and the store's points are replaced by the new
			// list rather than added to.
			for (WayPoint waypoint : result.waypoints)
			{
				CameraPoint cameraPoint = new CameraPoint();
				cameraPoint.setLatitude(waypoint.latitude);
				cameraPoint.setLongitude(waypoint.longitude);
				cameraPoint.setName(waypoint.name);
				points.add(cameraPoint);
			}

			((MapMain) host.activity.getApplication()).getPointStore().replacePoints(points);
			host.activity.trackLayer.setSegments(result.points);
		} else
		{
			this.host.activity.runOnUiThread(new TrackRouteRunnable(this, this.point, result));
		}
		this.host.activity.mapView.refreshMap();
	}
}
