/*
 * Touch gestures of the map view: a drag pans the map by the dragged distance (and is offered to
 * the overlays once, at its start point), a fling keeps panning through DragAnimator.startPan, a
 * tap and a long press go to the overlays until one handles them.
 */
package com.PelteLin.vmap.views;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final MapTileView mapView;
	private boolean dragging;

	MapGestureListener(MapTileView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		mapView.getAnimator().stop();
		dragging = false;
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!dragging && e1 != null) {
			dragging = true;
			PointF p = new PointF(e1.getX(), e1.getY());
			for (int i = 0; i < mapView.overlays.size(); i++)
				((Overlay) mapView.overlays.get(i)).onDrag(p);
		}
		mapView.dragTo(0, 0, -distanceX, -distanceY, false);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null)
			return false;
		// pixels per second -> pixels per millisecond; the direction comes from the two points
		mapView.getAnimator().startPan(Math.abs(velocityX) / 1000f, Math.abs(velocityY) / 1000f, e1.getX(), e1.getY(), e2.getX(), e2.getY());
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		PointF p = new PointF(e.getX(), e.getY());
		for (int i = 0; i < mapView.mapOverlays.size(); i++) {
			MapOverlay o = (MapOverlay) mapView.mapOverlays.get(i);
			if (o.isInteractive() && o.onTap(p))
				return true;
		}
		for (int i = 0; i < mapView.overlays.size(); i++) {
			if (((Overlay) mapView.overlays.get(i)).onTap(p))
				return true;
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		PointF p = new PointF(e.getX(), e.getY());
		for (int i = 0; i < mapView.mapOverlays.size(); i++) {
			MapOverlay o = (MapOverlay) mapView.mapOverlays.get(i);
			if (o.isInteractive() && o.onLongPress(p))
				return;
		}
		for (int i = 0; i < mapView.overlays.size(); i++) {
			if (((Overlay) mapView.overlays.get(i)).onLongPress())
				return;
		}
	}
}
