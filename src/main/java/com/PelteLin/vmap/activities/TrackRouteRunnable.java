/*
 * Uses a loaded track as the route: joins its segments into one point list, starting from the
 * given point (the last fix) or else from the track's first point, and hands it to the map's
 * navigator. A track has no guidance steps.
 */
package com.PelteLin.vmap.activities;

import android.location.Location;

import com.PelteLin.vmap.TrackFileResult;

import java.util.ArrayList;
import java.util.List;

import net.peldadex.geo.GeoPoint;

final class TrackRouteRunnable implements Runnable {
	private final RouteLoadTask task;
	private final GeoPoint point;
	private final TrackFileResult result;

	TrackRouteRunnable(RouteLoadTask task, GeoPoint point, TrackFileResult result) {
		this.task = task;
		this.point = point;
		this.result = result;
	}

	public final void run() {
		List<Location> points = new ArrayList<Location>();
		for (List<Location> segment : result.points)
			points.addAll(segment);
		Location start = points.isEmpty() ? null : points.get(0);
		if (point != null) {
			start = new Location("gps");
			start.setLatitude(point.getLatitude());
			start.setLongitude(point.getLongitude());
		}
		Route route = new Route(points, null, start, "轨迹路线");
		task.host.activity.navigationHelper.setRoute(route, start);
	}
}
