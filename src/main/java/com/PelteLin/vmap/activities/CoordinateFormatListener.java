/*
 * Rewrites the latitude and longitude fields when the user picks another coordinate format. It
 * maps the checked radio button to format 0, 1 or 2, parses both fields with Location.convert and
 * writes them back through NavigatePointActivity.formatCoordinate. A parse failure shows the
 * validation message instead.
 */
package com.PelteLin.vmap.activities;

import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.PelteLin.R;
import com.PelteLin.vmap.LogTags;

final class CoordinateFormatListener implements RadioGroup.OnCheckedChangeListener {
	private NavigatePointActivity activity;

	CoordinateFormatListener(NavigatePointActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown button id keeps the current format, so the text is only re-rendered in it.
		int newFormat = activity.currentFormat;
		
		if (checkedId == R.id.Format1) {
			newFormat = 0;
		} else if (checkedId == R.id.Format2) {
			newFormat = 1;
		} else if (checkedId == R.id.Format3) {
			newFormat = 2;
		}
		
		// Both values are parsed before either field is written, so one bad field leaves both
		// untouched. Location.convert signals bad text with IllegalArgumentException, which the
		// RuntimeException catch covers.
		try {
			double lat = Location
					.convert(((TextView) activity
							.findViewById(R.id.LatitudeEdit)).getText()
							.toString());
			double lon = Location
					.convert(((TextView) activity
							.findViewById(R.id.LongitudeEdit)).getText()
							.toString());
			
			((TextView) activity.findViewById(R.id.LatitudeEdit))
					.setText(NavigatePointActivity.formatCoordinate(lat, newFormat));
			((TextView) activity.findViewById(R.id.LongitudeEdit))
					.setText(NavigatePointActivity.formatCoordinate(lon, newFormat));
		} catch (RuntimeException e) {
			((TextView) activity.findViewById(R.id.ValidateTextView))
					.setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.ValidateTextView))
					.setText(R.string.invalid_locations);
			Log.w(LogTags.TAG, "Convertion failed", e);
		}
	}
}
