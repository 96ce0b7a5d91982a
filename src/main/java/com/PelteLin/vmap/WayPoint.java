/*
 * A named way point read from a track file.
 */
package com.PelteLin.vmap;

public class WayPoint {
	public double latitude;
	public double longitude;
	public String name;
}
