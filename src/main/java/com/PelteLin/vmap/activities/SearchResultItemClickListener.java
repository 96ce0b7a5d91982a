/*
 * Handles taps on the search list according to activity.mode, which SearchMessageHandler sets. In
 * modes 0 and 1 the tapped result is returned to the caller as JSON and the activity closes. In
 * mode 2 the tapped province is stored and the city list is requested. In mode 3 the tapped city
 * becomes current and a new search starts.
 */
package com.PelteLin.vmap.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    private SearchActivity activity;

	SearchResultItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

	@Override
	public final synchronized void onItemClick(final AdapterView<?> parent,
			final View view, final int index, final long id) {
		switch (activity.mode) {
			case 0:
			case 1:
				// The row index goes straight into activity.locations, so the list rows must stay
				// in that list's order. The Location's provider string is what becomes the "name"
				// field.
				final Location loc = activity.locations.get(index);
				JSONObject json = new JSONObject();
				try {
					// {"results": [{"name": ..., "longitude": ..., "latitude": ...}]}
					JSONObject geometry = new JSONObject();
					geometry.put("name", loc.getProvider());
					geometry.put("longitude", loc.getLongitude());
					geometry.put("latitude", loc.getLatitude());
					JSONArray results = new JSONArray();
					results.put(geometry);
					json.put("results", results);
				} catch (JSONException e) {
					// After a JSONException the partly built object is still returned, possibly
					// without "results".
					e.printStackTrace();
				}
				// The intent that started this activity is reused to carry the result under the
				// "JSON" extra.
				final Intent i = activity.getIntent();
				i.putExtra("JSON", json.toString());
				activity.setResult(Activity.RESULT_OK, i);

				// Save search text and city
				SharedPreferences.Editor editor = activity.getPreferences(Activity.MODE_PRIVATE).edit();
				editor.putString("SearchEditText_state_save",
						activity.searchEditText.getText().toString());
				editor.putString("Search_city_state_save", activity.city);
				editor.commit();

				// Closing this activity
				activity.finish();
				break;
			case 2:
				// Get province
				@SuppressWarnings("unchecked")
				final Map<String, String> region = (Map<String, String>) ((SimpleAdapter) parent
						.getAdapter()).getItem(index);
                // Rows in modes 2 and 3 are maps keyed by "title"; a row without that key throws
                // NullPointerException here.
                activity.province = region.get("title").toString();

				// Show the cities
                activity.handler.sendEmptyMessage(3);
				break;
			case 3:
				// Get city
				@SuppressWarnings("unchecked")
				final Map<String, String> map = (Map<String, String>) ((SimpleAdapter) parent
						.getAdapter()).getItem(index);
                activity.city = map.get("title").toString();

                activity.cityLabel.setText("当前城市:"+activity.city);

                // The city code is looked up from the chosen name before message 1 restarts the
                // search, so the new search can use it.
                activity.cityCode = activity.getCityCode(activity.city);
                activity.handler.sendEmptyMessage(1);
				break;
			default:
		}
	}
}
