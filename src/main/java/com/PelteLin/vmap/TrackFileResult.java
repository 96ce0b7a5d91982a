/*
 * What a track file gave: its way points, its segments of locations and a warning when part of it
 * could not be read.
 */
package com.PelteLin.vmap;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class TrackFileResult {
	public String warning;
	public ArrayList<WayPoint> waypoints = new ArrayList<WayPoint>();
	public List<List<Location>> points = new ArrayList<List<Location>>();
}
