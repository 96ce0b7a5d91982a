/*
 * Polls the merchant status from the shared login service each time the timer fires: 1 opens the
 * call-alert activity, 2 opens the map at the service's geoPoint, -1 stops polling, and other
 * values do nothing.
 */
package com.PelteLin.app;

import android.content.Intent;
import android.os.Bundle;

import com.PelteLin.vmap.activities.MapActivity;

import java.util.TimerTask;

final class StatusPollTask extends TimerTask
{
	private LifeWebViewActivity activity;

	StatusPollTask(LifeWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		int re = MainActivity.loginService.getMerchant();
		if (re >= 0)
		{
			System.out.println("re=" + re);
			if (re == 1)
			{
				Intent intent = new Intent(activity, TradeCallAlertActivity.class);
				activity.startActivity(intent);
			}
			else if (re == 2)
			{
				System.out.println("will key");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// geoPoint.x is passed as latitude and y as longitude.
				bundle.putDouble("GEOLAT", MainActivity.loginService.geoPoint.x);
				bundle.putDouble("GEOLNG", MainActivity.loginService.geoPoint.y);
				intent.putExtras(bundle);
				intent.setClass(activity, MapActivity.class);
				activity.startActivity(intent);
			}
		}
		else if (re == -1)
		{
			// cancel() returns false when this task had no pending runs left to stop, and only
			// then is the whole timer cancelled.
			if (!cancel())
				activity.timer.cancel();
		}
	}

}
