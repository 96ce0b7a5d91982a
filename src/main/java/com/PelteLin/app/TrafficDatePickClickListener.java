/*
 * Opens a date picker seeded with the traffic activity's year, month and day; the chosen date
 * returns through TrafficDateSetListener, which reaches the activity via this object.
 */
package com.PelteLin.app;

import android.app.DatePickerDialog;
import android.view.View;

final class TrafficDatePickClickListener implements View.OnClickListener
{
	final TrafficActivity activity;

	TrafficDatePickClickListener(TrafficActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		new DatePickerDialog(this.activity, new TrafficDateSetListener(this), this.activity.year,
				this.activity.month, this.activity.day).show();
	}
}
