/*
 * Holds one year, month and day triple that WeatherActivity computes and formats for its four-day
 * forecast rows.
 */
package com.PelteLin.app;

public final class CalendarDate {
	
	private WeatherActivity activity;//所属于那一个Activity
	
	int year; //年份
	
	int month; //月份
	
	int day; //日

	public CalendarDate(WeatherActivity activity, int year, int month, int day) {
		super();
		this.activity = activity;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
}
