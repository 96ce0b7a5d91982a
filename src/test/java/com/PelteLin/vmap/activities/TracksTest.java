/*
 * Issue 10 from its start: recording fixes, exporting and loading GPX tracks, the settings screen.
 */
package com.PelteLin.vmap.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.PelteLin.vmap.CameraPoint;
import com.PelteLin.vmap.CityPrefs;
import com.PelteLin.vmap.TrackFileResult;
import com.PelteLin.vmap.TrackFileUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {
	/**
	 * Runs the check up to 200 times 50 ms apart, idling the main looper so posted callbacks run,
	 * then asserts it, so a condition that never holds fails the test.
	 */
	static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 200 && !c.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.call());
	}

	static Callable<Boolean> closed(final SettingsActivity s) {
		// An export counts as finished once the activity has cleared progressDialog.
		return new Callable<Boolean>() { public Boolean call() { return s.progressDialog == null; } };
	}

	@Test
	public void recordedFixesExportByDayAndSegmentAndLoadBack() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// commit() writes the preferences synchronously, so recording and the 10 s interval are in
		// force before the first fix arrives.
		CityPrefs.getPreferences(map).edit().putBoolean(CityPrefs.KEY_TRACK_RECORDING, true)
				.putInt(CityPrefs.KEY_SAVE_INTERVAL, 10).commit();
		Calendar c = Calendar.getInstance();
		c.set(2012, 4, 3, 10, 0, 0);
		// Calendar.getInstance() keeps the current milliseconds; clearing them makes every fix
		// time fixed and exactly comparable after loading.
		c.set(Calendar.MILLISECOND, 0);
		long t = c.getTimeInMillis();
		// 5 s: throttled; 11 s: same segment; 20 min: new segment; 26 h: new day
		long[] times = { t, t + 5000, t + 11000, t + 1200000, t + 26 * 3600000L };
		for (int i = 0; i < times.length; i++) {
			Location l = new Location("gps");
			// Fix i gets latitude 30 + i/10, longitude 120 + i/10 and altitude and speed i, so
			// every loaded point shows which fix it came from.
			l.setLatitude(30 + i / 10.0);
			l.setLongitude(120 + i / 10.0);
			l.setAltitude(i);
			l.setSpeed(i);
			l.setTime(times[i]);
			map.onLocationChanged(l);
		}
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// a file in the tracks folder's place: no GPX is written, so the points stay
		File dir = new File(MapMain.getDataFolder(), "tracks");
		dir.getParentFile().mkdirs();
		dir.createNewFile();
		// The preference at index 3 starts the export, which runs while a progress dialog is
		// shown.
		s.onPreferenceClick(s.getPreferenceScreen().getPreference(3));
		waitFor(closed(s));
		assertTrue(new TrackDatabase(s).hasTracks());
		dir.delete();
		// With the blocking file gone the export succeeds, and the recorded points are removed
		// from the database afterwards.
		s.onPreferenceClick(s.getPreferenceScreen().getPreference(3));
		assertNotNull(ShadowDialog.getLatestDialog());
		waitFor(closed(s));
		assertFalse(new TrackDatabase(s).hasTracks());
		File gpx = new File(MapMain.getDataFolder(), "tracks/2012-05-03.gpx");
		String text = new String(java.nio.file.Files.readAllBytes(gpx.toPath()), "UTF-8");
		// Splitting on "<trk>" gives three pieces, so the file holds two track elements, while
		// loading below yields three segments.
		assertEquals(3, text.split("<trk>").length);
		TrackFileResult r = TrackFileUtils.loadTrackFile(s, gpx);
		assertNull(r.warning);
		// Fix 1 came 5 s after fix 0, inside the 10 s interval, so it was never stored and the
		// first segment holds fixes 0 and 2.
		int[][] segments = { { 0, 2 }, { 3 }, { 4 } };
		assertEquals(3, r.points.size());
		for (int i = 0; i < 3; i++) {
			List<Location> seg = r.points.get(i);
			assertEquals(segments[i].length, seg.size());
			for (int j = 0; j < seg.size(); j++) {
				int k = segments[i][j];
				Location p = seg.get(j);
				assertEquals(30 + k / 10.0, p.getLatitude(), 1e-9);
				assertEquals(120 + k / 10.0, p.getLongitude(), 1e-9);
				assertEquals(k, p.getAltitude(), 1e-9);
				assertEquals(k, p.getSpeed(), 1e-6);
				assertEquals(times[k], p.getTime());
			}
		}
	}

	@Test
	public void menuLoadsTrackAsTrackAsRouteAndWarnsOnBadFile() throws Exception {
		File dir = new File(MapMain.getDataFolder(), "tracks");
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "good.gpx"));
		// good.gpx has one waypoint and two segments with three points in all; bad.gpx has a
		// non-numeric latitude.
		w.write("<gpx><wpt lat=\"30.2\" lon=\"120.1\"><name>A</name></wpt><trk><trkseg><trkpt lat=\"30.1\" lon=\"120.1\"/>"
				+ "<trkpt lat=\"30.11\" lon=\"120.12\"/></trkseg><trkseg><trkpt lat=\"30.2\" lon=\"120.2\"/></trkseg></trk></gpx>");
		w.close();
		new File(dir, "good.gpx").setLastModified(1000000L);
		w = new FileWriter(new File(dir, "bad.gpx"));
		w.write("<gpx><trk><trkseg><trkpt lat=\"x\" lon=\"120.1\"/></trkseg></trk></gpx>");
		w.close();
		// bad.gpx is given the later time, so the newest-first dialog lists it before good.gpx.
		new File(dir, "bad.gpx").setLastModified(2000000L);
		final MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
		final MapMain app = (MapMain) a.getApplication();
		// The positive button loads the file as a track: its waypoint goes to the point store and
		// its two segments to the track layer.
		pick(a, "good.gpx", AlertDialog.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() { public Boolean call() { return points(app).size() == 1; } });
		assertEquals("A", points(app).get(0).getName());
		waitFor(new Callable<Boolean>() { public Boolean call() {
			return ((List<?>) ReflectionHelpers.getField(a.trackLayer, "segments")).size() == 2; } });

		// while following, a track (no steps) as the route is announced without a crash
		final Throwable[] crash = new Throwable[1];
		// An exception on another thread would not fail the test, so the default handler records
		// it for the check after the 1.5 s wait.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) { crash[0] = e; } });
		a.navigationHelper.setFollowing(true);
		RouteNavigator.lastRoute = null;
		// The neutral button loads the file as a route, and the route holds all three points of
		// both segments.
		pick(a, "good.gpx", AlertDialog.BUTTON_NEUTRAL);
		waitFor(new Callable<Boolean>() { public Boolean call() { return RouteNavigator.lastRoute != null; } });
		assertEquals(3, RouteNavigator.lastRoute.getLocations().size());
		Thread.sleep(1500);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);

		pick(a, "bad.gpx", AlertDialog.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() { public Boolean call() {
			String t = ShadowToast.getTextOfLatestToast();
			return t != null && t.startsWith("轨迹文件 bad.gpx 有误"); } });
	}

	private static List<CameraPoint> points(MapMain app) {
		// The store keeps its points in a private field, read here by reflection.
		return ReflectionHelpers.getField(app.getPointStore(), "points");
	}

	// 菜单 "载入轨迹", 选中文件 (新的在前: bad.gpx 在 good.gpx 之前), 按下按钮
	private static void pick(MapActivity a, String name, int button) {
		shadowOf(a).clickMenuItem(MapActivity.MENU_LOAD_TRACK);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		android.widget.ListAdapter items = d.getListView().getAdapter();
		int i = 0, bad = -1;
		for (int k = 0; k < items.getCount(); k++) {
			// Finds the index of the wanted name, which stays 0 if absent, and the index of
			// bad.gpx.
			i = name.equals(items.getItem(k)) ? k : i;
			bad = "bad.gpx".equals(items.getItem(k)) ? k : bad;
		}
		assertEquals("good.gpx", items.getItem(bad + 1));
		// Selection goes through the loader's click listener, which is called directly before the
		// button is pressed.
		a.trackFileLoader.onClick(d, i);
		d.getButton(button).performClick();
	}

	@Test
	public void settingsSwitchesSeekBarResetAndReload() throws Exception {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceScreen screen = s.getPreferenceScreen();
		assertTrue(CityPrefs.isZoomRefreshEnabled(CityPrefs.getPreferences(s)));
		((android.preference.CheckBoxPreference) screen.getPreference(0)).setChecked(false);
		s.checkPreference.setChecked(true);
		assertFalse(CityPrefs.isZoomRefreshEnabled(CityPrefs.getPreferences(s)));
		assertTrue(CityPrefs.isTrackRecording(CityPrefs.getPreferences(s)));
		// The reset broadcast is delivered only when the looper runs, and it switches recording
		// off.
		s.sendBroadcast(new Intent(SettingsActivity.ACTION_RESET_RECORDING));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CityPrefs.isTrackRecording(CityPrefs.getPreferences(s)));

		SeekBarSettings bar = (SeekBarSettings) screen.getPreference(2);
		// The dialog view holds the label as child 0 and the SeekBar as child 1; the label shows
		// progress plus one, so progress 29 reads 30 seconds.
		ViewGroup view = (ViewGroup) bar.onCreateDialogView();
		TextView label = (TextView) view.getChildAt(0);
		assertEquals("保存轨迹间隔: 5 秒", label.getText().toString());
		((SeekBar) view.getChildAt(1)).setProgress(29);
		assertEquals("保存轨迹间隔: 30 秒", label.getText().toString());
		// Closing the dialog with a positive result is what stores the interval.
		bar.onDialogClosed(true);
		assertEquals(30, CityPrefs.getSaveTrackInterval(CityPrefs.getPreferences(s)));

		MapMain.getDataFolder().mkdirs();
		FileWriter w = new FileWriter(new File(MapMain.getDataFolder(), "x.obf"));
		w.write("abc");
		w.close();
		// The preference at index 4 loads x.obf, and the toast reports its name and size of 3
		// bytes.
		s.onPreferenceClick(screen.getPreference(4));
		waitFor(closed(s));
		assertEquals("已载入 x.obf (3 字节)", ShadowToast.getTextOfLatestToast());
	}
}
