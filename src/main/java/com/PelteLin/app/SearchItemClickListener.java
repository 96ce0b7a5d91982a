/*
 * When a search result is tapped, returns its coordinates, a zoom level of 16 and its place name
 * to the caller through the activity's own intent, then finishes the activity.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	private SearchActivity activity;
	
	SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> l, View v, int position, long id)
	{
		// Taps are ignored until searchFlag is set; position indexes the parallel static arrays of
		// latitudes, longitudes and place names.
		if (SearchActivity.searchFlag)
		{
			final Intent intent = activity.getIntent();
			intent.putExtra(activity.latKey, SearchActivity.latitudes[position]);
			intent.putExtra(activity.lngKey, SearchActivity.longitudes[position]);
			intent.putExtra(activity.zoomKey, 16);
			intent.putExtra(SearchActivity.nameKey, SearchActivity.placeNames[position]);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
