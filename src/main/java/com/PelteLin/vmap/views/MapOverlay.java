/*
 * A map-wide layer (lines, roads) drawn under the Overlays: the same draw and attach as Overlay;
 * only an interactive one is given taps and long presses.
 */
package com.PelteLin.vmap.views;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

public interface MapOverlay {
	void draw(Canvas canvas, RectF bounds, boolean flag);

	void attach(MapTileView mapView);

	boolean isInteractive();

	boolean onTap(PointF p);

	boolean onLongPress(PointF p);
}
