/*
 * Marks a destination on the map with an icon whose bottom centre sits on the point. setTarget
 * stores the point and refreshes the view, so attach must have run first. draw paints the icon
 * only when the point is on screen. Otherwise it writes the distance from the map centre to the
 * target into distanceResult.
 */
package com.PelteLin.vmap.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.PelteLin.R;

import net.peldadex.geo.GeoPoint;

public final class ArrivalOverlay implements Overlay {

    private MapTileView mapView;

    private GeoPoint target = null;
    
    /**
     * Output array for Location.distanceBetween; with two elements it receives the distance in
     * metres at index 0 and the initial bearing at index 1.
     */
    private float[] distanceResult = new float[2];

    private Paint arrivePaint;
    private Path path;

    private DisplayMetrics displayMetrics;

    // We don't call mapView.postInvalidate(); make sure your
    // callers do the right thing.
    @Override
    public final void draw(Canvas canvas, RectF mapBounds, boolean shadow) {
        // A null target draws nothing.
        if(target!=null ) {
            if(mapView != null && mapView.isPointOnScreen(target.getLatitude(), target.getLongitude())) {
		int x = mapView.lonToScreenX(target.getLongitude());
        	int y = mapView.latToScreenY(target.getLatitude());
        	
        	// The icon is decoded from resources on each draw in which the target is visible.
        	Bitmap iconArrive = BitmapFactory.decodeResource(mapView.getContext().getResources(), R.drawable.icon_arrive);
        	// The icon is centred horizontally and lifted by its full height so it stands above
        	// the point like a pin; a 30x40 icon for point (100, 200) is drawn from (85, 160).
        	canvas.drawBitmap(iconArrive, x-iconArrive.getWidth()/2, y - iconArrive.getHeight(), arrivePaint);
        	
            } else {
		//更新距离
		Location.distanceBetween(mapView.getLatitude(), mapView.getLongitude(), target.getLatitude(), target.getLongitude(), distanceResult);
            }
	}
    }

    @Override
    public final void attach(MapTileView mapView) {
        this.mapView = mapView;
        displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager)(mapView.getContext().getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        arrivePaint = new Paint();
        arrivePaint.setColor(Color.rgb(250, 80, 80));
        arrivePaint.setAntiAlias(true);
        arrivePaint.setStyle(android.graphics.Paint.Style.FILL);
        path = new Path();
    }

    @Override
    public final boolean onTap(PointF p) {
        return false;
    }

    @Override
    public final boolean onLongPress() {
        return false;
    }

    @Override
    public final boolean onDrag(PointF p) {
        return false;
    }

    public final GeoPoint getTarget() {
        return target;
    }

    public final void setTarget(GeoPoint target) {
        this.target = target;
        // Refreshes even when the target is set to null, which erases the old icon; mapView must
        // already be set by attach.
        mapView.refreshMap();
    }


}
