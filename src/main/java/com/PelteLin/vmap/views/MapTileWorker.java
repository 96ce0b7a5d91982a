/*
 * Fetches map tiles on its own looper thread (LooperThread). onViewportChanged keeps the newest
 * viewport and posts RefreshRunnable, which calls loadTiles: every tile of the viewport
 * that the view does not hold is read from the cache <cache>/<source>/<z>/<x>/<y><ext>.tile, or
 * else downloaded from the source's URL into it; then the view is refreshed. A tile that cannot
 * be fetched is left out. QuitLooperRunnable ends the thread.
 */
package com.PelteLin.vmap.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.PelteLin.vmap.MapViewListener;

import net.peldadex.geo.GeoMath;
import net.peldadex.source.TileSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MapTileWorker implements MapViewListener {
	/**
	 * Handler of the worker looper. The constructor yields until it is non-null, so
	 * onViewportChanged and quit can post to it at once.
	 */
	volatile Handler workerHandler;
	/**
	 * The newest requested viewport. It is written on the caller's thread and read on the worker
	 * thread, and volatile makes each value visible there.
	 */
	volatile double pendingMinLat;
	volatile double pendingMinLon;
	volatile double pendingMaxLat;
	volatile double pendingMaxLon;
	volatile int pendingZoom;
	private final MapTileView mapView;
	/**
	 * A single instance, so removeCallbacks can find and drop a refresh that is still queued.
	 */
	private final RefreshRunnable refreshRunnable = new RefreshRunnable(this);

	MapTileWorker(MapTileView mapView) {
		this.mapView = mapView;
		new LooperThread(this, "MapTileWorker").start();
		// The constructor blocks its caller until the new thread has published its handler.
		while (workerHandler == null)
			Thread.yield();
	}

	@Override
	public final void onRefresh() {
		mapView.refreshMap();
	}

	@Override
	public final void onViewportChanged(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude, int zoomLevel) {
		pendingMinLat = minLatitude;
		pendingMinLon = minLongitude;
		pendingMaxLat = maxLatitude;
		pendingMaxLon = maxLongitude;
		pendingZoom = zoomLevel;
		// At most one refresh stays queued. Requests made in quick succession collapse into one
		// load of the newest values.
		workerHandler.removeCallbacks(refreshRunnable);
		workerHandler.post(refreshRunnable);
	}

	final void quit() {
		// The quit is posted rather than run directly, so any refresh already queued runs first.
		workerHandler.post(new QuitLooperRunnable(this));
	}

	final void loadTiles(double minLat, double minLon, double maxLat, double maxLon, int zoom) {
		TileSource source = mapView.getTileSource();
		// Highest tile index at this zoom; zoom 14 gives 16383.
		int last = (1 << zoom) - 1;
		int x0 = Math.max(0, (int) Math.floor(GeoMath.getTileNumberX(zoom, minLon)));
		int x1 = Math.min(last, (int) Math.floor(GeoMath.getTileNumberX(zoom, maxLon)));
		// y0 comes from maxLat because tile numbers grow southward.
		int y0 = Math.max(0, (int) Math.floor(GeoMath.getTileNumberY(zoom, maxLat)));
		int y1 = Math.min(last, (int) Math.floor(GeoMath.getTileNumberY(zoom, minLat)));
		boolean loaded = false;
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				// Tiles the view already holds are skipped.
				if (mapView.getTile(zoom, x, y) != null)
					continue;
				File file = new File(mapView.getContext().getCacheDir(), source.getName() + "/" + zoom + "/" + x + "/" + y + source.getExtension() + ".tile");
				// The download runs only when no cached file exists. A tile that fails is skipped
				// until a later viewport asks again.
				if (!file.exists() && !download(source.getUrl(x, y, zoom), file))
					continue;
				Bitmap tile = BitmapFactory.decodeFile(file.getPath());
				// A file that cannot be decoded is deleted, so the next pass downloads it anew.
				if (tile == null) {
					file.delete();
					continue;
				}
				mapView.putTile(zoom, x, y, tile);
				loaded = true;
			}
		}
		// The view is refreshed once per batch, and only when something new arrived.
		if (loaded)
			mapView.refreshMap();
	}

	// java.net.URL, so the http proxy settings apply.
	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A response other than 200 writes nothing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			file.getParentFile().mkdirs();
			// Data goes to a .part file and is renamed only once complete. A partial download is
			// never seen as a cached tile.
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(file);
		} catch (IOException e) {
			// Any I/O failure counts as not downloaded.
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
