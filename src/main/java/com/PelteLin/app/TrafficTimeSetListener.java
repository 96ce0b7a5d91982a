/*
 * Stores the picked time in the traffic activity's hour and minute, then redraws; hourOfDay runs 0
 * to 23, so 2:30 pm arrives as 14 and 30.
 */
package com.PelteLin.app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TrafficTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	private TrafficTimePickClickListener parent;

	TrafficTimeSetListener(TrafficTimePickClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		parent.activity.hour = hourOfDay;
		parent.activity.minute = minute;
		parent.activity.refreshDisplay();
	}
}
