/*
 * Navigate to a point: latitude and longitude typed in degrees, degrees-minutes or
 * degrees-minutes-seconds; the navigate button returns the point to the map as GEOLAT/GEOLNG.
 */
package com.PelteLin.vmap.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.PelteLin.R;

/**
 * Returns the typed point to the activity that started it, through setResult, with latitude and
 * longitude in decimal degrees.
 */
public class NavigatePointActivity extends Activity {
	// 0: 度, 1: 度分, 2: 度分秒 (Location.FORMAT_DEGREES/MINUTES/SECONDS)
	int currentFormat = Location.FORMAT_DEGREES;
	/**
	 * Set only when both fields parse; navigateToTarget reads it, so it must run after a
	 * successful readTargetLocation.
	 */
	Location targetLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_navigate_point);
		// 起始值: 最后一次定位, 否则杭州
		Location last = ((MapMain) getApplication()).getLocation();
		((TextView) findViewById(R.id.LatitudeEdit)).setText(formatCoordinate(last != null ? last.getLatitude() : 30.270956, currentFormat));
		((TextView) findViewById(R.id.LongitudeEdit)).setText(formatCoordinate(last != null ? last.getLongitude() : 120.164742, currentFormat));
		((RadioGroup) findViewById(R.id.FormatGroup)).setOnCheckedChangeListener(new CoordinateFormatListener(this));
		findViewById(R.id.NavigateButton).setOnClickListener(new NavigateButtonClickListener(this));
	}

	// 坐标文字, Location.convert(String) 能读回
	static CharSequence formatCoordinate(double coordinate, int format) {
		// Gives decimal degrees, or the colon forms d:m and d:m:s, depending on format; a format
		// other than the three Location constants throws IllegalArgumentException.
		return Location.convert(coordinate, format);
	}

	// 读出两个输入框; 格式不对时显示提示
	void readTargetLocation(boolean navigate) {
		TextView validate = (TextView) findViewById(R.id.ValidateTextView);
		try {
			Location target = new Location("target");
			// Malformed text makes Location.convert throw a RuntimeException, which is caught
			// below; targetLocation is assigned only after both fields parse, so a bad longitude
			// leaves the earlier target unchanged.
			target.setLatitude(Location.convert(((TextView) findViewById(R.id.LatitudeEdit)).getText().toString()));
			target.setLongitude(Location.convert(((TextView) findViewById(R.id.LongitudeEdit)).getText().toString()));
			targetLocation = target;
			validate.setVisibility(View.GONE);
		} catch (RuntimeException e) {
			validate.setVisibility(View.VISIBLE);
			validate.setText(R.string.invalid_locations);
			return;
		}
		// With navigate false the fields are only checked, and the hint is shown or hidden.
		if (navigate) {
			navigateToTarget();
		}
	}

	// 把目标点交回地图
	void navigateToTarget() {
		Intent intent = new Intent();
		intent.putExtra("GEOLAT", targetLocation.getLatitude());
		intent.putExtra("GEOLNG", targetLocation.getLongitude());
		// The caller reads GEOLAT and GEOLNG as doubles.
		setResult(RESULT_OK, intent);
		finish();
	}
}
