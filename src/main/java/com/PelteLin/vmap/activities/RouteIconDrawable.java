/*
 * Draws a route step's turn shape, filled and stroked in one solid color. setRoute fills path
 * through InfoView.fillTurnPath, and onBoundsChange keeps scaledPath sized to the current bounds.
 * draw paints only scaledPath, so path is never drawn directly.
 */
package com.PelteLin.vmap.activities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.PelteLin.vmap.views.InfoView;

final class RouteIconDrawable extends Drawable
{

	private Path path; 
	private Path scaledPath; 
	private ShowRouteInfoActivity owner;
	private Paint paint = new Paint();

	public RouteIconDrawable(ShowRouteInfoActivity owner)
	{
		path = new Path();
		scaledPath = new Path();
		this.owner = owner;
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.rgb(100, 0, 255));
		paint.setAntiAlias(true);
	}

	public final void draw(Canvas canvas)
	{
		canvas.drawPath(scaledPath, paint);
	}

	public final int getOpacity()
	{
		return PixelFormat.UNKNOWN;
	}

	// the icon path is drawn on a 96x96 grid and scaled to the bounds
	protected final void onBoundsChange(Rect rect)
	{
		Matrix matrix = new Matrix();
		// Example: 48x48 bounds give a scale of 0.5 on each axis. Width and height scale
		// independently, so bounds that are not square stretch the shape.
		matrix.setScale(rect.width() / 96F, rect.height() / 96F);
		path.transform(matrix, scaledPath);
	}

	public final void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}

	public final void setColorFilter(ColorFilter colorFilter)
	{
		paint.setColorFilter(colorFilter);
	}

	public final void setRoute(RouteStep routeStep)
	{

		InfoView.fillTurnPath(path, routeStep, null);
		// Rescaling here is needed because scaledPath would otherwise keep the previous step's
		// shape until the bounds next change.
		onBoundsChange(getBounds());
	}
}
