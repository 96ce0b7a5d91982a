/*
 * Looks up the city selected in the spinner, builds a weather feed URL from that city's query
 * string and asks the weather activity to load it under the city's label.
 */
package com.PelteLin.app;

import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import com.PelteLin.R;
import com.PelteLin.Weather.WeatherCities;

import java.net.URL;

final class WeatherQueryClickListener implements View.OnClickListener
{
	private WeatherActivity activity;
	
	WeatherQueryClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		final Spinner spinner = (Spinner) activity.findViewById(R.id.Spinner01);
		final Long spinnerId = spinner.getSelectedItemId();
		// The spinner's item id serves as the index into both parallel WeatherCities arrays, so
		// those arrays must follow the spinner's order.
		final String cityQuery = WeatherCities.coordinates[spinnerId.intValue()];
		final String cityLabel = WeatherCities.cityNames[spinnerId.intValue()];
		activity.showToast("查询中,请稍候..");
		try
		{
			final URL googleFeedURL = new URL(
					"http://www.google.com/ig/api?hl=zh-cn&weather=,,," + cityQuery);
			activity.loadWeather(googleFeedURL, cityLabel);

		}
		catch (final Exception e)
		{
			// A malformed URL or any failure thrown by loadWeather is only logged under the
			// CityWeather tag.
			Log.e("CityWeather", e.toString());
		}

	}

}
