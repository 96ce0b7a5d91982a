/*
 * The map view that MapActivity shows: GeoMath and the screen conversions, tiles from the tile host
 * (the stand-in renders them), drag and fling, zoom steps and fly-tos, and the overlays it draws.
 */
package com.PelteLin.vmap.views;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.PelteLin.vmap.activities.MapActivity;

import net.peldadex.core.LatLon;
import net.peldadex.geo.GeoMath;
import net.peldadex.geo.GeoPoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
	private static final double LAT = 30.230595, LON = 120.17086;
	private static final int BG = Color.rgb(238, 238, 238);
	private ActivityController<MapActivity> screen;
	private MapActivity activity;
	private MapTileView view;

	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	private void open(int type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("GEOLAT", LAT)
				.putExtra("GEOLNG", LON).putExtra("TYPE", type).putExtra("NAME", "终点");
		screen = Robolectric.buildActivity(MapActivity.class, i).setup();
		activity = screen.get();
		view = activity.mapView;
		view.layout(0, 0, 512, 512);
	}

	private Bitmap draw() {
		Bitmap b = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private double tx() {
		return GeoMath.getTileNumberX(view.getZoom(), view.getLongitude());
	}

	private void settle() throws InterruptedException {
		Thread.sleep(150);
		for (int i = 0; i < 200 && view.isAnimating(); i++)
			Thread.sleep(50);
	}

	private void touch(int action, long t, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, t, action, x, y, 0));
	}

	private static Location loc(LatLon p) {
		Location l = new Location("gps");
		l.setLatitude(p.getLatitude());
		l.setLongitude(p.getLongitude());
		return l;
	}

	@Test
	public void geoMathGivesTheCheckValuesAndItsInverses() {
		assertEquals(13661.109, GeoMath.getTileNumberX(14, LON), 1e-3);
		assertEquals(6747.49998, GeoMath.getTileNumberY(14, LAT), 1e-5);
		assertEquals(LON, GeoMath.getLongitudeFromTile(14, GeoMath.getTileNumberX(14, LON)), 1e-9);
		assertEquals(LAT, GeoMath.getLatitudeFromTile(14, GeoMath.getTileNumberY(14, LAT)), 1e-9);
		assertEquals(1111.95, GeoMath.getDistance(LAT, LON, LAT + 0.01, LON), 0.01);
	}

	@Test
	public void screenConversionsRoundTripAndOverlaysGetTheViewportInDegrees() {
		open(0);
		assertEquals(256, view.lonToScreenX(LON));
		assertEquals(256, view.latToScreenY(LAT));
		LatLon p = view.pixelToLatLon(100, 400);
		assertEquals(100, view.longitudeToX(p.getLongitude()));
		assertEquals(400, view.latitudeToY(p.getLatitude()));
		assertEquals(100, view.toScreenX(p.getLatitude(), p.getLongitude()));
		assertEquals(400, view.toScreenY(p.getLatitude(), p.getLongitude()));
		assertTrue(view.isPointOnScreen(p.getLatitude(), p.getLongitude()));
		assertFalse(view.isPointOnScreen(LAT, LON + 0.03));
		final RectF[] got = new RectF[1];
		view.addOverlay(new Overlay() {
			public void draw(Canvas canvas, RectF bounds, boolean flag) {
				got[0] = new RectF(bounds);
			}
			public void attach(MapTileView mapView) {
			}
			public boolean onTap(PointF p) {
				return false;
			}
			public boolean onLongPress() {
				return false;
			}
			public boolean onDrag(PointF p) {
				return false;
			}
		});
		draw();
		LatLon nw = view.pixelToLatLon(0, 0), se = view.pixelToLatLon(512, 512);
		assertEquals(nw.getLongitude(), got[0].left, 1e-4);
		assertEquals(nw.getLatitude(), got[0].top, 1e-4);
		assertEquals(se.getLongitude(), got[0].right, 1e-4);
		assertEquals(se.getLatitude(), got[0].bottom, 1e-4);
	}

	@Test
	public void tilesAroundTheCentreComeFromTheTileHostAndAFailedTileLeavesTheBackground() throws Exception {
		open(0);
		assertEquals("http://mt3.google.com/vt/s=Gali&lyrs=m@156000000&hl=zh-CN&&gl=cn&x=13661&y=6747&z=14",
				view.getTileSource().getUrl(13661, 6747, 14));
		draw();
		File dir = new File(activity.getCacheDir(), view.getTileSource().getName() + "/14");
		for (int i = 0; i < 200 && view.getTile(14, 13662, 6748) == null; i++)
			Thread.sleep(50);
		TreeSet got = new TreeSet();
		for (String x : dir.list())
			for (String y : new File(dir, x).list())
				got.add(x + "/" + y);
		// centre tile 13661.109/6747.49998, a 512-pixel view: two tiles each way from it
		TreeSet want = new TreeSet();
		for (int x = 13660; x <= 13662; x++)
			for (int y = 6746; y <= 6748; y++)
				want.add(x + "/" + y + ".png.tile");
		assertEquals(want, got);
		// the tile 13661/6747 lies from (228, 128); the stand-in paints it (242, 239, 233)
		assertEquals(Color.rgb(242, 239, 233), draw().getPixel(248, 148));
		view.setLatLon(LAT, LON + 0.05, false);
		draw();
		for (int i = 0; i < 200 && view.getTile(14, 13664, 6747) == null; i++)
			Thread.sleep(50);
		assertNotNull(view.getTile(14, 13664, 6747));
		StubServer.stop();
		try {
			view.setLatLon(LAT, LON + 0.2, false);
			draw();
			Thread.sleep(1000);
			assertNull(view.getTile(14, 13670, 6747));
			assertEquals(BG, draw().getPixel(100, 100));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void aDragMovesTheCentreByTheDraggedDistanceAndAFlingKeepsMovingAndSlows() throws Exception {
		open(0);
		double x0 = tx(), y0 = GeoMath.getTileNumberY(14, view.getLatitude());
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 200, 150);
		touch(MotionEvent.ACTION_MOVE, 900, 200, 150);
		touch(MotionEvent.ACTION_UP, 1000, 200, 150);
		// the content moved 100 pixels right and 50 down: the centre goes that far west and north
		assertEquals(x0 - 100 / 256.0, tx(), 1e-6);
		assertEquals(y0 - 50 / 256.0, GeoMath.getTileNumberY(14, view.getLatitude()), 1e-6);
		touch(MotionEvent.ACTION_DOWN, 2000, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 2010, 140, 300);
		touch(MotionEvent.ACTION_MOVE, 2020, 180, 300);
		touch(MotionEvent.ACTION_UP, 2030, 220, 300);
		// 4000 px/s to the right: every frame after the lift moves west, each less than the one before
		List steps = new ArrayList();
		double last = tx();
		for (int i = 0; i < 300 && (i < 10 || view.isAnimating()); i++) {
			Thread.sleep(10);
			if (tx() != last)
				steps.add(last - (last = tx()));
		}
		assertTrue(steps.size() >= 3);
		assertTrue((Double) steps.get(0) > 2 * (Double) steps.get(steps.size() - 1));
		assertTrue((Double) steps.get(steps.size() - 1) > 0);
		// a turn after the fling has ended turns only: the map stays where the fling left it
		Thread.sleep(500);
		last = tx();
		view.getAnimator().rotateTo(0);
		settle();
		assertEquals(last, tx(), 1e-9);
	}

	@Test
	public void zoomStepAndFlyToEndAtTheTargetZoomAndPoint() throws Exception {
		open(0);
		ViewGroup zoom = (ViewGroup) ((ViewGroup) view.getParent()).getChildAt(2);
		zoom.getChildAt(1).performClick(); // the zoom-in button of the map screen
		settle();
		assertEquals(15, view.getZoom());
		assertEquals(256f, view.getScaledTileSize(), 0);
		new ZoomToTargetRunnable(view, new GeoPoint(LAT + 0.01, LON + 0.01)).run();
		settle();
		assertEquals(14, view.getZoom());
		assertEquals(LAT + 0.01, view.getLatitude(), 1e-9);
		assertEquals(LON + 0.01, view.getLongitude(), 1e-9);
		new ZoomToTargetMinRunnable(view, new GeoPoint(LAT, LON)).run();
		settle();
		assertEquals(15, view.getZoom());
		assertEquals(LAT, view.getLatitude(), 1e-9);
		assertEquals(LON, view.getLongitude(), 1e-9);
	}

	@Test
	public void overlaysDrawTheFixWithItsAccuracyCircleThePinAndTheLine() throws Exception {
		open(1);
		// the map screen's end stops the arrow's blinking, so the colours below are not redrawn by the timer
		LocationOverlay arrow = (LocationOverlay) view.overlays.get(1);
		screen.destroy();
		boolean blink = arrow.blinkOn;
		Thread.sleep(1300);
		assertEquals(blink, arrow.blinkOn);
		arrow.blinkOn = true;
		// the target (TYPE 1) is the centre; move the centre so the pin stands at (256, 156)
		LatLon c = view.pixelToLatLon(256, 356);
		view.setLatLon(c.getLatitude(), c.getLongitude(), false);
		Location fix = loc(view.pixelToLatLon(256, 420));
		fix.setAccuracy(200);
		fix.setBearing(90);
		activity.onLocationChanged(fix);
		activity.trackLayer.setSegments(Arrays.asList(Arrays.asList(loc(view.pixelToLatLon(50, 60)), loc(view.pixelToLatLon(450, 60)))));
		Bitmap b = draw();
		assertEquals(0xffd32f2f, b.getPixel(256, 136)); // the pin's red, 20 pixels above its point
		assertEquals(BG, b.getPixel(256, 170));
		// 200 m at 8.27 m a pixel: a circle of 24 pixels, blue at alpha 40 over the background
		assertEquals(Color.rgb(201, 201, 241), b.getPixel(256, 404));
		assertEquals(BG, b.getPixel(256, 450));
		assertEquals(0xff6d9c80, b.getPixel(256, 420)); // the arrow
		assertEquals(Color.rgb(183, 77, 222), b.getPixel(250, 60)); // (160, 10, 215) at alpha 180
		assertEquals(BG, b.getPixel(250, 80));
		// an arrow turned 45 degrees is larger than the icon and still centred on the fix
		fix.setBearing(45);
		activity.onLocationChanged(fix);
		final float[] got = new float[3];
		view.draw(new Canvas(b) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				// the arrow is the last bitmap drawn
				got[0] = left + bitmap.getWidth() / 2f;
				got[1] = top + bitmap.getHeight() / 2f;
				got[2] = bitmap.getWidth();
			}
		});
		assertEquals(256, got[0], 1);
		assertEquals(420, got[1], 1);
		assertTrue(got[2] > 40);
	}

	@Test
	public void trafficCameraIconsShowFromZoom14() throws Exception {
		open(2);
		// the stand-in has a camera at the start point; move it off the centre icon to (156, 156)
		LatLon c = view.pixelToLatLon(356, 356);
		view.setLatLon(c.getLatitude(), c.getLongitude(), false);
		int icon = 0xffff6f00;
		for (int i = 0; i < 200 && draw().getPixel(156, 156) != icon; i++)
			Thread.sleep(50);
		assertEquals(icon, draw().getPixel(156, 156));
		// a second load of the cameras replaces the first
		TrafficCameraLoader cameras = ((CameraOverlay) view.overlays.get(view.overlays.size() - 1)).imageSource;
		int n = cameras.pictureCount;
		assertTrue(cameras.refreshCameraInfo());
		assertEquals(n, cameras.pictureCount);
		view.setZoom(13, false);
		assertNotEquals(icon, draw().getPixel(view.lonToScreenX(LON), view.latToScreenY(LAT)));
	}
}
