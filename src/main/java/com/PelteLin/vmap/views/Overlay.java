/*
 * A layer drawn over the map tiles. attach is called once when it is added to the view; draw gets
 * the viewport in degrees (left = min longitude, right = max longitude, bottom = min latitude,
 * top = max latitude); onTap, onLongPress and onDrag return true when they handled the touch.
 */
package com.PelteLin.vmap.views;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

public interface Overlay {
	void draw(Canvas canvas, RectF bounds, boolean flag);

	void attach(MapTileView mapView);

	boolean onTap(PointF p);

	boolean onLongPress();

	boolean onDrag(PointF p);
}
