/*
 * Receives location updates and copies each fix into the application object and into the main
 * activity's geoCoords array; provider enable, disable and status events are ignored.
 */
package com.PelteLin.app;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.PelteLin.vmap.activities.MapMain;

final class MainLocationListener implements LocationListener
{
	private MainActivity activity;
	
	MainLocationListener(MainActivity activity) {
		this.activity = activity;
	}

	/*
	 * Stores each new location in the application and the activity
	 */
	@Override
	public final void onLocationChanged(Location location)
	{
		((MapMain) activity.getApplication()).setLocation(location);
		// Index 0 holds latitude and index 1 longitude; the elements are boxed, which is why
		// toString can be called on them below.
		activity.geoCoords[0] = location.getLatitude();
		activity.geoCoords[1] = location.getLongitude();
		System.out.println(activity.geoCoords[0].toString() + ","
				+ activity.geoCoords[1].toString());
	}

	@Override
	public final void onProviderDisabled(String provider)
	{
	}

	@Override
	public final void onProviderEnabled(String provider)
	{
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

}
