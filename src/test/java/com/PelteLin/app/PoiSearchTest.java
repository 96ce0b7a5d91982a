/*
 * Issue 5, POI search: quick search by category, keyword search with city pick, online search through
 * the stand-in's place hosts, manual navigation and the loading dialog, on a small zhejiang.db3 made here.
 */
package com.PelteLin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.PelteLin.R;
import com.PelteLin.vmap.CityPrefs;
import com.PelteLin.vmap.activities.MapActivity;

import java.io.File;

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

@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {
	static final double LAT = 30.270822736038831, LNG = 120.13009330195729; // SearchActivity's centre

	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	/** Makes the file at the path the screen reads (none without rows); rows: table, featcode, lon, lat, name. */
	private static void poi(Class<?> screen, Object... rows) {
		File f = new File((String) ReflectionHelpers.getStaticField(screen, "databasePath"));
		f.getParentFile().mkdirs();
		f.delete();
		if (rows.length == 0)
			return;
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(f, null);
		for (int i = 0; i < rows.length; i += 5) {
			d.execSQL("create table if not exists " + rows[i] + "(featcode integer, m_dLongtitude real, m_dLatitude real, name text)");
			d.execSQL("insert into " + rows[i] + " values(?,?,?,?)", new Object[] { rows[i + 1], rows[i + 2], rows[i + 3], rows[i + 4] });
		}
		d.close();
	}

	private static String rows(ListView l) {
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s += l.getAdapter().getItem(i) + ";";
		return s;
	}

	private static ShowResultActivity show(int featcode) {
		Intent i = new Intent().putExtra("GEOLAT", 30.0).putExtra("GEOLNG", 120.0).putExtra("FEATCODE", featcode)
				.putExtra("TABLE_NAME", "point_1022").putExtra("TITLE", "附近10公里的停车场:");
		return Robolectric.buildActivity(ShowResultActivity.class, i).setup().get();
	}

	private static SearchActivity searchScreen() {
		return Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
	}

	/** Types the keyword, presses the button: the loading dialog shows and closes when the search ends. */
	private static void search(SearchActivity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.EditText01)).setText(text);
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
		poi(ShowResultActivity.class, "point_1022", 2080401, 120.17, 30.28, "武林停车场");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 200 && main.loginState == 0; i++)
			Thread.sleep(50);
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 2, 2); // 汽车服务
		QuickSearchActivity quick = Robolectric.buildActivity(QuickSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(10, ((Spinner) quick.findViewById(R.id.Spinner_switch)).getCount());
		GridView grid = (GridView) quick.findViewById(R.id.car_GridView);
		assertEquals(6, grid.getCount());
		grid.performItemClick(null, 0, 0); // 停车场
		Intent next = shadowOf(quick).getNextStartedActivity();
		assertEquals(ShowResultActivity.class.getName(), next.getComponent().getClassName());
		ShowResultActivity result = Robolectric.buildActivity(ShowResultActivity.class, next).setup().get();
		assertEquals("附近10公里的停车场:", ((TextView) result.findViewById(R.id.label_show_result)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.ListView_show_result);
		assertEquals("武林停车场(0.843km);", rows(list));
		list.performItemClick(null, 0, 0);
		Intent map = shadowOf(result).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(30.28, map.getDoubleExtra("GEOLAT", 0), 1e-9);
		assertEquals(120.17, map.getDoubleExtra("GEOLNG", 0), 1e-9);
		assertEquals(16, map.getIntExtra("ZOOM", 0));
		assertEquals("武林停车场", map.getStringExtra("NAME"));
		assertEquals(1, map.getIntExtra("TYPE", 0));
	}

	@Test
	public void quickSearchKeepsTheBoxAndCategoryNearestFirst() {
		poi(ShowResultActivity.class, "point_1022", 2080401, 120.05, 30.0, "远", "point_1022", 2080401, 120.0, 30.01, "近",
				"point_1022", 2080501, 120.0, 30.0, "加油站", "point_1022", 2080401, 120.11, 30.0, "东外",
				"point_1022", 2080401, 119.89, 30.0, "西外", "point_1022", 2080401, 120.0, 30.14, "北外",
				"point_1022", 2080401, 120.0, 29.86, "南外");
		assertEquals("近(0.729km);远(4.807km);", rows((ListView) show(2080401).findViewById(R.id.ListView_show_result)));
	}

	@Test
	public void quickSearchEmptyAndNoDatabase() {
		poi(ShowResultActivity.class, "point_1022", 2080501, 120.0, 30.0, "加油站");
		ShowResultActivity a = show(2080401);
		ListView list = (ListView) a.findViewById(R.id.ListView_show_result);
		assertEquals("没有搜索到结果;", rows(list));
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		poi(ShowResultActivity.class);
		a = show(2080401);
		assertEquals("本机无数据库请使用 “人工导航”功能", ((TextView) a.findViewById(R.id.label_show_result)).getText().toString());
		assertNull(((ListView) a.findViewById(R.id.ListView_show_result)).getAdapter());
	}

	@Test
	public void keywordSearchListsNearestFirstAndReturnsTheRow() throws Exception {
		poi(SearchActivity.class, "point_1022", 0, LNG + 0.05, LAT, "西湖停车场", "point_1022", 0, LNG, LAT + 0.01, "西边的湖滨加油站",
				"point_1022", 0, LNG, LAT, "东站");
		SearchActivity a = searchScreen();
		search(a, "西湖");
		assertEquals("西边的湖滨加油站(0.729km);西湖停车场(4.807km);", rows(a.listView));
		a.listView.performItemClick(null, 0, 0);
		ShadowActivity s = shadowOf(a);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		assertEquals(LAT + 0.01, s.getResultIntent().getDoubleExtra("GEOLAT", 0), 1e-9);
		assertEquals(LNG, s.getResultIntent().getDoubleExtra("GEOLNG", 0), 1e-9);
		assertEquals(16, s.getResultIntent().getIntExtra("ZOOM", 0));
		assertEquals("西边的湖滨加油站", s.getResultIntent().getStringExtra("NAME"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void cityPickSwitchesTableAndIsKept() throws Exception {
		poi(SearchActivity.class, "point_1022", 0, LNG, LAT, "杭州天一店", "point_1037", 0, 121.542, 29.874, "天一阁");
		SearchActivity a = searchScreen();
		a.findViewById(R.id.swtich_city).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		CityActivity city = Robolectric.buildActivity(CityActivity.class, pick.intent).setup().get();
		((ListView) city.findViewById(R.id.city_list)).performItemClick(null, 1, 1); // 宁波
		assertEquals(2, shadowOf(city).getResultCode());
		shadowOf(a).receiveResult(pick.intent, 2, shadowOf(city).getResultIntent());
		assertEquals("宁波", ((TextView) a.findViewById(R.id.swtich_city)).getText().toString());
		assertEquals("宁波", CityPrefs.storedCity(a));
		search(a, "天一");
		assertTrue(rows(a.listView), rows(a.listView).matches("天一阁\\(\\d+\\.\\d{3}km\\);"));
	}

	@Test
	public void noDatabaseGoesOnlineAndItsRowsReturn() throws Exception {
		poi(SearchActivity.class);
		SearchActivity a = searchScreen();
		search(a, "西湖");
		assertEquals("未找到本地数据库，请使用在线搜索;", rows(a.listView));
		assertEquals("在线搜索", a.button.getText().toString());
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
		poi(SearchActivity.class, "point_1022", 0, LNG, LAT, "东站");
		SearchActivity a = searchScreen();
		search(a, "西湖");
		assertEquals("未搜索到您要的结果,请使用人工导航;", rows(a.listView));
		assertEquals("人工导航", a.button.getText().toString());
		a.listView.performItemClick(null, 0, 0);
		assertFalse(a.isFinishing());
		search(a, "西湖");
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
