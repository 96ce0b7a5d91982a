/*
 * Makes one check for a route reply through MainActivity.loginService. When a reply is reported,
 * it posts the reply point's coordinates to the owner's handler; otherwise it pauses 500 ms and
 * the thread ends.
 */
package com.PelteLin.vmap.activities;

import android.os.Bundle;
import android.os.Message;

import com.PelteLin.app.MainActivity;

class LocationPollThread extends Thread {
	private NavLocationListener owner;
	private long CONN_TIME = 1800000;
	private long StartTime = 0l;
	private long endTime = 0l;

	LocationPollThread(NavLocationListener owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		endTime = System.currentTimeMillis();
		StartTime = System.currentTimeMillis();

		if (endTime - StartTime <= CONN_TIME) {
			int count = 0;
			try {
				count = MainActivity.loginService.getAddress();
			} catch (Exception e) {

			}

			if (count > 0) {
				// A new Message has what 0, the case RouteMessageHandler acts on, and the GEOLAT
				// and GEOLNT keys must match the ones it reads.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putDouble("GEOLAT",
						MainActivity.loginService.geoPoint.x);
				data.putDouble("GEOLNT",
						MainActivity.loginService.geoPoint.y);
				msg.setData(data);
				System.out.println("the msg should be sent");
				owner.handler.sendMessage(msg);
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
