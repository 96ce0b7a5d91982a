/*
 * Zoom button handler that animates the map one level down (step -1, zoom out) or up (step 1, zoom
 * in) and updates which zoom buttons stay enabled.
 */
package com.PelteLin.vmap.activities;

import android.view.View;
import android.widget.ZoomControls;

import com.PelteLin.vmap.CityPrefs;

final class ZoomClickListener
    implements android.view.View.OnClickListener
{

	private final ZoomControls zoomControls;
	private MapActivity activity;
	private final int step;

	ZoomClickListener(MapActivity activity, ZoomControls zoomControls, int step)
	{
		super();
		this.activity = activity;
		this.zoomControls = zoomControls;
		this.step = step;
	}

	public final void onClick(View view)
	{
		// Both buttons are judged by the target level: from zoom 3 with a minimum of 2 the target
		// is 2, so zoom out is disabled.
		zoomControls.setIsZoomInEnabled(activity.mapView.getZoom() + step < activity.mapView.getMaxZoom());
		zoomControls.setIsZoomOutEnabled(activity.mapView.getZoom() + step > activity.mapView.getMinZoom());
		// Any running animation is stopped first, so the new zoom starts from the current level.
		activity.mapView.getAnimator().stop();
		activity.mapView.getAnimator().startZoomStep(activity.mapView.getZoom(), activity.mapView.getZoom() + step);
		activity.onMapZoomed();
		if(CityPrefs.isZoomRefreshEnabled(activity.preferences))
		     activity.updateInfo(); 
	}
}
