/*
 * Issue 6, travel info: the grid of six, web pages with dial, weather, road closures, bus/train/traffic screens;
 * WeatherXmlHandler's rules and Roadlock's record parsing. Fetches go to the stand-in server.
 */
package com.PelteLin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.*;

import com.PelteLin.R;
import com.PelteLin.Weather.*;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.xml.sax.InputSource;

import stubserver.StubServer;

/**
 * Robolectric tests for the travel-info screens. They run against the StubServer that is started
 * once for the whole class. Each screen is built with open(), and its views are read back
 * directly.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelInfoTest {
	/**
	 * The server runs for the whole class. serverDownGivesMessages stops it and starts it again in
	 * its finally block, so later tests and down() still find it running.
	 */
	@BeforeClass
	public static void up() throws Exception { StubServer.start(); }

	@AfterClass
	public static void down() { StubServer.stop(); }

	/**
	 * Builds the activity with the given intent (null is allowed) and runs setup(), which takes it
	 * through create, start and resume. It returns the live instance so views can be queried at
	 * once.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		// Assumes the view with this id is a LinearLayout whose second child is a TextView. The
		// weather rows hold an ImageView at child 0 and the text at child 1.
		return ((TextView) ((LinearLayout) a.findViewById(id)).getChildAt(1)).getText().toString();
	}

	@Test
	public void mainGridOpensGridOfSix() {
		MainActivity main = open(MainActivity.class, null);
		// Set directly instead of waiting for the login thread, as MapScreenTest.fromGrid does
		// while it is still 0.
		main.loginState = 1;
		// A one-element array lets the anonymous callback below change a counter that it captures.
		final int[] created = {0};
		// The callbacks are registered after MainActivity already exists, so only activities
		// created later are counted. The test expects just the one TravelInfoActivity.
		main.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { created[0]++; }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 8, 8);
		// The shadow only records the started intent. The test builds TravelInfoActivity from it
		// itself on the next line.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(TravelInfoActivity.class.getName(), i.getComponent().getClassName());
		GridView gv = (GridView) open(TravelInfoActivity.class, i).findViewById(R.id.car_GridView);
		assertEquals(1, created[0]); // the base class's onCreate runs once
		String labels = "";
		for (int k = 0; k < gv.getAdapter().getCount(); k++)
			labels += ((Map) gv.getAdapter().getItem(k)).get("ItemText") + " ";
		assertEquals("机票 景点 餐饮 天气 公路路况 列车 ", labels);
	}

	@Test
	public void webPagesDialTheirHotline() {
		TravelInfoActivity t = open(TravelInfoActivity.class, null);
		GridView gv = (GridView) t.findViewById(R.id.car_GridView);
		// Index k pairs each number with grid position k. Positions 0 to 2 all open
		// WebViewActivity with a dial button.
		String[] nums = {WebViewActivity.hotlineNumberOne, WebViewActivity.hotlineNumberTwo, WebViewActivity.hotlineNumberThree};
		for (int k = 0; k < 3; k++) {
			gv.performItemClick(null, k, k);
			Intent i = shadowOf(t).getNextStartedActivity();
			WebViewActivity w = open(WebViewActivity.class, i);
			// Checks that the WebView loaded exactly the "url" extra that it was handed.
			assertEquals(i.getStringExtra("url"), shadowOf((WebView) w.findViewById(R.id.myWebView)).getLastLoadedUrl());
			w.findViewById(R.id.Button_Dial).performClick();
			Intent call = shadowOf(w).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + nums[k], call.getDataString());
		}
		// Position 5 uses another WebView id, myWebView1, and has no dial button, so findViewById
		// returns null for it.
		gv.performItemClick(null, 5, 5);
		Intent i = shadowOf(t).getNextStartedActivity();
		WebViewActivity w = open(WebViewActivity.class, i);
		assertTrue(i.getStringExtra("url").contains("/train/"));
		assertEquals(i.getStringExtra("url"), shadowOf((WebView) w.findViewById(R.id.myWebView1)).getLastLoadedUrl());
		assertNull(w.findViewById(R.id.Button_Dial));
	}

	@Test
	public void weatherOnOpenAndAfterPickingCity() {
		TravelInfoActivity t = open(TravelInfoActivity.class, null);
		((GridView) t.findViewById(R.id.car_GridView)).performItemClick(null, 3, 3);
		WeatherActivity w = open(WeatherActivity.class, shadowOf(t).getNextStartedActivity());
		assertEquals("杭州市的最近四天天气为：", ((TextView) w.findViewById(R.id.TextView001)).getText().toString());
		int[] ids = {R.id.weather_1, R.id.weather_2, R.id.weather_3, R.id.weather_4};
		// The rows are checked for today and the next three days. The loop moves the calendar one
		// day ahead after each row.
		Calendar c = Calendar.getInstance();
		for (int k = 0; k < 4; k++, c.add(Calendar.DAY_OF_MONTH, 1)) {
			// DAY_OF_WEEK is 1 for Sunday, and the literal holds seven two-character names
			// starting at Sunday. So substring(2d-2, 2d) picks the name; for Wednesday (4) that is
			// substring(6, 8).
			String head = "  " + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日：\\s+"
					+ "周日周一周二周三周四周五周六".substring(2 * c.get(Calendar.DAY_OF_WEEK) - 2, 2 * c.get(Calendar.DAY_OF_WEEK));
			// The second line must be one of four conditions, then low~high and °C, followed by
			// exactly 17 spaces of padding.
			assertTrue(text(w, ids[k]), text(w, ids[k]).matches(head + "\n  (晴|多云|小雨|阴)/\\d+~\\d+ °C {17}"));
			assertNotNull(((ImageView) ((LinearLayout) w.findViewById(ids[k])).getChildAt(0)).getDrawable());
		}
		((Spinner) w.findViewById(R.id.Spinner01)).setSelection(8);
		w.findViewById(R.id.Button01).performClick();
		assertTrue(ShadowToast.showedToast("查询中,请稍候.."));
		assertEquals("哈尔滨市的最近四天天气为：", ((TextView) w.findViewById(R.id.TextView001)).getText().toString());
		// Both numbers may be negative. group(2) is the high, which must be at most 10.
		Matcher m = Pattern.compile("/(-?\\d+)~(-?\\d+) °C").matcher(text(w, R.id.weather_1));
		assertTrue(m.find());
		assertTrue(Integer.parseInt(m.group(2)) <= 10);
	}

	@Test
	public void roadClosuresRowsDialogAndUpdate() {
		TravelInfoActivity t = open(TravelInfoActivity.class, null);
		((GridView) t.findViewById(R.id.car_GridView)).performItemClick(null, 4, 4);
		Roadlock r = open(Roadlock.class, shadowOf(t).getNextStartedActivity());
		ListView lv = (ListView) r.findViewById(R.id.roadlock_list);
		// The server returns three road records. Each list item is the road name and its code,
		// separated by two spaces.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("杭州绕城高速  G2501", lv.getAdapter().getItem(0));
		assertEquals("杭千高速  S16", lv.getAdapter().getItem(2));
		lv.performItemClick(null, 0, 0);
		// Clicking a row opens an AlertDialog whose message is that record's detail, with each
		// line ending in a newline.
		ShadowAlertDialog d = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("公路路况", d.getTitle());
		assertEquals("留下互通往杭州方向匝道施工封闭。\n请绕行留祥快速路。\n", d.getMessage());
		// Clearing the toasts makes the next check see only the update's toast.
		ShadowToast.reset();
		Object old = lv.getAdapter();
		r.findViewById(R.id.Button_roadlock_update).performClick();
		assertTrue(ShadowToast.showedToast("数据载入中，请稍后..."));
		// The update installs a new adapter rather than changing the old one.
		assertNotSame(old, lv.getAdapter());
		assertEquals("沪杭甬高速  G60", lv.getAdapter().getItem(1));
		assertEquals("富阳至桐庐段因团雾临时交通管制。\n", ((RoadInfo) r.items.get(2)).detail);
	}

	@Test
	public void serverDownGivesMessages() throws Exception {
		// With no server, each screen must show its own error toast instead of data.
		StubServer.stop();
		try {
			open(WeatherActivity.class, null);
			assertTrue(ShadowToast.showedToast("网络连接有误，不能获取天气!"));
			Roadlock r = open(Roadlock.class, null);
			assertTrue(ShadowToast.showedToast("不能获取服务器数据,请检查手机网络设置"));
			// On failure Roadlock still sets an adapter, but it is empty.
			assertEquals(0, ((ListView) r.findViewById(R.id.roadlock_list)).getAdapter().getCount());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void busTrainAndTrafficScreens() {
		BusActivity b = open(BusActivity.class, null);
		// One row before the search and nine after it. In each row's Map, the "user_ip" key holds
		// the stop name.
		assertEquals(1, b.getListAdapter().getCount());
		b.findViewById(R.id.SearchBus).performClick();
		assertEquals(9, b.getListAdapter().getCount());
		assertEquals("文三支路", ((Map) b.getListAdapter().getItem(8)).get("user_ip"));

		TrainActivity tr = open(TrainActivity.class, null);
		tr.findViewById(R.id.Search).performClick();
		assertEquals(9, tr.listView.getAdapter().getCount());
		// Row 1 is built as a LinearLayout with five children, and child 1 shows the station.
		LinearLayout row = (LinearLayout) tr.listView.getAdapter().getView(1, null, tr.listView);
		assertEquals(5, row.getChildCount());
		assertEquals("杭州", ((TextView) row.getChildAt(1)).getText().toString());

		TrafficActivity tf = open(TrafficActivity.class, null);
		tf.findViewById(R.id.Button_datePicker).performClick();
		DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 is shown as 05.
		dd.updateDate(2012, 4, 9);
		dd.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the callbacks that the dialog posted, so showTime is updated before the next
		// picker.
		ShadowLooper.idleMainLooper();
		tf.findViewById(R.id.Button_timePicker).performClick();
		TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
		td.updateTime(7, 5);
		td.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The expected text has a full-width space between the date and the time, and both are
		// zero-padded.
		assertEquals("2012/05/09　07:05", ((TextView) tf.findViewById(R.id.showTime)).getText().toString());
	}

	/**
	 * Runs a SAX parse of the string through WeatherXmlHandler and returns its result once the
	 * whole document has been read.
	 */
	private static WeatherResult parse(String xml) throws Exception {
		WeatherXmlHandler h = new WeatherXmlHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), h);
		return h.getResult();
	}

	@Test
	public void weatherXmlHandlerRules() throws Exception {
		// %d fills the weekday. String.format puts 1 to 4 into four copies of this block.
		String day = "<forecast_conditions><day_of_week data=\"周%d\"/><low data=\"1\"/><high data=\"9\"/>"
				+ "<icon data=\"/i/rain.gif\"/><condition data=\"小雨\"/></forecast_conditions>";
		WeatherResult r = parse("<xml_api_reply><weather><current_conditions><condition data=\"晴\"/><temp_c data=\"24\"/>"
				+ "<icon data=\"/i/sunny.gif\"/><wind_condition data=\"风速：2\"/></current_conditions>"
				+ String.format(day + day + day + day, 1, 2, 3, 4) + "</weather></xml_api_reply>");
		// The XML has no temp_f element, and the current-conditions text shows null before F.
		assertTrue(r.getCurrent().toString(), r.getCurrent().toString().startsWith("实时天气: 24 °C null F 晴 风速：2"));
		assertEquals(4, r.getDays().size());
		assertEquals("/i/rain.gif", r.getDays().get(0).getIconUrl());
		// getLatestDay is the fourth forecast. Its text is 5 plus 12 trailing spaces, matching the
		// 17-space padding checked above.
		assertEquals("周4\n  小雨/1~9 °C     " + "            ", r.getLatestDay().toString());
	}
}
