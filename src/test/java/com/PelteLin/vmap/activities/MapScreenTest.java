/*
 * The map screen (issue 8): each job from its start against the stand-in server, and the rules it
 * rests on: the voice bands by mode, Route's step pipeline and RouteNavigator's step advance.
 */
package com.PelteLin.vmap.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.PelteLin.R;
import com.PelteLin.app.MainActivity;
import com.PelteLin.app.SocketClient;
import com.PelteLin.vmap.LocationMode;
import com.PelteLin.vmap.views.InfoView;
import com.PelteLin.vmap.views.MapTileView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import stubserver.StubServer;

/**
 * Tests the map screen against StubServer: grid entries, traffic grades and camera pictures, pins,
 * manual navigation, and spoken guidance. It also checks Route's step rewriting directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	/**
	 * Login service and phone are static and some tests change them, so each test starts from a
	 * fresh SocketClient and a fixed number.
	 */
	@Before
	public void reset() {
		MainActivity.loginService = new SocketClient();
		MainActivity.phone = "13800000001";
	}

	/**
	 * Polls up to 200 times at 50 ms for the login to leave state 0. It then clicks grid position
	 * pos and builds MapActivity from the intent that was started.
	 */
	private static MapActivity fromGrid(int pos) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 200 && main.loginState == 0; i++)
			Thread.sleep(50);
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, pos, pos);
		return Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static MapActivity map(Intent intent) {
		return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
	}

	/**
	 * Builds a gps-provider Location stamped with the current wall-clock time.
	 */
	private static Location fix(double lat, double lon) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	// one fix a second: the map asks for updates at most once a second
	private static void send(MapActivity a, double lat, double lon) {
		// Advancing the clock first gives each fix a later elapsed time. Idling then delivers it
		// to the listeners before the test asserts.
		ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
		Location l = fix(lat, lon);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(a.locationManager).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	// colours of the paths that the map and its overlays draw
	private static List<Integer> pathColours(MapActivity a) {
		// Draws the map onto a 320x480 bitmap whose canvas only records the paint colour of each
		// drawPath call and draws no path. This exposes which overlays drew routes or roads.
		final List<Integer> colours = new ArrayList<Integer>();
		a.mapView.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				colours.add(paint.getColor());
			}
		});
		return colours;
	}

	private static void drag(MapTileView v, double lat, double lon) {
		// Converts the point through the view's own projection. It sends a down event and a move
		// 40 px right and down, 50 ms later, with no up event.
		float x = v.lonToScreenX(lon), y = v.latToScreenY(lat);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 40, y + 40, 0));
	}

	private static String spoken() {
		// Reads what the most recently created TextToSpeech instance last spoke.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	private static String get(String path) throws Exception {
		// Reads a page from StubServer on the local port and decodes it as UTF-8.
		return new String(new URL("http://127.0.0.1:8088" + path).openStream().readAllBytes(), "UTF-8");
	}

	// P0 -> P1 (3.3 km, turn left) -> P2 (222 m, turn right) -> P3 (889 m, destination)
	private static Route route(Location start) {
		List<Location> points = new ArrayList<Location>();
		List<GuidanceStep> steps = new ArrayList<GuidanceStep>();
		// Only the latitude changes along the fixed longitude. Point i carries step i, so each
		// turn sits at its own point.
		double[] lats = {30.2, 30.23, 30.232, 30.24};
		String[] turns = {"继续直行", "向左转", "向右转", "到达目的地"};
		for (int i = 0; i < 4; i++) {
			points.add(fix(lats[i], 120.15));
			GuidanceStep s = new GuidanceStep();
			s.locationIndex = i;
			s.routeStep = RouteStep.fromText(turns[i]);
			steps.add(s);
		}
		return new Route(points, steps, start, "测试");
	}

	@Test
	public void roadNavigationZoomsAndFollowsFixes() throws Exception {
		MapActivity a = fromGrid(0);
		// Zooming in and out updates the title at once, but the view's zoom only later, so each
		// check polls for up to 5 s.
		assertEquals(30.270956, a.mapView.getLatitude(), 1e-9);
		assertEquals(120.164742, a.mapView.getLongitude(), 1e-9);
		a.zoomControls.getChildAt(1).performClick();
		assertEquals("缩放级别: 15", a.getTitle().toString());
		for (int i = 0; i < 100 && a.mapView.getZoom() != 15; i++)
			Thread.sleep(50);
		assertEquals(15, a.mapView.getZoom());
		a.zoomControls.getChildAt(0).performClick();
		assertEquals("缩放级别: 14", a.getTitle().toString());
		for (int i = 0; i < 100 && a.mapView.getZoom() != 14; i++)
			Thread.sleep(50);
		assertEquals(14, a.mapView.getZoom());
		send(a, 30.25, 120.15);
		assertEquals(30.25, a.locationOverlay.getLocation().getLatitude(), 1e-9);
		assertEquals(120.15, ((MapMain) a.getApplication()).getLocation().getLongitude(), 1e-9);
		// A map opened with no intent centres on the last fix that the application holds.
		assertEquals(30.25, map(null).mapView.getLatitude(), 1e-9);
	}

	@Test
	public void trafficShowsRoadGradesAndCameraPictures() throws Exception {
		// road shapes of the stand-in's road ids: a lattice over every grid cell that the view samples
		StringBuilder gps = new StringBuilder();
		// Reads traffic.txt from the working directory and skips lines starting with #. Field 1 is
		// the road id, and each road gets 121 points: i/11 picks one of 11 longitude columns 0.01°
		// apart from 120.115, and i%11 one of 11 latitudes from 30.22. This 11x11 lattice covers
		// the area the view samples.
		for (String line : Files.readAllLines(new File("stubs/server/stubserver/traffic.txt").toPath()))
			if (!line.startsWith("#")) {
				gps.append(line.split("\\|")[1]).append(" 121\n");
				for (int i = 0; i < 121; i++)
					gps.append(String.format(Locale.US, "%.6f %.6f\n", 120.115 + i / 11 * 0.01, 30.22 + i % 11 * 0.01));
			}
		File dir = new File(Environment.getExternalStorageDirectory(), "peltelin");
		dir.mkdirs();
		Files.write(new File(dir, "GPS.txt").toPath(), gps.toString().getBytes());
		MapActivity a = fromGrid(1);
		assertEquals(30.270956, a.mapView.getLatitude(), 1e-9);
		// the stand-in lists two grade files: red and green come from the first, brown from the second
		int brown = Color.rgb(128, 64, 64);
		List<Integer> colours = pathColours(a);
		// The second grade file's brown shows up later, so the map is redrawn every 50 ms for up
		// to 10 s until it appears.
		for (int i = 0; i < 200 && !colours.contains(brown); i++) {
			Thread.sleep(50);
			colours = pathColours(a);
		}
		assertTrue(colours.contains(Color.RED) && colours.contains(Color.GREEN) && colours.contains(brown));
		// a drag that starts on the camera 北山路断桥 shows its picture
		Dialog dialog = null;
		// The drag is repeated until the latest dialog holds the camera picture view.
		for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.PoliceViewPic) == null); i++) {
			drag(a.mapView, 30.2598, 120.1512);
			dialog = ShadowDialog.getLatestDialog();
			Thread.sleep(50);
		}
		assertTrue(dialog.isShowing());
		assertNotNull(((ImageView) dialog.findViewById(R.id.PoliceViewPic)).getDrawable());
		// With the server down, the same drag can no longer fetch the picture and shows the
		// failure toast.
		StubServer.stop();
		try {
			drag(a.mapView, 30.2598, 120.1512);
			assertEquals("图片载入失败!", ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void roadShapesCutShortLeaveNoCache() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "peltelin");
		dir.mkdirs();
		// The header announces 121 points but only one follows, so the road shapes are cut short.
		Files.write(new File(dir, "GPS.txt").toPath(), "330106001 121\n120.115000 30.220000\n".getBytes());
		map(new Intent().putExtra("TYPE", 2));
		// the refresh has ended when its thread sleeps
		for (Thread t : Thread.getAllStackTraces().keySet())
			while (t.getName().equals("AutoRefreshThread") && t.isAlive() && t.getState() != Thread.State.TIMED_WAITING)
				Thread.sleep(50);
		assertFalse(new File(dir, "data/GPS_real.txt").exists());
	}

	@Test
	public void namedPointShowsPinAndName() {
		// TYPE 1 with coordinates, zoom and a name centres the map there and sets the arrival
		// target and the info text.
		MapActivity a = map(new Intent().putExtra("GEOLAT", 30.2598).putExtra("GEOLNG", 120.1512).putExtra("ZOOM", 16)
				.putExtra("NAME", "断桥").putExtra("TYPE", 1));
		assertEquals(16, a.mapView.getZoom());
		assertEquals(30.2598, a.mapView.getLatitude(), 1e-9);
		assertEquals(120.1512, a.arrivalOverlay.getTarget().getLongitude(), 1e-9);
		assertEquals("断桥", InfoView.textView.getText().toString());
		assertEquals(View.VISIBLE, InfoView.textView.getVisibility());
	}

	@Test
	public void manualNavigationFollowsTheOperatorsDestination() throws Exception {
		// Logs in through the fresh SocketClient, so the server knows this phone before navigation
		// is requested.
		assertEquals(1, MainActivity.loginService.login("13800000001", "123456"));
		// a request before any fix, on a map left since, sends nothing and leaves no poll behind
		ActivityController<MapActivity> first = Robolectric.buildActivity(MapActivity.class, null).setup();
		shadowOf(first.get()).clickMenuItem(MapActivity.MENU_MANUAL_NAVIGATION);
		first.destroy();
		MapActivity a = map(null);
		send(a, 30.25, 120.15);
		// After a fix the menu request sends phone, longitude and latitude. The operator page is
		// polled for up to 5 s until that row appears.
		shadowOf(a).clickMenuItem(MapActivity.MENU_MANUAL_NAVIGATION);
		assertEquals("正在连接人工导航服务器!", ShadowToast.getTextOfLatestToast());
		String page = "";
		for (int i = 0; i < 100 && !page.contains("<td>13800000001</td><td>120.15</td><td>30.25</td>"); i++) {
			Thread.sleep(50);
			page = get("/socket/daohang.jsp");
		}
		assertTrue(page, page.contains("<td>13800000001</td><td>120.15</td><td>30.25</td>"));
		// The query parameters act as the operator sending a destination for this phone.
		assertTrue(get("/socket/daohang.jsp?phone_num=13800000001&lat=30.27&lon=120.17").contains("目的地已发送"));
		// lastRoute is static, so it is cleared before polling. The main looper is idled on each
		// pass so the route reply is handled.
		RouteNavigator.lastRoute = null;
		for (int i = 0; i < 200 && RouteNavigator.lastRoute == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The route has only two points, the current fix and the destination. It is drawn in the
		// purple colour and announced as straight on to the destination.
		assertEquals(2, RouteNavigator.lastRoute.getLocations().size());
		assertEquals(30.27, a.arrivalOverlay.getTarget().getLatitude(), 1e-5);
		assertTrue(pathColours(a).contains(Color.argb(180, 160, 10, 215)));
		assertTrue(spoken(), spoken().matches("直行\\d+米后,到达目的地!"));
		send(a, 30.26, 120.16);
		assertEquals(30.26, a.mapView.getLatitude(), 1e-9);
	}

	@Test
	public void drivingVoiceAdvancesStepByStep() {
		// The route starts at P0 with following on. The first prompt gives about 3.3 km to the
		// left turn, since 0.03° of latitude is about 3336 m.
		MapActivity a = map(null);
		a.navigationHelper.setRoute(route(fix(30.2, 120.15)), fix(30.2, 120.15));
		a.navigationHelper.setFollowing(true);
		assertTrue(spoken(), spoken().matches("继续直行33\\d\\d米"));
		// The fixes lie about 600 m, 200 m and 50 m before P1, then about 11 m past P1, then just
		// past P2. routeIndex stays 1 until P1 is passed, then becomes 2, and becomes 3 after P2.
		double[] lats = {30.2246, 30.2282, 30.22955, 30.2301, 30.2321};
		String[] said = {"前方\\d+米向左转", "请选择左转车道", "向左转然后22\\d米后向右转", "向左转然后22\\d米后向右转",
				"直行8\\d\\d米后,到达目的地!"};
		int[] step = {1, 1, 1, 2, 3};
		for (int i = 0; i < lats.length; i++) {
			send(a, lats[i], 120.15);
			assertTrue(spoken(), spoken().matches(said[i]));
			assertEquals(step[i], a.navigationHelper.routeIndex);
		}
	}

	@Test
	public void walkingVoiceUsesShorterBands() {
		// A navigator with no activity, in pedestrian mode. At about 600 m it still says to go
		// straight where driving already announces the turn, and it gives the lane hint only at
		// about 130 m.
		RouteNavigator nav = new RouteNavigator(null);
		nav.setMode(LocationMode.PEDESTRIAN);
		nav.setRoute(route(fix(30.2, 120.15)), null);
		nav.setFollowing(true);
		double[] lats = {30.2246, 30.2288, 30.2299};
		String[] said = {"继续直行\\d+米", "请选择左转车道", "向左转"};
		for (int i = 0; i < lats.length; i++) {
			nav.updateLocation(fix(lats[i], 120.15));
			assertTrue(spoken(), spoken().matches(said[i]));
		}
	}

	@Test
	public void routePrependsFarStartDropsDuplicatesMergesStraightSteps() {
		// The start lies 0.01° south of a, about 1.1 km. The point list repeats b's position right
		// after a.
		Location s = fix(29.99, 120.15), a = fix(30.0, 120.15), b = fix(30.001, 120.15), c = fix(30.002, 120.15);
		List<Location> points = new ArrayList<Location>(Arrays.asList(a, fix(30.001, 120.15), b, c));
		List<GuidanceStep> steps = new ArrayList<GuidanceStep>();
		String[] turns = {"向右转", "继续直行", "到达目的地"};
		int[] at = {0, 2, 3}, time = {10, 20, 5};
		for (int i = 0; i < 3; i++) {
			GuidanceStep g = new GuidanceStep();
			g.routeStep = RouteStep.fromText(turns[i]);
			g.locationIndex = at[i];
			g.time = time[i];
			steps.add(g);
		}
		Route r = new Route(points, steps, s, "测试");
		// The distances are truncated to whole metres, as Route stores them.
		int l0 = (int) s.distanceTo(a), l1 = (int) a.distanceTo(b), l2 = (int) b.distanceTo(c);
		// The far start is prepended and the duplicate point is dropped.
		assertEquals(Arrays.asList(s, a, b, c), r.getLocations());
		// Each entry is the distance still left from that point to the end.
		assertArrayEquals(new int[] {l0 + l1 + l2, l1 + l2, l2, 0}, r.getDistances());
		String got = "";
		for (GuidanceStep g : steps)
			got += g.routeStep.getDescription() + "@" + g.locationIndex + " " + g.time + " " + g.distance + " " + g.remainingTime + ";";
		// Route changes the steps list in place. A new straight step is added at 0 with time 0.
		// The right turn moves to index 1 and takes on the following straight step's 20 s, giving
		// 30, and its distance l1+l2. The arrival stays at index 3, with 1 added and 1 removed.
		// Remaining times are 30+5=35 and then 5.
		assertEquals("继续直行@0 0 " + l0 + " 35;向右转@1 30 " + (l1 + l2) + " 5;到达目的地@3 5 0 0;", got);
	}

	@Test
	public void menuStartsTheMapsScreensAndKeywordResultStartsManualNavigation() {
		MapActivity a = map(null);
		// Menu ids 0 to 6 map in order to these screens. Id 4 starts nothing here and shows the
		// no-track-file toast, and the two SearchActivity classes live in different packages.
		Class<?>[] screens = {com.PelteLin.app.SearchActivity.class, SearchActivity.class, NavigatePointActivity.class,
				ShowRouteInfoActivity.class, null, SettingsActivity.class, DownloadIndexActivity.class};
		Intent keyword = null;
		for (int id = 0; id < screens.length; id++) {
			shadowOf(a).clickMenuItem(id);
			Intent started = shadowOf(a).getNextStartedActivity();
			if (screens[id] == null)
				assertEquals("没有轨迹文件", ShadowToast.getTextOfLatestToast());
			else
				assertEquals(screens[id].getName(), started.getComponent().getClassName());
			if (id == 0)
				keyword = started;
		}
		// After a fix, a result with code 1 for the keyword search starts manual navigation, just
		// as the menu item does.
		send(a, 30.25, 120.15);
		shadowOf(a).receiveResult(keyword, 1, null);
		assertEquals("正在连接人工导航服务器!", ShadowToast.getTextOfLatestToast());
	}
}
