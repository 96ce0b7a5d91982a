/*
 * Draws the user's position on the map: a fixed icon at the centre of the view, a translucent
 * circle whose radius is the fix's accuracy converted to pixels, and an arrow bitmap turned to the
 * fix's bearing that alternates between two images. attach must run first. It stores the view,
 * builds the paints, decodes the bitmaps and starts a daemon timer whose BlinkTask flips blinkOn
 * every second and redraws. draw saves its canvas, bounds and flag in package fields so that
 * BlinkTask can replay the last call. setLocation and setHeading ask the view to refresh only when
 * the position is or was on screen.
 */
package com.PelteLin.vmap.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.PelteLin.R;
import com.PelteLin.vmap.LocationMode;

import net.peldadex.geo.GeoMath;

import java.util.Timer;
import java.util.TimerTask;

public final class LocationOverlay implements Overlay {

  MapTileView mapView;

  private LocationMode mode = LocationMode.DEFAULT;

  /**
   * Last fix given to setLocation; while it is null, draw paints only the centre icon.
   */
  private Location location = null;
  /**
   * Kept for getHeading, and a change can trigger a refresh, but draw takes its rotation from the
   * fix's bearing only.
   */
  private Float heading = null;

  private Paint linePaint;
  private Paint accuracyPaint;
  private Paint haloPaint;
  private Paint arrowPaint;
  private Paint borderPaint;
  private Bitmap centerIcon;
  private Bitmap iconOn, iconOff, currentIcon;
  private Path trailPath;
  /**
   * Arguments of the last draw call, kept for BlinkTask; canvas stays null until the first draw,
   * and BlinkTask skips redrawing until then.
   */
  Canvas canvas = null;
  RectF bounds = null;
  boolean visible = false;
  /**
   * Flipped by BlinkTask once per second; true selects iconOn and false selects iconOff.
   */
  boolean blinkOn = true;
  /**
   * Created as a daemon timer (argument true), so it does not keep the process alive; the task is
   * scheduled in attach and the timer cancelled by detach.
   */
  private Timer blinkTimer = new Timer(true);
  private TimerTask blinkTask = new BlinkTask(this);

  private DisplayMetrics displayMetrics;

  // We don't call mapView.postInvalidate(); make sure your
  // callers do the right thing.
  @Override
  public final void draw(android.graphics.Canvas canvas, RectF bounds, boolean visible) {
    this.canvas = canvas;
    this.bounds = bounds;
    this.visible = visible;

    if (centerIcon != null) {
      // Draw center pane.
      int ccx = (mapView.getWidth() - centerIcon.getWidth()) / 2;
      int ccy = (mapView.getHeight() - centerIcon.getHeight()) / 2;
      canvas.drawBitmap(centerIcon, ccx, ccy, null);
    }
    // Nothing below runs when there is no fix or when the fix lies off screen.
    if (isLocationVisible(location)) {
      // Convert geolocation to pixels.
      int x = mapView.lonToScreenX(location.getLongitude());
      int y = mapView.latToScreenY(location.getLatitude());

      // Draw the accuracy circle (only when it is larger than 7 pixels).
      float zoom = mapView.getZoom();
      double lat = mapView.getLatitude();
      double lon = mapView.getLongitude();
      double radius = location.getAccuracy();
      float scale = mapView.getScaledTileSize();
      int mapWidth = mapView.getWidth();
      // The view's ground width comes from the centre tile column plus and minus half the view
      // width in tiles; the edge longitudes' distance at the current latitude, in metres, divides
      // the width in pixels. Example: a 480-pixel view spanning 1200 m gives 0.4 px/m, so a 50 m
      // accuracy gives cr = 20.
      double center = GeoMath.getTileNumberX(zoom, lon);
      double leftLon = GeoMath.getLongitudeFromTile(zoom, center - mapWidth / (2.0 * scale));
      double rightLon = GeoMath.getLongitudeFromTile(zoom, mapWidth / (2.0 * scale) + center);
      double widthInMeters = GeoMath.getDistance(lat, leftLon, lat, rightLon);
      double pixelsPerMeter = mapWidth / widthInMeters;
      int cr = (int) (pixelsPerMeter * radius);
      // Radii of 7 pixels or less draw nothing, and that includes a zero accuracy.
      if (cr > 7) {
        canvas.drawCircle(x, y, cr, accuracyPaint);
      }

      // Draw the direction arrow.
      float rotation = 0;
      // Without a bearing the arrow is drawn unrotated, at 0 degrees.
      if (location.hasBearing()) {
        rotation = location.getBearing();
      }

      if (blinkOn) {
        currentIcon = iconOn;
      } else {
        currentIcon = iconOff;
      }

      int iconWidth = currentIcon.getWidth();
      int iconHeight = currentIcon.getHeight();

      // A fresh rotated copy of the selected icon is created on every draw, with filtering on
      // (true), and is centred on the fix by half its own (rotated) size.
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      Bitmap newIcon = Bitmap.createBitmap(currentIcon, 0, 0, iconWidth, iconHeight, matrix, true);
      canvas.drawBitmap(newIcon, x - newIcon.getWidth() / 2, y - newIcon.getHeight() / 2, arrowPaint);

    }
  }

  public final void setLocation(Location location) {
    // Visibility is tested for both the old and the new fix, so leaving the screen still refreshes
    // to erase the old marker, while moves that stay entirely off screen cause no refresh.
    boolean wasVisible = isLocationVisible(this.location);
    boolean isNowVisible = isLocationVisible(location);
    this.location = location;
    if (wasVisible || isNowVisible) {
      mapView.refreshMap();
    }
  }

  @Override
  public final void attach(MapTileView mapView) {
    // Must run before draw, setLocation, setMode or setHeading, because those methods use the view
    // and the paints created here.
    this.mapView = mapView;
    this.linePaint = new Paint();
    linePaint.setColor(Color.BLUE);
    linePaint.setAlpha(150);
    linePaint.setAntiAlias(true);
    this.accuracyPaint = new Paint();
    accuracyPaint.setColor(Color.BLUE);
    accuracyPaint.setAlpha(40);
    this.haloPaint = new Paint();
    haloPaint.setColor(Color.BLUE);
    haloPaint.setAlpha(50);
    haloPaint.setAntiAlias(true);
    haloPaint.setStyle(Paint.Style.FILL);
    this.arrowPaint = new Paint();
    arrowPaint.setColor(Color.BLUE);
    arrowPaint.setAlpha(150);
    arrowPaint.setAntiAlias(true);
    arrowPaint.setStyle(Paint.Style.FILL);
    this.borderPaint = new Paint();
    borderPaint.setColor(Color.BLACK);
    borderPaint.setAntiAlias(true);
    borderPaint.setStyle(Paint.Style.STROKE);
    this.trailPath = new Path();

    Context c = this.mapView.getContext();
    Resources r = c.getResources();
    centerIcon = BitmapFactory.decodeResource(r, R.drawable.center);
    iconOn = BitmapFactory.decodeResource(r, R.drawable.gps_on);
    iconOff = BitmapFactory.decodeResource(r, R.drawable.gps_off);
    // The first blink comes one second after attach and then one every second; a TimerTask can be
    // scheduled only once, so a second attach on the same overlay throws IllegalStateException.
    blinkTimer.schedule(blinkTask, 1000, 1000);

    displayMetrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) (mapView.getContext().getSystemService(Context.WINDOW_SERVICE));
    wm.getDefaultDisplay().getMetrics(displayMetrics);

  }

  // Stops the blink timer when the map screen is destroyed; the overlay is not attached again.
  public final void detach() {
    blinkTimer.cancel();
  }

  @Override
  public final boolean onTap(PointF p) {
    // Taps, long presses and drags are never handled here; all three return false.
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

  private boolean isLocationVisible(Location location) {
    // This is also false before attach, because mapView is still null.
    if (location == null || mapView == null)
      return false;
    return mapView.isPointOnScreen(location.getLatitude(), location.getLongitude());
  }

  public final Location getLocation() {
    return location;
  }

  public final void setMode(LocationMode mode) {
    this.mode = mode;
    // CAR mode makes the arrow slightly more opaque, at alpha 180 instead of 150.
    if (this.mode == LocationMode.CAR) {
      arrowPaint.setAlpha(180);
    } else {
      arrowPaint.setAlpha(150);
    }
  }

  public final Float getHeading() {
    return heading;
  }

  public final void setHeading(Float heading) {
    this.heading = heading;
    // No refresh is requested while the view is animating or when the fix is off screen or
    // missing.
    if (!mapView.isAnimating() && isLocationVisible(location)) {
      mapView.refreshMap();
    }
  }

}
