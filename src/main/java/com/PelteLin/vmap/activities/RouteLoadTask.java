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
import com.PelteLin.vmap.CityPrefs;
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

	RouteLoadTask(TrackFileLoader host, File file, ProgressDialog progressdialog, boolean flag, GeoPoint geopoint)
	{
		super();
		this.host = host;
		this.file = file;
		this.progressDialog = progressdialog;
		this.useAsRoute = flag;
		this.point = geopoint;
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
			CityPrefs.getPreferences(this.host.activity);
			List<CameraPoint> arraylist = new ArrayList<CameraPoint>();
			// Each waypoint becomes a CameraPoint, and the store's points are replaced by the new
			// list rather than added to.
			for (WayPoint waypoint : (ArrayList<WayPoint>) result.waypoints)
			{
				CameraPoint camerapoint = new CameraPoint();
				camerapoint.setLatitude(waypoint.latitude);
				camerapoint.setLongitude(waypoint.longitude);
				camerapoint.setName(waypoint.name);
				arraylist.add(camerapoint);
			}

			((MapMain) host.activity.getApplication()).getPointStore().replacePoints(arraylist);
			host.activity.trackLayer.setSegments(result.points);
		} else
		{
			this.host.activity.runOnUiThread(new TrackRouteRunnable(this, this.point, result));
		}
		this.host.activity.mapView.refreshMap();
	}
}
