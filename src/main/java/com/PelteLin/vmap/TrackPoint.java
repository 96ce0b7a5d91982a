/*
 * One recorded fix of the track database; date in milliseconds.
 */
package com.PelteLin.vmap;

public class TrackPoint {
	public double lat;
	public double lon;
	public double altitude;
	public double speed;
	public long date;
}
