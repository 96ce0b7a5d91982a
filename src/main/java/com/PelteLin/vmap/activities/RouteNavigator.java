/*
 * Follows a route: the destination sets a route (a straight leg from the start with one final
 * step, since the app has no route planner, or a route loaded from a track), each fix moves
 * routeIndex along the steps, recentres the map and feeds the voice prompter.
 */
package com.PelteLin.vmap.activities;

import android.location.Location;

import com.PelteLin.vmap.LocationMode;

import net.peldadex.geo.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the progress along the route as two indexes: pointIndex over route points and routeIndex
 * over guidance steps.
 */
public final class RouteNavigator {
	// 到达路线点的距离(米)
	private static final int POINT_REACHED = 30;

	private final MapActivity activity;
	private final NavigationVoicePrompter voice;
	private LocationMode mode = LocationMode.CAR;
	private Route route;
	private Location location;
	/**
	 * Index of the last route point reached; the next target point is pointIndex + 1.
	 */
	private int pointIndex;
	private boolean following;
	int routeIndex;
	// 最近一条路线, 供路线信息界面显示
	static Route lastRoute;

	public RouteNavigator(MapActivity activity) {
		this.activity = activity;
		voice = new NavigationVoicePrompter(this);
	}

	public LocationMode getMode() {
		return mode;
	}

	public void setMode(LocationMode mode) {
		this.mode = mode;
		// The voice thresholds depend on the mode, so they are recomputed with each change.
		voice.updateThresholds();
	}

	// 目的地: 只有终点一步, Route 在远离起点时补上从起点直行的一段
	public void setDestination(GeoPoint dest, Location start) {
		Location end = new Location("route");
		end.setLatitude(dest.getLatitude());
		end.setLongitude(dest.getLongitude());
		List<Location> points = new ArrayList<Location>();
		points.add(end);
		List<GuidanceStep> steps = new ArrayList<GuidanceStep>();
		GuidanceStep last = new GuidanceStep();
		last.routeStep = RouteStep.fromText("到达目的地");
		last.description = "到达目的地";
		steps.add(last);
		setRoute(new Route(points, steps, start, "目的地"), start);
	}

	public void setRoute(Route newRoute, Location start) {
		route = newRoute;
		lastRoute = newRoute;
		// Both indexes restart at 0, so a new route is followed from its first point and step.
		location = start;
		pointIndex = 0;
		routeIndex = 0;
		if (activity != null) {
			activity.showRoute(route);
		}
		if (following) {
			// The new-route announcement is made only while following.
			new Thread(new Runnable() {
				public void run() {
					voice.announceNewRoute();
				}
			}).start();
		}
	}

	public void setFollowing(boolean follow) {
		following = follow;
		voice.setEnabled(follow);
		// Replays the stored fix, so the map centres and guidance resumes without waiting for the
		// next fix.
		if (follow && location != null) {
			updateLocation(location);
		}
	}

	public boolean isFollowing() {
		return following;
	}

	// 每次定位: 前进到已到达的路线点和步骤, 地图居中, 语音提示
	public void updateLocation(Location fix) {
		// The fix is stored before the early return, so setFollowing(true) and the distance
		// getters can use it later.
		location = fix;
		if (!following || route == null || !route.hasLocations()) {
			return;
		}
		List<?> points = route.getLocations();
		// 步行时 10 米内才算到达, 留出语音 15 米的转弯提示
		while (pointIndex < points.size() - 1
				&& fix.distanceTo((Location) points.get(pointIndex + 1)) < (mode == LocationMode.PEDESTRIAN ? 10 : POINT_REACHED)) {
			// Skips every consecutive point within the threshold, but never past the last one; in
			// CAR mode, with the fix 20 m from point 1 and 25 m from point 2, pointIndex goes from
			// 0 to 2 in one fix.
			pointIndex++;
		}
		List<?> steps = route.getDirections();
		while (steps != null && routeIndex < steps.size()
				&& ((GuidanceStep) steps.get(routeIndex)).locationIndex <= pointIndex
				&& routeIndex < steps.size() - 1) {
			// Moves past each step whose locationIndex has been reached, but stops at the last
			// step, so the final step stays current once the route ends.
			routeIndex++;
		}
		if (activity != null) {
			activity.centreOn(fix.getLatitude(), fix.getLongitude());
		}
		voice.announceGuidance();
	}

	public GuidanceStep getCurrentStep() {
		return getStep(routeIndex);
	}

	public GuidanceStep getNextStep() {
		return getStep(routeIndex + 1);
	}

	private GuidanceStep getStep(int i) {
		List<?> steps = route == null ? null : route.getDirections();
		// Null when there is no route, when the route has no directions (a track route), or when i
		// is past the end; getNextStep is therefore null on the last step.
		return steps == null || i >= steps.size() ? null : (GuidanceStep) steps.get(i);
	}

	// 当前位置到路线第 index 个点的距离
	private int distanceTo(int index) {
		List<?> points = route.getLocations();
		// min keeps next in range once pointIndex is already the last point.
		int next = Math.min(pointIndex + 1, points.size() - 1);
		int[] distances = route.getDistances();
		// Straight distance to the next point plus the difference of the two distances entries;
		// Math.max means an index at or before next gives just the straight distance, because the
		// entries then cancel.
		return (int) location.distanceTo((Location) points.get(next)) + distances[next] - distances[Math.max(index, next)];
	}

	public int getDistanceToStep() {
		GuidanceStep step = getCurrentStep();
		// 0 when there is no current step or no fix yet.
		return step == null || location == null ? 0 : distanceTo(step.locationIndex);
	}

	public int getDistanceToDestination() {
		// Measured to the final route point; 0 without a route or fix.
		return route == null || location == null || !route.hasLocations() ? 0
				: distanceTo(route.getLocations().size() - 1);
	}
}
