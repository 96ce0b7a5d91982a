/*
 * The map view. It shows the tiles of the first map source (MapSources) around its centre at a
 * whole zoom level within the source's limits, fetched and cached by a MapTileWorker off the UI
 * thread (a tile not at hand leaves the plain background), and draws every attached MapOverlay,
 * then every Overlay, over them with the viewport in degrees. Screen positions come from the
 * Mercator tile numbers of GeoMath: one tile is getScaledTileSize() pixels, the centre is in the
 * middle of the view. It is the DragCallback of its DragAnimator (pans, flings, zoom steps and
 * fly-tos), which calls it on the animator's thread; refreshMap may be called from any thread.
 */
package com.PelteLin.vmap.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import net.peldadex.core.LatLon;
import net.peldadex.geo.GeoMath;
import net.peldadex.source.MapSources;
import net.peldadex.source.TileSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapTileView extends View implements DragCallback {
	private static final int MAX_TILES = 64;
	private final TileSource source = (TileSource) MapSources.getSources().get(0);
	private final DragAnimator animator = new DragAnimator();
	private final GestureDetector gestures;
	private final Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// The newest tiles, least recently drawn dropped first; key "z/x/y".
	private final Map tiles = new LinkedHashMap(MAX_TILES, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > MAX_TILES;
		}
	};
	final ArrayList overlays = new ArrayList();
	final ArrayList mapOverlays = new ArrayList();
	private MapTileWorker worker;
	private String requested;
	private volatile double latitude = 30.230595;
	private volatile double longitude = 120.17086;
	private volatile float zoomF;
	private volatile int zoom;
	private volatile float rotation = 0;

	public MapTileView(Context context) {
		this(context, null);
	}

	public MapTileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		animator.setCallback(this);
		gestures = new GestureDetector(context, new MapGestureListener(this));
		setZoom(14, false);
	}

	public final void addOverlay(Overlay overlay) {
		overlay.attach(this);
		overlays.add(overlay);
		refreshMap();
	}

	public final void addOverlay(MapOverlay overlay) {
		overlay.attach(this);
		mapOverlays.add(overlay);
		refreshMap();
	}

	final TileSource getTileSource() {
		return source;
	}

	final Bitmap getTile(int z, int x, int y) {
		synchronized (tiles) {
			return (Bitmap) tiles.get(z + "/" + x + "/" + y);
		}
	}

	final void putTile(int z, int x, int y, Bitmap tile) {
		synchronized (tiles) {
			tiles.put(z + "/" + x + "/" + y, tile);
		}
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final int getZoom() {
		return zoom;
	}

	public final int getMaxZoom() {
		return source.getMaxZoom();
	}

	public final int getMinZoom() {
		return source.getMinZoom();
	}

	public final int getTileSize() {
		return source.getTileSize();
	}

	// Pixels of one tile of getZoom(); other than getTileSize() while a zoom animation is between
	// two levels.
	public final float getScaledTileSize() {
		return (float) (source.getTileSize() * Math.pow(2, zoomF - zoom));
	}

	public final DragAnimator getAnimator() {
		return animator;
	}

	public final boolean isAnimating() {
		return animator.isRunning();
	}

	public final void refreshMap() {
		postInvalidate();
	}

	@Override
	public final float getRotate() {
		return rotation;
	}

	@Override
	public final void setRotate(float angle) {
		rotation = angle;
		refreshMap();
	}

	@Override
	public final void setZoom(float z, boolean snap) {
		z = Math.max(getMinZoom(), Math.min(getMaxZoom(), z));
		zoomF = z;
		zoom = Math.round(z);
		refreshMap();
	}

	@Override
	public final void setLatLon(double lat, double lon, boolean snap) {
		latitude = Math.max(-85.0511, Math.min(85.0511, lat));
		longitude = lon;
		refreshMap();
	}

	// The content moves on screen by (newX - oldX, newY - oldY) pixels, so the centre moves the
	// other way.
	@Override
	public final void dragTo(float oldX, float oldY, float newX, float newY, boolean snap) {
		int z = zoom;
		float scale = getScaledTileSize();
		double x = GeoMath.getTileNumberX(z, longitude) - (newX - oldX) / scale;
		double y = GeoMath.getTileNumberY(z, latitude) - (newY - oldY) / scale;
		setLatLon(GeoMath.getLatitudeFromTile(z, y), GeoMath.getLongitudeFromTile(z, x), snap);
	}

	public final int lonToScreenX(double lon) {
		return (int) Math.round((GeoMath.getTileNumberX(zoom, lon) - GeoMath.getTileNumberX(zoom, longitude)) * getScaledTileSize() + getWidth() / 2.0);
	}

	public final int latToScreenY(double lat) {
		return (int) Math.round((GeoMath.getTileNumberY(zoom, lat) - GeoMath.getTileNumberY(zoom, latitude)) * getScaledTileSize() + getHeight() / 2.0);
	}

	public final int longitudeToX(double lon) {
		return lonToScreenX(lon);
	}

	public final int latitudeToY(double lat) {
		return latToScreenY(lat);
	}

	public final int toScreenX(double lat, double lon) {
		return lonToScreenX(lon);
	}

	public final int toScreenY(double lat, double lon) {
		return latToScreenY(lat);
	}

	public final LatLon pixelToLatLon(int x, int y) {
		int z = zoom;
		float scale = getScaledTileSize();
		double tx = GeoMath.getTileNumberX(z, longitude) + (x - getWidth() / 2.0) / scale;
		double ty = GeoMath.getTileNumberY(z, latitude) + (y - getHeight() / 2.0) / scale;
		return new LatLon(GeoMath.getLatitudeFromTile(z, ty), GeoMath.getLongitudeFromTile(z, tx));
	}

	public final boolean isPointOnScreen(double lat, double lon) {
		int x = lonToScreenX(lon);
		int y = latToScreenY(lat);
		return x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		int z = zoom;
		int w = getWidth();
		int h = getHeight();
		float scale = getScaledTileSize();
		double cx = GeoMath.getTileNumberX(z, longitude);
		double cy = GeoMath.getTileNumberY(z, latitude);
		double left = cx - w / 2.0 / scale;
		double right = cx + w / 2.0 / scale;
		double top = cy - h / 2.0 / scale;
		double bottom = cy + h / 2.0 / scale;
		canvas.drawColor(Color.rgb(238, 238, 238));
		canvas.save();
		canvas.rotate(rotation, w / 2f, h / 2f);
		int last = (1 << z) - 1;
		boolean missing = false;
		for (int x = Math.max(0, (int) Math.floor(left)); x <= Math.min(last, (int) Math.floor(right)); x++) {
			for (int y = Math.max(0, (int) Math.floor(top)); y <= Math.min(last, (int) Math.floor(bottom)); y++) {
				Bitmap tile = getTile(z, x, y);
				if (tile == null) {
					missing = true;
					continue;
				}
				float l = (float) ((x - cx) * scale + w / 2.0);
				float t = (float) ((y - cy) * scale + h / 2.0);
				canvas.drawBitmap(tile, null, new RectF(l, t, l + scale, t + scale), tilePaint);
			}
		}
		double minLon = GeoMath.getLongitudeFromTile(z, left);
		double maxLon = GeoMath.getLongitudeFromTile(z, right);
		double maxLat = GeoMath.getLatitudeFromTile(z, top);
		double minLat = GeoMath.getLatitudeFromTile(z, bottom);
		// A viewport is asked for once; a tile that failed is asked for again when the view moves.
		String viewport = z + ":" + minLat + "," + minLon + "," + maxLat + "," + maxLon;
		if (missing && !viewport.equals(requested)) {
			requested = viewport;
			if (worker == null)
				worker = new MapTileWorker(this);
			worker.onViewportChanged(minLat, minLon, maxLat, maxLon, z);
		}
		RectF bounds = new RectF((float) minLon, (float) maxLat, (float) maxLon, (float) minLat);
		for (int i = 0; i < mapOverlays.size(); i++)
			((MapOverlay) mapOverlays.get(i)).draw(canvas, bounds, false);
		for (int i = 0; i < overlays.size(); i++)
			((Overlay) overlays.get(i)).draw(canvas, bounds, false);
		canvas.restore();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		return true;
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animator.stop();
		if (worker != null) {
			worker.quit();
			worker = null;
			requested = null;
		}
	}
}
