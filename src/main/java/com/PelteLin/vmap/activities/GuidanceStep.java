/*
 * One step of a route: the point where it starts, its maneuver, its time and distance and the
 * time that the later steps take.
 */
package com.PelteLin.vmap.activities;

public class GuidanceStep {
	public int locationIndex;
	public int time;
	public int remainingTime;
	public int distance;
	public String description;
	public RouteStep routeStep;
}
