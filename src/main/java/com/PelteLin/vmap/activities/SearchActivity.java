/*
 * Place search of the map: the typed text is looked up with PlaceLookup near the current city
 * (5 places as you type, 20 on the search button); the city button lists the provinces, then the
 * cities of the picked province. A picked place goes back to the map as JSON.
 */
package com.PelteLin.vmap.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.PelteLin.R;
import com.PelteLin.Weather.WeatherCities;
import com.PelteLin.vmap.PlaceLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches run on worker threads; each result passes through showRows, which swaps the list rows
 * on the UI thread.
 */
public class SearchActivity extends Activity {
	final SearchMessageHandler handler = new SearchMessageHandler(this);
	// 0/1: 地点, 2: 省份, 3: 城市
	int mode;
	/**
	 * The Location behind each place row, in row order; it is replaced only when place results are
	 * shown, so the province and city lists leave it unchanged.
	 */
	List<Location> locations = new ArrayList<Location>();
	EditText searchEditText;
	// 输入框的文字, 由 SearchTextWatcher 在界面线程中更新
	volatile String query = "";
	TextView cityLabel;
	ListView listView;
	/**
	 * Current city name, saved in preferences and used both as the search suffix and as the focus
	 * point's provider.
	 */
	String city;
	String province;
	/**
	 * "latitudeE6,longitudeE6" of the city, or null when WeatherCities does not list it; in that
	 * case the search runs without a focus point.
	 */
	String cityCode;
	// 列表的行, 只在界面线程中改变
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private String[] provinces;
	private String[] provinceCities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);
		provinces = getResources().getStringArray(R.array.search_provinces);
		provinceCities = getResources().getStringArray(R.array.search_province_cities);
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Defaults to 杭州 when no city has been saved.
		city = prefs.getString("Search_city_state_save", "杭州");
		cityCode = getCityCode(city);
		cityLabel = (TextView) findViewById(R.id.SearchCityLabel);
		cityLabel.setText("当前城市:" + city);
		listView = (ListView) findViewById(R.id.SearchList);
		// The adapter wraps rows itself, which is why showRows changes that list in place rather
		// than replacing it.
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_1,
				new String[] { "title" }, new int[] { android.R.id.text1 }));
		listView.setOnItemClickListener(new SearchResultItemClickListener(this));
		findViewById(R.id.SearchButton).setOnClickListener(new SearchButtonClickListener(this));
		findViewById(R.id.SearchCityButton).setOnClickListener(new CityButtonClickListener(this));
		searchEditText = (EditText) findViewById(R.id.SearchEditText);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		// 上次的文字, 同时开始搜索
		searchEditText.setText(prefs.getString("SearchEditText_state_save", ""));
	}

	// 城市在 WeatherCities 中的坐标 "纬度E6,经度E6", 没有时为 null
	String getCityCode(String name) {
		// cityNames and coordinates are parallel arrays; the first equal name wins.
		for (int i = 0; i < WeatherCities.cityNames.length; i++) {
			if (WeatherCities.cityNames[i].equals(name)) {
				return WeatherCities.coordinates[i];
			}
		}
		return null;
	}

	// 工作线程: 在当前城市附近查找 "<文字>,<城市>", 最多 limit 个地点
	void search(int limit) {
		// query is written on the UI thread and read here through the volatile field; blank text
		// yields an empty result, which clears the rows.
		String text = query.trim();
		List<Location> found = new ArrayList<Location>();
		if (text.length() > 0) {
			Location focus = null;
			if (cityCode != null) {
				String[] ll = cityCode.split(",");
				focus = new Location(city);
				// E6 integers to degrees: "30270956" becomes 30.270956.
				focus.setLatitude(Integer.parseInt(ll[0]) / 1E6);
				focus.setLongitude(Integer.parseInt(ll[1]) / 1E6);
			}
			ArrayList names = PlaceLookup.suggest(text + "," + city, focus);
			// Suggested names are geocoded in order until limit places are found; names that
			// geocode to null are skipped, so fewer than limit may come back.
			for (int i = 0; i < names.size() && found.size() < limit; i++) {
				Location loc = PlaceLookup.geocode((String) names.get(i));
				if (loc != null) {
					found.add(loc);
				}
			}
		}
		// The search is tagged with mode 1 and its text, so showRows can drop it if either changed
		// in the meantime.
		showRows(1, text, found, null);
	}

	// 工作线程: 省份列表
	void updateResults() {
		showRows(2, null, null, provinces);
	}

	// 工作线程: 所选省份的城市
	void refreshResults() {
		for (int i = 0; i < provinces.length; i++) {
			// provinces and provinceCities are parallel arrays, each entry of the second being a
			// comma-separated city list; with no matching province nothing is shown.
			if (provinces[i].equals(province)) {
				showRows(3, null, null, provinceCities[i].split(","));
			}
		}
	}

	// 在界面线程换上新的行; 期间模式或文字已改变的结果不再显示
	private void showRows(final int forMode, final String text, final List<Location> found, String[] titles) {
		// Rows are built on the worker thread, and only the finished list is handed to the UI
		// thread.
		final List<Map<String, String>> newRows = new ArrayList<Map<String, String>>();
		// Exactly one of found and titles is expected to be non-null, and it gives the row count.
		for (int i = 0; i < (found != null ? found.size() : titles.length); i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", found != null ? found.get(i).getProvider() : titles[i]);
			newRows.add(row);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// The result is stale if the mode changed, or, for a place search, if the trimmed
				// box text differs from the searched text; province and city lists pass text null,
				// so only the mode is checked for them.
				if (mode != forMode || (text != null && !text.equals(searchEditText.getText().toString().trim()))) {
					return;
				}
				if (found != null) {
					locations = found;
				}
				// clear and addAll keep the same list object that the adapter holds.
				rows.clear();
				rows.addAll(newRows);
			}
		});
	}
}
