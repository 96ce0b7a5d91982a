/*
 * Issue 5, POI search: quick search by category, keyword search with city pick, online search through
 * the stand-in's place hosts, manual navigation and the loading dialog, on the zhejiang.db3 that the app's
 * start (MapMain) makes from res/raw/zhejiang_poi.
 */
package com.PelteLin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.PelteLin.R;
import com.PelteLin.vmap.CityPrefs;
import com.PelteLin.vmap.activities.MapActivity;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The StubServer runs for the whole class. Tests that move a database away have it restored by
 * putBack after each test, so later tests still find it.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {
	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	/**
	 * Path of the database file moved aside, or null when none was moved. putBack restores from
	 * it.
	 */
	private static File away;

	/** Moves the database file at the path the screen reads (fixed at class load, so shared by the tests) aside. */
	private static void noDatabase(Class<?> screen) {
		// databasePath is read from a static field by reflection. renameTo returns false when
		// there is no file to move, so the test stops here instead of running without its
		// precondition.
		away = new File((String) ReflectionHelpers.getStaticField(screen, "databasePath"));
		assertTrue(away.renameTo(new File(away + ".away")));
	}

	/**
	 * Runs after every test, including failed ones. Since the path is shared, a file left aside
	 * would make all later tests see no database.
	 */
	@After
	public void putBack() {
		if (away != null)
			new File(away + ".away").renameTo(away);
		away = null;
	}

	/**
	 * Appends each item's toString plus ';': one row x gives "x;" and an empty adapter gives "".
	 * Assertions compare the whole string, so order and count both matter.
	 */
	private static String rows(ListView l) {
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s += l.getAdapter().getItem(i) + ";";
		return s;
	}

	/** Grid 汽车服务 from a fresh main screen, at the GPS fix if one is given, then the city and the category. */
	private static ShowResultActivity quickSearch(Location fix, int city, int category) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls up to about 10 s for loginState to leave 0, so the login has been tried before the
		// grid is touched.
		for (int i = 0; i < 200 && main.loginState == 0; i++)
			Thread.sleep(50);
		if (fix != null) {
			// Delivers the fix to the location manager. Idling lets the app take it in before the
			// search; with no fix the search uses its default place.
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			ShadowLooper.idleMainLooper();
		}
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 2, 2);
		// Item 2 starts the quick-search screen. Its intent is taken from the main screen and used
		// to build the next activity by hand.
		QuickSearchActivity quick = Robolectric.buildActivity(QuickSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((Spinner) quick.findViewById(R.id.Spinner_switch)).setSelection(city);
		((GridView) quick.findViewById(R.id.car_GridView)).performItemClick(null, category, category);
		// The category click must start ShowResultActivity, which is then built from that intent.
		Intent next = shadowOf(quick).getNextStartedActivity();
		assertEquals(ShowResultActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ShowResultActivity.class, next).setup().get();
	}

	/**
	 * A GPS fix in Ningbo, used as the search centre. Its time is set to now.
	 */
	private static Location ningbo() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(29.8683);
		l.setLongitude(121.544);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/**
	 * The intent carries no extras.
	 */
	private static SearchActivity searchScreen() {
		return Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
	}

	/** Types the keyword, presses the button: the loading dialog shows and closes when the search ends. */
	private static void search(SearchActivity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.EditText01)).setText(text);
		// The dialog must be a showing ProgressDialog right after the click. The loop then polls
		// up to about 10 s, idling the looper, until it closes, which marks the end of the search.
		a.button.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog && d.isShowing());
		for (int i = 0; i < 200 && d.isShowing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(d.isShowing());
	}

	@Test
	public void quickSearchCategoryListsNearbyAndRowOpensMap() throws Exception {
		ShowResultActivity result = quickSearch(null, 0, 0); // 杭州市, 停车场 at the default place
		assertEquals("附近10公里的停车场:", ((TextView) result.findViewById(R.id.label_show_result)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.ListView_show_result);
		// Rows are sorted by distance from the default place (0.079, 0.621, 0.872 km), each
		// printed with three decimals.
		assertEquals("武林广场地下停车场(0.079km);西湖文化广场停车场(0.621km);湖滨银泰停车场(0.872km);", rows(list));
		// Row 0 opens the map at that row's coordinates with zoom 16, its name and TYPE 1.
		list.performItemClick(null, 0, 0);
		Intent map = shadowOf(result).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(30.2716, map.getDoubleExtra("GEOLAT", 0), 1e-9);
		assertEquals(120.164, map.getDoubleExtra("GEOLNG", 0), 1e-9);
		assertEquals(16, map.getIntExtra("ZOOM", 0));
		assertEquals("武林广场地下停车场", map.getStringExtra("NAME"));
		assertEquals(1, map.getIntExtra("TYPE", 0));
	}

	@Test
	public void quickSearchListsTheCitysCategoryAtTheFixNearestFirst() throws Exception {
		// With the Ningbo fix, the same category picks two rows nearest first: 1.185 km, then
		// 2.368 km.
		ShowResultActivity result = quickSearch(ningbo(), 1, 1); // 宁波市, 加油站
		assertEquals("附近10公里的加油站:", ((TextView) result.findViewById(R.id.label_show_result)).getText().toString());
		assertEquals("中国石化中山西路加油站(1.185km);中国石油江北大道加油站(2.368km);", rows((ListView) result.findViewById(R.id.ListView_show_result)));
	}

	@Test
	public void quickSearchEmptyAndNoDatabase() throws Exception {
		ShowResultActivity a = quickSearch(ningbo(), 0, 1); // 杭州市 from Ningbo: nothing within the box
		ListView list = (ListView) a.findViewById(R.id.ListView_show_result);
		// An empty result still shows one hint row, and clicking it starts nothing.
		assertEquals("没有搜索到结果;", rows(list));
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		// With the file moved away, the label shows the no-database text and the list gets no
		// adapter at all.
		noDatabase(ShowResultActivity.class);
		a = quickSearch(null, 0, 0);
		assertEquals("本机无数据库请使用 “人工导航”功能", ((TextView) a.findViewById(R.id.label_show_result)).getText().toString());
		assertNull(((ListView) a.findViewById(R.id.ListView_show_result)).getAdapter());
	}

	/**
	 * No fix is simulated on this screen, so the same car park measures 3.260 km here against
	 * 0.079 km in the quick search.
	 */
	@Test
	public void keywordSearchListsNearestFirstAndReturnsTheRow() throws Exception {
		SearchActivity a = searchScreen();
		search(a, "广场");
		assertEquals("武林广场地下停车场(3.260km);西湖文化广场停车场(3.640km);", rows(a.listView));
		a.listView.performItemClick(null, 0, 0);
		ShadowActivity s = shadowOf(a);
		// Picking a row returns RESULT_OK with coordinates, zoom and name, then finishes the
		// screen. The quick search instead opens the map.
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		assertEquals(30.2716, s.getResultIntent().getDoubleExtra("GEOLAT", 0), 1e-9);
		assertEquals(120.164, s.getResultIntent().getDoubleExtra("GEOLNG", 0), 1e-9);
		assertEquals(16, s.getResultIntent().getIntExtra("ZOOM", 0));
		assertEquals("武林广场地下停车场", s.getResultIntent().getStringExtra("NAME"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void cityPickSwitchesTableAndIsKept() throws Exception {
		SearchActivity a = searchScreen();
		a.findViewById(R.id.swtich_city).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The city pick is started with request code 2, and CityActivity answers with result code
		// 2. receiveResult then hands that answer back to the search screen.
		assertEquals(2, pick.requestCode);
		CityActivity city = Robolectric.buildActivity(CityActivity.class, pick.intent).setup().get();
		((ListView) city.findViewById(R.id.city_list)).performItemClick(null, 1, 1); // 宁波
		assertEquals(2, shadowOf(city).getResultCode());
		shadowOf(a).receiveResult(pick.intent, 2, shadowOf(city).getResultIntent());
		assertEquals("宁波", ((TextView) a.findViewById(R.id.swtich_city)).getText().toString());
		// The choice is kept through CityPrefs, not just shown on the button, and the next search
		// uses that city's data.
		assertEquals("宁波", CityPrefs.storedCity(a));
		search(a, "天一");
		// Only the row format is fixed: the distance depends on the search centre, so it is
		// matched as digits with three decimals. The rows text becomes the failure message.
		assertTrue(rows(a.listView), rows(a.listView).matches("天一广场地下停车场\\(\\d+\\.\\d{3}km\\);"));
	}

	@Test
	public void noDatabaseGoesOnlineAndItsRowsReturn() throws Exception {
		noDatabase(SearchActivity.class);
		SearchActivity a = searchScreen();
		search(a, "西湖");
		// With no database, the first press only switches the button to online search and shows a
		// hint row.
		assertEquals("未找到本地数据库，请使用在线搜索;", rows(a.listView));
		assertEquals("在线搜索", a.button.getText().toString());
		// The second press searches online. Clicking its row returns the online place's name and
		// coordinates.
		search(a, "西湖");
		assertTrue(rows(a.listView), rows(a.listView).matches("西湖\\(\\d+\\.\\d{3}km\\);"));
		a.listView.performItemClick(null, 0, 0);
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("西湖", r.getStringExtra("NAME"));
		assertEquals(30.246, r.getDoubleExtra("GEOLAT", 0), 1e-9);
		assertEquals(120.15, r.getDoubleExtra("GEOLNG", 0), 1e-9);
	}

	@Test
	public void noResultTurnsToManualNavigation() throws Exception {
		SearchActivity a = searchScreen();
		search(a, "灵隐寺");
		// With no local match, the button becomes manual navigation and the list shows one hint
		// row.
		assertEquals("未搜索到您要的结果,请使用人工导航;", rows(a.listView));
		assertEquals("人工导航", a.button.getText().toString());
		// Clicking the hint row leaves the screen open. Only pressing the button again finishes
		// it, with result code 1.
		a.listView.performItemClick(null, 0, 0);
		assertFalse(a.isFinishing());
		search(a, "灵隐寺");
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
