/*
 * Tests of the map's place search (SearchActivity against the stand-in's suggest/geo hosts), navigate
 * to a point (NavigatePointActivity), the route step list (ShowRouteInfoActivity) and how the map
 * takes the first two screens' results.
 */
package com.PelteLin.vmap.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.PelteLin.R;
import com.PelteLin.vmap.views.InfoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {
	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	// waits until the list shows n rows, returns the title of row i
	private static String row(ListView list, int n, int i) throws Exception {
		// Polls at most 200 times with 50 ms sleeps, about ten seconds in all, and runs pending
		// main-looper tasks each round so that results posted back from the search reach the
		// adapter; it stops early once the count equals n.
		for (int k = 0; k < 200 && list.getAdapter().getCount() != n; k++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// When the wait times out this fails with the actual count, so a wrong row count never
		// yields a title.
		assertEquals(n, list.getAdapter().getCount());
		// Each adapter item is a Map, and the visible text sits under the "title" key.
		return ((Map<?, ?>) list.getAdapter().getItem(i)).get("title").toString();
	}

	private static SearchActivity search(Intent intent, String text) {
		// setup() drives the activity through create, start and resume; a null intent is allowed
		// and the first tests use it.
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// Setting the text alone starts the suggestion search: the first test sees five rows
		// without pressing any button.
		a.searchEditText.setText(text);
		return a;
	}

	@Test
	public void typingListsFivePlacesAndButtonListsMore() throws Exception {
		SearchActivity a = search(null, "站");
		assertEquals("杭州站", row(a.listView, 5, 0));
		// The search button widens the same query from the five suggestions to ten results, and
		// locations holds exactly those ten.
		a.findViewById(R.id.SearchButton).performClick();
		row(a.listView, 10, 0);
		assertEquals(10, a.locations.size());
	}

	@Test
	public void provinceThenCitySearchesThereAndRowReturnsAndStateComesBack() throws Exception {
		SearchActivity a = search(null, "站");
		row(a.listView, 5, 0);
		// The city button swaps the result list for the province list from the search_provinces
		// array, so the row count equals that array's length.
		a.findViewById(R.id.SearchCityButton).performClick();
		assertEquals("浙江", row(a.listView, a.getResources().getStringArray(R.array.search_provinces).length, 0));
		// Picking a province lists its cities, eleven rows for row 0, and picking one of them then
		// sets the label and cityCode.
		a.listView.performItemClick(null, 0, 0);
		assertEquals("宁波", row(a.listView, 11, 1));
		a.listView.performItemClick(null, 1, 1);
		assertEquals("当前城市:宁波", a.cityLabel.getText().toString());
		assertEquals("29870420,121541748", a.cityCode);
		// Choosing the city reruns the current query there, giving ten rows.
		assertEquals("宁波站", row(a.listView, 10, 0));

		// Clicking a result row finishes with RESULT_OK and a "JSON" extra whose "results" array
		// holds the chosen place's name, latitude and longitude.
		a.listView.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject place = new JSONObject(shadowOf(a).getResultIntent().getStringExtra("JSON")).getJSONArray("results").getJSONObject(0);
		assertEquals("宁波站", place.getString("name"));
		assertEquals(29.864, place.getDouble("latitude"), 1e-6);
		assertEquals(121.546, place.getDouble("longitude"), 1e-6);

		// A fresh instance without an intent gets back the last query and city and lists five
		// suggestions from that city, so this state outlives the activity.
		SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals("站", b.searchEditText.getText().toString());
		assertEquals("当前城市:宁波", b.cityLabel.getText().toString());
		assertEquals("宁波站", row(b.listView, 5, 0));
	}

	@Test
	public void formatCoordinateRoundTripsInAllFormats() {
		// Formats 0 to 2 are tried on a positive and a negative value; Location.convert accepts
		// degrees, D:M and D:M:S text, so each format must produce one of those and keep the sign.
		for (int f = 0; f <= 2; f++) {
			for (double v : new double[] { 30.270956, -120.164742 }) {
				assertEquals(v, Location.convert(NavigatePointActivity.formatCoordinate(v, f).toString()), 1e-5);
			}
		}
	}

	@Test
	public void formatRadioRewritesBothFields() {
		// The fields start at about 30.270956, 120.164742; in D:M:S that is 30:16:15.4 and
		// 120:9:53.1, and in D:M the latitude is 30:16.257.
		NavigatePointActivity a = Robolectric.buildActivity(NavigatePointActivity.class).setup().get();
		TextView lat = (TextView) a.findViewById(R.id.LatitudeEdit), lon = (TextView) a.findViewById(R.id.LongitudeEdit);
		a.findViewById(R.id.Format3).performClick();
		assertTrue(lat.getText().toString().matches("30:16:15\\.\\d+"));
		assertTrue(lon.getText().toString().matches("120:9:53\\.\\d+"));
		a.findViewById(R.id.Format2).performClick();
		assertTrue(lat.getText().toString().matches("30:16\\.\\d+"));
		assertEquals(120.164742, Location.convert(lon.getText().toString()), 1e-5);
	}

	@Test
	public void badFieldShowsMessageAndChangesNeitherField() {
		NavigatePointActivity a = Robolectric.buildActivity(NavigatePointActivity.class).setup().get();
		TextView lat = (TextView) a.findViewById(R.id.LatitudeEdit), lon = (TextView) a.findViewById(R.id.LongitudeEdit);
		TextView message = (TextView) a.findViewById(R.id.ValidateTextView);
		lat.setText("北纬30度");
		String lonText = lon.getText().toString();
		// With one field unparseable, a format change shows the message and leaves both fields
		// exactly as they were, so the good longitude is not converted on its own.
		a.findViewById(R.id.Format2).performClick();
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("坐标格式不正确", message.getText().toString());
		assertEquals("北纬30度", lat.getText().toString());
		assertEquals(lonText, lon.getText().toString());
		// The navigate button also refuses bad input: the activity stays open and targetLocation
		// stays null.
		a.findViewById(R.id.NavigateButton).performClick();
		assertFalse(a.isFinishing());
		assertNull(a.targetLocation);
	}

	@Test
	public void mapCentresOnPlaceAndPointWithPin() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		shadowOf(map).clickMenuItem(MapActivity.MENU_PLACE_SEARCH);
		// The menu item starts the search for a result; building SearchActivity from that same
		// intent lets the search see what the map sent.
		Intent started = shadowOf(map).getNextStartedActivityForResult().intent;
		SearchActivity s = search(started, "西湖");
		assertEquals("西湖", row(s.listView, 1, 0));
		s.listView.performItemClick(null, 0, 0);
		// receiveResult hands the search result to the map under the original intent, and idling
		// the looper runs the map's posted work before the checks.
		shadowOf(map).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals(30.246, map.mapView.getLatitude(), 1e-4);
		assertEquals(120.15, map.arrivalOverlay.getTarget().getLongitude(), 1e-6);
		assertEquals("西湖", InfoView.textView.getText().toString());

		shadowOf(map).clickMenuItem(MapActivity.MENU_NAVIGATE_POINT);
		started = shadowOf(map).getNextStartedActivityForResult().intent;
		NavigatePointActivity n = Robolectric.buildActivity(NavigatePointActivity.class, started).setup().get();
		((TextView) n.findViewById(R.id.LatitudeEdit)).setText("31:30");
		((TextView) n.findViewById(R.id.LongitudeEdit)).setText("121:28:30");
		// 31:30 parses to 31.5, and 121:28:30 to 121 + 28/60 + 30/3600 = 121.475, the values the
		// result extras must carry.
		n.findViewById(R.id.NavigateButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		Intent result = shadowOf(n).getResultIntent();
		assertEquals(31.5, result.getDoubleExtra("GEOLAT", 0), 1e-9);
		assertEquals(121.475, result.getDoubleExtra("GEOLNG", 0), 1e-9);
		// No looper idle follows, so the map must centre and set the target inside receiveResult
		// itself.
		shadowOf(map).receiveResult(started, Activity.RESULT_OK, result);
		assertEquals(121.475, map.mapView.getLongitude(), 1e-4);
		assertEquals(31.5, map.arrivalOverlay.getTarget().getLatitude(), 1e-6);
	}

	private static Location at(double lat, double lon) {
		Location l = new Location("t");
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	/**
	 * The step's RouteStep is parsed from the same text, and locationIndex points into the route's
	 * location list.
	 */
	private static GuidanceStep step(String text, int index) {
		GuidanceStep s = new GuidanceStep();
		s.description = text;
		s.routeStep = RouteStep.fromText(text);
		s.locationIndex = index;
		return s;
	}

	@Test
	public void routeInfoListsStepsOfLastRoute() {
		Location start = at(30.25, 120.16);
		List<GuidanceStep> steps = new ArrayList<GuidanceStep>(Arrays.asList(step("向左转", 0), step("到达目的地", 2)));
		// Setting a route stores it in the static RouteNavigator.lastRoute, which the route info
		// screen lists. The legs are about 1112 m north, then about 961 m east at this latitude,
		// so the first step shows 2.1 km and the last step, at the end point, shows 0 m.
		new RouteNavigator(null).setRoute(new Route(new ArrayList<Location>(Arrays.asList(start, at(30.26, 120.16), at(30.26, 120.17))), steps, start, "路线"), start);
		ShowRouteInfoActivity a = Robolectric.buildActivity(ShowRouteInfoActivity.class).setup().get();
		ListView list = a.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list), last = list.getAdapter().getView(1, null, list);
		assertEquals("向左转", ((TextView) first.findViewById(R.id.RouteStepText)).getText().toString());
		assertEquals("2.1公里", ((TextView) first.findViewById(R.id.RouteStepDistance)).getText().toString());
		assertEquals("0米", ((TextView) last.findViewById(R.id.RouteStepDistance)).getText().toString());
		assertTrue(((ImageView) first.findViewById(R.id.RouteStepIcon)).getDrawable() instanceof RouteIconDrawable);
	}

	@Test
	public void routeInfoIsEmptyWithoutRoute() {
		// lastRoute is static and outlives each test, so it is cleared here to keep the result
		// independent of test order.
		RouteNavigator.lastRoute = null;
		assertEquals(0, Robolectric.buildActivity(ShowRouteInfoActivity.class).setup().get().getListView().getCount());
	}
}
