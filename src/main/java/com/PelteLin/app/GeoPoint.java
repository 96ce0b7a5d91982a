/*
 * Holds a mutable x and y float pair for its socket client.
 */
package com.PelteLin.app;

public final class GeoPoint {

	private SocketClient source;

	public float x;

	public float y;

	public GeoPoint(SocketClient source) {
		this.source = source;
	}

}
