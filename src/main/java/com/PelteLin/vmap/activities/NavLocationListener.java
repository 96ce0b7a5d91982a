/*
 * Location listener that asks for remote navigation as soon as it is built with a known position.
 * After that it keeps the latest fix, which RouteMessageHandler uses as the starting point of a
 * route.
 */
package com.PelteLin.vmap.activities;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;

import com.PelteLin.app.MainActivity;

import net.peldadex.geo.GeoPoint;

public final class NavLocationListener implements LocationListener {

    Handler handler;
	MapActivity activity;
	Location location = null;
	
public NavLocationListener(MapActivity activity, Location loc) {

        this.activity = activity;
        this.location = loc;
		
		// With no starting location nothing is requested. Otherwise the toast is posted to the UI
		// thread before the request, and the coordinates are narrowed to float for
		// sendLocation (longitude first).
		if(location!=null){
                
                GeoPoint loc_point = new GeoPoint(location.getLatitude(),location.getLongitude());
				String telPhoneNumber = MainActivity.getPhone();
		     
		       	
		        activity.runOnUiThread(new NavigationToastRunnable(
				              this, "正在连接人工导航服务器!"));
	            MainActivity.loginService
					.sendLocation((float) loc_point
							.getLongitude(),
							(float) loc_point.getLatitude(),
							telPhoneNumber);
            
        }
	}
	

	/**
	 * Only stores the fix; the handler reads it when a route point arrives.
	 */
	public void onLocationChanged(Location location) {
		// 如果gps或net位置发生改变时触发

	
		
	this.location = location;
		
		
	}

	public void onProviderDisabled(String provider) {
		// 当GPS或Network Provider被关闭时触发
	
	
	}

	public void onProviderEnabled(String provider) {
		// 当GPS或Network Provider被打开时触发
	
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// 当GPS或Network状态变化时触发

	}
}
