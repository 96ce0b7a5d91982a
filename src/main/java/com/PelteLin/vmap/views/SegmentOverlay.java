/*
 * Draws lists of GPS Locations as thick, rounded, translucent strokes, skipping stretches far from
 * the visible area. attach must run before draw: it creates the Paint and Path and stores the view
 * that projects each point. draw finds the runs of each list that enter mapRect and passes each
 * run to drawSegment, which rebuilds the one shared Path and strokes it.
 */
package com.PelteLin.vmap.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SegmentOverlay implements MapOverlay {
	private List segments = new ArrayList();
	private MapTileView mapView;

	private Paint paint;
	private Path path;

	private void drawSegment(Canvas canvas, List rawGpsPoints,
			int startIndex, int stopIndex) {
		int nStartX = mapView.longitudeToX(((Location) rawGpsPoints.get(startIndex)).getLongitude());
		int nStartY = mapView.latitudeToY(((Location) rawGpsPoints.get(startIndex)).getLatitude());
		Location location;
		int nEndX;
		int nEndY;

		path.rewind();
		path.moveTo(nStartX, nStartY);
		for (int index = startIndex + 1; index <= stopIndex; index ++) {
			location = (Location) rawGpsPoints.get(index);
			nEndX = mapView.longitudeToX(location.getLongitude());
			nEndY = mapView.latitudeToY(location.getLatitude());
			path.lineTo(nEndX, nEndY);
		}
		
		canvas.drawPath(path, paint);
	}
	
	@Override
	public final void draw(Canvas canvas, RectF mapRect, boolean force) {
		int nStartIndex = -1;

		if (!segments.isEmpty()) {
			for (Iterator it = segments.iterator(); it.hasNext(); ) {
				List rawGpsPoints = (List) it.next();
				path.rewind();
				nStartIndex = -1;
				for (int index = 0; index < rawGpsPoints.size(); index++) {
					Location location = (Location) rawGpsPoints.get(index);
					// A run starts at the first point inside mapRect, read in degrees with top as
					// the larger latitude; the point before it is included so the line enters from
					// off-screen.
					if (nStartIndex == -1) {
						if (location.getLatitude() >= mapRect.bottom
							&& location.getLatitude() <= mapRect.top
							&& location.getLongitude() >= mapRect.left
							&& location.getLongitude() <= mapRect.right) {
							if (index > 0)
								nStartIndex = index - 1;
							else
								nStartIndex = index;
						}
					} else {
						// A run ends only once a point lies more than 0.03 degrees outside
						// mapRect; with top at 51, a point at 51.02 keeps the run going, while
						// 51.05 ends it and is drawn as its last point.
						if (!(mapRect.left <= location.getLongitude() + 0.03
								&& location.getLongitude() - 0.03 <= mapRect.right
								&& mapRect.bottom <= location.getLatitude() + 0.03
								&& location.getLatitude() - 0.03 <= mapRect.top)) {
							drawSegment(canvas, rawGpsPoints, nStartIndex, index);
							nStartIndex = -1;
						}
					}
				}
				// Closes a run still open at the list's end.
				if (nStartIndex != -1)
					drawSegment(canvas, rawGpsPoints, nStartIndex,
							rawGpsPoints.size() - 1);
			}
		}
	}

	@Override
	public final void attach(MapTileView view) {
		mapView = view;
		paint = new Paint();
		paint.setColor(Color.argb(180, 160, 10, 215));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(14);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		
		path = new Path();
	}

	/**
	 * A null argument empties the stored list, which is the list last passed in rather than a
	 * copy.
	 */
	public final void setSegments(List segmentsIn) {
		if (segmentsIn == null)
			segments.clear();
		else
			this.segments = segmentsIn;
	}

	@Override
	public final boolean isInteractive() {
		return false;
	}

	@Override
	public final boolean onTap(PointF p) {
		return false;
	}

	@Override
	public final boolean onLongPress(PointF p) {
		return false;
	}

}
