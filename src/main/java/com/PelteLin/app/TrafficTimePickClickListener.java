/*
 * Opens a 24-hour time picker seeded with the traffic activity's hour and minute; the choice
 * returns through TrafficTimeSetListener, which reaches the activity via this object.
 */
package com.PelteLin.app;

import android.app.TimePickerDialog;
import android.view.View;

final class TrafficTimePickClickListener implements View.OnClickListener
{
	final TrafficActivity activity;

	TrafficTimePickClickListener(TrafficActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		new TimePickerDialog(this.activity, new TrafficTimeSetListener(this), this.activity.hour,
				this.activity.minute, true).show();
	}
}
