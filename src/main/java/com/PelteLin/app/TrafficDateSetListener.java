/*
 * Writes the date picked in the dialog back into the traffic activity's year, month and day
 * fields, then redraws. The month is zero-based as the picker reports it, so March arrives as 2.
 */
package com.PelteLin.app;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class TrafficDateSetListener implements DatePickerDialog.OnDateSetListener
{
	private TrafficDatePickClickListener parent;

	TrafficDateSetListener(TrafficDatePickClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day)
	{
		parent.activity.year = year;
		parent.activity.month = month;
		parent.activity.day = day;
		parent.activity.refreshDisplay();
	}
}
